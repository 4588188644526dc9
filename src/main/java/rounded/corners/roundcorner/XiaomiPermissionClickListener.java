/*
 * Button handler for the overlay dialog that sends the user to a brand ROM's own permission editor
 * for this package instead of the platform settings screen. It reaches the activity through the
 * toggle listener.
 */
package rounded.corners.roundcorner;

import android.content.DialogInterface;
import android.content.Intent;

final class XiaomiPermissionClickListener implements DialogInterface.OnClickListener {
    final OverlayToggleListener listener;

    XiaomiPermissionClickListener(OverlayToggleListener overlayToggleListener) {
        listener = overlayToggleListener;
    }

    /** Opens that brand ROM's permission editor for this package. */
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The action string and extra key belong to that ROM; the extra names this package so the
        // editor opens on it.
        listener.activity.startActivity(new Intent("miui.intent.action.APP_PERM_EDITOR")
                .putExtra("extra_pkgname", listener.activity.getPackageName()));
    }
}
