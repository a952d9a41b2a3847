/*
 * Stand-in for the Google Mobile Ads AdListener (the ad service is not served by any registry):
 * callbacks about an ad, all empty so callers override only what they need. Here only
 * onAdFailedToLoad is ever called, with AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
