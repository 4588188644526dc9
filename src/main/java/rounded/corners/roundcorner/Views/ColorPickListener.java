/*
 * Forwards the tapped row's index from the colour dialog to ColorPreference.pickColor, which reads
 * the colour at that same index.
 */
package rounded.corners.roundcorner.Views;

import android.content.DialogInterface;

final class ColorPickListener implements DialogInterface.OnClickListener {
    final ColorPreference preference;

    ColorPickListener(ColorPreference colorPreference) {
        preference = colorPreference;
    }

    public final void onClick(DialogInterface dialog, int which) {
        preference.pickColor(which);
    }
}
