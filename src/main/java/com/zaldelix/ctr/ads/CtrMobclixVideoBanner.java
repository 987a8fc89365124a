/*
 * Full-screen ad whose single view and listener are wired in the constructor. Each showVideoBanner
 * asks the view to request and display an ad on the UI thread. The game is told the ad is over by
 * the listener on dismiss or load failure, or directly when the request throws.
 */
package com.zaldelix.ctr.ads;

import android.app.Activity;

import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.zaldelix.ctr.CtrRenderer;
import com.zaldelix.ctr.L;

public class CtrMobclixVideoBanner implements CtrVideoBanner {
	private Activity activity;
	private MobclixFullScreenAdView view;
	private MobclixFullScreenAdViewListener listener;
	private String TAG = "MOBLCIX FULLSREEN";
	
	public CtrMobclixVideoBanner(Activity activity) {
		this.activity = activity;
		view = new MobclixFullScreenAdView(this.activity);
		
		listener = new MobclixFullScreenAdViewListener() {
			
			@Override
			public String query() {
				L.i(TAG, "query");
				return null;
			}
			
			@Override
			public void onPresentAd(MobclixFullScreenAdView arg0) {
				L.i(TAG, "present ad");
			}
			
			@Override
			public void onFinishLoad(MobclixFullScreenAdView arg0) {
				L.i(TAG, "finish ad");
			}
			
			@Override
			public void onFailedLoad(MobclixFullScreenAdView arg0, int code) {
				L.i(TAG, "Error: " + code);
				// Reporting finished on a load failure keeps the caller from waiting for an ad
				// that will not appear.
				CtrRenderer.videoBannerFinished();
			}
			
			@Override
			public void onDismissAd(MobclixFullScreenAdView arg0) {
				L.i(TAG, "dismiss ad");
				CtrRenderer.videoBannerFinished();
			}
			
			@Override
			public String keywords() {
				L.i(TAG, "keywords");
				return null;
			}
		};
		// Registered once here, so every show request shares this listener.
		view.addMobclixAdViewListener(listener);
	}
	@Override
	public void showVideoBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					view.requestAndDisplayAd();
				} catch (Exception e) {
					e.printStackTrace();
					CtrRenderer.videoBannerFinished();
				}
			}
		});
	}
}
