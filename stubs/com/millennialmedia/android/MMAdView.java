// Stand-in for the Millennial Media ad SDK: a placeholder ad view, the word "Ad" on dark green.
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * An inline banner requests an ad when attached to a window. A full-screen view caches an ad on
 * fetch and shows it on display.
 */
public class MMAdView extends TextView {
    public interface MMAdListener {
        void MMAdCachingCompleted(MMAdView adview, boolean success);

        void MMAdClickedToNewBrowser(MMAdView adview);

        void MMAdClickedToOverlay(MMAdView adview);

        void MMAdFailed(MMAdView adview);

        void MMAdOverlayLaunched(MMAdView adview);

        void MMAdRequestIsCaching(MMAdView adview);

        void MMAdReturned(MMAdView adview);
    }

    private final boolean inline;
    private MMAdListener listener;
    private boolean cached = false;

    /** Inline banner. */
    public MMAdView(Activity activity, String apid, String adType, int refreshInterval) {
        this(activity, true);
    }

    /** Full-screen ad, fetched and displayed on demand. The boolean is not used here. */
    public MMAdView(Activity activity, String apid, String adType, boolean flag, Hashtable<String, String> metaValues) {
        this(activity, false);
    }

    private MMAdView(Activity activity, boolean inline) {
        super(activity);
        this.inline = inline;
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1B5E20);
        setGravity(Gravity.CENTER);
        float density = activity.getResources().getDisplayMetrics().density;
        setMinWidth((int) (320 * density));
        setMinHeight((int) (50 * density));
    }

    public void setListener(MMAdListener adListener) {
        listener = adListener;
    }

    /**
     * Ignores the meta values, which the Millennial Media SDK sends with its ad requests for
     * targeting.
     */
    public void setMetaValues(Hashtable<String, String> metaValues) {
    }

    /** Posts MMAdRequestIsCaching, then MMAdCachingCompleted(true); the ad is cached from then. */
    public void fetch() {
        postToMain(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.MMAdRequestIsCaching(MMAdView.this);
                }
            }
        });
        postToMain(new Runnable() {
            public void run() {
                cached = true;
                if (listener != null) {
                    listener.MMAdCachingCompleted(MMAdView.this, true);
                }
            }
        });
    }

    /** True when an ad is cached and not yet displayed. */
    public boolean check() {
        return cached;
    }

    /** Shows the cached ad (MMAdOverlayLaunched) and empties the cache; false if none is cached. */
    public boolean display() {
        if (!cached) {
            return false;
        }
        cached = false;
        if (listener != null) {
            listener.MMAdOverlayLaunched(this);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inline) {
            postToMain(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.MMAdReturned(MMAdView.this);
                    }
                }
            });
        }
    }

    private void postToMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
