// Stand-in for the Nexage ad SDK: a full-screen ad that is requested, displayed and closed.
package com.nexage.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Every request succeeds, and onInterstitialReceived is always posted, never called at once: the
 * caller's handler reads the field it assigns from this constructor.
 */
public class NexageInterstitial {
    private final NexageInterstitialListener listener;

    /** Requests an ad at once. */
    public NexageInterstitial(String position, Activity activity, NexageInterstitialListener interstitialListener) {
        listener = interstitialListener;
        requestAd();
    }

    /** The stand-in never displays on its own, whatever this is set to. */
    public static void setAutoDisplay(boolean autoDisplay) {
    }

    public void getNewAd(Activity activity, String position) {
        requestAd();
    }

    /** Calls onInterstitialDisplay now and posts onInterstitialClose to the close listener. */
    public void display(final NexageInterstitialCloseListener closeListener) {
        if (listener != null) {
            listener.onInterstitialDisplay(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (closeListener != null) {
                    closeListener.onInterstitialClose(NexageInterstitial.this);
                }
            }
        });
    }

    private void requestAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onInterstitialReceived(NexageInterstitial.this);
                }
            }
        });
    }
}
