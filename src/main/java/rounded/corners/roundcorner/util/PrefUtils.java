/*
 * Static helpers over the default SharedPreferences, one per setting, each returning a fixed
 * default when its key is absent. Writers elsewhere, such as RadiusChangeListener and the service
 * through setCornerEnabled, use the same key strings, so a key must change everywhere at once.
 */
package rounded.corners.roundcorner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import rounded.corners.roundcorner.R;

/**
 * Reads the settings that the listeners store in the default SharedPreferences, under the same
 * keys.
 */
public final class PrefUtils {
    private PrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // The default preferences are one file per package, so every context here reads the same
        // values.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getCornerColor(Context context) {
        // Black until a colour has been picked.
        return prefs(context).getInt("pref_corner_color", Color.BLACK);
    }

    /**
     * One entry per corner (top left, top right, bottom left, bottom right), each followed by a
     * comma, as SelectionListAdapter.saveSelections writes it.
     */
    public static String getSelectedCorners(Context context) {
        return prefs(context).getString("pref_corner_selected", "true,true,true,true,");
    }

    public static boolean isNotificationShown(Context context) {
        return prefs(context).getBoolean("pref_show_notification", false);
    }

    public static int getSelectedStyle(Context context) {
        // Defaults to the style_none drawable id, which is also the id of that style's StylePicker
        // button.
        return prefs(context).getInt("pref_style_selected", R.drawable.style_none);
    }

    /** The radius in pixels that RadiusChangeListener stores. */
    public static int getCornerRadius(Context context) {
        // 40 px until the radius bar is first moved.
        return prefs(context).getInt("pref_corner_radius", 40);
    }

    public static boolean isCornerEnabled(Context context) {
        // False by default, so a fresh install starts with no overlay.
        return prefs(context).getBoolean("pref_corner_enabled", false);
    }

    public static void setCornerEnabled(Context context, boolean enabled) {
        // commit writes synchronously, so the flag is stored before the caller shows or hides the
        // overlay.
        prefs(context).edit().putBoolean("pref_corner_enabled", enabled).commit();
    }
}
