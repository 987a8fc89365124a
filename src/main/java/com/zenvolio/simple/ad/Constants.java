/*
 * Server host, request paths and banner type codes shared by both ad views when they build
 * requests.
 */
package com.zenvolio.simple.ad;

public interface Constants {
    public static final String META_INFO_PROMOTION_KEY = "PROMOTION_KEY";
    public static final String MEASTER_API = "banners.adserver.example";
    public static final String VERSION_API = "/v1";
    /**
     * Paths start with VERSION_API, so GET_BANNER becomes "/v1/get".
     */
    public static final String GET_BANNER = VERSION_API + "/get";
    public static final String GET_DELEAY_TIME_REFREASH = VERSION_API + "/config/get";

    public static final int BANNER_TYPE_STANDART = 0x001;
    public static final int BANNER_TYPE_FULL_SIZE = 0x002;
}
