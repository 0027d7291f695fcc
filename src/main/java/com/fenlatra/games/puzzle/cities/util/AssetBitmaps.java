/*
 * Decodes a bitmap from the app's assets. try-with-resources closes the stream whether decoding
 * succeeds or not.
 */
package com.fenlatra.games.puzzle.cities.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmaps {

    /**
     * The decoded image at assetPath, or null when the asset cannot be opened.
     */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream is = context.getAssets().open(assetPath)) {
            // decodeStream also returns null for data it cannot decode, so a null result can mean
            // a missing asset or an undecodable one.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e("loadBitmap", e.getMessage());
            return null;
        }
    }
}
