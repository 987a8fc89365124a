/*
 * An ImageView that shows a rotating standard banner fetched from the ad server. Each constructor
 * reads the promotion key, sets up the image loader and statistics about this view, and installs a
 * click handler that opens the current banner's value. onResume starts a Timer that requests a
 * banner at once and then once per period. On the first resume it also fetches the period from the
 * server on a separate thread, and when the period arrives the timer is restarted with it. onPause
 * cancels the timer.
 */
package com.zenvolio.simple.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenvolio.simple.ad.entity.Banner;
import com.zenvolio.simple.ad.entity.IntervalChangeBanner;
import com.zenvolio.simple.ad.httpclient.HttpRequest;
import com.zenvolio.simple.ad.httpclient.HttpRequestOptions;
import com.zenvolio.simple.ad.httpclient.HttpRequestResult;
import com.zenvolio.simple.ad.util.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class AdInApps extends ImageView implements Constants {
    private String PROMOTION_KEY;

    private ImageLoader imageLoader;
    private StatisticsInfo statisticsInfo;
    private Timer myTimer = null;
    private Banner currentBanner;

    /**
     * Defaults to one minute until the server's interval arrives; volatile because the interval
     * thread writes it while the main thread may schedule with it.
     */
    private volatile long DELEAY_TIME_REFREASH = 60000;
    /**
     * Once the server interval has been stored, later resumes skip the config request and reuse
     * the stored value.
     */
    private volatile boolean isSetDeleayTimeRefresh = false;
    private boolean isInitilized = false;


    public AdInApps(Context context) {
        super(context);
        initialize();
    }

    public AdInApps(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AdInApps(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        this.PROMOTION_KEY = Utils.getPromotionKey(getContext());
        imageLoader = new ImageLoader(getContext().getCacheDir());
        statisticsInfo = new StatisticsInfo(this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read once into a local so the null check and the use see the same banner while
                // the timer thread may replace the field.
                Banner banner = currentBanner;
                if (banner != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getValue()));
                    getContext().startActivity(i);
                }
            }
        });
        isInitilized = true;
    }

    /**
     * The timer starts right away with the current period instead of waiting for the config
     * request, so the first banner does not depend on that request succeeding.
     */
    private void start() {
        if (!isSetDeleayTimeRefresh)
            getDelayTimeRefreshTask();
        startRefreshBannerTask();
    }

    private synchronized void stop() {
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
    }

    public void onResume() {
        start();
    }

    public void onPause() {
        stop();
    }

    private void getDelayTimeRefreshTask() {
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(PROMOTION_KEY)) {
                    HttpRequestOptions httpRequestOptions = (new HttpRequestOptions.Builder()).api(MEASTER_API).path(GET_DELEAY_TIME_REFREASH).method(HttpRequestOptions.Method.GET)
                            .param("product", PROMOTION_KEY).param("type", Integer.toString(BANNER_TYPE_STANDART)).loggable(true).build();

                    HttpRequest http = new HttpRequest(getContext(), httpRequestOptions);
                    HttpRequestResult result = http.run();
                    if (result.isSuccess) {
                        IntervalChangeBanner responseData = IntervalChangeBanner.newInstance(result.answer);
                        if (responseData != null) {
                            // Example: after a resume with the default 60000 ms, the server
                            // answers 30000; the timer is replaced, a banner is requested at once
                            // again, and then every 30 seconds.
                            setDelayTimeRefresh(responseData.getDelayTimeRefreash());
                            restartRefreshBannerTask();
                        }
                    }
                }
            }
        });
        newThread.start();
    }

    /**
     * Replaces the running timer with one using the new period; after onPause there is none to
     * replace, and the next start uses the new period.
     */
    private synchronized void restartRefreshBannerTask() {
        if (myTimer != null) {
            stop();
            startRefreshBannerTask();
        }
    }

    private synchronized void startRefreshBannerTask() {
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                // statisticsInfo reports this view's current size, which is 0 until the view has
                // been laid out.
                if (isInitilized && statisticsInfo != null && imageLoader != null && !TextUtils.isEmpty(PROMOTION_KEY)) {
                    HttpRequestOptions httpRequestOptions = (new HttpRequestOptions.Builder()).api(MEASTER_API).path(GET_BANNER).method(HttpRequestOptions.Method.GET)
                            .param("product", PROMOTION_KEY).param("type", Integer.toString(BANNER_TYPE_STANDART))
                            .param("packageName", statisticsInfo.getPackageName()).param("HeightControl", statisticsInfo.getHeightControl())
                            .param("WidthControl", statisticsInfo.getWidthControl()).param("HeightScreen", statisticsInfo.getHeightScreen())
                            .param("WidthScreen", statisticsInfo.getWidthScreen()).loggable(true).build();

                    HttpRequest http = new HttpRequest(getContext(), httpRequestOptions);
                    HttpRequestResult result = http.run();
                    if (result.isSuccess) {
                        currentBanner = Banner.newInstance(result.answer);
                        if (currentBanner != null && !TextUtils.isEmpty(currentBanner.getImageUrl()) && !TextUtils.isEmpty(currentBanner.getValue()))
                            imageLoader.loadAndDisplayImage(currentBanner.getImageUrl(), AdInApps.this);
                    }
                }
            }
        };

        myTimer = new Timer();
        // Zero initial delay: a banner is requested as soon as the timer starts, on every resume
        // and on every restart.
        myTimer.schedule(refreshTask, 0, DELEAY_TIME_REFREASH);
    }

    /**
     * Called before restartRefreshBannerTask on the same thread, so the new timer uses this
     * period; the flag keeps later starts from asking the server again.
     */
    private synchronized void setDelayTimeRefresh(long delayTimeRefresh) {
        DELEAY_TIME_REFREASH = delayTimeRefresh;
        isSetDeleayTimeRefresh = true;
    }

}
