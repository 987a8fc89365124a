/*
 * onCreate places the inline banner view full width at the top of a vertical layout. The
 * activity's resume and pause go to that view and to the shared full-screen instance, which
 * receives this activity on each resume.
 */
package com.zenvolio.simple.ad.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zenvolio.simple.ad.AdFullSizeInApps;
import com.zenvolio.simple.ad.AdInApps;

/**
 * An app using the ad library: an inline banner in its layout and the full-screen banner.
 */
public class AdExampleActivity extends Activity {
    protected AdInApps adInApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        adInApps = new AdInApps(this);
        layout.addView(adInApps, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adInApps.onResume();
        AdFullSizeInApps.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // Both are paused before super.onPause; AdExampleActivityTest checks that no Timer thread
        // is left running after a pause.
        adInApps.onPause();
        AdFullSizeInApps.getInstance().onPause();
        super.onPause();
    }
}
