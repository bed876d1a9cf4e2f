/*
 * A clickable, focusable text button that draws its own rounded, bordered background from three
 * colours and rebuilds it whenever one of them changes.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A flat button: a fill, a border and a darker fill while pressed or focused. It starts from the
 * layout's background colour and text colour.
 */
public class FancyButton extends TextView {
    /**
     * White unless the layout gave a plain colour background.
     */
    private int fillColor = Color.WHITE;
    private int focusColor;
    private int borderColor;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof ColorDrawable) {
            fillColor = ((ColorDrawable) getBackground()).getColor();
        }
        // Each channel is cut to three quarters and alpha made opaque: fill (200, 101, 40) gives
        // (150, 75, 30).
        focusColor = Color.rgb(Color.red(fillColor) * 3 / 4, Color.green(fillColor) * 3 / 4, Color.blue(fillColor) * 3 / 4);
        // Taken from the text colour once; a later setTextColor leaves the border unchanged.
        borderColor = getCurrentTextColor();
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        refresh();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        refresh();
    }

    @Override
    public void setBackgroundColor(int color) {
        fillColor = color;
        // The focus colour is not derived again here; it keeps its earlier value.
        refresh();
    }

    public void setFocusBackgroundColor(int color) {
        focusColor = color;
        refresh();
    }

    private void refresh() {
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable takes the first matching entry, so pressed and focused come before
        // the empty catch-all set.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusColor));
        states.addState(new int[]{android.R.attr.state_focused}, shape(focusColor));
        states.addState(new int[0], shape(fillColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // 6 dp corners, converted to pixels by the screen density.
        shape.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        // 1 dp stroke truncated to whole pixels: density 2.75 gives 2 px.
        shape.setStroke((int) getResources().getDisplayMetrics().density, borderColor);
        return shape;
    }
}
