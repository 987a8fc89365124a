// Stand-in for the Nexage ad SDK: the callbacks of an interstitial.
package com.nexage.android;

public interface NexageInterstitialListener {
    void onInterstitialDisplay(NexageInterstitial interstitial);

    void onInterstitialFailedToReceive(NexageInterstitial interstitial);

    void onInterstitialReceived(NexageInterstitial interstitial);
}
