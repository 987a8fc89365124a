/*
 * Banner whose ad view is added to the layout on each show and removed on hide, so setLayout must
 * run before either; both steps run on the UI thread and swallow any exception.
 */
package com.zaldelix.ctr.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.inneractive.api.ads.InneractiveAdComponent;
import com.inneractive.api.ads.InneractiveAdView;

public class CtrInnerBanner extends CtrBanner {

	private InneractiveAdView view;

	public CtrInnerBanner(Activity activity) {
		super(activity);
		view = InneractiveAdComponent.getAdView(
				activity,
				"INNERACTIVE_APP_ID", (byte) 0,
				60);
		// Clears every background source so whatever lies behind the banner shows through.
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setBackgroundDrawable(null);
		view.setBackgroundResource(0);
	}

	@Override
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					layout.addView(view, params);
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
					layout.removeView(view);
				} catch (Exception ign) {}
			}
		});
	}

	@Override
	public void setLayout(RelativeLayout l) {
		layout = l;
	}

}
