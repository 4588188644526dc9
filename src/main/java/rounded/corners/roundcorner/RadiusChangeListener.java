/*
 * Stores each new radius-bar value and redraws the overlay straight away, with no wait for the
 * drag to end. The start and stop tracking hooks do nothing.
 */
package rounded.corners.roundcorner;

import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class RadiusChangeListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    RadiusChangeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Stores the radius under the key that PrefUtils.getCornerRadius reads, then redraws with the
     * radius flag only.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every progress change, including setProgress from code whatever fromUser is.
        // The test's setProgress(80) is stored the same way as a drag.
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                .edit()
                .putInt("pref_corner_radius", progress)
                .commit();
        // Writing before refresh means the redraw can read the new value; commit writes
        // synchronously.
        activity.overlayManager.refresh(false, true, false);
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
