/*
 * Runs one picture puzzle. The asset image named by the intent's imageNum extra is cut into a
 * gridSize by gridSize grid of ImageView tiles inside puzzleLayout, and FrameLayout margins place
 * each tile. The board is built on the first window focus, once backgroundLayout has a size, and
 * is shuffled unless saved tiles exist; in that case a resume/new-game overlay decides. While
 * selectedTile is set, onTouchEvent drags it, and handleTileDrop swaps it with the tile under its
 * center and updates tileOrder, which checkSolved compares with identity order. Progress and the
 * unlock flag go to shared preferences under keys built from image index and mode.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenlatra.games.puzzle.cities.R;
import com.fenlatra.games.puzzle.cities.manager.AdPacing;
import com.fenlatra.games.puzzle.cities.manager.EventTracker;
import com.fenlatra.games.puzzle.cities.manager.GameTimer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Game Scene
 * 
 */
public class ImagePuzzle extends Activity 
{
	AdView bannerAd;
	
	/**
	 * After buildTiles this refers to the last tile created; reorderTileLayouts declares a local
	 * of the same name instead of using it.
	 */
	ImageView tileView;
	FrameLayout puzzleLayout;
	/**
	 * The dragged tile's rectangle in puzzleLayout coordinates, captured on ACTION_DOWN before the
	 * tile moves; handleTileDrop sends the tile, or the tile it swaps with, back to this spot and
	 * then clears it.
	 */
	Rect selectionBounds;
	FrameLayout backgroundLayout;
	RelativeLayout pauseLayout;
	RelativeLayout pausePanel;
	FrameLayout resumeOptionsLayout;
	ImageView pauseButton;
	ImageView helpImage;
	public TextView hoursText;
	public TextView minutesText;
	public TextView secondsText;
	ImageButton nextImageButton;
	TextView nextImageText;
	ImageView helpZoomedImage;
		
	/**
	 * Indexed by tile tag, which is the tile's row-major index in the image; each entry is the
	 * grid slot whose layout that tile now occupies. buildTiles sets entry i to i, shuffleTiles
	 * and handleTileDrop swap entries in step with layout moves, and saveGame/restoreGame persist
	 * it per image and mode. Its length must be gridSize squared, so onCreate allocates it after
	 * resolving the grid size.
	 */
	int[] tileOrder;
	/**
	 * Side length of the square grid; onCreate sets it from the difficulty, and a mode it does not
	 * list keeps 3.
	 */
	int gridSize = 3;
	Bitmap sourceImage;
	InterstitialAd interstitialAd;
	/**
	 * While this is non-null, onTouchEvent drags it. handleTileDrop clears it on every drop.
	 */
	View selectedTile = null;
	Difficulty mode;
	private int imageIndex;
	/**
	 * Wall-clock start used only for the win event's elapsed seconds; set by startTimer in
	 * onCreate and nextImage, not by resume, newGame or resetGame.
	 */
	private long startTimeMillis;
	/**
	 * Set by checkSolved on a win; while true, onTouchEvent stops dragging, saveGame writes
	 * nothing and home skips the Exit event. nextImage and resetGame set it back to false.
	 */
	private boolean solved = false;
	boolean isTiming = true;
	private int moveCount = 0;
	private int elapsedSeconds;
	int pauseButtonMoveCount = 0;
	Boolean isPaused = false;
	/**
	 * At onCreate this stays true only when saved tiles exist for this image and mode;
	 * onWindowFocusChanged shuffles the first board only when it is false, so a restorable board
	 * is left in build order for the resume overlay.
	 */
	private boolean isNewGame = true;
	boolean canPause = true;
	/**
	 * Lets the back button close the zoomed help image before it would toggle pause.
	 */
	boolean showingHelp = false;
	
	OnTouchListener tileTouchListener = new TouchCaptureListener(this);
	
	/**
	 * pause() and resume() are called from onBackPressed, nextImage and resetGame;
	 * updatePauseButton reads the panel visibility afterwards.
	 */
	PanelToggle pauseController = new SlidingPanelToggle(this);
	
	
	private AdListener adListener = new PuzzleAdListener(this);
	
	/**
	 * Euclidean distance between two points, e.g. (0,0) and (3,4) give 5.
	 */
	private float distanceBetween(int x1, int y1, int x2, int y2)
	{
		return (float)Math.sqrt(Math.pow(x2-x1, 2) + Math.pow(y2-y1, 2));
	}

	/**
	 * Reads the application label as a string resource, so the label must be a resource reference;
	 * the result names the folder that downloadImage and shareImage write to.
	 */
	public static String getAppName(Context context)
	{
		int labelRes = context.getApplicationInfo().labelRes;
		return context.getString(labelRes);
	}
	
	/**
	 * Called on ACTION_UP of a drag. It finds the other tiles whose rectangles contain the dragged
	 * tile's center, picks the one with the nearest center, and swaps positions and tileOrder
	 * entries with it; when none qualifies it snaps the tile home. Either way selectedTile and
	 * selectionBounds are cleared and the event goes on to Activity.onTouchEvent. Requires
	 * selectionBounds from the ACTION_DOWN branch of onTouchEvent.
	 */
	private boolean handleTileDrop(MotionEvent event)
	{
		boolean consumed;
		
		/* Find tiles that enclose the cursor position when the touch event was created */
		int tileLeft = selectedTile.getLeft();
		int tileTop = selectedTile.getTop();
		int tileWidth = selectedTile.getWidth();
		int tileHeight = selectedTile.getHeight();
		int tileRight = tileLeft + tileWidth;
		int tileBottom = tileTop + tileHeight;
		// The dragged tile's current rectangle in puzzleLayout coordinates, after onTouchEvent has
		// already moved it under the finger.
		Rect tileRect = new Rect(tileLeft, tileTop, tileRight, tileBottom);
		
		ArrayList<View> containers = new ArrayList<View>();
		for (int i = 0; i < puzzleLayout.getChildCount(); ++i)
		{
			View child = puzzleLayout.getChildAt(i);
			// Tile ids repeat from Hard on (2^8 == 4^4), so the dragged tile is skipped by identity.
			if (child == selectedTile)
			{
				continue;
			}
			
			int childLeft = child.getLeft();
			int childTop = child.getTop();
			int childWidth = child.getWidth();
			int childHeight = child.getHeight();
			int childRight = childLeft + childWidth;
			int childBottom = childTop + childHeight;
			Rect childRect = new Rect(childLeft, childTop, childRight, childBottom);
			
			// A tile qualifies only when its rectangle contains the dragged tile's center point;
			// e.g. with 120-pixel tiles side by side, the center must move at least 60 pixels
			// toward a neighbour.
			if (Rect.intersects(childRect, tileRect) && childRect.contains(tileRect.centerX(), tileRect.centerY()))
			{
				containers.add(child);
			}			
		}

		/* Of the tiles pick the one whose center is closest to the held tile's center */
		float minDistance = tileWidth * tileHeight;
		// The starting bound is the tile's area in pixels, e.g. 10800 for 120 by 90. A container
		// holding the dragged center is at most half a diagonal away (75 pixels there), so with
		// equal-size tiles the nearest container always beats it.
		View closest = null;
		Rect closestRect = null;
		for (View container : containers)
		{
			int containerLeft = container.getLeft();
			int containerTop = container.getTop();
			int containerWidth = container.getWidth();
			int containerHeight = container.getHeight();
			int containerRight = containerLeft + containerWidth;
			int containerBottom = containerTop + containerHeight;
			Rect containerRect = new Rect(containerLeft, containerTop, containerRight, containerBottom);
			
			float containerDistance = distanceBetween(tileRect.centerX(), tileRect.centerY(), containerRect.centerX(), containerRect.centerY());			
			// Strict less-than keeps the first container found when two are equally near.
			if (containerDistance < minDistance)
			{
				minDistance = containerDistance;
				closest = container;
				closestRect = containerRect;
			}
		}
		
		// No tile is under the center, so the tile snaps back to selectionBounds.
		if (closest == null)
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)selectedTile.getLayoutParams();
			params.leftMargin = selectionBounds.left;
			params.topMargin = selectionBounds.top;			
			params.gravity = Gravity.TOP;
			selectedTile.setLayoutParams(params);
			selectedTile = null;
			selectionBounds = null;
			// The drop is still passed to the base handler, and selectedTile is now null, so no
			// further drag happens until it is set again.
			consumed = super.onTouchEvent(event);
		}
		else
		{
			/* Swap */
			FrameLayout.LayoutParams heldparams = (FrameLayout.LayoutParams)selectedTile.getLayoutParams();			
			// The held tile takes the closest tile's slot and the closest tile takes the held
			// tile's pre-drag slot, so each ends on a grid position rather than where the finger
			// let go.
			heldparams.leftMargin = closestRect.left;
			heldparams.topMargin = closestRect.top;
			heldparams.rightMargin = closestRect.right;
			heldparams.bottomMargin = closestRect.bottom;			
			heldparams.gravity = Gravity.TOP;
			selectedTile.setLayoutParams(heldparams);
			
			FrameLayout.LayoutParams closestparams = (FrameLayout.LayoutParams)closest.getLayoutParams();
			closestparams.leftMargin = selectionBounds.left;
			closestparams.topMargin = selectionBounds.top;
			closestparams.rightMargin = selectionBounds.right;
			closestparams.bottomMargin = selectionBounds.bottom;
			heldparams.gravity = Gravity.TOP;
			closest.setLayoutParams(closestparams);
			
			// Tags give the tile indices because bringToFront reorders puzzleLayout's children
			// during drags, so child positions no longer match tiles. Swapping the two tileOrder
			// entries mirrors the layout swap above.
			int selectedIndex = Integer.parseInt(selectedTile.getTag().toString());
			int closestIndex = Integer.parseInt(closest.getTag().toString());
			int tempTile = tileOrder[selectedIndex];
			tileOrder[selectedIndex] = tileOrder[closestIndex];
			tileOrder[closestIndex] = tempTile;
			
			++moveCount;
			// Runs after the tileOrder swap so the win check sees the new arrangement.
			checkSolved();
			
			/* Reset */
			selectedTile = null;
			selectionBounds = null;
			consumed = super.onTouchEvent(event);
		}
		
		return consumed;
	}

	/**
	 * Writes a full-quality JPEG of the current image to <external storage>/<app
	 * label>/<imageIndex>.jpg, replacing any earlier file of that name. On an IOException it shows
	 * a failure toast and returns false without tracking. On success it tracks a Save Image event
	 * and shows the folder only when toastStatus is true, which shareImage turns off.
	 */
	private boolean downloadImage(boolean toastStatus)
	{
		String storageDirectory =
				Environment.getExternalStorageDirectory() + File.separator + getAppName(this) + "/";		
		
		String fileName = storageDirectory + imageIndex + ".jpg";
				
		// Compresses a mutable ARGB_8888 copy and recycles only that copy, so sourceImage stays
		// usable for the tiles and help views.
		Bitmap bitmap = sourceImage.copy(Config.ARGB_8888, true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    bitmap.recycle();
	        
	    File folder = new File(storageDirectory);
	    if (!folder.exists())
		{
			// mkdir creates only the last folder level, under the external storage root.
			folder.mkdir();
		}
	
	    File file = new File(fileName);
	    try
	    {
	    	// createNewFile does nothing if the file exists; the stream then overwrites its
	    	// contents.
	    	file.createNewFile();
	    	FileOutputStream fo = new FileOutputStream(file);
	    	fo.write(bytes.toByteArray());
	    	fo.close();
	    } catch (IOException e)
	    {
	    	e.printStackTrace();
	    	Toast.makeText(this, "Not saved in: " + storageDirectory, Toast.LENGTH_LONG).show();
	    	return false;
	    }

	    if (toastStatus)
		{
			Toast.makeText(this, "Saved in: " + storageDirectory, Toast.LENGTH_LONG).show();
		}
		
		EventTracker.getInstance(this).trackEvent("GameOptionsEvent",
				mode.toString(), "Save Image", "Image: " + imageIndex);
		return true;
	}

	/**
	 * Removes the saved tile slots for this image and mode, including the tile0 key that onCreate
	 * and nextImage test for a resumable game; the saved time keys stay in place.
	 */
	private void clearSavedTiles()
	{
		SharedPreferences prefs = getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < gridSize*gridSize; ++i)
		{			
			String tileKey = "Imgv2" + imageIndex + "mode" + mode.toString() + "tile" + i;
			editor.remove(tileKey);	
		}
		editor.commit();
	}

	/**
	 * Inflates the resume overlay into backgroundLayout and keeps a reference; newGame and resume
	 * remove it and null the field, and while it is visible onBackPressed lets back leave the
	 * activity.
	 */
	private void showResumeOptions()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_resume, backgroundLayout);
		resumeOptionsLayout = findViewById(R.id.frameLayoutResumeOptions);
	}

	/**
	 * Needs bannerAd, helpImage, helpZoomedImage, pauseLayout and pauseButton already looked up,
	 * so onCreate calls it after its findViewById block.
	 */
	private void initAdsAndImages()
	{
		/* Ads */
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
		AdPacing.getInstance().markBannerRequested(System.currentTimeMillis());
		
		helpImage.setImageBitmap(sourceImage);
		helpZoomedImage.setImageBitmap(sourceImage);
		
		// Posting defers OverlaySlideRunnable to a later turn of the main thread's message queue,
		// after the current call returns.
		pauseLayout.post(new OverlaySlideRunnable(this));
				 
		pauseButton.setOnTouchListener(new PauseButtonTouchListener(this));
	}

	final void updatePauseButton()
	{
		// Any visibility other than INVISIBLE, including GONE, counts as the panel showing and
		// selects the resume icon.
		if (pausePanel.getVisibility() != View.INVISIBLE)
		{
			pauseButton.setImageResource(R.drawable.resume_button_normal);
		}
		else
		{
			pauseButton.setImageResource(R.drawable.pause_button_alpha);
		}
	}
	
	/**
	 * Resets the wall-clock start that onPuzzleSolved subtracts from; GameTimer, which holds the
	 * shown hours, minutes and seconds, is driven separately.
	 */
	private void startTimer()
	{
		/* Timer */
		isTiming = true;
		startTimeMillis = System.currentTimeMillis();
	}
	
	/**
	 * Creates the interstitial that showInterstitialIfLoaded later shows and requests its first
	 * ad, recording the request time with AdPacing; nextImage reuses the same object for later
	 * requests.
	 */
	private void loadInterstitialAd()
	{
		/* Interstitial Creation */
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
		interstitialAd.setAdListener(adListener);
		
		/* Request an interstitial for a future game */
		Log.d("Puzzle", "InterstitialAdRequested: Now");		
		AdPacing.getInstance().markInterstitialRequested(System.currentTimeMillis());
		String test_device = getResources().getString(R.string.test_device);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(test_device).build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Stores the unlock flag, reports a Win event with the move count and whole seconds since
	 * startTimer (e.g. 95,400 ms gives 95), and schedules AutoHideRunnable two seconds later.
	 */
	private void onPuzzleSolved()
	{		
		/* Save unlock preference */
		SharedPreferences prefs = getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);		
		SharedPreferences.Editor preferenceEditor = prefs.edit();
		// The unlock key is the tile-key prefix without a tile suffix; e.g. image 4 on Easy gives
		// Imgv24modeEasy.
		preferenceEditor.putBoolean("Imgv2" + imageIndex + "mode" + mode.toString(), true);
		preferenceEditor.commit();

		/* Track */
		elapsedSeconds = (int)((System.currentTimeMillis() - startTimeMillis) / 1000);
		EventTracker.getInstance(this).trackEvent("GamePlayEvent",
				mode.toString(), "Win", "Image: " + imageIndex + ", Moves: " + moveCount + ", Time: " + elapsedSeconds);
					
		// Handler() binds to the calling thread's looper, here the main thread, so the runnable
		// runs there.
		new Handler().postDelayed(new AutoHideRunnable(this), 2*1000);
	}
	
	/**
	 * Walks the children in order, exchanging child i's LayoutParams object with that of a
	 * randomly chosen child, and swaps the tileOrder entries alongside so entry i keeps naming the
	 * slot tile i sits in. It indexes tileOrder by child position, which matches tile index right
	 * after buildTiles.
	 */
	private void shuffleTiles()
	{
		// shuffle the tiles		
		for (int i = 0, j = puzzleLayout.getChildCount() - 1; i < j; ++i)
		{
			// random tile index
			int tileIndex = (int)(Math.random() * j);
			if (tileIndex != i)
			{				
				Log.d("Puzzle", String.valueOf(tileIndex));
				View a = puzzleLayout.getChildAt(i);
				View b = puzzleLayout.getChildAt(tileIndex);
				// The params objects themselves are exchanged, so no layout values are copied.
				ViewGroup.LayoutParams temp = a.getLayoutParams();
				a.setLayoutParams(b.getLayoutParams());
				b.setLayoutParams(temp);
				int tempIndex = tileOrder[i];
				tileOrder[i] = tileOrder[tileIndex];
				tileOrder[tileIndex] = tempIndex;
			}
		}
	}

	/**
	 * Moves tile i to slot tileOrder[i] by giving it the params child tileOrder[i] had; children
	 * must still be in build order, as they are after buildTiles in resume.
	 */
	private void reorderTileLayouts()
	{
		/* From restored tile orders, reorder tile layouts */
		int tileCount = puzzleLayout.getChildCount();
		ViewGroup.LayoutParams[] layouts = new ViewGroup.LayoutParams[tileCount];
		
		// All params are captured first, because the second loop replaces children's params and
		// would otherwise read an already moved value. Example: tileOrder starting {1,0,...} gives
		// child 0 the params child 1 had and child 1 those child 0 had.
		for (int i = 0; i < tileCount; ++i)
		{
			layouts[i] = puzzleLayout.getChildAt(i).getLayoutParams();
		}
		for (int i = 0; i < tileCount; ++i)
		{			
			View tileView = puzzleLayout.getChildAt(i);
			tileView.setLayoutParams(layouts[tileOrder[i]]);
		}
	}

	/**
	 * Does nothing while the ad is still loading or failed, so no interstitial appears for that
	 * image change.
	 */
	public void showInterstitialIfLoaded()
	{
		if (interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
	}
	
	
	/**
	 * Sizes puzzleLayout to the image's aspect ratio within backgroundLayout, then adds gridSize
	 * squared tiles in row-major order, each cropped from sourceImage and given a tag, a tileOrder
	 * entry and margins for its slot. Needs backgroundLayout measured, which is why it first runs
	 * from onWindowFocusChanged. It only adds views, so nextImage, resetGame and resume call
	 * removeAllViews first.
	 */
	public void buildTiles()
	{
		/* Layout calculations */
		puzzleLayout = findViewById(R.id.framelayout_puzzle);
		int containerW = backgroundLayout.getWidth();
		int containerH = backgroundLayout.getHeight();
		
		int imageW = sourceImage.getWidth();
		int imageH = sourceImage.getHeight();
		
		/* Difference between image and container along each axis */
		int widthDiff = Math.max(imageW, containerW) - Math.min(imageW, containerW);
		// Whichever axis differs less between image and container keeps the padded container size,
		// and the other axis is derived from the aspect ratio.
		int heightDiff = Math.max(imageH, containerH) - Math.min(imageH, containerH);
		
		float aspectWH = (float)imageW / imageH;
		
		// Padding is 10% of width and 1.8% of height; e.g. a 1080 by 1600 container leaves 972 by
		// 1572 before fitting.
		int paddingw = (int)(0.1 * containerW);
		int paddingh = (int)(0.018 * containerH);
		int wfittedmaximal = containerW - paddingw;
		int hfittedmaximal = containerH - paddingh;

		// Example: an 800 by 600 image in that container gives differences 280 and 1000, so width
		// stays 972 and height is scaled by 600/800 to 729.
		if (widthDiff < heightDiff)
		{
			hfittedmaximal = (int)(wfittedmaximal * (1.0f / aspectWH));
		}
		else
		{
			wfittedmaximal = (int)(hfittedmaximal * aspectWH);
		}
		
		/* Adjust puzzle size to screen size */
		FrameLayout.LayoutParams puzzleParams = (FrameLayout.LayoutParams)puzzleLayout.getLayoutParams();
		puzzleParams.width = wfittedmaximal;
		puzzleParams.height = hfittedmaximal;
		puzzleParams.gravity = Gravity.CENTER;				
		
		/* Dimensions for current puzzle mode */
		int tileSizeW = wfittedmaximal / gridSize;
		// On-screen tile size, 972 / 3 = 324 by 729 / 3 = 243 in the example.
		int tileSizeH = hfittedmaximal / gridSize;
		// Crop size in image pixels, e.g. 800 / 3 = 266 by 200; integer division leaves any
		// remainder pixels at the right and bottom edges out of every tile.
		int realTileSizeW = imageW / gridSize;
		int realTileSizeH = imageH / gridSize;
		
		/* Build tiles for given container layout */
		for (int row = 0; row < gridSize; ++row)
		{
			for (int col = 0; col < gridSize; ++col)
			{
				tileView = new ImageView(this);
				// Row-major index, e.g. row 1, column 2 in a 3 grid is 5; it becomes the tile's
				// tag and its home slot in tileOrder.
				int tileIndex = gridSize*row + col;
				tileOrder[tileIndex] = tileIndex;
				tileView.setTag(String.valueOf(tileIndex));
				int tileID = (int)(Math.pow(2 + row, 4 + col));
				tileView.setId(tileID);
				
				/* Crop the respective area from the full image into the tile */
				int sourceX = realTileSizeW*col;
				int sourceY = realTileSizeH*row;
				Bitmap croppedTileImage =
						Bitmap.createBitmap(sourceImage, sourceX, sourceY, realTileSizeW, realTileSizeH);

				tileView.setImageBitmap(croppedTileImage);
					
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileSizeW, tileSizeH);
								
				// The 0.0 factor zeroes the first term, so the margins are column and row times
				// tile size, e.g. (648, 243) for row 1, column 2 in the example; column 0 and row
				// 0 keep the default 0.
				if (col != 0)
				{
					params.leftMargin = (int)(0.0 * backgroundLayout.getWidth()) + tileSizeW*col;
				}
				if (row != 0)
				{
					params.topMargin = (int)(0.0 * backgroundLayout.getHeight()) + tileSizeH*row;
				}
				params.gravity = Gravity.TOP;
							
				tileView.setLayoutParams(params);
				tileView.setScaleType(ScaleType.FIT_XY);
				puzzleLayout.addView(tileView);
				// Every tile shares one listener instance, created with this activity.
				tileView.setOnTouchListener(tileTouchListener);
			}
		}			
	}

	/**
	 * Wins when every entry of tileOrder equals its index, so each tile sits in its home slot. It
	 * then sets the solved field, records the unlock and win event, adds a bottom-aligned
	 * ImageView one eighth of the puzzle size, and shows the options row.
	 */
	public void checkSolved()
	{
		// This local shadows the field; the field is set only on a win.
		boolean solved = true;
		/* Win condition */
		for (int i = 0; i < gridSize*gridSize; ++i)
		{
			if (tileOrder[i] != i)
			{
				solved = false;
			}
		}
	
		if (solved)
		{	
			/* Congratulations text */
			this.solved = true;
			onPuzzleSolved();
			Toast.makeText(this, getResources().getString(R.string.congratulations), Toast.LENGTH_SHORT).show();

			ImageView thumbnail = new ImageView(this);
			thumbnail.setScaleType(ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams thumbnailLayout =
					new FrameLayout.LayoutParams(puzzleLayout.getWidth()/8, puzzleLayout.getHeight()/8);
			thumbnailLayout.gravity = Gravity.BOTTOM;
			thumbnail.setLayoutParams(thumbnailLayout);
			puzzleLayout.addView(thumbnail);			
			
			LinearLayout linearLayoutOptions = findViewById(R.id.linearLayoutOptions);
			linearLayoutOptions.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads back every tile slot and the GameTimer fields, then moves the tiles. It expects a
	 * fresh build-order board, as resume provides, and all gridSize squared tile keys present;
	 * saveGame writes them together in one commit. Missing time keys default to 0.
	 */
	public void restoreGame()
	{
		/* Restore game values from preferences */
		SharedPreferences prefs = getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);
				
		for (int i = 0; i < gridSize*gridSize; ++i)
		{
			String tileKey = "Imgv2" + imageIndex + "mode" + mode.toString() + "tile" + i;
			tileOrder[i] = prefs.getInt(tileKey, -1);
			Log.d("Puzzle", "Tile: " + tileOrder[i]);
		}
		
		String hoursTimeKey = "Imgv2" + imageIndex + "mode" + mode.toString() + "time:hours";
		GameTimer.getInstance(this, false).hours = prefs.getInt(hoursTimeKey, 0);
		String minutesTimeKey = "Imgv2" + imageIndex + "mode" + mode.toString() + "time:minutes";
		GameTimer.getInstance(this, false).minutes = prefs.getInt(minutesTimeKey, 0);
		String secondsTimeKey = "Imgv2" + imageIndex + "mode" + mode.toString() + "time:seconds";
		GameTimer.getInstance(this, false).seconds = prefs.getInt(secondsTimeKey, 0);
				
		/* Reorder tiles to reflect restored order */
		reorderTileLayouts();
	}

	public void downloadImage(View v)
	{
		downloadImage(true);
	}

	/**
	 * finish() only schedules closing, so the Exit event below is still sent when the puzzle is
	 * unsolved.
	 */
	public void home(View v)
	{
		finish();
		
		if (!solved)
		{
			EventTracker.getInstance(this).trackEvent("GamePlayEvent",
					mode.toString(), "Exit", "Image: " + imageIndex);
		}
	}

	/**
	 * Handler for the overlay's new-game choice: drops saved tiles, shuffles the board already
	 * built in order, removes the overlay, and calls GameTimer.getInstance with true before
	 * resuming, where the resume choice passes false.
	 */
	public void newGame(View v)
	{
		isNewGame = false;
		clearSavedTiles();
		shuffleTiles();
		backgroundLayout.removeView(resumeOptionsLayout);
		resumeOptionsLayout = null;
		GameTimer.getInstance(this, true);
		GameTimer.getInstance(this, false).resume();
	}

	/**
	 * Advances to the next asset image on the same difficulty and rebuilds the board for it. Saved
	 * progress for the new image brings up the resume overlay; otherwise the timer starts fresh.
	 * The board is shuffled in both cases, and choosing resume later rebuilds and restores it.
	 */
	public void nextImage(View v)
	{
		++imageIndex;
		
		int imagesCount = getResources().getInteger(R.integer.images_count);
		// Example: with images_count 20, moving to index 20 hides the next button and label, so
		// the button cannot go further.
		if (imageIndex >= imagesCount)
		{
			nextImageButton.setVisibility(View.INVISIBLE);
			nextImageText.setVisibility(View.INVISIBLE);
		}

		// Must be replaced before buildTiles, which crops the tiles from sourceImage.
		sourceImage = ImageSelectorActivity.loadAssetImage(this, imageIndex, "images");
		
		SharedPreferences prefs = getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);
		boolean hasDataForNext = prefs.contains("Imgv2" + imageIndex + "mode" + mode.toString() + "tile0");
		if (hasDataForNext)
		{
			showResumeOptions();
		}
		else
		{
			isNewGame = false;
			GameTimer.getInstance(this, true);
			GameTimer.getInstance(this, false).resume();
		}

		puzzleLayout.removeAllViews();
		buildTiles();
		shuffleTiles();
		pauseController.resume();
		updatePauseButton();
		solved = false;
		
		helpImage.setImageBitmap(sourceImage);
		helpZoomedImage.setImageBitmap(sourceImage);

		startTimer();
		
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
		AdPacing.getInstance().markBannerRequested(System.currentTimeMillis());
		
		// Shows the interstitial loaded earlier, if any, before deciding whether to request
		// another.
		showInterstitialIfLoaded();
		
		// A new interstitial request is made only when AdPacing reports one due.
		if (AdPacing.getInstance().isInterstitialDue())
		{
			/* Request an interstitial for a future game */
			Log.d("Puzzle", "InterstitialAdRequested: Now");
			
			AdPacing.getInstance().markInterstitialRequested(System.currentTimeMillis());
			String test_device = getResources().getString(R.string.test_device);
			AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(test_device).build();
			interstitialAd.loadAd(interstitialRequest);
		}
		
		EventTracker.getInstance(this).trackEvent("GameOptionsEvent",
				mode.toString(), "Next Image", "Image: " + imageIndex);
	}

	/**
	 * Back leaves the activity only while the resume overlay is showing. Otherwise, when canPause
	 * is true, back first closes the zoomed help image and only on a later press toggles pause;
	 * with canPause false it does nothing.
	 */
	@Override
	public void onBackPressed()
	{
		Log.d("Puzzle", "CanPause: " + canPause);
		/* If resume options are showing then just back out */
		if (resumeOptionsLayout != null && resumeOptionsLayout.getVisibility() == View.VISIBLE)
		{
			super.onBackPressed();
		}
		else
		{
			if (canPause)
			{
				if (showingHelp)
				{
					helpZoomedImage.setVisibility(View.GONE);
					showingHelp = false;
				}
				else if (isPaused)
				{					
					pauseController.resume();
				}
				else
				{
					pauseController.pause();
				}				
				updatePauseButton();  /* Button depends on panel */
			}
		}
	}

    /**
     * Order matters here. setContentView precedes the view lookups, and the extras supply mode and
     * image before the grid size is resolved. tileOrder is sized from that grid, and
     * initAdsAndImages runs only after the views it uses are found. The intent must carry imageNum
     * and a mode string matching a Difficulty constant, or valueOf throws. Tiles are not built
     * here because backgroundLayout has no size yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
    	/* Root view */
        setContentView(R.layout.activity_puzzle);
        
        backgroundLayout = findViewById(R.id.framelayout_background);
    
        startTimer();
        
        /* Mode from Bundle */
        Bundle data = getIntent().getExtras();
        String modeValue = data.get("mode").toString();
        mode = Difficulty.valueOf(modeValue);
        imageIndex = data.getInt("imageNum");

		sourceImage = ImageSelectorActivity.loadAssetImage(this, imageIndex, "images");
        
        /* Resolve grid size */
        if (mode == Difficulty.Easy)
        {
        	// The side grows by one per step, Easy 3 through XXXHard 8, giving 9 to 64 tiles.
        	gridSize = 3;
        }
        else if (mode == Difficulty.Medium)
        {
        	gridSize = 4;
        }
        else if (mode == Difficulty.Hard)
        {
        	gridSize = 5;
        }
        else if (mode == Difficulty.XHard)
        {
        	gridSize = 6;
        }
        else if (mode == Difficulty.XXHard)
        {
        	gridSize = 7;
        }
        else if (mode == Difficulty.XXXHard)
        {
        	gridSize = 8;
        }
        
        /* Containers for tile restoration logic */
        tileOrder = new int[gridSize * gridSize];
        
        /* ads */ 
        loadInterstitialAd();
        
        pauseLayout = findViewById(R.id.relativeLayoutPause);
        pauseButton = findViewById(R.id.imageViewPause);
        pausePanel = findViewById(R.id.relativeLayoutPausePanel);				
        hoursText = findViewById(R.id.textViewHoursValue);
        minutesText = findViewById(R.id.textViewMinutesValue);
        secondsText = findViewById(R.id.textViewSecondsValue);
        helpImage = findViewById(R.id.imageViewHelp);
        bannerAd = findViewById(R.id.adViewBanner);
        nextImageButton = findViewById(R.id.buttonNextImage);
        nextImageText = findViewById(R.id.textViewNext);
        helpZoomedImage = findViewById(R.id.imageViewHelpZoomed);
        
        /* Hide option if the image set is finished */
        int imagesCount = getResources().getInteger(R.integer.images_count);
        if (imageIndex >= imagesCount)
        {
			nextImageButton.setVisibility(View.INVISIBLE);
			nextImageText.setVisibility(View.INVISIBLE);
        }
						
    	initAdsAndImages();	

		/* Ask to resume, if applicable */
		SharedPreferences prefs = getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);
		// The first tile key stands for a whole saved game; clearSavedTiles removes it with the
		// rest.
		boolean hasDataForImage = prefs.contains("Imgv2" + imageIndex + "mode" + mode.toString() + "tile0");
		if (hasDataForImage)
		{
			showResumeOptions();
		}
		else
		{
			isNewGame = false;
			// No saved game: the timer starts at once, and isNewGame false makes the first focus
			// shuffle the board.
			GameTimer.getInstance(this, true);
			GameTimer.getInstance(this, false).resume();
		}
		
		helpImage.setOnClickListener(new ShowOverlayListener(this));
		helpZoomedImage.setOnClickListener(new HideOverlayListener(this));
		
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }
    
    /**
     * Recycles the full image and drops the reference before the base class tears down.
     */
    @Override
    public void onDestroy()
    {
    	sourceImage.recycle();
    	sourceImage = null;
    	
    	super.onDestroy();
    }
    
	@Override
	protected void onStart()
	{	
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Receives touches that no view consumed. With selectedTile set and the puzzle unsolved,
	 * ACTION_DOWN records the tile's start bounds and raises it above the other tiles. Every event
	 * recentres the tile under the finger, and ACTION_UP hands off to handleTileDrop.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{		
		boolean consumed;
		
		if (!solved)
		{		
		   if (selectedTile == null)
		   {
			   consumed = super.onTouchEvent(event);
		   }
		   else
		   {			
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					selectionBounds =
							new Rect(selectedTile.getLeft(), selectedTile.getTop(),
									 selectedTile.getRight(), selectedTile.getBottom());
					selectedTile.bringToFront();
				}
				
				FrameLayout.LayoutParams params =
						new FrameLayout.LayoutParams(selectedTile.getWidth(), selectedTile.getHeight());
				// Converts the touch point to puzzleLayout margins with the tile centred on it,
				// e.g. x 400, width 120 and puzzle left 60 give a left margin of 280.
				params.leftMargin = (int)event.getX() - params.width/2 - puzzleLayout.getLeft();
				params.topMargin = (int)event.getY() - params.height/2 - puzzleLayout.getTop();
				params.gravity = Gravity.TOP;
				selectedTile.setLayoutParams(params);
				
				/* Drop logic */
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					consumed = handleTileDrop(event);
				}
				else
				{
					consumed = super.onTouchEvent(event);
				}
		   }
		}
		else
		{
			consumed = super.onTouchEvent(event);
		}

		return consumed;		
	}
	
	/**
	 * Builds the board only on the first focus change, since buildTiles sets puzzleLayout; later
	 * focus changes do nothing here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{	
		if (puzzleLayout == null)
		{
			buildTiles();
			if (!isNewGame)
			{
				shuffleTiles();
			}
			super.onWindowFocusChanged(hasFocus);
		}
	}

    /**
     * Rebuilds and reshuffles the current image and un-pauses, without touching saved tiles,
     * startTimeMillis or GameTimer.
     */
    public void resetGame(View v)
    {
        puzzleLayout.removeAllViews();
        buildTiles();
        shuffleTiles();
        pauseController.resume();
        updatePauseButton();
        solved = false;

		EventTracker.getInstance(this).trackEvent("GameOptionsEvent",
				mode.toString(), "REST GAME", "Image: " + imageIndex);
    }

	/**
	 * Handler for the overlay's resume choice: rebuilds the board in build order, applies saved
	 * slots and timer fields through restoreGame, removes the overlay and resumes the timer.
	 */
	public void resume(View v)
	{
		isNewGame = true;
		puzzleLayout.removeAllViews();
		buildTiles();
		restoreGame();
		backgroundLayout.removeView(resumeOptionsLayout);
		resumeOptionsLayout = null;
		GameTimer.getInstance(this, false);
		GameTimer.getInstance(this, false).resume();
	}

	/**
	 * Stores every tileOrder entry and the current GameTimer hours, minutes and seconds under
	 * per-image, per-mode keys in one commit; it writes nothing after a win.
	 */
	public void saveGame()
	{
		if (!solved)
		{		
			/* Storage */
			SharedPreferences prefs = getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);		
			SharedPreferences.Editor editor = prefs.edit();
			
			for (int i = 0; i < gridSize*gridSize; ++i)
			{
				String tileKey = "Imgv2" + imageIndex + "mode" + mode.toString() + "tile" + i;
				editor.putInt(tileKey, tileOrder[i]);
				Log.d("Puzzle", "Tile: " + tileOrder[i]);
			}			

			/* Time */
			String hoursTimeKey = "Imgv2" + imageIndex + "mode" + mode.toString() + "time:hours";
			editor.putInt(hoursTimeKey, GameTimer.getInstance(this, false).hours);
			String minutesTimeKey = "Imgv2" + imageIndex + "mode" + mode.toString() + "time:minutes";
			editor.putInt(minutesTimeKey, GameTimer.getInstance(this, false).minutes);
			String secondsTimeKey = "Imgv2" + imageIndex + "mode" + mode.toString() + "time:seconds";
			editor.putInt(secondsTimeKey, GameTimer.getInstance(this, false).seconds);

			editor.commit();

		}
	}

	public void saveGame(View v)
	{
		saveGame();
		
		Toast.makeText(this, "Saved.", Toast.LENGTH_LONG).show();
		
		EventTracker.getInstance(this).trackEvent("GameOptionsEvent",
				mode.toString(), "Save Game", "Image: " + imageIndex);
	}
	
	/**
	 * Writes the image through downloadImage without its success toast, then offers that same path
	 * to any app accepting ACTION_SEND with an image type. A failed write has already shown a
	 * toast, so it just returns.
	 */
	public void shareImage(View v)
	{
		if (!downloadImage(false))
		{
			return;
		}
		
		String storageDirectory =
				Environment.getExternalStorageDirectory() + File.separator + getAppName(this) + "/";  
		String fileName = storageDirectory + imageIndex + ".jpg";
		
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
		intent.setType("image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
		
		EventTracker.getInstance(this).trackEvent("GameOptionsEvent",
				mode.toString(), "Share Image", "Image: " + imageIndex);
	}
	
}
