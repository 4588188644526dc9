/*
 * Draws the corner mask. The setters store a value and invalidate, and onDraw repaints every
 * enabled corner from those fields. Each corner is drawn in one local frame after the canvas is
 * moved and turned, so one path routine and one bitmap routine serve all four corners.
 */
package rounded.corners.roundcorner.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Paints each enabled corner: the area between the view's corner and a quarter circle of the
 * radius, or the style's bitmap scaled to radius x radius. Everything else stays transparent.
 */
public class RoundCornerView extends View {
    /** Turn of each corner, in the stored order: top left, top right, bottom left, bottom right. */
    private static final int[] CORNER_DEGREES = {0, 90, 270, 180};

    /**
     * The fill colour comes from setCornerColor; the bitmap draw passes no paint, so the colour
     * does not affect it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;
    private Bitmap cornerBitmap;
    private boolean[] cornersEnabled = {true, true, true, true};

    public RoundCornerView(Context context) {
        super(context);
    }

    public void setCornerColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCornerBitmap(Bitmap bitmap) {
        cornerBitmap = bitmap;
        invalidate();
    }

    /** Entries missing from a shorter array count as off. */
    public void setCornersEnabled(boolean[] enabled) {
        cornersEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounded by both arrays, so a shorter enabled array never causes an out-of-range read.
        for (int i = 0; i < CORNER_DEGREES.length && i < cornersEnabled.length; i++) {
            if (!cornersEnabled[i]) {
                continue;
            }
            // Each corner's translate and rotate are undone by restore before the next corner is
            // drawn.
            canvas.save();
            // Moves the origin to the corner and turns the canvas so that the corner area lies in
            // [0, radius] x [0, radius].
            canvas.translate(i % 2 == 0 ? 0 : getWidth(), i < 2 ? 0 : getHeight());
            // Example for top right (i 1): the origin moves to (width, 0) and turns 90 degrees, so
            // local x runs down the screen and local y runs left, and [0, r] x [0, r] covers the
            // top-right r x r square.
            canvas.rotate(CORNER_DEGREES[i]);
            if (cornerBitmap != null) {
                rect.set(0, 0, radius, radius);
                // A null source rect stretches the whole bitmap into the r x r square.
                canvas.drawBitmap(cornerBitmap, null, rect, null);
            } else {
                // The path goes from the corner (0, 0) to (0, r), along the quarter circle centred
                // at (r, r) clockwise from (0, r) to (r, 0), and back. Example with r 40: (2, 2)
                // is about 53.7 from (40, 40), outside the circle, so it is filled; (15, 15) is
                // about 35.4 away, inside, so it stays clear.
                path.reset();
                path.moveTo(0, 0);
                path.lineTo(0, radius);
                rect.set(0, 0, 2 * radius, 2 * radius);
                path.arcTo(rect, 180, 90);
                path.close();
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
    }
}
