/*
 * Stand-in for the ad service's interstitial: no network. loadAd makes the ad loaded and reports
 * onAdLoaded; show() on a loaded ad reports onAdOpened, then onAdClosed, and unloads it. See README.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Loads instantly without failing and closes shown ads at once, unlike the real asynchronous SDK.
 */
public class InterstitialAd {

    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
