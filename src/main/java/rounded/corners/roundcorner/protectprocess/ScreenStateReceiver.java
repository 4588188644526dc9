/*
 * Owned one each by MainActivity and RadiusCornerService. Each registers it in onCreate and
 * unregisters it in onDestroy, so its lifetime follows the owner. onReceive matches the action and
 * calls the one listener method for it.
 */
package rounded.corners.roundcorner.protectprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the system's screen-on, screen-off and user-present broadcasts to one listener. The
 * screen broadcasts reach only receivers registered at run time, hence register().
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    private final ScreenStateListener listener;

    public ScreenStateReceiver(ScreenStateListener screenStateListener) {
        listener = screenStateListener;
    }

    public void register(Context context) {
        // A single filter holds all three actions, so the same instance receives each of them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // Must use the context it was registered with; an unregister without a matching register
        // throws IllegalArgumentException.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the three registered ones is ignored.
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onUserPresent();
        }
    }
}
