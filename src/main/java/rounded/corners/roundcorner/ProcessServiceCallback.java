/*
 * Screen-state callbacks for RadiusCornerService: screen off starts the keep-alive mechanism and
 * screen on stops it.
 */
package rounded.corners.roundcorner;

import rounded.corners.roundcorner.protectprocess.KeepAliveManager;
import rounded.corners.roundcorner.protectprocess.ScreenStateListener;
import rounded.corners.roundcorner.util.PrefUtils;

final class ProcessServiceCallback implements ScreenStateListener {
    final RadiusCornerService service;
    final KeepAliveManager keepAliveManager;

    ProcessServiceCallback(RadiusCornerService radiusCornerService, KeepAliveManager keepAliveManager) {
        service = radiusCornerService;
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
        // After unlock, the overlay is shown again if corners are enabled. For an overlay already
        // shown, show measures again and updates the layout. Nothing happens while the service has
        // no manager.
        if (PrefUtils.isCornerEnabled(service.getApplicationContext()) && service.overlayManager != null) {
            service.overlayManager.show();
        }
    }
}
