/*
 * Plain JUnit checks of BannerConfig's weighted draw and its round robin skip.
 */
package com.zaldelix.ctr.banners;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BannerConfigTest {
    @Test
    public void iterateBannerPicksOnlyBannersWithWeight() {
        // The total weight of 5 lies wholly in id 7's band, so every draw picks 7; the spaces are
        // trimmed.
        BannerConfig config = new BannerConfig("4, 7, 9", "0, 5, 0");
        for (int i = 0; i < 50; i++) {
            config.iterateBanner();
            assertEquals(7, config.getCurrentBannerID());
        }

        BannerConfig halves = new BannerConfig("1,2", "1,1");
        int ones = 0;
        for (int i = 0; i < 2000; i++) {
            halves.iterateBanner();
            ones += halves.getCurrentBannerID() == 1 ? 1 : 0;
        }
        // Equal weights over 2000 draws should give about 1000 ones, with 150 either way allowed.
        assertEquals(1000, ones, 150);
    }

    @Test
    public void skipBannerMovesToTheNextAndWrapsRound() {
        BannerConfig config = new BannerConfig("4,7,9", "0,0,5");
        config.iterateBanner();
        assertEquals(9, config.getCurrentBannerID());
        // Skipping ignores weights: 9 wraps to 4, then moves to 7.
        config.skipBanner();
        assertEquals(4, config.getCurrentBannerID());
        config.skipBanner();
        assertEquals(7, config.getCurrentBannerID());
    }
}
