// Stand-in for the Mobclix ad SDK: a placeholder banner view, the word "Ad" on dark red.
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends TextView {
    private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

    public MobclixAdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFB71C1C);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        setMinWidth((int) (320 * density));
        setMinHeight((int) (50 * density));
    }

    public void addMobclixAdViewListener(MobclixAdViewListener listener) {
        listeners.add(listener);
    }

    /** Every request succeeds: onSuccessfulLoad is posted to each listener. */
    public void getAd() {
        // No ad is fetched over the network as the SDK does; the placeholder text is all that is
        // shown, and the success callback arrives on a later turn of the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (MobclixAdViewListener listener : new ArrayList<MobclixAdViewListener>(listeners)) {
                    listener.onSuccessfulLoad(MobclixAdView.this);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }
}
