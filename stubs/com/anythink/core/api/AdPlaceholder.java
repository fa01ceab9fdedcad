/*
 * Builds a clickable blue frame showing the label in the centre and a close view, tagged
 * CLOSE_TAG, at the top end corner.
 */
package com.anythink.core.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK: the plain view that stands where an ad would play. A tap on it is a
 * click; its close button closes it.
 */
public class AdPlaceholder {
    public static final String CLOSE_TAG = "ad_close";

    public static FrameLayout create(Context context, String label, View.OnClickListener onClick,
                                     View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#3949AB"));
        root.setClickable(true);
        root.setOnClickListener(onClick);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setTag(CLOSE_TAG);
        close.setText("关闭");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(onClose);
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }
}
