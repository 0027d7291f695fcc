/*
 * Holds one process-wide pacing state reached through getInstance. Callers ask isInterstitialDue
 * before requesting and call markInterstitialRequested afterwards. The flag lets the first check
 * pass whatever the stored time is.
 */
package com.fenlatra.games.puzzle.cities.manager;

/**
 * Decides when the next interstitial may be requested: when none has been requested yet, or when
 * INTERSTITIAL_INTERVAL_MILLIS have passed since the last request.
 */
public class AdPacing {

    public static final long INTERSTITIAL_INTERVAL_MILLIS = 3 * 60 * 1000;

    private static final AdPacing instance = new AdPacing();

    private boolean interstitialRequested = false;
    private long lastInterstitialRequestTime;

    public static AdPacing getInstance() {
        return instance;
    }

    public boolean isInterstitialDue() {
        // With a request at t = 0 and the 180000 ms interval, this is false at 179999 ms and true
        // from 180000 ms on.
        return !interstitialRequested
                || System.currentTimeMillis() - lastInterstitialRequestTime >= INTERSTITIAL_INTERVAL_MILLIS;
    }

    public void markInterstitialRequested(long timeMillis) {
        interstitialRequested = true;
        lastInterstitialRequestTime = timeMillis;
    }

    /**
     * Banners are not paced, so nothing keeps their request time.
     */
    public void markBannerRequested(long timeMillis) {
    }
}
