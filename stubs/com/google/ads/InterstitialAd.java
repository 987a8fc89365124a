// Stand-in for the Google AdMob SDK: a full-screen ad that is loaded, then shown and closed.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /** Every load succeeds: onReceiveAd is posted to the main looper. */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            public void run() {
                listener.onReceiveAd(InterstitialAd.this);
            }
        });
    }

    /** Displays and closes the ad: onPresentScreen now, onDismissScreen posted. */
    public void show() {
        if (listener != null) {
            listener.onPresentScreen(this);
        }
        post(new Runnable() {
            public void run() {
                // Posted right after show, whereas AdMob calls onDismissScreen only when the user
                // closes the ad.
                listener.onDismissScreen(InterstitialAd.this);
            }
        });
    }

    private void post(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }
}
