/*
 * Stand-in for the Google Mobile Ads AdRequest (the ad service is not served by any registry):
 * an empty request made with new AdRequest.Builder().build(). ERROR_CODE_NO_FILL is the error
 * code every load reports here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
