// Stand-in for the Nexage ad SDK: a banner view; rollover loads and displays a new ad.
package com.nexage.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** setTextColor(int) is TextView's own. */
public class NexageAdView extends NexageBaseAdView {
    private NexageListener listener;

    public NexageAdView(String position, Activity activity) {
        super(activity);
    }

    public void setListener(NexageListener adListener) {
        listener = adListener;
    }

    public void setRefreshInterval(int seconds) {
    }

    /** Loads a new ad: posts onReceiveAd, then onDisplayAd, to the listener. */
    public void rollover() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd(NexageAdView.this);
                }
            }
        });
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onDisplayAd(NexageAdView.this);
                }
            }
        });
    }
}
