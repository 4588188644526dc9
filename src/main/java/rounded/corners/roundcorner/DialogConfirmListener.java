/*
 * Confirm button of the corner-selection dialog: saves the adapter's checkbox states, refreshes
 * only the overlay's corner flags, then dismisses the dialog.
 */
package rounded.corners.roundcorner;

import android.app.AlertDialog;
import android.view.View;

final class DialogConfirmListener implements View.OnClickListener {
    final MainActivity activity;
    final SelectionListAdapter adapter;
    final AlertDialog dialog;

    DialogConfirmListener(MainActivity mainActivity, SelectionListAdapter selectionListAdapter, AlertDialog alertDialog) {
        activity = mainActivity;
        adapter = selectionListAdapter;
        dialog = alertDialog;
    }

    public final void onClick(View view) {
        // Must come first, because refresh reads the selection back from preferences.
        adapter.saveSelections();
        activity.overlayManager.refresh(true, false, false);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
