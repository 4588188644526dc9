/*
 * Consumes every touch and animates only on ACTION_UP. A ValueAnimator grows rippleRadius, each
 * frame invalidates, and dispatchDraw paints the circle over the children. When the animation ends
 * the radius drops back to 0 and the listener runs, so work tied to the tap happens only after the
 * ripple.
 */
package rounded.corners.roundcorner.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * On a tap, draws a short circle that grows from the touch point over the row, then tells its
 * listener.
 */
public class RippleView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    private static final long DURATION_MS = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener listener;
    private float touchX;
    private float touchY;
    private float rippleRadius;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33000000);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener onRippleCompleteListener) {
        listener = onRippleCompleteListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
            // The diagonal is the farthest any point can be from the touch point, so the circle
            // always ends up covering the whole view; a 200 x 100 view grows to about 223.6.
            ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
            animator.setDuration(DURATION_MS);
            animator.addUpdateListener(this);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reset before the listener runs, so the next dispatchDraw no longer paints
                    // the circle.
                    rippleRadius = 0;
                    invalidate();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
            animator.start();
        }
        // Returning true for every event keeps the gesture coming to this view; without consuming
        // ACTION_DOWN, no ACTION_UP would arrive.
        return true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        rippleRadius = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after super, so the circle lies on top of the children.
        super.dispatchDraw(canvas);
        if (rippleRadius > 0) {
            canvas.drawCircle(touchX, touchY, rippleRadius, paint);
        }
    }
}
