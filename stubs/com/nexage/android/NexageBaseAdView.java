// Stand-in for the Nexage ad SDK: a placeholder ad view, the word "Ad" on dark purple.
package com.nexage.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NexageBaseAdView extends TextView {
    public NexageBaseAdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF4A148C);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        setMinWidth((int) (320 * density));
        setMinHeight((int) (50 * density));
    }
}
