/*
 * An AppCompatTextView with only the XML-inflation constructor; CircularTextView builds on it.
 */
package com.prilavex.whatsbubble.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view.
 */
public class CustomTextview extends AppCompatTextView {

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
