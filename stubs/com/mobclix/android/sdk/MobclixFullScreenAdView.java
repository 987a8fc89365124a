// Stand-in for the Mobclix ad SDK: a full-screen ad that is loaded, displayed and closed.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MobclixFullScreenAdView {
    private final List<MobclixFullScreenAdViewListener> listeners = new ArrayList<MobclixFullScreenAdViewListener>();

    /**
     * The activity is ignored and nothing is shown on screen; this stub only posts the listener
     * callbacks, whereas the SDK presents an actual full-screen ad.
     */
    public MobclixFullScreenAdView(Activity activity) {
    }

    public void addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
        listeners.add(listener);
    }

    /** Posts onFinishLoad, onPresentAd, then onDismissAd to each listener, in that order. */
    public void requestAndDisplayAd() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                for (MobclixFullScreenAdViewListener listener : copy()) {
                    listener.onFinishLoad(MobclixFullScreenAdView.this);
                }
            }
        });
        handler.post(new Runnable() {
            public void run() {
                for (MobclixFullScreenAdViewListener listener : copy()) {
                    listener.onPresentAd(MobclixFullScreenAdView.this);
                }
            }
        });
        handler.post(new Runnable() {
            public void run() {
                for (MobclixFullScreenAdViewListener listener : copy()) {
                    listener.onDismissAd(MobclixFullScreenAdView.this);
                }
            }
        });
    }

    private List<MobclixFullScreenAdViewListener> copy() {
        return new ArrayList<MobclixFullScreenAdViewListener>(listeners);
    }
}
