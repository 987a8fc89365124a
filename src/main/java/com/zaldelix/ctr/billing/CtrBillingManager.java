/*
 * Subclasses fill itemList with game item keys mapped to store SKUs, and they implement
 * availability, purchase, restore and start. getKeyByValue turns a SKU from the store back into
 * its item key. purchased then stores that key as true in the default SharedPreferences, where
 * CtrBillingAmazonTest reads it back.
 */
package com.zaldelix.ctr.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;

import com.zaldelix.ctr.L;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the store billings: item keys of the game mapped to the store's SKUs, and what is bought.
 */
public abstract class CtrBillingManager {
    private static final String TAG = "CTR_BILLING";

    protected Activity activity;
    protected GLSurfaceView view;
    /**
     * Only subclasses fill this map; it is empty here, so getKeyByValue returns null until one
     * does.
     */
    protected Map<String, String> itemList = new HashMap<String, String>();

    public CtrBillingManager(Activity activity, GLSurfaceView view) {
        this.activity = activity;
        this.view = view;
    }

    public abstract boolean available();

    public abstract void purchase(String id);

    public abstract void restoreTransactions();

    public abstract void onStart();

    /**
     * The item key of that SKU, or null when no item has it.
     */
    public String getKeyByValue(String sku) {
        // A linear search over the values; if two keys share a SKU, the one the HashMap yields
        // first wins.
        for (Map.Entry<String, String> entry : itemList.entrySet()) {
            if (entry.getValue().equals(sku)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Records the item as bought in the app's preferences, so that it stays bought after a restart.
     */
    public void purchased(String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // commit() finishes the write before returning, unlike apply().
        preferences.edit().putBoolean(key, true).commit();
        L.i(TAG, "Purchased " + key);
    }
}
