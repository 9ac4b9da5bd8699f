/*
 * An ImageView that draws a white ring over its image as four quarter arcs, one for each entry of
 * values. Each arc starts at the top of its own quarter and runs clockwise. setValue writes the
 * same value, clamped at zero, into all four entries and requests a redraw. Subclasses can fill
 * the protected array entry by entry instead.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Arrays;

public class ProgressBaseView extends ImageView {
    protected float[] values = new float[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressBaseView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    protected void setValue(float newValue) {
        Arrays.fill(values, Math.max(newValue, 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the ring's outer edge inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        for (int i = 0; i < values.length; i++) {
            // Each value maps to at most 90 degrees: 0.5 sweeps 45, and any value of 1 or more
            // fills the quarter. Quarter i starts at -90 + 90*i.
            float sweep = 90 * Math.min(values[i], 1f);
            if (sweep > 0) {
                canvas.drawArc(bounds, -90 + 90 * i, sweep, false, paint);
            }
        }
    }
}
