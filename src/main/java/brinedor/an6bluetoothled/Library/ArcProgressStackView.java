/*
 * Draws each model's shown value rather than its progress: setModels and Model.setProgress change
 * only the target that animateProgress later moves to, either at once or through a ValueAnimator
 * that interpolates from the values last shown. The view keeps the caller's list by reference.
 * Setters for models, orientation and width fraction invalidate, while the animation flag and
 * duration take effect on the next animateProgress call. onDraw splits half the smaller padded
 * side into equal rings, with the first model outermost.
 */
package brinedor.an6bluetoothled.Library;

// ArcProgressStackView: one concentric 270 degree arc per Model (dimmed bgColor track, progress
// in color, title beside the arc's start), optionally animated to the models' progress.

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ArcProgressStackView extends View {
    public enum IndicatorOrientation { HORIZONTAL, VERTICAL }

    public static class Model {
        private String title;
        private int progress;
        private int color;
        private int bgColor;
        /**
         * The value drawn; it starts at 0 and only animateProgress changes it.
         */
        private float shown;

        public Model(String title, int progress, int color, int bgColor) {
            this.title = title;
            this.progress = progress;
            this.color = color;
            this.bgColor = bgColor;
        }

        /**
         * Neither setter redraws: a new color shows on the next draw, and a new progress shows
         * only after animateProgress.
         */
        public void setProgress(int progress) { this.progress = progress; }

        public void setColor(int color) { this.color = color; }
    }

    private static final float ARC_ANGLE = 270f;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ArrayList<Model> models = new ArrayList<>();
    private boolean animated = false;
    private IndicatorOrientation orientation = IndicatorOrientation.HORIZONTAL;
    private long animationDuration = 300;
    /**
     * The share of each ring's slot taken by the stroke; the rest is the gap to the next ring.
     */
    private float drawWidthFraction = 0.7f;
    private ValueAnimator animator;

    public ArcProgressStackView(Context context) {
        this(context, null);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    public void setModels(ArrayList<Model> models) {
        this.models = models;
        invalidate();
    }

    public ArrayList<Model> getModels() {
        return models;
    }

    public void setIsAnimated(boolean animated) { this.animated = animated; }

    public void setIndicatorOrientation(IndicatorOrientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setAnimationDuration(long duration) { animationDuration = duration; }

    public void setDrawWidthFraction(float fraction) {
        drawWidthFraction = fraction;
        invalidate();
    }

    public void animateProgress() {
        // A cancelled animator stops updating, so the new one starts from wherever the old one
        // left the shown values.
        if (animator != null) animator.cancel();
        // Captured, so a later setModels does not change the list this animation writes to.
        final ArrayList<Model> list = models;
        if (!animated) {
            for (Model m : list) m.shown = m.progress;
            invalidate();
            return;
        }
        final float[] from = new float[list.size()];
        for (int i = 0; i < from.length; i++) from[i] = list.get(i).shown;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                for (int i = 0; i < from.length; i++) {
                    Model m = list.get(i);
                    // Example: shown 20 moving to progress 80 reads 50 at fraction 0.5.
                    m.shown = from[i] + (m.progress - from[i]) * f;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = models.size();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float outer = Math.min(w, h) / 2f;
        if (n == 0 || outer <= 0) return;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // One slot more than there are rings keeps the centre empty: outer 100 and three models
        // give slot 25, ring radii 87.5, 62.5 and 37.5, and stroke 17.5 at fraction 0.7.
        float slot = outer / (n + 1);
        float stroke = slot * drawWidthFraction;
        boolean horizontal = orientation == IndicatorOrientation.HORIZONTAL;
        // Both orientations leave the top-left quarter free for the titles.
        float start = horizontal ? -90f : 180f;
        // Horizontal sweeps clockwise from 12 o'clock to 9 o'clock; vertical sweeps
        // counter-clockwise from 9 o'clock to 12 o'clock.
        float dir = horizontal ? 1f : -1f;
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(stroke * 0.8f);
        // Right-aligned in horizontal so titles end just left of the arcs' top start; left-aligned
        // in vertical, where the text is rotated.
        textPaint.setTextAlign(horizontal ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // Half of ascent plus descent; subtracting it from a point centres the text on it
        // vertically.
        float textMid = (textPaint.ascent() + textPaint.descent()) / 2f;

        for (int i = 0; i < n; i++) {
            Model m = models.get(i);
            float r = outer - slot * i - slot / 2f;
            rect.set(cx - r, cy - r, cx + r, cy + r);
            // The track is bgColor's RGB at alpha 0x40, about a quarter opaque.
            arcPaint.setColor((m.bgColor & 0x00FFFFFF) | 0x40000000);
            canvas.drawArc(rect, start, dir * ARC_ANGLE, false, arcPaint);
            arcPaint.setColor(m.color);
            canvas.drawArc(rect, start, dir * ARC_ANGLE * m.shown / 100f, false, arcPaint);

            textPaint.setColor(m.color);
            if (horizontal) {
                // Ends half a stroke left of the ring's top point, centred on the ring's line.
                canvas.drawText(m.title, cx - stroke / 2f, cy - r - textMid, textPaint);
            } else {
                canvas.save();
                // Rotating -90 degrees about the ring's leftmost point makes the text run upward;
                // it starts half a stroke above that point, centred on the ring's line.
                canvas.rotate(-90f, cx - r, cy);
                canvas.drawText(m.title, cx - r + stroke / 2f, cy - textMid, textPaint);
                // Undoes the rotation before the next ring is drawn.
                canvas.restore();
            }
        }
    }
}
