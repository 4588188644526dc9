package rounded.corners.roundcorner;

import rounded.corners.roundcorner.protectprocess.KeepAliveManager;
import rounded.corners.roundcorner.protectprocess.ScreenStateListener;

/**
 * Ties screen state to the keep-alive manager: keep-alive runs only while the screen is off.
 * User-present events are ignored here.
 */
final class ProcessCallbackBridge implements ScreenStateListener {
    final MainActivity activity;
    final KeepAliveManager callback;

    ProcessCallbackBridge(MainActivity appCompatActivity, KeepAliveManager keepAliveManager) {
        activity = appCompatActivity;
        callback = keepAliveManager;
    }

    @Override
    public final void onScreenOn() {
        callback.stopKeepAlive();
    }

    @Override
    public final void onScreenOff() {
        callback.startKeepAlive();
    }

    @Override
    public final void onUserPresent() {
    }
}
