/*
 * Button handler for the overlay-permission dialog that builds a fresh
 * OverlayPermissionClickListener on the same toggle listener for each click. It passes the dialog
 * and button on, so both classes open the same settings screen.
 */
package rounded.corners.roundcorner;

import android.content.DialogInterface;

final class LegacyOverlayPermissionClickListener implements DialogInterface.OnClickListener {
    final OverlayToggleListener listener;

    LegacyOverlayPermissionClickListener(OverlayToggleListener overlayToggleListener) {
        listener = overlayToggleListener;
    }

    /** API 23 and 24 grant the permission on the same system screen. */
    public final void onClick(DialogInterface dialogInterface, int which) {
        new OverlayPermissionClickListener(listener).onClick(dialogInterface, which);
    }
}
