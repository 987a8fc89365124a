/*
 * Footer banner on a Nexage ad view that starts hidden, with a refresh interval of 0. setLayout
 * adds the view to the given layout. showBanner calls rollover and makes it visible, and
 * hideBanner sets it GONE, both on the UI thread. The receive callbacks only log failures.
 */
package com.zaldelix.ctr.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.nexage.android.NexageAdManager;
import com.nexage.android.NexageAdView;
import com.nexage.android.NexageBaseAdView;
import com.nexage.android.NexageListener;
import com.zaldelix.ctr.L;
import com.zaldelix.ctr.R;

public class CtrNexageBanner extends CtrBanner implements NexageListener {
	private String TAG = "NexageAdView";
	
	private NexageAdView adView;
	public CtrNexageBanner(Activity activity) {
		super(activity);
		NexageAdManager.setLogging(true);
		NexageAdManager.setApplicationName(activity.getString(R.string.app_name));
		adView = new NexageAdView("footer", activity);
		adView.setListener(this);
		adView.setVisibility(View.GONE);
		adView.setRefreshInterval(0);
		adView.setTextColor(Color.LTGRAY);
	}

	@Override
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.rollover();
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void hideBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// GONE rather than INVISIBLE, so the hidden banner takes no space in the layout.
				adView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void setLayout(RelativeLayout l) {
		// Unlike the other banners, the layout is not stored; only the view is added.
		l.addView(adView, params);
	}

	@Override
	public void onDisplayAd(NexageBaseAdView arg0) {
	}

	@Override
	public void onFailedToReceiveAd(NexageBaseAdView arg0) {
		L.i(TAG, "Cannot receive ad");
	}

	@Override
	public void onReceiveAd(NexageBaseAdView arg0) {
	}
}
