/*
 * Checks the image grid screen: columns and thumbnails, solved marks per mode, the puzzle launch
 * from a cell, the interstitial on return, and asset loading. selector and events are shared with
 * ImagePuzzleTest. events rebuilds EventTracker's exact lines from Robolectric's captured log, so
 * tests compare whole strings.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdView;
import com.fenlatra.games.puzzle.cities.R;
import com.fenlatra.games.puzzle.cities.manager.AdPacing;
import com.fenlatra.games.puzzle.cities.util.AssetBitmaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    static ActivityController<ImageSelectorActivity> selector(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class)
                .putExtra("mode", mode);
        // setup runs the activity through create, start, resume and visible before the test looks
        // at it.
        return Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup();
    }

    static List<String> events() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static boolean solvedMarkShown(GridView grid, int position) {
        // Binds a new cell with no convertView, so the mark reflects the preferences at this
        // moment.
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.imageViewSolved).getVisibility() == View.VISIBLE;
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-mdpi")
    public void gridShowsEveryThumbnailInColumnsAndMarksSolvedImagesOfItsMode() {
        ActivityController<ImageSelectorActivity> medium = selector("Medium");
        GridView grid = medium.get().findViewById(R.id.gridViewImages);
        // The fixed 900x600 dp mdpi screen gives the grid a known width, which must yield 3
        // columns.
        assertEquals(3, grid.getNumColumns());
        ListAdapter adapter = grid.getAdapter();
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            View cell = adapter.getView(i, null, grid);
            assertNotNull(((ImageView) cell.findViewById(R.id.imageViewThumb)).getDrawable());
            assertEquals(View.GONE, cell.findViewById(R.id.imageViewSolved).getVisibility());
        }
        ViewGroup content = medium.get().findViewById(android.R.id.content);
        // The banner must be the content frame's last child, drawn above the layout.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);

        RuntimeEnvironment.getApplication().getSharedPreferences((String) null, 0).edit()
                .putBoolean("Imgv22modeMedium", true).commit();
        medium.pause().resume();
        // Position 1 holds image 2: image numbers start at 1 while positions start at 0.
        assertTrue(solvedMarkShown(grid, 1));
        assertFalse(solvedMarkShown(grid, 0) || solvedMarkShown(grid, 2));

        // Easy has its own keys, so Medium's flag for image 2 marks nothing there.
        GridView easy = selector("Easy").get().findViewById(R.id.gridViewImages);
        for (int i = 0; i < 3; i++) {
            assertFalse(solvedMarkShown(easy, i));
        }
    }

    @Test
    public void tapOnACellStartsItsPuzzleAndTheInterstitialShowsOnReturn() {
        // The pacing singleton outlives a test. A request at time 0 lies more than the interval in
        // the past, so an interstitial is due whatever ran before.
        AdPacing.getInstance().markInterstitialRequested(0);
        ImageSelectorActivity activity = selector("Medium").get();
        GridView grid = activity.findViewById(R.id.gridViewImages);
        // Clicks position 1 with id 1, which must start image 2.
        grid.performItemClick(null, 1, 1);

        Intent puzzle = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePuzzle.class.getName(), puzzle.getComponent().getClassName());
        assertEquals("Medium", puzzle.getStringExtra("mode"));
        assertEquals(2, puzzle.getIntExtra("imageNum", 0));
        assertTrue(events().contains("GamePlayEvent, Medium, Start, Image: 2"));
        assertTrue(events().contains("AdEvent, Interstitial Ad, Loaded, Medium"));

        // Only when the puzzle returns a result is the loaded interstitial shown.
        shadowOf(activity).receiveResult(puzzle, Activity.RESULT_OK, null);
        assertTrue(events().contains("AdEvent, Interstitial Ad, Opened, Medium"));
        assertTrue(events().contains("AdEvent, Interstitial Ad, Closed, Medium"));
    }

    @Test
    public void assetImagesLoadByNumberInAnyLocaleAndMissingOnesGiveNull() {
        Activity activity = selector("Easy").get();
        Locale locale = Locale.getDefault();
        try {
            // Under a Persian default locale, thumbnail 1 must still load; it would fail if the
            // asset name were formatted with local digits.
            Locale.setDefault(new Locale("fa"));
            assertNotNull(ImageSelectorActivity.loadAssetImage(activity, 1, "thumbs"));
        } finally {
            // Restored in finally so the changed default cannot leak into later tests even when
            // the assertion fails.
            Locale.setDefault(locale);
        }
        assertNull(ImageSelectorActivity.loadAssetImage(activity, 99, "images"));
        assertNull(AssetBitmaps.loadBitmap(activity, "OtherApps/com.example.missing.png"));
    }
}
