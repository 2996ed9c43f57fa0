package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (Admob): a request with no targeting.
 */
public class AdRequest {
    /** The error a load with a blank ad unit id reports. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    /** The error a load made offline reports. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
