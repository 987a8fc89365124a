/*
 * Holds one boxed Long, the banner change interval, which newInstance reads from a JSON object or
 * the constructor and setter take directly. No unit or default is applied here.
 */
package com.zenvolio.simple.ad.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class IntervalChangeBanner {

    private Long delay_time_refreash;

    public Long getDelayTimeRefreash() {
        return delay_time_refreash;
    }

    public void setDelayTimeRefreash(Long delay_time_refreash) {
        this.delay_time_refreash = delay_time_refreash;
    }

    public IntervalChangeBanner(Long delay_time_refreash) {
        this.delay_time_refreash = delay_time_refreash;
    }

    /**
     * Returns null when the text is not JSON, or when the key is missing or its value cannot be
     * read as a number.
     */
    public static IntervalChangeBanner newInstance(String banner){
        IntervalChangeBanner result = null;
        try {
            JSONObject jsonBanner = new JSONObject(banner);
            // org.json's getLong also accepts a number written as a string, such as "30".
            Long delay_time_refreash =jsonBanner.getLong("interval\u0421hangeBanner");
            result = new IntervalChangeBanner(delay_time_refreash);
        }

        catch (JSONException e)
        {
            return null;
        }

        return result;
    }



}
