// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.charts.PieChart (MPAndroidChart
// is served by no registry here): a View that draws the given slices from the rotation angle, the
// hole, the centre text and, when enabled, each slice's value and label; animateY grows the slices,
// a drag rotates the chart. No legend, description or tap highlight is drawn.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    private PieData data;
    private Highlight[] highlights;
    private CharSequence centerText = "";
    private boolean drawHole = true, drawCenterText = true, drawEntryLabels = true;
    private boolean rotationEnabled = true, highlightPerTap = true;
    private int holeColor = Color.WHITE, transparentCircleAlpha = 100;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private float phaseY = 1f, touchStartAngle, rotationAtTouch;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(dp(12f));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(dp(10f));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** The older name of setDrawEntryLabels. */
    public void setDrawSliceText(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In degrees, clockwise from three o'clock; 270 starts the first slice at the top. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    /** The size is in dp. */
    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(dp(size));
    }

    /** Null clears every highlight. */
    public void highlightValues(Highlight[] highs) {
        // The stored highlights are never drawn, whereas the library's renderer draws highlighted
        // slices pushed outward from the centre.
        highlights = highs;
        invalidate();
    }

    /** Grows every slice from nothing to its full angle along the easing curve. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        box.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // With no data this stub still draws the hole and centre text, whereas the library's chart
        // draws only its no-data message.
        float total = data == null ? 0 : data.getYValueSum();
        if (total > 0) {
            PieDataSet set = data.getDataSet();
            float angle = rotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry entry = set.getEntryForIndex(i);
                float sweep = entry.getValue() / total * 360f * phaseY;
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(box, angle, sweep, true, slicePaint);
                drawSliceText(canvas, entry, angle + sweep / 2f, cx, cy, radius);
                angle += sweep;
            }
        }

        if (drawHole) {
            if (transparentCircleAlpha > 0 && transparentCircleRadius > holeRadius) {
                holePaint.setColor(Color.WHITE);
                holePaint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, holePaint);
            }
            holePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);
        }

        if (drawCenterText && centerText.length() > 0) {
            float baseline = cy - (centerTextPaint.descent() + centerTextPaint.ascent()) / 2f;
            canvas.drawText(centerText, 0, centerText.length(), cx, baseline, centerTextPaint);
        }
    }

    private void drawSliceText(Canvas canvas, PieEntry entry, float midAngle, float cx, float cy, float radius) {
        boolean drawValue = data.isDrawValues();
        boolean drawLabel = drawEntryLabels && entry.getLabel() != null;
        if (!drawValue && !drawLabel) {
            return;
        }
        // Halfway across the ring when there is a hole, else at two thirds of the radius.
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float distance = drawHole ? (inner + radius) / 2f : radius * 2f / 3f;
        double rad = Math.toRadians(midAngle);
        float x = cx + (float) (distance * Math.cos(rad));
        float y = cy + (float) (distance * Math.sin(rad));
        // Value and label share one line here, whereas the library draws the label on a second
        // line below the value.
        String text = (drawValue ? String.format("%.1f", entry.getValue()) : "")
                + (drawValue && drawLabel ? " " : "") + (drawLabel ? entry.getLabel() : "");
        canvas.drawText(text, x, y - (labelPaint.descent() + labelPaint.ascent()) / 2f, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotationEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                event.getX() - getWidth() / 2f));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartAngle = angle;
                rotationAtTouch = rotationAngle;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                rotationAngle = (rotationAtTouch + angle - touchStartAngle + 360f) % 360f;
                invalidate();
                return true;
            // Rotation stops as soon as the finger lifts, whereas the library by default keeps
            // turning the chart after a fling and slows it down.
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }
}
