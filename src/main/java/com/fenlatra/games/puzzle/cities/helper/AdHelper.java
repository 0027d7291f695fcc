/*
 * Builds a banner AdView in code and adds it to the activity's content frame, anchored to the
 * bottom. Margins are only read when show runs, so configure must come first, and margins never
 * configured stay 0. Each show call adds another banner.
 */
package com.fenlatra.games.puzzle.cities.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenlatra.games.puzzle.cities.R;

/**
 * Places a banner at the bottom of the activity's content view, with margins given in dp.
 */
public class AdHelper {

    private final Activity activity;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void configure(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void show() {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // Converts the margins from dp to pixels here; for example, 8 dp at density 2.0 gives 16
        // px.
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(adView, params);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private int dp(int value) {
        // Math.round rather than a cast, so 1 dp at density 1.5 gives 2 px, not 1.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
