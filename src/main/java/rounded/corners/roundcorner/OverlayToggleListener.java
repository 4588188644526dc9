/*
 * Handles the enable switch. It checks overlay permission first, then shows or hides the overlay,
 * stores the enabled flag, and starts the service again when the notification option is on.
 */
package rounded.corners.roundcorner;

import android.app.AlertDialog;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.CompoundButton;

import rounded.corners.roundcorner.util.PrefUtils;
import rounded.corners.roundcorner.util.RomUtils;

final class OverlayToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    OverlayToggleListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Hard block: on SDK 25 and up without overlay permission, or on the brand named here with
        // ROM version above 8 and its permission check failing, a dialog with a brand-specific or
        // generic message is shown, the switch is unchecked and nothing else runs.
        if ((Build.VERSION.SDK_INT >= 25 && !Settings.canDrawOverlays(activity))
                || (TextUtils.equals("Xiaomi", Build.BRAND)
                && RomUtils.getVersion() > 8
                && !RomUtils.hasOverlayPermission(activity))) {
            if (TextUtils.equals("Xiaomi", Build.BRAND)) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.xiaomi_permission_message)
                        .setPositiveButton(R.string.confirm, new XiaomiPermissionClickListener(this)).show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.overlay_permission_message)
                        .setPositiveButton(R.string.confirm, new OverlayPermissionClickListener(this)).show();
            }
            activity.enableSwitch.setChecked(false);
            return;
        }

        // On SDK 23 and 24 a missing permission only brings up a prompt; show or hide below still
        // runs, and CornerOverlayManager uses TYPE_TOAST windows on these SDKs.
        if (Build.VERSION.SDK_INT >= 23
                && Build.VERSION.SDK_INT < 25
                && !Settings.canDrawOverlays(activity)) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.overlay_permission_message)
                    .setPositiveButton(R.string.confirm, new LegacyOverlayPermissionClickListener(this)).show();
        }
        if (checked) {
            activity.overlayManager.show();
        } else {
            activity.overlayManager.hide();
        }
        PrefUtils.setCornerEnabled(activity.getApplicationContext(), checked);
        // The service is started only when the notification option is on.
        if (PrefUtils.isNotificationShown(activity.getApplicationContext())) {
            RadiusCornerService.start(activity, true);
        }
    }
}
