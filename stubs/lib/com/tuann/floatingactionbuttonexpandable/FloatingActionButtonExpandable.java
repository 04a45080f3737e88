// Stand-in for the expandable floating action button (tuann): a clickable pill with a search
// icon and a text label; collapse() hides the label, expand() shows it again.
package com.tuann.floatingactionbuttonexpandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingActionButtonExpandable extends LinearLayout {

    private final TextView label;

    public FloatingActionButtonExpandable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);
        setBackgroundColor(Color.parseColor("#E53935"));
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        CharSequence text = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            text = a.getText(0);
            a.recycle();
        }

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        addView(icon, new LayoutParams(dp(24), dp(24)));

        label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.setMarginStart(dp(8));
        addView(label, labelParams);
    }

    /** Hides the label, leaving only the icon. */
    public void collapse(boolean animate) {
        // animate is ignored, so the label goes at once; the library's button animates the
        // collapse when it is true.
        label.setVisibility(GONE);
    }

    /** Shows the label again. */
    public void expand(boolean animate) {
        // Likewise shown at once, without the library's expand animation.
        label.setVisibility(VISIBLE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
