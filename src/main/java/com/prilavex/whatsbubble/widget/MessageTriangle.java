/*
 * Draws a downward-pointing triangle that spans the whole view. The path is rebuilt whenever the
 * size changes and filled on each draw with the colour set from outside.
 */
package com.prilavex.whatsbubble.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small tail of a message bubble: a triangle filled with the bubble's colour.
 */
public class MessageTriangle extends View {
    /**
     * Until a colour is set, the paint draws black, which is Paint's default.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();

    public MessageTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomeBackgroundColor(int color) {
        paint.setColor(color);
        // The new colour lives only in the paint, so a redraw must be requested.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        triangle.reset();
        // The corners are top-left, top-right and bottom centre; for a 20×10 view they are (0,0),
        // (20,0) and (10,10).
        triangle.moveTo(0, 0);
        triangle.lineTo(w, 0);
        triangle.lineTo(w / 2f, h);
        triangle.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(triangle, paint);
    }
}
