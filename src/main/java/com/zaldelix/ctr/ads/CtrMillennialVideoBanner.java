/*
 * Full-screen ad on one MMAdView: one show request fetches it and a later request displays it. The
 * listener clears downloading when caching completes or fails. showVideoBanner reads downloading
 * and displayCalled on the UI thread to choose between ending at once, displaying the cached ad or
 * starting a fetch.
 */
package com.zaldelix.ctr.ads;

import android.app.Activity;

import com.millennialmedia.android.MMAdView;
import com.zaldelix.ctr.CtrRenderer;
import com.zaldelix.ctr.L;

import java.util.Hashtable;

public class CtrMillennialVideoBanner implements CtrVideoBanner{
	private Activity activity;
	private MMAdView view;
	private String TAG = "CTR_MILLENNIAL_VIDEO";
	/**
	 * True from the start of a fetch until the caching-complete or failed callback; while it is
	 * set, show requests end at once.
	 */
	boolean downloading = false;
	/**
	 * Set once display is tried for the cached ad so the same ad is not displayed twice; cleared
	 * when a new fetch starts.
	 */
	boolean displayCalled = false;
	public CtrMillennialVideoBanner(Activity activity) {
		this.activity = activity;
		view  = new MMAdView(this.activity, "MILLENNIAL_APID", "MMFullScreenAdTransition", true, new Hashtable<String, String>());
		view.setId(1897808290);
		view.setListener(new MMAdView.MMAdListener() {


			@Override
			public void MMAdCachingCompleted(MMAdView arg0, boolean arg1) {
				L.i(TAG, "Millennial Ad caching completed");
				downloading = false;
			}

			@Override
			public void MMAdClickedToNewBrowser(MMAdView arg0) {
				L.i(TAG, "Millennial Ad clicked, new browser launched");
			}

			@Override
			public void MMAdClickedToOverlay(MMAdView arg0) {
				L.i(TAG, "Millennial Ad Clicked to overlay");
			}

			@Override
			public void MMAdFailed(MMAdView arg0) {
				L.i(TAG, "Millennial Ad View Failed");
				downloading = false;
			}

			@Override
			public void MMAdOverlayLaunched(MMAdView arg0) {
				L.i(TAG, "Millennial Ad Overlay Launched");
			}

			@Override
			public void MMAdRequestIsCaching(MMAdView arg0) {
				L.i(TAG, "Millennial Ad caching request");
			}

			@Override
			public void MMAdReturned(MMAdView arg0) {
				L.i(TAG, "Millennial Ad View Success");
			}
			
		});
	}

	@Override
	public void showVideoBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					L.i(TAG, "calling banner");
					// Example: the first call takes the fetch branch and reports finished right
					// away, so the game never waits on a download. After caching completes, a
					// later call displays the ad if check() passes.
					if(downloading) {
						L.i(TAG, "downling");
						CtrRenderer.videoBannerFinished();
					}
					else if(view.check() && !displayCalled) {
						L.i(TAG, "check");
						displayCalled = true;
						// A false result means no ad appears, so finished is reported at once.
						if(!view.display()) {
							CtrRenderer.videoBannerFinished();
						}
					}
					else {
						L.i(TAG, "fetch");
						downloading = true;
						displayCalled = false;
						view.fetch();
						CtrRenderer.videoBannerFinished();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					CtrRenderer.videoBannerFinished();
				}
			}
		});
	}

}
