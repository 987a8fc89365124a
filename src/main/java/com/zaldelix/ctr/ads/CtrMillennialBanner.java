/*
 * Banner backed by an MMAdView that is added to the layout once, in setLayout; showBanner and
 * hideBanner then only switch it between visible and invisible on the UI thread. The listener only
 * logs success and failure and never changes visibility.
 */
package com.zaldelix.ctr.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAdView;
import com.zaldelix.ctr.L;

import java.util.Hashtable;

public class CtrMillennialBanner extends CtrBanner {
	private String TAG = "CTR_MILLENNIAL";
	
	private MMAdView view;
	public CtrMillennialBanner(Activity activity) {
		super(activity);
		view  = new MMAdView(activity, "MILLENNIAL_APID", "MMBannerAdBottom", 30);

		view.setId(1897808289);
		view.setListener(new MMAdView.MMAdListener() {

			@Override
			public void MMAdCachingCompleted(MMAdView arg0, boolean arg1) {
			}

			@Override
			public void MMAdClickedToNewBrowser(MMAdView arg0) {
			}

			@Override
			public void MMAdClickedToOverlay(MMAdView arg0) {
			}

			@Override
			public void MMAdFailed(MMAdView arg0) {
				L.i(TAG, "FAILED");
			}

			@Override
			public void MMAdOverlayLaunched(MMAdView arg0) {
			}

			@Override
			public void MMAdRequestIsCaching(MMAdView arg0) {
			}

			@Override
			public void MMAdReturned(MMAdView arg0) {
				L.i(TAG, "SUCCESS");
			}
			
		});
		// Hands the banner size to the view as string meta values, 320 wide by 53 high.
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("height", "53");
		ht.put("width", "320");
		view.setMetaValues(ht);
	}

	@Override
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(view != null)
						view.setVisibility(View.VISIBLE);
				} catch (Exception ign) {}
			}
		});
	}

	@Override
	public void hideBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// INVISIBLE keeps the view's space in the layout, unlike the GONE used by the
					// Nexage banner.
					if(view != null)
						view.setVisibility(View.INVISIBLE);
				} catch (Exception ign) {}
			}
		});
	}

	@Override
	public void setLayout(RelativeLayout l) {
		layout = l;
		// This must run before show or hide has any effect. A view can have only one parent, so
		// calling it again while the view is attached throws, and unlike show and hide this call
		// does not catch exceptions.
		layout.addView(view, params);
	}
}
