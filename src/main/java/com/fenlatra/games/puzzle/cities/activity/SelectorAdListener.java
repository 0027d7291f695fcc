/*
 * Reports each callback of the image selector's interstitial, which ImageItemClickListener loads
 * and the selector shows after a puzzle returns. Each callback becomes an "AdEvent" for
 * "Interstitial Ad" with an action named after it, labelled with the selector's difficulty. Every
 * method only records an event and changes no activity state.
 */
package com.fenlatra.games.puzzle.cities.activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.fenlatra.games.puzzle.cities.manager.EventTracker;

class SelectorAdListener extends AdListener {

    final ImageSelectorActivity selectorActivity;

    SelectorAdListener(ImageSelectorActivity activity){
        this.selectorActivity = activity;
    }

    @Override
    public void onAdClosed() {
        // Closing the ad does not start a new load here; the next load happens only when AdPacing
        // reports one due on a thumbnail tap.
        EventTracker.getInstance(this.selectorActivity).trackEvent("AdEvent", "Interstitial Ad", "Closed", this.selectorActivity.mode.toString());
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        // Stays empty when the error code matches none of the four cases below.
        String result="";

        switch(errorCode){
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                result="ERROR_CODE_INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                result="ERROR_CODE_INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                result="ERROR_CODE_NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                result="ERROR_CODE_NO_FILL";
                break;

        }

        // Load failures are tracked with action "Failed" and the error name as label.
        EventTracker.getInstance(this.selectorActivity).trackEvent("AdEvent", "Interstitial Ad", "Failed", result);
    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the app through the ad is recorded with action "Clicked".
        EventTracker.getInstance(this.selectorActivity).trackEvent("AdEvent", "Interstitial Ad", "Clicked", this.selectorActivity.mode.toString());
    }

    @Override
    public void onAdLoaded() {
        EventTracker.getInstance(this.selectorActivity).trackEvent("AdEvent", "Interstitial Ad", "Loaded", this.selectorActivity.mode.toString());
    }

    @Override
    public void onAdOpened() {
        EventTracker.getInstance(this.selectorActivity).trackEvent("AdEvent", "Interstitial Ad", "Opened", this.selectorActivity.mode.toString());
    }
}
