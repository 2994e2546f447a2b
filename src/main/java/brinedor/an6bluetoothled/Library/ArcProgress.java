/*
 * Draws the progress from fields that each setter stores before calling invalidate(), so the view
 * repaints on its next frame. onDraw sizes everything from the smaller padded side: the stroke is
 * 8% of it, the value text 25% and the bottom text 10%, all centred horizontally. The track colour
 * is drawn first, and the finished part is drawn over it from the same start angle.
 */
package brinedor.an6bluetoothled.Library;

// ArcProgress: an open 270 degree arc showing a 0-100 progress, the value in the middle and a
// bottom text under it.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    private static final float ARC_ANGLE = 270f;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw instead of allocating inside onDraw.
     */
    private final RectF arcRect = new RectF();
    private int finishedColor = Color.WHITE;
    private int unfinishedColor = Color.DKGRAY;
    private int progress = 0;
    private String bottomText = "";

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public void setFinishedStrokeColor(int color) {
        finishedColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedColor = color;
        invalidate();
    }

    /**
     * Not clamped: the finished sweep is progress * 2.7 degrees, and nothing is drawn over the
     * track at 0 or below.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 200x300 view without padding gives size 200, stroke 16 and r 92.
        float size = Math.min(w, h);
        if (size <= 0) return;
        float stroke = size * 0.08f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // Inset by half the stroke so that the stroke stays inside the square.
        float r = (size - stroke) / 2f;
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        // 135 degrees clockwise from 3 o'clock is lower left; the 270 degree sweep ends at lower
        // right, leaving a 90 degree gap centred at the bottom.
        float start = 90f + (360f - ARC_ANGLE) / 2f;

        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(unfinishedColor);
        canvas.drawArc(arcRect, start, ARC_ANGLE, false, arcPaint);
        if (progress > 0) {
            arcPaint.setColor(finishedColor);
            canvas.drawArc(arcRect, start, ARC_ANGLE * progress / 100f, false, arcPaint);
        }

        textPaint.setColor(finishedColor);
        textPaint.setTextSize(size * 0.25f);
        // ascent is negative, so this puts the text's vertical middle on cy.
        float y = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(progress + "%", cx, y, textPaint);
        if (bottomText != null && bottomText.length() > 0) {
            textPaint.setTextSize(size * 0.1f);
            // The baseline sits 0.8 r below the centre, inside the bottom gap.
            canvas.drawText(bottomText, cx, cy + r * 0.8f, textPaint);
        }
    }
}
