/*
 * Binds a list of PuzzleImage entries to grid cells, reusing recycled cell views. Each cell's
 * solved flag is read from shared preferences opened with a null name at bind time, so a mark
 * saved after the adapter was built shows on the next getView.
 */
package com.fenlatra.games.puzzle.cities.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenlatra.games.puzzle.cities.R;
import com.fenlatra.games.puzzle.cities.model.PuzzleImage;

import java.util.ArrayList;

/**
 * One cell per image: its thumbnail, and the solved mark when ImagePuzzle has saved the image as
 * solved in its mode ("Imgv2" + number + "mode" + mode, in the same preferences).
 */
public class ImageGridAdapter extends ArrayAdapter<PuzzleImage> {

    private final LayoutInflater inflater;
    private final SharedPreferences prefs;

    public ImageGridAdapter(Context context, ArrayList<PuzzleImage> images) {
        super(context, R.layout.cell_image, images);
        this.inflater = LayoutInflater.from(context);
        // The application context keeps the preferences from holding the activity.
        this.prefs = context.getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the grid passes one; otherwise it inflates a new one
        // without attaching it to the parent.
        View cellView = convertView != null ? convertView : inflater.inflate(R.layout.cell_image, parent, false);
        PuzzleImage image = getItem(position);
        ((ImageView) cellView.findViewById(R.id.imageViewThumb)).setImageBitmap(image.bitmap);
        // Read on every bind rather than cached. For example, image number 2 in Medium reads the
        // key Imgv22modeMedium.
        boolean solved = prefs.getBoolean("Imgv2" + image.number + "mode" + image.mode, false);
        // GONE is set explicitly because a recycled cell may still show the mark of the image it
        // held before.
        cellView.findViewById(R.id.imageViewSolved).setVisibility(solved ? View.VISIBLE : View.GONE);
        return cellView;
    }
}
