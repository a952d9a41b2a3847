/*
 * Stand-in for the Google Mobile Ads AdView banner (the ad service is not served by any
 * registry): an empty FrameLayout that draws nothing and never changes its own visibility.
 * There is never an ad to give, so loadAd reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
 * at once to the listener set at that moment (none set: nothing happens).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * The real AdView needs an ad size and ad unit id first.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
