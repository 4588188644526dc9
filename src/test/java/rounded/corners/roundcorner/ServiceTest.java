/*
 * Checks RadiusCornerService together with MainActivity and the overlay. The notification switch
 * writes pref_show_notification and starts or stops the service; the foreground notification's
 * text follows pref_corner_enabled; its content intent, delivered back as a start command, turns
 * corners off and moves the activity's switch; screen broadcasts start and finish
 * KeepAliveActivity and bring the overlay back. Robolectric only records start requests, so each
 * test feeds the recorded intent to startService itself.
 */
package rounded.corners.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import rounded.corners.roundcorner.protectprocess.KeepAliveActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends OverlayTestSupport {
    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private ServiceController<RadiusCornerService> startService(Intent intent) {
        // Creates the service and delivers one onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(RadiusCornerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void notificationSwitchStartsAndStopsTheService() {
        MainActivity activity = startMain();
        Switch notificationSwitch = activity.findViewById(R.id.notification_switch);
        notificationSwitch.setChecked(true);
        assertTrue(prefs.getBoolean("pref_show_notification", false));
        // The start is only recorded by the shadow; nothing runs until the intent is passed to
        // startService below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RadiusCornerService.class.getName(), started.getComponent().getClassName());
        RadiusCornerService service = startService(started).get();
        // pref_corner_enabled was never set, so the notification reads as off.
        assertEquals(app.getString(R.string.notification_off), text(shadowOf(service).getLastForegroundNotification()));

        notificationSwitch.setChecked(false);
        assertFalse(prefs.getBoolean("pref_show_notification", true));
        // Unchecking the switch records a stop request for the same service.
        assertEquals(RadiusCornerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationTapTurnsCornersOffAndMovesTheSwitch() {
        prefs.edit().putBoolean("pref_corner_enabled", true).commit();
        MainActivity activity = startMain();
        // With the preference already true, launching MainActivity alone is expected to show the
        // overlay.
        assertNotNull(overlayView());
        ServiceController<RadiusCornerService> controller = startService(new Intent(app, RadiusCornerService.class));
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notification_on), text(notification));

        // A tap is imitated by delivering the content intent's saved intent as a second start
        // command, start id 2.
        controller.withIntent(shadowOf(notification.contentIntent).getSavedIntent()).startCommand(0, 2);
        idle();
        assertNull(overlayView());
        assertFalse(prefs.getBoolean("pref_corner_enabled", true));
        assertEquals(app.getString(R.string.notification_off), text(shadowOf(controller.get()).getLastForegroundNotification()));
        // The open activity's switch is expected to follow the change without being relaunched.
        assertFalse(activity.enableSwitch.isChecked());
    }

    @Test
    public void screenEventsDriveKeepAliveAndRestoreTheOverlay() {
        prefs.edit().putBoolean("pref_corner_enabled", true).commit();
        RadiusCornerService service = startService(new Intent(app, RadiusCornerService.class)).get();
        // The overlay is shown directly so the screen events act on a live window.
        service.overlayManager.show();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Screen off is expected to launch KeepAliveActivity, which is then set up from that very
        // intent.
        Intent keepAlive = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepAliveActivity.class.getName(), keepAlive.getComponent().getClassName());
        ActivityController<KeepAliveActivity> pixel = Robolectric.buildActivity(KeepAliveActivity.class, keepAlive).setup();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // Screen on is expected to finish the keep-alive activity.
        assertTrue(pixel.get().isFinishing());

        // The overlay is hidden first, so its presence after user present proves that broadcast
        // restored it.
        service.overlayManager.hide();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertNotNull(overlayView());
    }
}
