/*
 * Drives each ad network wrapper directly on a plain Robolectric activity. Each inline banner gets
 * a fresh layout, is shown and then hidden, and after each step the layout is checked for any
 * visible child. Video banners are shown one by one, and each must log exactly one
 * "videoBannerFinished" under the tag "CtrRenderer".
 */
package com.zaldelix.ctr.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.List;

import launch.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * An empty layout counts as not shown, so a banner that removes its views on hide also passes.
     */
    private static boolean shows(RelativeLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachBannerIsShownAndHiddenInItsLayout() throws Exception {
        List<CtrBanner> banners = Arrays.asList(new CtrInnerBanner(activity), new CtrMillennialBanner(activity),
                new CtrMobclixBanner(activity), new CtrNexageBanner(activity));
        for (CtrBanner banner : banners) {
            RelativeLayout layout = new RelativeLayout(activity);
            // A fresh layout for each banner keeps an earlier banner's views from counting.
            activity.setContentView(layout);
            banner.setLayout(layout);
            banner.showBanner();
            assertTrue(banner.getClass().getSimpleName(), Device.runUntil(() -> shows(layout), 1000));
            banner.hideBanner();
            assertTrue(banner.getClass().getSimpleName(), Device.runUntil(() -> !shows(layout), 1000));
        }
    }

    /**
     * ShadowLog keeps every log entry of the test, so this counts all finishes so far.
     */
    private static long finished() {
        return ShadowLog.getLogsForTag("CtrRenderer").stream().filter(log -> log.msg.equals("videoBannerFinished")).count();
    }

    @Test
    public void eachVideoBannerEndsInVideoBannerFinished() throws Exception {
        List<CtrVideoBanner> videos = Arrays.asList(new CtrAdmobVideoBanner(activity),
                new CtrMillennialVideoBanner(activity), new CtrMobclixVideoBanner(activity),
                new CtrNexageVideoBanner(activity));
        for (CtrVideoBanner video : videos) {
            // The count is taken before the call, the test waits for a rise, then waits 100 ms
            // more and requires exactly one more; this catches a banner that reports twice.
            long before = finished();
            video.showVideoBanner();
            assertTrue(video.getClass().getSimpleName(), Device.runUntil(() -> finished() > before, 1000));
            Device.runUntil(() -> false, 100);
            assertEquals(video.getClass().getSimpleName(), before + 1, finished());
        }
    }
}
