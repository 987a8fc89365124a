/*
 * Shows a full-screen banner dialog for the whole app and fetches its banners from the ad server
 * on a timer. Callers go through getInstance. onResume builds the dialog, image loader and
 * statistics from the given context. A background thread then asks the server for the refresh
 * interval, and only if that succeeds does it start a Timer whose task fetches a banner and hands
 * its image, the image view and the dialog to the image loader. onPause cancels the timer and
 * clears the context, dialog and view, and the timer task checks these under the instance lock
 * before using them.
 */
package com.zenvolio.simple.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvolio.simple.ad.entity.Banner;
import com.zenvolio.simple.ad.entity.IntervalChangeBanner;
import com.zenvolio.simple.ad.httpclient.HttpRequest;
import com.zenvolio.simple.ad.httpclient.HttpRequestOptions;
import com.zenvolio.simple.ad.httpclient.HttpRequestResult;
import com.zenvolio.simple.ad.util.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class AdFullSizeInApps implements Constants {

    /**
     * volatile so that a thread seeing a non-null instance also sees it fully constructed under
     * the double-checked locking in getInstance.
     */
    private static volatile AdFullSizeInApps instance = null;
    private String PROMOTION_KEY;

    private Context context;
    private ImageLoader imageLoader;
    private StatisticsInfo statisticsInfo;
    private Timer myTimer = null;
    private Banner currentBanner;

    /**
     * Both are rebuilt on each onResume and set to null by onPause, so either may be null whenever
     * the timer task runs.
     */
    AlertDialog adFullSize;
    ImageView bannerImageView;
    /**
     * Milliseconds between banner requests, also used as the first delay; the server's value
     * replaces it before the timer is started.
     */
    private long DELEAY_TIME_REFREASH = 180000;
    private boolean isInitilized = false;

    /**
     * Creates the single instance lazily; the second null check inside the lock keeps two threads
     * that both saw null from creating two instances.
     */
    public static AdFullSizeInApps getInstance() {
        if (instance == null) {
            synchronized (AdFullSizeInApps.class) {
                if (instance == null)
                    instance = new AdFullSizeInApps();
                return instance;
            }
        }
        return instance;
    }

    /**
     * Runs on every onResume, so each resume builds a new dialog and image view bound to the new
     * context.
     */
    private void initialize(Context context) {
        this.context = context;
        this.PROMOTION_KEY = Utils.getPromotionKey(context);
        imageLoader = new ImageLoader(context.getCacheDir());
        statisticsInfo = new StatisticsInfo(context);
        createFullSizeAdBanner(context);
        isInitilized = true;
    }

    private void createFullSizeAdBanner(final Context context) {
        // 13 dp converted to pixels and truncated to an int; the close button is twice this on
        // each side, for example 52 by 52 px at density 2.0.
        final int side = (int) Utils.dpToPx(context, 13f);
        AlertDialog.Builder adb = new AlertDialog.Builder(context);

        RelativeLayout relativelayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        relativeParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        relativelayout.setLayoutParams(relativeParams);

        bannerImageView = new ImageView(context);
        bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams paramsBanner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        bannerImageView.setLayoutParams(paramsBanner);
        // This listener captures the context parameter, not the field, so a click still uses the
        // context the dialog was built with after onPause clears the field.
        bannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Banner banner = currentBanner;
                if (banner != null && context != null) {
                    // The banner value is parsed as a URI and opened with ACTION_VIEW, so it must
                    // be a valid link target.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getValue()));
                    context.startActivity(i);
                }
            }
        });

        relativelayout.addView(bannerImageView, paramsBanner);

        Button closeButton = new Button(context);
        closeButton.setText("X");
        closeButton.setBackgroundColor(Color.GRAY);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setMinWidth(0);
        closeButton.setMinHeight(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(side * 2, side * 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adFullSize != null)
                    adFullSize.dismiss();
            }
        });

        relativelayout.addView(closeButton, layoutParams);
        adb.setView(relativelayout);
        adFullSize = adb.create();
        // Set after create so the dialog window fills the screen instead of wrapping its content.
        adFullSize.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * initialize must run first, because the interval thread reads the context and promotion key
     * that it sets.
     */
    public void onResume(Context context) {
        initialize(context);
        getDelayTimeRefreshTask();
    }

    /**
     * Synchronized with startRefreshBannerTask and with the timer task's update block, so clearing
     * these fields cannot interleave with scheduling or with storing a new banner.
     */
    public synchronized void onPause() {
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;
        context = null;
        currentBanner = null;
        adFullSize = null;
        bannerImageView = null;
    }

    /**
     * http.run() returns the finished result, so the interval request runs on its own thread and
     * not the caller's. If the key is empty, the request fails or the answer does not parse, no
     * refresh timer starts and no banner is requested.
     */
    private void getDelayTimeRefreshTask() {
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (context != null && !TextUtils.isEmpty(PROMOTION_KEY)) {
                    HttpRequestOptions httpRequestOptions = (new HttpRequestOptions.Builder()).api(MEASTER_API).path(GET_DELEAY_TIME_REFREASH).method(HttpRequestOptions.Method.GET)
                            .param("product", PROMOTION_KEY).param("type", Integer.toString(BANNER_TYPE_FULL_SIZE)).loggable(true).build();

                    HttpRequest http = new HttpRequest(context, httpRequestOptions);
                    HttpRequestResult result = http.run();
                    if (result.isSuccess) {
                        IntervalChangeBanner responseData = IntervalChangeBanner.newInstance(result.answer);
                        if (responseData != null) {
                            // The interval must be stored before the timer starts, because
                            // scheduling reads it for both the first delay and the period.
                            setDelayTimeRefresh(responseData.getDelayTimeRefreash());
                            startRefreshBannerTask();
                        }
                    }
                }
            }
        });
        newThread.start();
    }

    /**
     * The initial delay equals the period, so with 180000 ms the first banner is requested after 3
     * minutes, not at once. An interval that arrives after onPause starts nothing; one from an
     * earlier resume replaces that resume's timer.
     */
    private synchronized void startRefreshBannerTask() {
        if (context == null)
            return;
        if (myTimer != null)
            myTimer.cancel();
        myTimer = new Timer();

        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                // These checks run before the blocking request, so the shared fields are checked
                // again under the lock once it returns.
                if (isInitilized && context != null && statisticsInfo != null && imageLoader != null && !TextUtils.isEmpty(PROMOTION_KEY)) {
                    HttpRequestOptions httpRequestOptions = (new HttpRequestOptions.Builder()).api(MEASTER_API).path(GET_BANNER).method(HttpRequestOptions.Method.GET)
                            .param("product", PROMOTION_KEY).param("type", Integer.toString(BANNER_TYPE_FULL_SIZE))
                            .param("packageName", statisticsInfo.getPackageName()).param("HeightControl", statisticsInfo.getHeightControl())
                            .param("WidthControl", statisticsInfo.getWidthControl()).param("HeightScreen", statisticsInfo.getHeightScreen())
                            .param("WidthScreen", statisticsInfo.getWidthScreen()).loggable(true).build();

                    HttpRequest http = new HttpRequest(context, httpRequestOptions);
                    HttpRequestResult result = http.run();
                    // onPause may have come while the request ran, dropping the dialog and its view.
                    synchronized (AdFullSizeInApps.this) {
                        if (result.isSuccess && context != null) {
                            // A failed parse leaves currentBanner null, which also makes clicks do
                            // nothing until the next successful request.
                            currentBanner = Banner.newInstance(result.answer);
                            // A banner is only displayed when both its image URL and its click
                            // target are non-empty.
                            if (currentBanner != null && !TextUtils.isEmpty(currentBanner.getImageUrl()) && !TextUtils.isEmpty(currentBanner.getValue()))
                                imageLoader.loadAndDisplayImage(currentBanner.getImageUrl(), bannerImageView, adFullSize);
                        }
                    }
                }
            }
        };

        myTimer.schedule(refreshTask, DELEAY_TIME_REFREASH, DELEAY_TIME_REFREASH);
    }

    private synchronized void setDelayTimeRefresh(long delayTimeRefresh) {
        DELEAY_TIME_REFREASH = delayTimeRefresh;
    }

}
