/*
 * Saves the style chosen in the picker under pref_style_selected, applies it to the overlay at
 * once if it is showing, and closes the screen. An overlay that is not shown picks up the style on
 * its next show.
 */
package rounded.corners.roundcorner;

import android.preference.PreferenceManager;
import android.view.View;

final class StyleSaveClickListener implements View.OnClickListener {
    final CornerStyleActivity activity;

    StyleSaveClickListener(CornerStyleActivity cornerStyleActivity) {
        activity = cornerStyleActivity;
    }

    public final void onClick(View view) {
        int styleResId = activity.stylePicker.getSelectedStyle();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("pref_style_selected", styleResId).commit();
        activity.overlayManager.setBackgroundResource(styleResId);
        activity.finish();
    }
}
