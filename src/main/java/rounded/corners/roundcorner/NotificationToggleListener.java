/*
 * Starts or stops RadiusCornerService from a switch and records the choice under
 * pref_show_notification. Checking goes through the service's start helper, while unchecking stops
 * the service directly. commit writes synchronously, so the stored flag matches the switch when
 * the callback returns.
 */
package rounded.corners.roundcorner;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    NotificationToggleListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            RadiusCornerService.start(activity, true);
        } else {
            activity.stopService(new Intent(activity, RadiusCornerService.class));
        }
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                .edit()
                .putBoolean("pref_show_notification", checked)
                .commit();
    }
}
