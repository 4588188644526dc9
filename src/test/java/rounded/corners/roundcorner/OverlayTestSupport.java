/*
 * Base for the Robolectric tests here. Before each test it wipes the static state
 * CornerOverlayManager keeps between tests and grants overlay permission, so each getInstance call
 * builds a new manager that may add its window. The helpers cover a test's path: launch
 * MainActivity, run queued main-thread work, click a preference by key, find the corner view among
 * shown windows, and render a view to read one pixel. Native graphics mode makes that rendered
 * bitmap hold real pixels.
 */
package rounded.corners.roundcorner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import rounded.corners.roundcorner.Views.RoundCornerView;

/** Shared set-up: a fresh overlay singleton, overlay permission granted, real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class OverlayTestSupport {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences, the same store the tests expect the app to write its switches
     * to.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void resetOverlay() throws Exception {
        // Robolectric keeps the app's static fields from test to test.
        Field instance = CornerOverlayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver passed to set is null.
        instance.set(null, null);
        // Without this reset a height cached by an earlier test would carry over into the next
        // one.
        CornerOverlayManager.cachedHeight = 0;
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** MainActivity as the manifest's launcher intent starts it. */
    MainActivity startMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume, as a launcher start would.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static void idle() {
        // Runs everything posted to the main looper, such as broadcast delivery and posted UI
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickPreference(MainActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        // The loop does not stop at the first match: every preference with this key is clicked at
        // its list position, then queued work is run.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        idle();
    }

    /** The corner view in the window manager, or null when no overlay is shown. */
    RoundCornerView overlayView() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        // The first RoundCornerView found is returned; other windows are skipped.
        for (View view : windowManager.getViews()) {
            if (view instanceof RoundCornerView) {
                return (RoundCornerView) view;
            }
        }
        return null;
    }

    /** The colour at (x, y) of the view drawn at 200 x 200. */
    static int pixel(View view, int x, int y) {
        // Exact 200 px specs plus layout give the view its bounds before draw; the result is an
        // ARGB int, where 0 means fully transparent.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
