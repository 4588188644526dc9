package rounded.corners.roundcorner;

import android.preference.PreferenceManager;
import android.view.View;

final class StyleSaveClickListener implements View.OnClickListener {
    final CornerStyleActivity activity;

    StyleSaveClickListener(CornerStyleActivity customShapeActivity) {
        activity = customShapeActivity;
    }

    public final void onClick(View view) {
        // Saves the picked style, applies it to the live overlay, then closes the screen; commit()
        // writes synchronously before finish().
        int shapeResId = activity.stylePicker.getSelectedStyle();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("pref_style_selected", shapeResId).commit();
        activity.overlayManager.setBackgroundResource(activity.stylePicker.getSelectedStyle());
        activity.finish();
    }
}
