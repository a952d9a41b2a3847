/*
 * Stand-in for the Google Mobile Ads InterstitialAd (the ad service is not served by any
 * registry): there is never an ad to give, so loadAd reports
 * onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) at once to the listener set at that moment
 * (none set: nothing happens), isLoaded() is always false and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * The real one throws if no ad unit id is set.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
