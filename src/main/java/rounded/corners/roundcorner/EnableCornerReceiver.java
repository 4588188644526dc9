/*
 * Sets the activity's enable switch from the stored enabled flag when a broadcast arrives whose
 * action is the package name followed by ".action_enable_corner". Any other action, or a missing
 * one, is ignored.
 */
package rounded.corners.roundcorner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rounded.corners.roundcorner.util.PrefUtils;

final class EnableCornerReceiver extends BroadcastReceiver {
    final MainActivity activity;

    EnableCornerReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(activity.getPackageName() + ".action_enable_corner")) {
            activity.enableSwitch.setChecked(PrefUtils.isCornerEnabled(context));
        }
    }
}
