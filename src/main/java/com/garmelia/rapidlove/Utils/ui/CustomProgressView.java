/*
 * A ProgressBar that spins without an end. Each of the three constructors forces indeterminate
 * mode after the superclass has applied any XML attributes, so an indeterminate setting from a
 * layout is overridden.
 */
package com.garmelia.rapidlove.Utils.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner whose colour can be set, e.g. over an image that is loading.
 */
public class CustomProgressView extends ProgressBar {

    public CustomProgressView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    /**
     * Tints only the indeterminate drawable. SRC_IN keeps the spinner's shape and alpha but
     * replaces its colour.
     */
    public void setColor(int color) {
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
