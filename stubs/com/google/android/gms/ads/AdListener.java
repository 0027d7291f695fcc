/*
 * Stand-in for the ad service's AdListener: the callbacks the app overrides, all empty.
 * No ad SDK is rebuilt here; see README.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
