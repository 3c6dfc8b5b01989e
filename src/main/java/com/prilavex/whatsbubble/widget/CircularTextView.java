/*
 * Sets up its own oval GradientDrawable as the background and offers setters for the fill, the
 * border width and the border colour. GradientDrawable takes the stroke width and colour together,
 * so each border setter passes both stored values.
 */
package com.prilavex.whatsbubble.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * A text view drawn on a filled circle with a border: the bubble's initial letter and the colour
 * swatches of the Appearance screen.
 */
public class CircularTextView extends CustomTextview {
    private final GradientDrawable circle = new GradientDrawable();
    /**
     * Both stroke fields start at 0, so no border shows until a width is set; either setter may be
     * called first.
     */
    private int strokeWidth;
    private int strokeColor;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        setBackground(circle);
    }

    public void setSolidColor(int color) {
        circle.setColor(color);
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        circle.setStroke(strokeWidth, strokeColor);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        circle.setStroke(strokeWidth, strokeColor);
    }
}
