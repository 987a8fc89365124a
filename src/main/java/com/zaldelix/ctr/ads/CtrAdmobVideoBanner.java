package com.zaldelix.ctr.ads;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.zaldelix.ctr.CtrRenderer;

/**
 * Each show request loads a new interstitial. videoBannerFinished is reported when the ad is
 * dismissed, when it fails to load, or when the load request or the show throws.
 */
public class CtrAdmobVideoBanner implements CtrVideoBanner, AdListener {
	private Activity activity;
	private InterstitialAd interstitial;

	public CtrAdmobVideoBanner(Activity activity) {
		this.activity = activity;
		interstitial = new InterstitialAd(activity, "ADMOB_PUBLISHER_ID");
		interstitial.setAdListener(this);
	}

	@Override
	public void showVideoBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AdRequest request = new AdRequest();
					interstitial.loadAd(request);
				} catch (Exception e) {
					e.printStackTrace();
					CtrRenderer.videoBannerFinished();
				}
			}
		});
	}

	@Override
	public void onDismissScreen(Ad ad) {
		CtrRenderer.videoBannerFinished();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		CtrRenderer.videoBannerFinished();
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Only the interstitial created in the constructor is shown. The show runs on the UI
		// thread; when it throws, the video banner is over.
		if (ad == interstitial) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						interstitial.show();
					} catch (Exception ign) {
						CtrRenderer.videoBannerFinished();
					}
				}
			});
		}
	}
}
