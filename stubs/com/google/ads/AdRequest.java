// Stand-in for the Google AdMob SDK: a request for an ad, and the reasons one can fail.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode { NO_FILL, NETWORK_ERROR }
}
