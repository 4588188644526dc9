/*
 * Robolectric tests that drive MainActivity and CornerStyleActivity through their real controls.
 * They check both the stored preferences, under the same keys PrefUtils reads, and pixel colours
 * of the overlay view near its corners. Most tests start the settings screen and turn the enable
 * switch on so an overlay exists, then act and assert. The corner dialog tests tap rows with real
 * touch events and advance the main looper, because a row only changes once its ripple animation
 * ends.
 */
package rounded.corners.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends OverlayTestSupport {
    /**
     * All three values are stored before start, so the controls must come up from them, and with
     * enabled true the overlay must already be showing.
     */
    @Test
    public void startShowsTheStoredState() {
        prefs.edit().putBoolean("pref_corner_enabled", true).putBoolean("pref_show_notification", true)
                .putInt("pref_corner_radius", 70).commit();
        MainActivity activity = startMain();
        assertTrue(activity.enableSwitch.isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.notification_switch)).isChecked());
        assertEquals(70, ((SeekBar) activity.findViewById(R.id.radius_bar)).getProgress());
        assertNotNull(overlayView());
    }

    /**
     * Enabled defaults to false, so no overlay exists at first. setChecked from code fires the
     * switch listener, which must store the flag and add or remove the overlay.
     */
    @Test
    public void enableSwitchShowsAndHidesTheOverlay() {
        MainActivity activity = startMain();
        assertNull(overlayView());
        activity.enableSwitch.setChecked(true);
        assertNotNull(overlayView());
        assertTrue(prefs.getBoolean("pref_corner_enabled", false));
        activity.enableSwitch.setChecked(false);
        assertNull(overlayView());
        assertFalse(prefs.getBoolean("pref_corner_enabled", true));
    }

    /**
     * The settings shadow reports no overlay permission. Turning the switch on must undo itself,
     * keep the overlay off and show a dialog whose positive button opens the grant screen for this
     * package.
     */
    @Test
    public void withoutPermissionTheSwitchSnapsOffAndAsks() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = startMain();
        activity.enableSwitch.setChecked(true);
        assertFalse(activity.enableSwitch.isChecked());
        assertNull(overlayView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    /**
     * The first pass cancels and must leave pref_corner_selected unset. The second confirms and
     * stores "false,true,true,true,": top left off. With the default radius 40, (2, 2) lies in the
     * painted corner area, so reading 0 there shows the top-left corner is no longer drawn, while
     * the pixel at (197, 2) is expected to stay black.
     */
    @Test
    public void cornerDialogTogglesAfterTheRippleAndStoresOnConfirm() {
        MainActivity activity = startMain();
        activity.enableSwitch.setChecked(true);

        AlertDialog dialog = openCornerDialog(activity);
        CheckBox topLeft = tapRow(dialog, 0);
        assertFalse(topLeft.isChecked());
        // A row that is bound again keeps the unsaved edit.
        ListView list = dialog.findViewById(R.id.corner_list);
        // Binding row 0 again with its own view as convertView must keep the unsaved edit, even
        // though nothing has been stored yet.
        list.getAdapter().getView(0, list.getChildAt(0), list);
        assertFalse(topLeft.isChecked());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertNull(prefs.getString("pref_corner_selected", null));

        dialog = openCornerDialog(activity);
        tapRow(dialog, 0);
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals("false,true,true,true,", prefs.getString("pref_corner_selected", null));
        assertEquals(0, pixel(overlayView(), 2, 2));
        assertEquals(Color.BLACK, pixel(overlayView(), 197, 2));
    }

    private static AlertDialog openCornerDialog(MainActivity activity) {
        clickPreference(activity, "pref_corners");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a row; its box changes only once the ripple has run. */
    private static CheckBox tapRow(AlertDialog dialog, int position) {
        View row = ((ListView) dialog.findViewById(R.id.corner_list)).getChildAt(position);
        CheckBox box = row.findViewById(R.id.checkbox);
        boolean before = box.isChecked();
        // DOWN then UP at (5, 5) makes one tap. The box must not change at once; idling the main
        // looper for one second outlasts the 250 ms ripple, after which the change lands.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(before, box.isChecked());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return box;
    }

    /**
     * Item 2 of the colour dialog is expected to be Color.RED. It must be stored and also recolour
     * the fill at (2, 2).
     */
    @Test
    public void pickedColourIsStoredAndRecoloursTheOverlay() {
        MainActivity activity = startMain();
        activity.enableSwitch.setChecked(true);
        clickPreference(activity, "pref_corner_color");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Color.RED, prefs.getInt("pref_corner_color", 0));
        assertEquals(Color.RED, pixel(overlayView(), 2, 2));
    }

    /**
     * (15, 15) is about 35.4 from (40, 40), inside the default circle of radius 40, so it starts
     * clear. At radius 80 it is about 91.9 from (80, 80), outside the circle, so it turns black.
     */
    @Test
    public void radiusBarStoresAndRedraws() {
        MainActivity activity = startMain();
        activity.enableSwitch.setChecked(true);
        assertEquals(0, pixel(overlayView(), 15, 15));
        ((SeekBar) activity.findViewById(R.id.radius_bar)).setProgress(80);
        assertEquals(80, prefs.getInt("pref_corner_radius", 0));
        assertEquals(Color.BLACK, pixel(overlayView(), 15, 15));
    }

    /**
     * The style preference starts an activity, and CornerStyleActivity is built from that intent.
     * Clicking the button whose id is the square style's drawable id and then saving must store
     * that id, change the overlay pixel away from the black fill and finish the screen. A second
     * instance must come up with the stored style checked.
     */
    @Test
    public void styleScreenStoresAndAppliesTheStyle() {
        MainActivity activity = startMain();
        activity.enableSwitch.setChecked(true);
        clickPreference(activity, "pref_style");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CornerStyleActivity style = Robolectric.buildActivity(CornerStyleActivity.class, intent).setup().get();
        style.findViewById(R.drawable.style_square).performClick();
        style.findViewById(R.id.save_button).performClick();
        assertEquals(R.drawable.style_square, prefs.getInt("pref_style_selected", 0));
        assertEquals(0xFFEF6C00, pixel(overlayView(), 2, 2));
        assertTrue(style.isFinishing());

        style = Robolectric.buildActivity(CornerStyleActivity.class, intent).setup().get();
        assertEquals(R.drawable.style_square, style.stylePicker.getSelectedStyle());
    }
}
