/*
 * Keeps the clear icon in the right compound-drawable slot in step with focus and text through
 * showClear, which runs after each text or focus change, and treats an ACTION_UP in the right
 * padding area as a tap on the icon.
 */
package com.mz.businesstreasure.tz;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that, while focused and not empty, shows a clear icon at its right end; tapping the
 * icon empties it.
 */
public class AutoClearEditText extends EditText {
    private Drawable clear;

    public AutoClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon's side is 1.5 times the text size in pixels: 16px text gives a 24px square.
        int size = (int) (getTextSize() * 1.5f);
        clear.setBounds(0, 0, size, size);
        showClear();
    }

    private void showClear() {
        // onTextChanged can run inside the superclass constructor, before clear is assigned, so
        // this check skips that early call.
        if (clear != null) {
            Drawable[] d = getCompoundDrawables();
            setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? clear : null, d[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        showClear();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
