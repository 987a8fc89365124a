/*
 * Banner on a Mobclix ad view. setLayout attaches the view, registers the listener and asks for
 * the first ad. showBanner and hideBanner then toggle visibility and resume or pause the view on
 * the UI thread, ignoring exceptions. The listener only logs load failures.
 */
package com.zaldelix.ctr.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.zaldelix.ctr.L;

public class CtrMobclixBanner extends CtrBanner {
	
	private MobclixAdView view;
	private MobclixAdViewListener listener;
	
	public CtrMobclixBanner(Activity activity) {		
		super(activity);
		view = new MobclixMMABannerXLAdView(activity);
		
		// The listener is built here but registered only in setLayout, so no callbacks arrive
		// before the view sits in a layout.
		listener = new MobclixAdViewListener() {

			@Override
			public void onFailedLoad(MobclixAdView arg0, int code) {
				L.i("MOBCLIX ERROR", "" + code);
			}

			@Override
			public String query() {
				return null;
			}

			@Override
			public void onSuccessfulLoad(MobclixAdView view) {				
			}

			@Override
			public boolean onOpenAllocationLoad(MobclixAdView arg0, int arg1) {
				return false;
			}

			@Override
			public void onCustomAdTouchThrough(MobclixAdView arg0, String arg1) {
				
			}

			@Override
			public void onAdClick(MobclixAdView arg0) {
				
			}

			@Override
			public String keywords() {
				return null;
			}
			
		};
	}

	@Override
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					view.setVisibility(View.VISIBLE);
					view.resume();
				} catch (Exception ign) {
				}
			}
		});		
	}

	@Override
	public void hideBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					view.setVisibility(View.INVISIBLE);
					// Pauses the view along with hiding it; showBanner makes it visible again and
					// calls resume.
					view.pause();
				} catch (Exception ign) {}
			}
		});
	}

	@Override
	public void setLayout(RelativeLayout l) {
		layout = l;
		layout.addView(view, params);
		view.addMobclixAdViewListener(listener);
		// The listener is registered before getAd so that a failure of this first load is logged.
		view.getAd();
	}
}
