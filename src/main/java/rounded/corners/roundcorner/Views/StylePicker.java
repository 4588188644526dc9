/*
 * A RadioGroup built in code from R.array.styles. The constructor adds the buttons and checks the
 * stored style. getSelectedStyle returns the checked button id, which is already the drawable id
 * to store.
 */
package rounded.corners.roundcorner.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import rounded.corners.roundcorner.R;
import rounded.corners.roundcorner.util.PrefUtils;

/**
 * One choice with its image for each style of R.array.styles. Each button's id is the style's
 * drawable id, so the checked id is the chosen style.
 */
public class StylePicker extends RadioGroup {
    public StylePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styles = context.getResources().obtainTypedArray(R.array.styles);
        for (int i = 0; i < styles.length(); i++) {
            RadioButton button = new RadioButton(context);
            // getResourceId gives 0 for an entry that is not a resource.
            button.setId(styles.getResourceId(i, 0));
            // The same id is used as the drawable, shown on the right side of the button.
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, button.getId(), 0);
            addView(button);
        }
        styles.recycle();
        // Called after all buttons exist, so the stored id can match one of them.
        check(PrefUtils.getSelectedStyle(context));
    }

    public int getSelectedStyle() {
        // Returns -1 when no button is checked.
        return getCheckedRadioButtonId();
    }
}
