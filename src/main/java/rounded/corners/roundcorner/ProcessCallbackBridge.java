/*
 * Screen-state callbacks for the activity that pass keep-alive control to KeepAliveManager: screen
 * off starts it, screen on stops it, and unlocking does nothing. The activity reference is stored
 * but not used here.
 */
package rounded.corners.roundcorner;

import rounded.corners.roundcorner.protectprocess.KeepAliveManager;
import rounded.corners.roundcorner.protectprocess.ScreenStateListener;

final class ProcessCallbackBridge implements ScreenStateListener {
    final MainActivity activity;
    final KeepAliveManager keepAliveManager;

    ProcessCallbackBridge(MainActivity mainActivity, KeepAliveManager keepAliveManager) {
        activity = mainActivity;
        this.keepAliveManager = keepAliveManager;
    }

    @Override
    public final void onScreenOn() {
        keepAliveManager.stopKeepAlive();
    }

    @Override
    public final void onScreenOff() {
        keepAliveManager.startKeepAlive();
    }

    @Override
    public final void onUserPresent() {
    }
}
