/*
 * Lets the user pick a corner style and save it. StylePicker shows one choice per style. The save
 * button's StyleSaveClickListener gets this activity and works through the package-visible
 * overlayManager and stylePicker fields. The test expects a save to store the style, redraw the
 * overlay and finish the screen.
 */
package rounded.corners.roundcorner;

import android.app.Activity;
import android.os.Bundle;

import rounded.corners.roundcorner.Views.StylePicker;

/** Lists the corner styles; save stores the picked one and applies it to the live overlay. */
public class CornerStyleActivity extends Activity {
    CornerOverlayManager overlayManager;
    StylePicker stylePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);
        overlayManager = CornerOverlayManager.getInstance(this);
        stylePicker = (StylePicker) findViewById(R.id.style_picker);
        findViewById(R.id.save_button).setOnClickListener(new StyleSaveClickListener(this));
    }
}
