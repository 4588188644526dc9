/*
 * Keeps a foreground notification while running and flips the stored enabled flag when that
 * notification is tapped. start chooses how to launch the service. onCreate gets the overlay
 * manager, creates the low-importance channel on API 26 and later, and registers its own screen
 * receiver. Each onStartCommand first handles an optional toggle intent, then rebuilds and reposts
 * the notification so its text matches the flag. The tap's PendingIntent targets this service with
 * ACTION_TOGGLE, so one tap goes through onStartCommand again.
 */
package rounded.corners.roundcorner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import rounded.corners.roundcorner.protectprocess.KeepAliveManager;
import rounded.corners.roundcorner.protectprocess.ScreenStateReceiver;
import rounded.corners.roundcorner.util.PrefUtils;

/**
 * Foreground service whose notification says whether corners are on; tapping it turns them the
 * other way.
 */
public class RadiusCornerService extends Service {
    /**
     * Action carried by the notification's tap intent; only intents with it flip the flag.
     */
    static final String ACTION_TOGGLE = "rounded.corners.roundcorner.action_toggle_corner";
    private static final String CHANNEL_ID = "corner_status";
    private static final int NOTIFICATION_ID = 1;

    CornerOverlayManager overlayManager;
    private ScreenStateReceiver screenStateReceiver;

    /** In the foreground form from API 26 when the notification is to be shown. */
    static void start(Context context, boolean showNotification) {
        Intent intent = new Intent(context, RadiusCornerService.class);
        // A service started with startForegroundService must call startForeground promptly, and
        // onStartCommand does so on every start.
        if (showNotification && Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayManager = CornerOverlayManager.getInstance(this);
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        screenStateReceiver = new ScreenStateReceiver(new ProcessServiceCallback(this, new KeepAliveManager(this)));
        screenStateReceiver.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, so the null check is needed; such
        // starts only repost the notification.
        if (intent != null && ACTION_TOGGLE.equals(intent.getAction())) {
            // Example: a stored false becomes true, is saved, and then the overlay is shown.
            boolean enabled = !PrefUtils.isCornerEnabled(this);
            PrefUtils.setCornerEnabled(this, enabled);
            if (enabled) {
                overlayManager.show();
            } else {
                overlayManager.hide();
            }
            // Lets MainActivity, while its receiver is registered, learn that the flag changed.
            sendBroadcast(new Intent(getPackageName() + ".action_enable_corner"));
        }
        // Posting again under the same id replaces the notification, so its on or off text
        // reflects the flag just written.
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    private Notification buildNotification() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        Intent toggle = new Intent(this, RadiusCornerService.class).setAction(ACTION_TOGGLE);
        // Request code 0 and one action give the same PendingIntent every time, so
        // FLAG_UPDATE_CURRENT refreshes it in place. FLAG_IMMUTABLE is required from API 31.
        // Ongoing keeps the user from swiping it away.
        return builder.setSmallIcon(R.drawable.style_none)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(PrefUtils.isCornerEnabled(this) ? R.string.notification_on : R.string.notification_off))
                .setContentIntent(PendingIntent.getService(this, 0, toggle,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        screenStateReceiver.unregister(this);
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works through start intents.
        return null;
    }
}
