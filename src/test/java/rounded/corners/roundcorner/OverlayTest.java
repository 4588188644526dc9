/*
 * Checks the corner overlay from drawn pixels up to window placement. RoundCornerView is drawn
 * into a 200 x 200 bitmap by the inherited pixel helper and sampled at chosen points,
 * CornerOverlayManager is shown and its layout params are read back from the shadow window
 * manager, and RomUtils.getVersion is fed overridden system properties. Every test starts with the
 * manager singleton cleared and overlay permission granted, so getInstance builds a new manager
 * bound to whichever context the test passes.
 */
package rounded.corners.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.WindowManager;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import rounded.corners.roundcorner.Views.RoundCornerView;
import rounded.corners.roundcorner.util.RomUtils;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest extends OverlayTestSupport {
    @Test
    public void paintsOnlyEnabledCornersOutsideTheQuarterCircle() {
        RoundCornerView view = new RoundCornerView(app);
        view.setCornerColor(Color.RED);
        view.setRadius(40);
        // Only two flags are given; the probes below expect index 0 to be top left, index 1 top
        // right, and a bottom left corner whose index lies past the array's end to stay unpainted.
        view.setCornersEnabled(new boolean[] {true, false});
        // (2, 2) lies about 54 px from the arc centre at (40, 40), beyond the 40 px radius, so it
        // is painted; (30, 30) lies about 14 px from that centre, so it stays clear.
        assertEquals(Color.RED, pixel(view, 2, 2));
        assertEquals(0, pixel(view, 30, 30)); // inside the quarter circle
        assertEquals(0, pixel(view, 197, 2)); // disabled
        assertEquals(0, pixel(view, 2, 197)); // missing from the array
        // The centre is far from every corner square, so nothing is drawn there.
        assertEquals(0, pixel(view, 100, 100));
    }

    @Test
    public void drawsTheStyleBitmapTurnedToItsCorner() {
        RoundCornerView view = new RoundCornerView(app);
        view.setRadius(40);
        // Index 3 alone is on, which the probes tie to the bottom right corner.
        view.setCornersEnabled(new boolean[] {false, false, false, true});
        view.setCornerBitmap(BitmapFactory.decodeResource(app.getResources(), R.drawable.style_triangle));
        // The triangle's corner faces the bottom right corner; its long side faces the middle.
        assertEquals(0xFF2E7D32, pixel(view, 197, 197));
        // (165, 165) is 35 px from both edges, inside the 40 px corner square, yet it is expected
        // to be transparent, so the triangle fills only the half nearest the screen corner.
        assertEquals(0, pixel(view, 165, 165));
        // The top left corner is off, so no copy of the bitmap is drawn there.
        assertEquals(0, pixel(view, 2, 2));
    }

    @Test
    public void sizesTheWindowPerOrientation() {
        CornerOverlayManager manager = CornerOverlayManager.getInstance(app);
        Point real = new Point();
        // The qualifier is set before show so the window is sized for the new orientation when it
        // is added.
        RuntimeEnvironment.setQualifiers("port");
        manager.show();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlayView().getLayoutParams();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(real);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        // In portrait the height is the full real display height rather than MATCH_PARENT, with
        // the window pinned to the top.
        assertEquals(real.y, params.height);
        assertEquals(Gravity.TOP, params.gravity);
        // Hiding first means the landscape show starts without a window, so the params read next
        // belong to it.
        manager.hide();

        RuntimeEnvironment.setQualifiers("land");
        manager.show();
        params = (WindowManager.LayoutParams) overlayView().getLayoutParams();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(real);
        // Landscape swaps the roles: a fixed real width, MATCH_PARENT height and left gravity.
        assertEquals(real.x, params.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
        assertEquals(Gravity.LEFT, params.gravity);
    }

    @Test
    public void showTriesAgainAfterTheWindowWasRefused() {
        WindowManager real = app.getSystemService(WindowManager.class);
        boolean[] refuse = {true};
        // Every call is forwarded to the real window manager except addView while refuse[0] is
        // true, which throws BadTokenException as a refused overlay window would.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                    if (refuse[0] && method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("refused");
                    }
                    return method.invoke(real, args);
                });
        // The wrapper returns itself as the application context, so a manager that asks for the
        // application context still reaches the refusing window service.
        Context context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        CornerOverlayManager manager = CornerOverlayManager.getInstance(context);
        manager.show();
        // The refusal must be caught inside show and leave no view behind.
        assertNull(overlayView());
        refuse[0] = false;
        // The second show must try to add the window again rather than treat the failed attempt as
        // done; the view then lands in the shadow window manager through the proxy.
        manager.show();
        assertNotNull(overlayView());
    }

    @Test
    public void readsTheRomVersion() {
        // With the property unset -1 is expected; "V8" gives 8 from the text after the V, and
        // "Vx", whose rest is not a number, falls back to -1.
        assertEquals(-1, RomUtils.getVersion());
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        assertEquals(8, RomUtils.getVersion());
        ShadowSystemProperties.override("ro.miui.ui.version.name", "Vx");
        assertEquals(-1, RomUtils.getVersion());
    }
}
