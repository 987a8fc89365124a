/*
 * Runs CtrBillingAmazon on a plain activity with a GL view that records which thread each queued
 * event runs on. It checks the alert shown before item data exists, that an unpaid purchase stores
 * nothing, and that a paid purchase and a restore each store the item through one event on the GL
 * thread.
 */
package com.zaldelix.ctr.billing.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.zaldelix.ctr.CtrRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import launch.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CtrBillingAmazonTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    /** The threads that ran the events queued to the GL thread. */
    private final List<String> glThreads = new CopyOnWriteArrayList<String>();
    private final CtrBillingAmazon billing;

    public CtrBillingAmazonTest() {
        GLSurfaceView view = new GLSurfaceView(activity) {
            @Override
            public void queueEvent(final Runnable event) {
                super.queueEvent(() -> {
                    glThreads.add(Thread.currentThread().getName());
                    event.run();
                });
            }
        };
        // Setting a renderer starts the GL thread; without it, queued events would never run.
        view.setRenderer(new CtrRenderer());
        billing = new CtrBillingAmazon(activity, view);
    }

    @Test
    public void purchaseWithoutItemDataSaysTheServerIsUnavailable() {
        billing.purchase("unlockBoxes");
        // Read at once without waiting, because the alert appears within purchase() itself.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(CtrBillingAmazon.SERVER_UNAVAILABLE, shadowOf(alert).getMessage().toString());
    }

    @Test
    public void onlyAPaidPurchaseOrARestoreRecordsTheItemOnTheGlThread() throws Exception {
        billing.onStart();
        // Waits up to 2 s for onStart to make billing available and load item data.
        assertTrue(Device.runUntil(() -> billing.available() && billing.itemData != null, 2000));

        billing.purchase("unlockShareware");
        assertTrue(Device.runUntil(() -> billing.progress == null && ShadowDialog.getLatestDialog() != null, 2000));
        // A further 200 ms lets any late record land before the test checks that none did.
        Device.runUntil(() -> false, 200);
        assertFalse(preferences.contains("unlockShareware"));
        assertTrue(glThreads.isEmpty());

        // Marks the SKU "star-key" as paid, so buying unlockBoxes succeeds, which shows that
        // unlockBoxes maps to that SKU.
        PurchasingManager.setPaid("star-key");
        billing.purchase("unlockBoxes");
        assertTrue(Device.runUntil(() -> preferences.getBoolean("unlockBoxes", false), 2000));
        assertTrue(glThreads.get(0), glThreads.get(0).startsWith("GLThread"));

        preferences.edit().clear().commit();
        billing.restoreTransactions();
        assertTrue(Device.runUntil(() -> preferences.getBoolean("unlockBoxes", false), 2000));
        assertFalse(preferences.contains("unlockShareware"));
        // The restore records unlockBoxes again through a second GL event and still leaves
        // unlockShareware unset.
        assertEquals(2, glThreads.size());
    }
}
