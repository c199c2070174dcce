/*
 * Puts the clear icon in the right compound-drawable slot on request and, on a touch released over
 * that slot, empties the field instead of passing the touch on.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An e-mail field with a clear icon at its end: a tap on the icon empties the field.
 */
public class EmailEditText extends EditText {
    private final Drawable clearIcon;

    public EmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // A square as wide as the text size in pixels, so 42 px text gives a 42 by 42 icon.
        clearIcon.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable; a touch ending within the icon's width of the inner right
        // edge clears the text and is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
