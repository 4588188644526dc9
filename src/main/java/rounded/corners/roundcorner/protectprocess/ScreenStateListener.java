/*
 * One callback per screen broadcast; ScreenStateReceiver calls them on the main thread.
 */
package rounded.corners.roundcorner.protectprocess;

/** Told of the system's screen events by ScreenStateReceiver. */
public interface ScreenStateListener {
    void onScreenOn();

    void onScreenOff();

    void onUserPresent();
}
