/*
 * An AppCompatButton with only the XML-inflation constructor; it adds nothing to its parent.
 */
package com.prilavex.whatsbubble.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
