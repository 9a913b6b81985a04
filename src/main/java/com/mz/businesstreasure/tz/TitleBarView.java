/*
 * Builds the whole bar in code: the constructor adds the left image button, the centred title, the
 * centred tab strip and the right button to this RelativeLayout, and the setters then choose which
 * are visible and what they show. The title and the tab strip both sit at the centre, so they
 * overlap when both are visible.
 */
package com.mz.businesstreasure.tz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.businesstreasure.R;

/**
 * Title bar with a left button, a title, two tabs in the middle and a right button. A disabled
 * tab is the current one and is drawn filled.
 */
public class TitleBarView extends RelativeLayout {
    private ImageButton btnLeft;
    private TextView title;
    private LinearLayout tabs;
    private TextView titleLeft;
    private TextView titleRight;
    private Button btnRight;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same green fills the bar and, through tab, colours the current tab's text so it
        // reads on the white fill.
        int green = getResources().getColor(R.color.green_title);
        setBackgroundColor(green);
        setMinimumHeight(dp(48));
        btnLeft = new ImageButton(context);
        btnLeft.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(btnLeft, lp);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);
        tabs = new LinearLayout(context);
        // tabs must exist before these calls, because tab adds each TextView to it; titleLeft is
        // added first, so it sits on the left.
        titleLeft = tab(context, green);
        titleRight = tab(context, green);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(tabs, lp);
        btnRight = new Button(context);
        btnRight.setBackgroundColor(Color.TRANSPARENT);
        btnRight.setTextColor(Color.WHITE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(btnRight, lp);
    }

    private TextView tab(Context context, int green) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(dp(16), dp(6), dp(16), dp(6));
        // A leading minus in a state set means the state must be absent, so the first entry
        // matches disabled tabs and the empty second set matches everything else; order matters
        // because the first match wins.
        int[][] states = { { -android.R.attr.state_enabled }, {} };
        tab.setTextColor(new ColorStateList(states, new int[] { green, Color.WHITE }));
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable current = new GradientDrawable();
        current.setColor(Color.WHITE);
        current.setStroke(dp(1), Color.WHITE);
        GradientDrawable other = new GradientDrawable();
        // No fill colour, so an enabled tab shows only its 1dp white outline over the green bar.
        other.setStroke(dp(1), Color.WHITE);
        bg.addState(states[0], current);
        bg.addState(states[1], other);
        tab.setBackgroundDrawable(bg);
        tabs.addView(tab);
        return tab;
    }

    private int dp(int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 1dp at density 0.75 gives 1.25,
        // truncated to 1 rather than 0.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Visibilities of the left button, the title, the two tabs and the right button.
     */
    public void setCommonTitle(int leftVisibility, int titleVisibility, int tabsVisibility, int rightVisibility) {
        btnLeft.setVisibility(leftVisibility);
        title.setVisibility(titleVisibility);
        tabs.setVisibility(tabsVisibility);
        btnRight.setVisibility(rightVisibility);
    }

    public void setBtnLeftIcon(int resId) {
        btnLeft.setImageResource(resId);
    }

    public void setTitleLeft(int resId) {
        titleLeft.setText(resId);
    }

    public void setTitleRight(int resId) {
        titleRight.setText(resId);
    }

    public void setBtnLeftOnclickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    /**
     * Returned so callers can enable or disable the tab, which switches its colours.
     */
    public TextView getTitleLeft() {
        return titleLeft;
    }

    public TextView getTitleRight() {
        return titleRight;
    }
}
