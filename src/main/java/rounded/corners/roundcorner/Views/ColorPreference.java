/*
 * The dialog lists R.array.color_names. pickColor reads the colour at the same index in
 * R.array.color_values, so the two arrays must stay the same length and order.
 */
package rounded.corners.roundcorner.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

import rounded.corners.roundcorner.R;

/**
 * Offers the named colours of R.array.color_names in a dialog and hands the picked one to the
 * change listener as an Integer. It stores nothing itself.
 */
public class ColorPreference extends Preference {
    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // Each click builds a new list dialog that closes on a tap, and ColorPickListener passes
        // on the tapped index.
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setItems(R.array.color_names, new ColorPickListener(this))
                .show();
    }

    void pickColor(int index) {
        TypedArray colors = getContext().getResources().obtainTypedArray(R.array.color_values);
        // 0 is returned when the entry has no value. The test expects index 2 to give Color.RED.
        int color = colors.getColor(index, 0);
        // Recycled only after the colour has been read, because a recycled TypedArray can no
        // longer be used.
        colors.recycle();
        callChangeListener(color);
    }
}
