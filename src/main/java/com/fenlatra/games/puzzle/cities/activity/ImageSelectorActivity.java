/*
 * Shows a grid of thumbnail images for one difficulty and starts a puzzle for the tapped one.
 * onCreate reads the difficulty from the launching intent, loads each numbered thumbnail from the
 * assets into a PuzzleImage list, and hands that list to the grid adapter. onDestroy recycles
 * those bitmaps. An interstitial ad is created here, loaded by the click listener when due, and
 * shown once the puzzle activity returns.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.fenlatra.games.puzzle.cities.R;
import com.fenlatra.games.puzzle.cities.adapter.ImageGridAdapter;
import com.fenlatra.games.puzzle.cities.helper.AdHelper;
import com.fenlatra.games.puzzle.cities.model.PuzzleImage;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ImageSelectorActivity extends FragmentActivity {

    private GridView gridView;
    /**
     * Owned by this activity: filled in onCreate, reused by a new adapter in each onResume, and
     * its bitmaps are recycled in onDestroy.
     */
    ArrayList<PuzzleImage> images = new ArrayList<PuzzleImage>();
    private static int imageCount = 0;
    Difficulty mode = Difficulty.Easy;
    InterstitialAd interstitialAd;
    private AdListener adListener = new SelectorAdListener(this);

    /**
     * Returns the decoded bitmap for asset prefix/NNN.jpg, or null when the file cannot be opened.
     * The number is padded to at least three digits, so image 7 under "thumbs" reads
     * thumbs/007.jpg and image 123 reads thumbs/123.jpg.
     */
    public static Bitmap loadAssetImage(Context context, int realNumber,
                                        String prefix) {

        Bitmap bm = null;
        String name;

        DecimalFormat df = new DecimalFormat("#000.###");
        name = df.format(realNumber);
        // DecimalFormat uses the default locale's digits, which can be non-ASCII, while asset
        // names use ASCII digits.
        name = toAsciiDigits(name);
        name = prefix + "/" + name + ".jpg";
        AssetManager assets = context.getAssets();
        InputStream is;
        try {
            is = assets.open(name);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            Log.e("getImageFromAssets", e.getMessage());
        }

        return bm;

    }

    // Replaces Arabic-Indic and extended Arabic-Indic digits with ASCII digits
    private static String toAsciiDigits(String name) {
        ArrayList<Character> arabicIndicDigits = new ArrayList<Character>();

        arabicIndicDigits.add('٠');
        arabicIndicDigits.add('١');
        arabicIndicDigits.add('٢');
        arabicIndicDigits.add('٣');
        arabicIndicDigits.add('٤');
        arabicIndicDigits.add('٥');
        arabicIndicDigits.add('٦');
        arabicIndicDigits.add('٧');
        arabicIndicDigits.add('٨');
        arabicIndicDigits.add('٩');

        ArrayList<Character> extendedArabicIndicDigits = new ArrayList<Character>();

        extendedArabicIndicDigits.add('۰');
        extendedArabicIndicDigits.add('۱');
        extendedArabicIndicDigits.add('۲');
        extendedArabicIndicDigits.add('۳');
        extendedArabicIndicDigits.add('۴');
        extendedArabicIndicDigits.add('۵');
        extendedArabicIndicDigits.add('۶');
        extendedArabicIndicDigits.add('۷');
        extendedArabicIndicDigits.add('۸');
        extendedArabicIndicDigits.add('۹');


        char[] asciiDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};


        StringBuilder sb = new StringBuilder();
        // Each character found in either list is replaced by the ASCII digit at the same index;
        // anything else is copied unchanged.
        for (int i = 0; i < name.length(); i++) {
            if (arabicIndicDigits.contains(name.charAt(i)))
                sb.append(asciiDigits[arabicIndicDigits.indexOf(name.charAt(i))]);
            else if (extendedArabicIndicDigits.contains(name.charAt(i)))
                sb.append(asciiDigits[extendedArabicIndicDigits.indexOf(name.charAt(i))]);
            else
                sb.append(name.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Must run before the click listener calls loadAd on interstitialAd, which is why onCreate
     * calls it first.
     */
    private void initInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getResources().getString(R.string.admob_interstitial_id));
        this.interstitialAd.setAdListener(adListener);
    }

    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 marks a return from the puzzle started by ImageItemClickListener.
        if (requestCode == 1) {
            showInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);

        initInterstitialAd();

        AdHelper adHelper=new AdHelper(this);
        adHelper.configure(3,3,3,3);
        adHelper.show();

        imageCount = getResources().getInteger(R.integer.images_count);
        // The "mode" extra must hold an exact Difficulty constant name, as ModesActivity sends;
        // any other value makes valueOf throw.
        mode = Difficulty.valueOf(getIntent().getExtras().get("mode").toString());
        gridView = findViewById(R.id.gridViewImages);
        // Images are numbered from 1 to images_count, so the thumbnail for grid position p is
        // image p + 1.
        for (int i = 1; i <= imageCount; i++) {
            PuzzleImage img = new PuzzleImage();
            img.bitmap = loadAssetImage(this, i, "thumbs");
            img.mode = mode;
            img.number = i;
            images.add(img);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ImageGridAdapter adapter = new ImageGridAdapter(this, images);
        gridView.setAdapter(adapter);
        final int colCount;
        final int colWidth;
        int screenWidth = dm.widthPixels;
        colWidth = 300;
        // Each column is 300 pixels wide and the count is truncated, so a screen 1080 pixels wide
        // gets 3 columns.
        colCount = screenWidth / colWidth;
        gridView.setNumColumns(colCount);
        gridView.setOnItemClickListener(new ImageItemClickListener(this));

    }

    @Override
    protected void onDestroy() {
        // Thumbnails that failed to load are null and are skipped.
        for (PuzzleImage image : images) {
            if (image.bitmap != null) {
                image.bitmap.recycle();
            }
        }
        images = null;
        gridView = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    protected void onResume() {
        // A fresh adapter over the same list is set on every resume, including the resume that
        // follows onCreate.
        ImageGridAdapter adapter = new ImageGridAdapter(this, images);
        gridView.setAdapter(adapter);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
