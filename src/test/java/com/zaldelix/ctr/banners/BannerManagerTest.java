/*
 * Writes a banner answer to a cache file and runs the request task's doInBackground on the test
 * thread with that file's URI, so parsing and storing happen synchronously. The answer always
 * names banner 1 with weight 1. Tests set the manager's banners and config fields directly and
 * read the result through getBanner.
 */
package com.zaldelix.ctr.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The promo banners' answers as the request task reads them, from files in place of the server. */
@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * initWith is never called; each test supplies the banners map itself.
     */
    private final BannerManager manager = new BannerManager(activity);

    private void answer(String banners) throws Exception {
        File xml = new File(activity.getCacheDir(), "csp.xml");
        Files.write(xml.toPath(), ("<root><response>change</response><bannerslist>1</bannerslist>"
                + "<bannersweight>1</bannersweight>" + banners + "</root>").getBytes(StandardCharsets.UTF_8));
        manager.new RequestBannersTask().doInBackground(xml.toURI().toString());
    }

    @Test
    public void aConfigNamingAMissingBannerGivesNoBanner() {
        // The config names id 1 but the map is empty, so getBanner gives null instead of failing.
        manager.banners = new TreeMap<Integer, Banner>();
        manager.config = new BannerConfig("1", "1");
        assertNull(manager.getBanner());
    }

    @Test
    public void aBrokenAnswerLeavesTheStoredBannersInUse() throws Exception {
        manager.banners = new TreeMap<Integer, Banner>();
        answer("<banner id=\"1\"><data>AAAA</data><url>https://example.com/1</url><text><en>One</en></text></banner>");
        // This answer lacks url and text, and must not replace the complete banner stored by the
        // first answer.
        answer("<banner id=\"1\"><data>AAAA</data></banner>");
        assertEquals("https://example.com/1", manager.getBanner().getUrl());
    }
}
