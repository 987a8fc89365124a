// Stand-in for the Amazon in-app purchasing SDK: the entry point. Every answer is posted to the main looper.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Nothing is paid unless a test calls setPaid: a purchase then fails with no receipt, and a
 * purchase-updates request returns no receipts.
 */
public class PurchasingManager {
    private static BasePurchasingObserver observer;
    private static final Set<String> paid = new LinkedHashSet<String>();

    /** Marks a SKU as paid, for tests. Nothing in the app calls it. */
    public static void setPaid(String sku) {
        paid.add(sku);
    }

    public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Always reports sandbox mode, whereas the Amazon SDK passes true only when it
                // runs against its test environment.
                purchasingObserver.onSdkAvailable(true);
            }
        });
    }

    public static void initiateItemDataRequest(Set<String> skus) {
        final Map<String, Item> items = new HashMap<String, Item>();
        for (String sku : skus) {
            // Every requested SKU comes back as an item here, whereas the Amazon SDK reports SKUs
            // the store does not offer as unavailable.
            items.put(sku, new Item(sku));
        }
        post(new Runnable() {
            public void run() {
                observer.onItemDataResponse(new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, items));
            }
        });
    }

    public static void initiatePurchaseRequest(String sku) {
        final PurchaseResponse response;
        if (paid.contains(sku)) {
            response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt(sku));
        } else {
            response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null);
        }
        post(new Runnable() {
            public void run() {
                observer.onPurchaseResponse(response);
            }
        });
    }

    public static void initiatePurchaseUpdatesRequest(Offset offset) {
        final Set<Receipt> receipts = new HashSet<Receipt>();
        for (String sku : paid) {
            receipts.add(new Receipt(sku));
        }
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(receipts, false, offset);
        post(new Runnable() {
            public void run() {
                observer.onPurchaseUpdatesResponse(response);
            }
        });
    }

    /** Runs the answer later on the main looper, if an observer is registered by then. */
    private static void post(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (observer != null) {
                    answer.run();
                }
            }
        });
    }
}
