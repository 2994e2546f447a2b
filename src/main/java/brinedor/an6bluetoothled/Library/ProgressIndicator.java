/*
 * Fills a disc on the smaller padded side with the background colour, then draws value * 360
 * degrees in the foreground colour clockwise from 12 o'clock: a filled wedge in pie style,
 * otherwise a stroke over the outer quarter of the radius. Setters store a field and invalidate,
 * and onDraw uses only those fields.
 */
package brinedor.an6bluetoothled.Library;

// ProgressIndicator: a disc in the background colour with a 0..1 value drawn over it in the
// foreground colour, as a pie or as a ring.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean pieStyle = false;
    private int foregroundColor = Color.WHITE;
    private int backgroundColor = Color.DKGRAY;
    /**
     * Not clamped; 0.25 gives a 90 degree sweep.
     */
    private float value = 0f;

    public ProgressIndicator(Context context) {
        this(context, null);
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setPieStyle(boolean pieStyle) {
        this.pieStyle = pieStyle;
        invalidate();
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2f;
        if (r <= 0) return;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float sweep = 360f * value;

        // Reset on each draw, since the ring branch leaves the paint in STROKE style.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, r, paint);

        paint.setColor(foregroundColor);
        if (pieStyle) {
            rect.set(cx - r, cy - r, cx + r, cy + r);
            // useCenter set to true closes the arc into a wedge through the centre.
            canvas.drawArc(rect, -90f, sweep, true, paint);
        } else {
            // Example: r 100 gives stroke 25 centred at rr 87.5, so its outer edge meets the
            // disc's edge.
            float stroke = r * 0.25f;
            float rr = r - stroke / 2f;
            rect.set(cx - rr, cy - rr, cx + rr, cy + rr);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            canvas.drawArc(rect, -90f, sweep, false, paint);
        }
    }
}
