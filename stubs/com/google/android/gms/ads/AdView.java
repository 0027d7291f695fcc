/*
 * Stand-in for the ad service's banner view: a plain grey strip that a layout can hold. It
 * reaches no network; loadAd shows nothing more. See README.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing here, unlike the real AdView, which fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
