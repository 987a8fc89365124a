// Stand-in for the Inneractive ad SDK: a placeholder banner, the word "Ad" on dark blue.
package com.inneractive.api.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The caller clears the background, so the colour is drawn in onDraw rather than set as the
 * background.
 */
public class InneractiveAdView extends TextView {
    private static final int COLOR = 0xFF0D47A1;

    public InneractiveAdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        setMinWidth((int) (320 * density));
        setMinHeight((int) (50 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(COLOR);
        super.onDraw(canvas);
    }
}
