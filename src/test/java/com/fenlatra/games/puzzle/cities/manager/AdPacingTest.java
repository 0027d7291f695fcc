/*
 * Unit-tests the pacing rule on a new AdPacing rather than the shared instance, so requests from
 * other tests cannot affect it.
 */
package com.fenlatra.games.puzzle.cities.manager;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdPacingTest {

    @Test
    public void interstitialIsDueAtFirstNotRightAfterARequestAndAgainAfterTheInterval() {
        AdPacing pacing = new AdPacing();
        assertTrue(pacing.isInterstitialDue());

        long now = System.currentTimeMillis();
        pacing.markInterstitialRequested(now);
        assertFalse(pacing.isInterstitialDue());

        // A request exactly one interval ago counts as due, because the check uses >=.
        pacing.markInterstitialRequested(now - AdPacing.INTERSTITIAL_INTERVAL_MILLIS);
        assertTrue(pacing.isInterstitialDue());
    }
}
