/*
 * Shared base for banner ads: it holds the activity and one set of layout params that subclasses
 * use to place their ad view inside the RelativeLayout handed to setLayout.
 */
package com.zaldelix.ctr.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public abstract class CtrBanner {
    protected Activity activity;
    protected RelativeLayout layout;
    protected RelativeLayout.LayoutParams params;

    CtrBanner(Activity activity) {
        this.activity = activity;

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Lets the parent serve as the anchor for a rule whose anchor view is absent.
        params.alignWithParent = true;
    }

    public abstract void hideBanner();

    public abstract void showBanner();

    public abstract void setLayout(RelativeLayout l);
};
