/*
 * onCreate puts the GL view in a RelativeLayout, then wires billing, the ad banner, the video
 * banner, the promo banner manager and the update check to this activity. The lifecycle callbacks
 * then forward to them: start goes to billing, resume and pause go to the GL view and the banner,
 * and destroy goes to the update check. The banner gets its layout in onCreate, before the first
 * onResume shows it.
 */
package com.zaldelix.ctr;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.zaldelix.ctr.ads.CtrAdmobVideoBanner;
import com.zaldelix.ctr.ads.CtrBanner;
import com.zaldelix.ctr.ads.CtrInnerBanner;
import com.zaldelix.ctr.ads.CtrMillennialBanner;
import com.zaldelix.ctr.ads.CtrMillennialVideoBanner;
import com.zaldelix.ctr.ads.CtrMobclixBanner;
import com.zaldelix.ctr.ads.CtrMobclixVideoBanner;
import com.zaldelix.ctr.ads.CtrNexageBanner;
import com.zaldelix.ctr.ads.CtrNexageVideoBanner;
import com.zaldelix.ctr.ads.CtrVideoBanner;
import com.zaldelix.ctr.appupdate.UpdateVersion;
import com.zaldelix.ctr.banners.BannerManager;
import com.zaldelix.ctr.billing.CtrBillingManager;
import com.zaldelix.ctr.billing.amazon.CtrBillingAmazon;

/**
 * The game's shell: the renderer's view with the billing, the ads, the promo banners and the
 * self-update around it. The networks come from the Intent extras "banner" and "video".
 */
public class CtrActivity extends Activity {
    protected GLSurfaceView view;
    protected CtrBillingManager billing;
    protected CtrBanner banner;
    protected CtrVideoBanner videoBanner;
    protected BannerManager bannerManager;
    protected UpdateVersion updateVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        view = new GLSurfaceView(this);
        view.setRenderer(new CtrRenderer());
        layout.addView(view);
        setContentView(layout);

        billing = new CtrBillingAmazon(this, view);
        // A missing extra gives null, which matches no network name, so a plain launch gets the
        // default networks.
        banner = createBanner(getIntent().getStringExtra("banner"));
        banner.setLayout(layout);
        videoBanner = createVideoBanner(getIntent().getStringExtra("video"));

        // The promo banners are requested for the screen's full size in pixels.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        bannerManager = new BannerManager(this);
        bannerManager.initWith(getPackageName(), "android", 1, metrics.widthPixels, metrics.heightPixels);
        updateVersion = new UpdateVersion(getPackageName(), this);
    }

    /**
     * Example: "nexage" gives CtrNexageBanner, while "admob", "" or null give CtrInnerBanner.
     */
    private CtrBanner createBanner(String network) {
        if ("millennial".equals(network))
            return new CtrMillennialBanner(this);
        if ("mobclix".equals(network))
            return new CtrMobclixBanner(this);
        if ("nexage".equals(network))
            return new CtrNexageBanner(this);
        return new CtrInnerBanner(this);
    }

    private CtrVideoBanner createVideoBanner(String network) {
        if ("millennial".equals(network))
            return new CtrMillennialVideoBanner(this);
        if ("mobclix".equals(network))
            return new CtrMobclixVideoBanner(this);
        if ("nexage".equals(network))
            return new CtrNexageVideoBanner(this);
        // Any unlisted name, null included, gets the AdMob video banner; nothing in this class
        // shows it.
        return new CtrAdmobVideoBanner(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        billing.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView needs these calls so that its render thread pauses and resumes with the
        // activity.
        view.onResume();
        banner.showBanner();
    }

    @Override
    protected void onPause() {
        // Pause undoes resume in reverse order: the banner is hidden and the view paused before
        // super.onPause.
        banner.hideBanner();
        view.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After this unbind, a download that finishes later asks nothing of this activity, as
        // CtrActivityTest checks.
        updateVersion.unbindContext();
        super.onDestroy();
    }
}
