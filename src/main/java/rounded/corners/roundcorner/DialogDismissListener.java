/*
 * Cancel button for a dialog: closes it without saving anything, and the activity reference is not
 * used. A null dialog makes the click do nothing.
 */
package rounded.corners.roundcorner;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    DialogDismissListener(MainActivity mainActivity, AlertDialog alertDialog) {
        activity = mainActivity;
        dialog = alertDialog;
    }

    public final void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
