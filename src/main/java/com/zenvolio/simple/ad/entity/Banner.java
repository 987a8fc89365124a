/*
 * Holds one banner's image URL and value, built either directly or from a JSON string by
 * newInstance, with getters and setters for both.
 */
package com.zenvolio.simple.ad.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner {

    private String image_url;
    private String value;


    /**
     * Reads the JSON key "icon" into the image URL and "url" into the value; text that cannot be
     * parsed, or a missing key, makes it return null instead of throwing.
     */
    public static Banner newInstance(String banner){

        Banner result = null;
        try {
            JSONObject jsonBanner = new JSONObject(banner);
            String image_url = jsonBanner.getString("icon");
            String value = jsonBanner.getString("url");
            result=new Banner(image_url,value);
        }

        catch (JSONException e)
        {
            return null;
        }

        return result;
    }


    public Banner(String image_url, String value) {
        this.image_url = image_url;
        this.value = value;
    }

    public String getImageUrl() {
        return image_url;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
