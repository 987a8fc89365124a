// Stand-in for the Mobclix ad SDK: the banner-sized ad view.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixMMABannerXLAdView extends MobclixAdView {
    public MobclixMMABannerXLAdView(Activity activity) {
        super(activity);
    }
}
