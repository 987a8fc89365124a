/*
 * Video interstitial created on the first show request and reused for later ones through getNewAd.
 * Auto display is off, so a received ad is shown in onInterstitialReceived with this object as
 * close listener. Close and failure report finished to the game. The downloading flag drops show
 * requests while a request is outstanding.
 */
package com.zaldelix.ctr.ads;

import android.app.Activity;

import com.nexage.android.NexageAdManager;
import com.nexage.android.NexageInterstitial;
import com.nexage.android.NexageInterstitialCloseListener;
import com.nexage.android.NexageInterstitialListener;
import com.zaldelix.ctr.CtrRenderer;
import com.zaldelix.ctr.L;
import com.zaldelix.ctr.R;

public class CtrNexageVideoBanner implements CtrVideoBanner, NexageInterstitialListener, NexageInterstitialCloseListener {
	private Activity activity;
	private NexageInterstitial interstitial;	
	private String TAG = "NexageVideoBanner";
	private boolean downloading = false;
	public CtrNexageVideoBanner(Activity activity) {
		super();
		this.activity = activity;
		NexageAdManager.setLogging(true);
		NexageAdManager.setApplicationName(this.activity.getString(R.string.app_name));
		interstitial = null;
		NexageInterstitial.setAutoDisplay(false);
	}

	@Override
	public void showVideoBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A show request made while downloading does nothing and reports nothing; the
				// callbacks for the earlier request end it.
				if(!downloading) {
					if(interstitial == null) {					
						interstitial = new NexageInterstitial("inapp_video", activity, CtrNexageVideoBanner.this);
					}
					else {
						interstitial.getNewAd(activity, null);
					}
					downloading = true;
				}
			}
		});
	}

	@Override
	public void onInterstitialClose(NexageInterstitial interstitial) {
		L.i(TAG, "ad closed");
		CtrRenderer.videoBannerFinished();
	}

	@Override
	public void onInterstitialDisplay(NexageInterstitial arg0) {
		L.i(TAG, "ad displayed");
	}

	@Override
	public void onInterstitialFailedToReceive(NexageInterstitial arg0) {
		L.i(TAG, "ad failed");
		CtrRenderer.videoBannerFinished();
		downloading = false;
	}

	@Override
	public void onInterstitialReceived(NexageInterstitial interstitial) {
		L.i(TAG, "ad received");
		// Uses the field, which the parameter of the same name shadows. Passing this as close
		// listener lets onInterstitialClose report finished.
		this.interstitial.display(this);
		downloading = false;
	}
}
