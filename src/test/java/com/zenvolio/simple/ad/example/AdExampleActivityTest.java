/*
 * Each test launches AdExampleActivity afresh and ends it with pause, stop and destroy. The tests
 * check the inline banner's image and link, and the full-screen dialog's timing, image, link and
 * close button. They also check that pausing leaves no refresh Timer thread running, even when
 * interval answers arrive around a pause.
 */
package com.zenvolio.simple.ad.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Arrays;

import com.zenvolio.simple.ad.AdFullSizeInApps;
import com.zenvolio.simple.ad.AdInApps;

import launch.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad library as the example app uses it, against the stand-in ad server (stubs/data/adserver). */
@RunWith(RobolectricTestRunner.class)
public class AdExampleActivityTest {
    private ActivityController<AdExampleActivity> controller;

    @Before
    public void launch() throws Exception {
        controller = Device.launch(AdExampleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdExampleActivity.class));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Takes the next started activity, which must be a view intent, and returns its data URL.
     */
    private static String nextViewedUrl() {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void inlineBannerShowsItsImageAndATapOpensItsUrl() throws Exception {
        ImageView banner = controller.get().adInApps;
        assertTrue(Device.runUntil(() -> banner.getDrawable() instanceof BitmapDrawable, 5000));
        banner.performClick();
        // Either URL is accepted, because which banner is shown is not fixed.
        assertTrue(Arrays.asList("https://example.com/red", "https://example.com/blue").contains(nextViewedUrl()));
    }

    @Test
    public void fullScreenBannerShowsAfterItsIntervalAndClosesWithX() throws Exception {
        // Nothing may show in the first second, and then a dialog must show within 5 s more.
        Device.runUntil(() -> false, 1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Child 0 of the dialog's content is the banner image, and child 1 is the close control.
        RelativeLayout content = (RelativeLayout) shadowOf(dialog).getView();
        ImageView image = (ImageView) content.getChildAt(0);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        image.performClick();
        assertTrue(Arrays.asList("https://example.com/green", "https://example.com/yellow").contains(nextViewedUrl()));
        content.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
    }

    private static long timerThreads() {
        // java.util.Timer names its thread "Timer-" plus a number, so this counts live timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void noRefreshTimerOutlivesAPause() throws Exception {
        AdExampleActivity activity = controller.get();
        controller.pause();
        AdInApps banner = new AdInApps(activity);
        AdFullSizeInApps fullSize = AdFullSizeInApps.getInstance();
        // The inline banner's answer is held until after its onPause, and the full-size one's
        // until after its second onResume.
        synchronized (banner) {
            synchronized (fullSize) { // the interval answers wait for these locks
                banner.onResume();
                fullSize.onResume(activity);
                Thread.sleep(500);
                banner.onPause(); // before its interval landed
                fullSize.onPause();
                fullSize.onResume(activity); // both full-size intervals land while resumed
                Thread.sleep(500);
            }
        }
        // Gives the held answers time to land once the locks are released.
        Thread.sleep(500);
        // The same for the full-size banner alone: an answer from this resume lands only after the
        // pause that follows it.
        synchronized (fullSize) {
            fullSize.onPause();
            fullSize.onResume(activity);
            Thread.sleep(500);
            fullSize.onPause(); // before its interval landed
        }
        Thread.sleep(500);
        // No Timer may survive any of these call orders.
        assertEquals(0, timerThreads());
        // Resumes again so that close() can pause, stop and destroy from a resumed state.
        controller.resume();
    }
}
