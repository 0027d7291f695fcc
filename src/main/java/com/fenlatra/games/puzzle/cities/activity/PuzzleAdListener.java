/*
 * Reports each interstitial ad callback on the puzzle screen to EventTracker as an "AdEvent" for
 * "Interstitial Ad", with the action named after the callback. Most callbacks use the puzzle's
 * current difficulty as the label; load failures use the error name instead. Every method only
 * records an event and changes no puzzle state.
 */
package com.fenlatra.games.puzzle.cities.activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.fenlatra.games.puzzle.cities.manager.EventTracker;

class PuzzleAdListener extends AdListener {

    final ImagePuzzle puzzle;

    PuzzleAdListener(ImagePuzzle puzzle){
        this.puzzle=puzzle;
    }

    @Override
    public void onAdClosed() {
        EventTracker.getInstance(this.puzzle).trackEvent("AdEvent", "Interstitial Ad", "Closed", this.puzzle.mode.toString());
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // An error code outside the four listed cases leaves the label empty.
        String res="";
        switch(errorCode){
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                res="ERROR_CODE_INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                res="ERROR_CODE_INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                res="ERROR_CODE_NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                res="ERROR_CODE_NO_FILL";
                break;

        }
        // Load failures are tracked with action "Failed" and the error name as label.
        EventTracker.getInstance(this.puzzle).trackEvent("AdEvent", "Interstitial Ad", "Failed", res);
    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the app through the ad is recorded with action "Clicked".
        EventTracker.getInstance(this.puzzle).trackEvent("AdEvent", "Interstitial Ad", "Clicked", this.puzzle.mode.toString());
    }

    @Override
    public void onAdLoaded() {
        EventTracker.getInstance(this.puzzle).trackEvent("AdEvent", "Interstitial Ad", "Loaded", this.puzzle.mode.toString());
    }

    @Override
    public void onAdOpened() {
        EventTracker.getInstance(this.puzzle).trackEvent("AdEvent", "Interstitial Ad", "Opened", this.puzzle.mode.toString());
    }
}
