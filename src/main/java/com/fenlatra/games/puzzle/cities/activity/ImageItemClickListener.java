/*
 * Handles a tap on a thumbnail in the image grid. It may start loading an interstitial ad, then
 * launches the puzzle screen for the tapped image and logs a start event. The ad only loads here;
 * ImageSelectorActivity shows it after the puzzle returns with request code 1.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.ads.AdRequest;
import com.fenlatra.games.puzzle.cities.R;
import com.fenlatra.games.puzzle.cities.manager.AdPacing;
import com.fenlatra.games.puzzle.cities.manager.EventTracker;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final ImageSelectorActivity selectorActivity;

    ImageItemClickListener(ImageSelectorActivity selectorActivity) {
        this.selectorActivity = selectorActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, long id) {

        if (AdPacing.getInstance().isInterstitialDue()) {
            Log.d("Puzzle", "InterstitialAdRequested: Now");
            AdPacing.getInstance().markInterstitialRequested(System.currentTimeMillis());
            AdRequest request = new AdRequest.Builder().addTestDevice(this.selectorActivity.getResources().getString(R.string.test_device)).build();
            this.selectorActivity.interstitialAd.loadAd(request);
        }

        Intent intent = new Intent(this.selectorActivity, ImagePuzzle.class);
        Bundle extras = new Bundle();
        extras.putString("mode", this.selectorActivity.mode.toString());
        // Grid positions start at 0 while image numbers start at 1, matching the numbering used
        // when the grid is filled, so position 0 sends imageNum 1.
        extras.putInt("imageNum", position + 1);
        intent.putExtras(extras);
        // Request code 1 is the value ImageSelectorActivity.onActivityResult checks before showing
        // the ad.
        this.selectorActivity.startActivityForResult(intent, 1);
        EventTracker.getInstance(this.selectorActivity).trackEvent("GamePlayEvent", this.selectorActivity.mode.toString(), "Start", "Image: " + String.valueOf(position + 1));
    }

}
