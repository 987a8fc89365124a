/*
 * Connects the game's billing layer to the Amazon in-app purchasing SDK. The constructor maps game
 * item keys to SKUs in the inherited itemList. onStart registers an observer and requests item
 * data for every SKU. Observer callbacks record availability, cache item data, and pass receipts
 * from both new and restored purchases to purchased() on the GL thread through view.queueEvent.
 * purchase refuses to start until item data has arrived; when it does start, it shows a progress
 * dialog that onPurchaseResponse dismisses.
 */
package com.zaldelix.ctr.billing.amazon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.zaldelix.ctr.AndroidUI;
import com.zaldelix.ctr.L;
import com.zaldelix.ctr.billing.CtrBillingManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CtrBillingAmazon extends CtrBillingManager{

    protected static String TITLE = "Cut the Rope";
    protected static String OK = "OK";
    protected static String YES = "Yes";
    protected static String NO = "No, thanks";
    protected static String SERVER_UNAVAILABLE = "Error: server unavailable. Please try later.";
    
    protected static String PROCESSING = "Processing";
    
    protected Map<String, Item> itemData;
    protected ProgressDialog progress; 
    
    private String TAG = "CTR_BILLING_AMAZON";
    
    protected boolean availability = false;         
    protected Set<String> allInApps = new HashSet<String>();

    public CtrBillingAmazon(Activity activity, GLSurfaceView view)
    {
        super (activity, view);
        
        
        // Keys are the ids callers pass to purchase; values are the store SKUs that getKeyByValue
        // maps back.
        itemList.put("unlockBoxes", "star-key");
        itemList.put("unlockShareware", "unlock-shareware");
        
       // Collects every SKU so item data requests cover all of them at once.
       for (final String val : itemList.values())
           allInApps.add(val);
     
    }
 
    @Override
    public boolean available()
    {
        return availability;
    }
        
    @Override
    public void purchase(final String id)
    {
        activity.runOnUiThread(new Runnable() {
            public void run()
            {               
                // itemData stays null until a successful item data response arrives. Until then
                // the request is retried and the user sees the unavailable alert instead of a
                // purchase.
                if (itemData == null)
                {
                    PurchasingManager.initiateItemDataRequest(allInApps);
                    AndroidUI.buildAlert(activity, TITLE, SERVER_UNAVAILABLE, OK, null).show();
                }
                else
                {       
                    // Null when id is not a key of itemList.
                    final String sku = itemList.get(id);
                    progress = AndroidUI.buildProgressDialog(activity, PROCESSING);
                    progress.show();
                    PurchasingManager.initiatePurchaseRequest(sku);            
                }
            }
        });  
    }
    
    @Override
    public void restoreTransactions()
    {
        // Starting from the beginning returns every past receipt; the observer requests further
        // pages itself.
        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
    }

    @Override
    public void onStart()
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The observer is registered before the first request so its response has a
                // receiver.
                PurchasingManager.registerObserver(new AmazonObserver(activity));
                PurchasingManager.initiateItemDataRequest(allInApps);    
            }
        });  
    }
    
    private class AmazonObserver extends BasePurchasingObserver {
        public AmazonObserver(final Context context)
        {
            super(context);
        }
        
        // This is the callback for when the Amazon Appstore is available for in-app purchases
        @Override
        public void onSdkAvailable(final boolean isSandboxMode)
        {
            // Only ever set to true; nothing here sets it back to false.
            availability = true;
        }
        
        @Override
        public void onItemDataResponse(final ItemDataResponse itemDataResponse)
        {
            if (itemDataResponse.getItemDataRequestStatus().equals(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL)) {
                // A failed response leaves the previous itemData in place, which may still be
                // null.
                itemData = itemDataResponse.getItemData();
            }
        }

        // This is the callback for when previous purchase requests are restored or queried
        @Override
        public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse)
        {           
            // purchased runs on the GL thread, so game state is changed there and not on the
            // callback's thread.
            view.queueEvent(new Runnable() {
                public void run() {
                    try
                    {
                        for (Receipt receipt : purchaseUpdatesResponse.getReceipts())
                        {
                            L.i(TAG, "Purchase restored");
                            purchased(getKeyByValue(receipt.getSku()));                   
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });           
            // Receipts arrive in pages; each response with more pending requests the next page
            // from its offset, and this repeats until none remain.
            if (purchaseUpdatesResponse.isMore()) {
                PurchasingManager.initiatePurchaseUpdatesRequest(purchaseUpdatesResponse.getOffset());
            }
        }

        // This is the callback for when purchase requests have completed
        @Override
        public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
        {
            // Failed or cancelled purchases skip purchased entirely, but still reach the dialog
            // dismissal below.
            if (purchaseResponse.getPurchaseRequestStatus().equals(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)) {
                final Receipt receipt = purchaseResponse.getReceipt();
                
                view.queueEvent(new Runnable() {
                    public void run() {
                        try
                        {
                            L.i(TAG, "Purchased");
                            purchased(getKeyByValue(receipt.getSku()));                   
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            
            // The dialog is dismissed whatever the status, and the field is cleared so a later
            // response cannot dismiss it twice.
            if (progress != null) 
            {
                progress.dismiss();
                progress = null;
            }
        } 
    }
    
}
