/*
 * Each test launches CtrActivity afresh through Device.launch and tears it down with pause, stop
 * and destroy. Outcomes are awaited with Device.runUntil, which polls a condition up to a timeout.
 * Tests run in name order, and "aNewVersion…" sorts before "anUpdate…" because capital N comes
 * before small n. The tests cover the update offer through to the install prompt, a download that
 * finishes after unbinding, promo banner rotation and storage, and the default ad banner.
 */
package com.zaldelix.ctr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.inneractive.api.ads.InneractiveAdView;
import com.zaldelix.ctr.banners.Banner;
import com.zaldelix.ctr.banners.BannerManager;

import launch.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game shell as launched, against the stand-in servers (stubs/data). The update test runs
 * first: each launch checks for an update 3 s later, and a check left over from an earlier launch
 * would answer into a later one.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CtrActivityTest {
    private ActivityController<CtrActivity> controller;
    private CtrActivity activity;

    @Before
    public void launch() throws Exception {
        // The Intent carries no "banner" or "video" extras, so the default networks are created.
        controller = Device.launch(CtrActivity.class, new Intent(RuntimeEnvironment.getApplication(), CtrActivity.class));
        activity = controller.get();
    }

    @After
    public void close() {
        // Destroy runs onDestroy, which unbinds the update check before the next test launches.
        controller.pause().stop().destroy();
    }

    /**
     * Waits up to 15 s for the newest alert to be showing with exactly this text, then returns it;
     * String.valueOf turns a null message into "null", which never matches.
     */
    private static AlertDialog showingDialog(String message) throws InterruptedException {
        assertTrue(message, Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewVersionIsOfferedDownloadedAndInstalled() throws Exception {
        showingDialog("A new version is available. Download it now?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Yes on the offer must queue exactly one download request.
        assertTrue(Device.runUntil(() -> shadowOf(downloads).getRequestCount() == 1, 1000));
        long id = 0; // the first id Robolectric's DownloadManager gives
        assertEquals("https://updates.example/update/com.zaldelix.ctr.apk",
                shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // The completion broadcast is sent here with the request's id, as the system would send it
        // when the download finishes.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        showingDialog("The new version is downloaded. Install it now?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that never holds makes runUntil simply run queued work for 100 ms; its false
        // result is ignored.
        Device.runUntil(() -> false, 100);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install points at the saved APK, whose name ends in _2.apk, not at the download URL.
        assertTrue(install.getDataString(), install.getDataString().endsWith("/com.zaldelix.ctr_2.apk"));
    }

    @Test
    public void anUpdateDownloadedAfterTheGameLetGoAsksNothing() throws Exception {
        AlertDialog offer = showingDialog("A new version is available. Download it now?");
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.runUntil(() -> false, 100);
        // Unbinding as onDestroy does and then completing the download must leave the offer as the
        // newest alert, so no install question appears.
        activity.updateVersion.unbindContext(); // as onDestroy does

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Device.runUntil(() -> false, 100);
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void promoBannersAreStoredRotatedAndKeptAfterARestart() throws Exception {
        // The first banner may take up to 5 s to arrive after launch.
        assertTrue(Device.runUntil(() -> activity.bannerManager.getBanner() != null, 5000));
        Banner first = activity.bannerManager.getBanner();
        activity.bannerManager.skipBanner();
        Banner next = activity.bannerManager.getBanner();
        assertNotEquals(first.getUrl(), next.getUrl());
        assertTrue(next.getUrl().startsWith("https://example.com/promo/"));
        assertTrue(next.getString().endsWith(" promo"));

        // A second manager for the same package sees all 3 stored banners, and a current one,
        // straight after initWith without waiting.
        BannerManager restarted = new BannerManager(activity);
        restarted.initWith(activity.getPackageName(), "android", 1, 320, 470);
        assertEquals(3, restarted.getStoredBanners().size());
        assertNotNull(restarted.getBanner());
    }

    @Test
    public void theDefaultBannerIsShown() throws Exception {
        // The GL view's parent is the activity's layout; the banner's view is expected to be its
        // last child and visible.
        RelativeLayout layout = (RelativeLayout) activity.view.getParent();
        assertTrue(Device.runUntil(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof InneractiveAdView, 1000));
        assertTrue(layout.getChildAt(layout.getChildCount() - 1).isShown());
    }
}
