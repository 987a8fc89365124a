// Stand-in for the Nexage ad SDK: the callbacks of a banner view.
package com.nexage.android;

public interface NexageListener {
    void onDisplayAd(NexageBaseAdView view);

    void onFailedToReceiveAd(NexageBaseAdView view);

    void onReceiveAd(NexageBaseAdView view);
}
