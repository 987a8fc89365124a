// Stand-in for the Mobclix ad SDK: the callbacks of a banner view.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
    void onSuccessfulLoad(MobclixAdView view);

    void onFailedLoad(MobclixAdView view, int errorCode);

    void onAdClick(MobclixAdView view);

    void onCustomAdTouchThrough(MobclixAdView view, String value);

    boolean onOpenAllocationLoad(MobclixAdView view, int code);

    String keywords();

    String query();
}
