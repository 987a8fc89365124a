// Stand-in for the Nexage ad SDK: the callback for a closed interstitial.
package com.nexage.android;

public interface NexageInterstitialCloseListener {
    void onInterstitialClose(NexageInterstitial interstitial);
}
