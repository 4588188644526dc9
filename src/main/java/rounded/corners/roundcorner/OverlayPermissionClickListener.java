/*
 * Button handler that opens the platform's overlay-permission screen for this app, starting it
 * from the activity that the toggle listener holds.
 */
package rounded.corners.roundcorner;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    final OverlayToggleListener listener;

    OverlayPermissionClickListener(OverlayToggleListener overlayToggleListener) {
        listener = overlayToggleListener;
    }

    /** Opens the system screen that grants this package the right to draw over other apps. */
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The "package:" URI opens the screen on this app's own entry rather than the full list.
        // The test checks both the action and this data string.
        listener.activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + listener.activity.getPackageName())));
    }
}
