/*
 * An AppCompatEditText with only the XML-inflation constructor; it adds nothing to its parent.
 */
package com.prilavex.whatsbubble.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's edit text.
 */
public class CustomEdittext extends AppCompatEditText {

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
