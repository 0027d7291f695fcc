/*
 * Drives the puzzle activity under Robolectric through its public fields and the methods its
 * buttons call, then checks board, timer, saves, ads and events. Time moves only when a test idles
 * the paused main looper, so timer ticks and delayed panel changes happen exactly at those idles.
 * Touches go through dispatchTouchEvent at window coordinates, so drags pass through the
 * activity's own hit-testing as a finger's would. Events come from ImageSelectorTest.events.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.fenlatra.games.puzzle.cities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.fenlatra.games.puzzle.cities.activity.ImageSelectorTest.events;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePuzzleTest {

    private static ImagePuzzle start(String mode, int imageNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePuzzle.class)
                .putExtra("mode", mode).putExtra("imageNum", imageNum);
        // Window focus is delivered after setup. The 100 ms idle that follows runs anything posted
        // at start-up before any assertion.
        ImagePuzzle puzzle = Robolectric.buildActivity(ImagePuzzle.class, intent).setup()
                .windowFocusChanged(true).get();
        idle(100);
        return puzzle;
    }

    private static void idle(long millis) {
        // Advances the looper clock and runs everything due within it, including GameTimer ticks,
        // one every 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SharedPreferences prefs() {
        // A null name with mode 0 opens the same preferences that ImageGridAdapter reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences((String) null, 0);
    }

    private static void touch(ImagePuzzle puzzle, int action, float[] at) {
        // Times and meta state are 0. The coordinates are window coordinates, the same frame that
        // centre returns.
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0], at[1], 0);
        puzzle.dispatchTouchEvent(event);
        event.recycle();
        // The 50 ms idle runs whatever the activity posts in response before the next event
        // arrives.
        idle(50);
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        // For example, a 100x100 tile at window position (120, 240) gives the centre (170, 290).
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private static void tap(ImagePuzzle puzzle, View view) {
        touch(puzzle, MotionEvent.ACTION_DOWN, centre(view));
        touch(puzzle, MotionEvent.ACTION_UP, centre(view));
    }

    private static void drag(ImagePuzzle puzzle, View tile, float[] to) {
        touch(puzzle, MotionEvent.ACTION_DOWN, centre(tile));
        touch(puzzle, MotionEvent.ACTION_MOVE, to);
        touch(puzzle, MotionEvent.ACTION_UP, to);
    }

    private static View tile(ImagePuzzle puzzle, int tag) {
        // Tiles are found by tag, the string of the tile index, because view ids can repeat, as
        // the Hard test shows.
        return puzzle.puzzleLayout.findViewWithTag(String.valueOf(tag));
    }

    private static String time(ImagePuzzle puzzle) {
        return puzzle.hoursText.getText() + ":" + puzzle.minutesText.getText() + ":" + puzzle.secondsText.getText();
    }

    /** Each tile must stand where tileOrder says, or the order and the board disagree. */
    private static void assertTilesStandWhereTheOrderSays(ImagePuzzle puzzle) {
        int count = puzzle.gridSize * puzzle.gridSize;
        assertEquals(count, puzzle.puzzleLayout.getChildCount());
        boolean shuffled = false;
        for (int t = 0; t < count; t++) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tile(puzzle, t).getLayoutParams();
            // Recovers the position from the margins: row = topMargin / height and column =
            // leftMargin / width. In a 3x3 grid of 100 px tiles, left 200 and top 100 give 3 * 1 +
            // 2 = 5.
            int position = puzzle.gridSize * (params.topMargin / params.height) + params.leftMargin / params.width;
            assertEquals(puzzle.tileOrder[t], position);
            shuffled |= position != t;
        }
        // At least one tile must stand away from its home, so a board that was never shuffled
        // fails.
        assertTrue(shuffled);
    }

    @Test
    public void draggingEveryTileHomeWinsAndPausesTwoSecondsLater() {
        ImagePuzzle puzzle = start("Easy", 1);
        assertTilesStandWhereTheOrderSays(puzzle);
        // Sorts Easy's 9 tiles by swaps. Positions below t already hold their own tiles, so tile t
        // stands above t, and each drag puts t home without disturbing earlier tiles. At most 8
        // drags are needed.
        for (int t = 0; t < 9; t++) {
            if (puzzle.tileOrder[t] != t) {
                int occupant = 0;
                // Finds the tile standing on position t; the loop ends because tileOrder is a
                // permutation.
                while (puzzle.tileOrder[occupant] != t) {
                    occupant++;
                }
                drag(puzzle, tile(puzzle, t), centre(tile(puzzle, occupant)));
                assertEquals(t, puzzle.tileOrder[t]);
            }
        }
        assertEquals(puzzle.getString(R.string.congratulations), ShadowToast.getTextOfLatestToast());
        // The win is saved under Imgv2 + number + "mode" + mode, the same key the grid's solved
        // mark reads.
        assertTrue(prefs().getBoolean("Imgv21modeEasy", false));
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.linearLayoutOptions).getVisibility());
        // Only the latest line is checked, so the Win event must be the last one logged.
        assertTrue(events().get(events().size() - 1).startsWith("GamePlayEvent, Easy, Win, Image: 1"));
        // At the moment of winning the pause panel is still hidden; it appears only after the
        // looper idles 2000 ms more.
        assertEquals(View.INVISIBLE, puzzle.pausePanel.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, puzzle.pausePanel.getVisibility());

        // Going home after a win finishes the activity without logging Exit, unlike in
        // homeLeavesAndTracksExit.
        puzzle.home(null);
        assertTrue(puzzle.isFinishing());
        assertFalse(events().toString().contains("Exit"));
    }

    @Test
    public void dropsSwapEvenWhereTileIdsRepeatAndSnapBackOffTheBoard() {
        ImagePuzzle puzzle = start("Hard", 1);
        // Tiles 4 and 10 are given the same view id (2^8 == 4^4).
        assertEquals(tile(puzzle, 4).getId(), tile(puzzle, 10).getId());
        int[] order = puzzle.tileOrder.clone();
        // Dropping tile 4 on tile 10 must swap their order entries even though the two views share
        // an id.
        drag(puzzle, tile(puzzle, 4), centre(tile(puzzle, 10)));
        assertEquals(order[10], puzzle.tileOrder[4]);
        assertEquals(order[4], puzzle.tileOrder[10]);

        order = puzzle.tileOrder.clone();
        View held = tile(puzzle, 0);
        int left = held.getLeft();
        int top = held.getTop();
        // The point (1, 1) lies off the board, so the drop is refused: the order stays the same
        // and the tile returns to its old left and top.
        drag(puzzle, held, new float[]{1, 1});
        assertArrayEquals(order, puzzle.tileOrder);
        assertEquals(left, held.getLeft());
        assertEquals(top, held.getTop());
    }

    @Test
    public void pauseButtonTapsSlideThePanelAndStopAndRestartTheTimer() {
        ImagePuzzle puzzle = start("Easy", 1);
        // 65000 ms less the 100 ms already idled in start gives 65 ticks, which is 00:01:05.
        idle(65000 - 100);
        assertEquals("00:01:05", time(puzzle));

        // The first tap shows the panel and stops the clock, so five more seconds leave the time
        // unchanged.
        tap(puzzle, puzzle.pauseButton);
        assertEquals(View.VISIBLE, puzzle.pausePanel.getVisibility());
        idle(5000);
        assertEquals("00:01:05", time(puzzle));

        // The second tap hides the panel and calls resume. Resume schedules the next tick a full
        // second later, so after 1000 ms exactly one tick has run.
        tap(puzzle, puzzle.pauseButton);
        idle(1000);
        assertEquals(View.INVISIBLE, puzzle.pausePanel.getVisibility());
        assertEquals("00:01:06", time(puzzle));
    }

    @Test
    public void backKeyClosesTheHelpThenPausesThenResumes() {
        ImagePuzzle puzzle = start("Easy", 1);
        puzzle.helpImage.performClick();
        // While the zoomed help is open, back only closes it, and the pause panel stays hidden.
        puzzle.onBackPressed();
        assertEquals(View.GONE, puzzle.helpZoomedImage.getVisibility());
        assertEquals(View.INVISIBLE, puzzle.pausePanel.getVisibility());

        puzzle.onBackPressed();
        // The 600 ms idle lets the panel's slide finish before its visibility is read.
        idle(600);
        assertEquals(View.VISIBLE, puzzle.pausePanel.getVisibility());
        puzzle.onBackPressed();
        idle(600);
        assertEquals(View.INVISIBLE, puzzle.pausePanel.getVisibility());
    }

    @Test
    public void helpImageOpensTheZoomedImageWhichClosesOnATap() {
        ImagePuzzle puzzle = start("Easy", 1);
        puzzle.helpImage.performClick();
        assertEquals(View.VISIBLE, puzzle.helpZoomedImage.getVisibility());
        puzzle.helpZoomedImage.performClick();
        assertEquals(View.GONE, puzzle.helpZoomedImage.getVisibility());
    }

    @Test
    public void savedGameIsOfferedAndResumedWithItsOrderAndTime() {
        ImagePuzzle first = start("Medium", 2);
        // Together with start's 100 ms this makes 3100 ms, which is three ticks, so the saved time
        // is 3 seconds.
        idle(3000);
        first.saveGame(null);
        int[] saved = first.tileOrder.clone();
        for (int i = 0; i < 16; i++) {
            // Keys are Imgv2 + 2 + "mode" + Medium + "tile" + i, one int for each of the 16
            // positions. The default of -1 makes a missing key fail.
            assertEquals(saved[i], prefs().getInt("Imgv22modeMediumtile" + i, -1));
        }
        assertEquals(3, prefs().getInt("Imgv22modeMediumtime:seconds", 0));

        // Starting the same image again offers the saved game. In the first child of the options,
        // button 0 resumes and button 1 discards, as the assertions show.
        ImagePuzzle second = start("Medium", 2);
        ViewGroup options = second.findViewById(R.id.frameLayoutResumeOptions);
        ((ViewGroup) options.getChildAt(0)).getChildAt(0).performClick();
        assertArrayEquals(saved, second.tileOrder);
        assertTilesStandWhereTheOrderSays(second);
        // The restored time is shown at once, before any tick.
        assertEquals("00:00:03", time(second));
        // After a choice the options view is removed from the hierarchy, not merely hidden.
        assertNull(second.findViewById(R.id.frameLayoutResumeOptions));

        ImagePuzzle third = start("Medium", 2);
        options = third.findViewById(R.id.frameLayoutResumeOptions);
        ((ViewGroup) options.getChildAt(0)).getChildAt(1).performClick();
        // Discarding deletes the saved tiles and leaves a freshly shuffled board.
        assertFalse(prefs().contains("Imgv22modeMediumtile0"));
        assertNull(third.findViewById(R.id.frameLayoutResumeOptions));
        assertTilesStandWhereTheOrderSays(third);
    }

    @Test
    public void resetGameBuildsAFreshShuffledBoard() {
        ImagePuzzle puzzle = start("Medium", 1);
        // After a reset the board must again match tileOrder and be shuffled.
        puzzle.resetGame(null);
        assertTilesStandWhereTheOrderSays(puzzle);
    }

    @Test
    public void nextImageLoadsTheFollowingImageAndHidesNextAtTheLast() {
        ImagePuzzle puzzle = start("Easy", 2);
        puzzle.nextImageButton.performClick();
        // sameAs compares pixels, so matching image 3 and not image 2 shows that the source really
        // changed.
        assertTrue(puzzle.sourceImage.sameAs(ImageSelectorActivity.loadAssetImage(puzzle, 3, "images")));
        assertFalse(puzzle.sourceImage.sameAs(ImageSelectorActivity.loadAssetImage(puzzle, 2, "images")));
        // Image 3 is the last of the three images the grid holds, so the next button and its label
        // are hidden.
        assertEquals(View.INVISIBLE, puzzle.nextImageButton.getVisibility());
        assertEquals(View.INVISIBLE, puzzle.nextImageText.getVisibility());
        assertTrue(events().contains("GameOptionsEvent, Easy, Next Image, Image: 3"));
    }

    @Test
    public void saveImageWritesTheJpegAndShareSendsItsAddress() {
        ImagePuzzle puzzle = start("Easy", 2);
        File folder = new File(Environment.getExternalStorageDirectory(), puzzle.getString(R.string.app_name));
        File file = new File(folder, "2.jpg");
        // Writes the image as <external storage>/<app_name>/2.jpg, named by the image number. Only
        // sizes are compared, because JPEG is lossy.
        puzzle.downloadImage(null);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(puzzle.sourceImage.getWidth(), saved.getWidth());
        assertEquals(puzzle.sourceImage.getHeight(), saved.getHeight());
        assertEquals("Saved in: " + folder + "/", ShadowToast.getTextOfLatestToast());

        puzzle.shareImage(null);
        Intent chooser = shadowOf(puzzle).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share intent, wrapped in a chooser, carries a file Uri of the same saved file.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void interstitialEventsAreTrackedWithTheModeAndFailuresWithTheErrorName() {
        ImagePuzzle puzzle = start("XHard", 1);
        // Starting the puzzle loads an interstitial, and every interstitial event carries the mode
        // as its value.
        assertTrue(events().contains("AdEvent, Interstitial Ad, Loaded, XHard"));
        puzzle.showInterstitialIfLoaded();
        assertTrue(events().contains("AdEvent, Interstitial Ad, Opened, XHard"));
        assertTrue(events().contains("AdEvent, Interstitial Ad, Closed, XHard"));

        // Failure events carry the error constant's name rather than its int value. The selector's
        // listener maps codes the same way.
        new PuzzleAdListener(puzzle).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertTrue(events().contains("AdEvent, Interstitial Ad, Failed, ERROR_CODE_NO_FILL"));
        ImageSelectorActivity selector = ImageSelectorTest.selector("Easy").get();
        new SelectorAdListener(selector).onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertTrue(events().contains("AdEvent, Interstitial Ad, Failed, ERROR_CODE_NETWORK_ERROR"));
    }

    @Test
    public void homeLeavesAndTracksExit() {
        ImagePuzzle puzzle = start("XXXHard", 1);
        // XXXHard gives 64 tiles, an 8x8 board.
        assertEquals(64, puzzle.puzzleLayout.getChildCount());
        puzzle.home(null);
        assertTrue(puzzle.isFinishing());
        // Leaving before a win logs Exit with the mode and image number.
        assertTrue(events().contains("GamePlayEvent, XXXHard, Exit, Image: 1"));
    }
}
