/*
 * Called once per tap, after RippleView has cleared its finished ripple.
 */
package rounded.corners.roundcorner.Views;

/** Told by RippleView when a tap's ripple has finished. */
public interface OnRippleCompleteListener {
    void onComplete();
}
