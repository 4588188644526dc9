/*
 * Saves a newly picked corner color and repaints the live overlay with it, but only when it
 * differs from the stored color. Returning true lets the preference keep the new value as well.
 */
package rounded.corners.roundcorner;

import android.preference.Preference;
import android.preference.PreferenceManager;

import rounded.corners.roundcorner.util.PrefUtils;

final class CornerColorChangeListener implements Preference.OnPreferenceChangeListener {
    final MainActivity activity;

    CornerColorChangeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final boolean onPreferenceChange(Preference preference, Object obj) {
        if (PrefUtils.getCornerColor(activity.getApplicationContext()) != ((Integer) obj).intValue()) {
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                    .edit()
                    .putInt("pref_corner_color", (Integer) obj)
                    .commit();
            // commit writes synchronously, so refresh reads the new color back from preferences.
            activity.overlayManager.refresh(false, false, true);
        }
        return true;
    }
}
