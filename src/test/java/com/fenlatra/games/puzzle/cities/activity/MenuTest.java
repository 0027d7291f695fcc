/*
 * Checks the menu screens: the splash hand-off to ModesActivity, the mode buttons, the strip of
 * other apps, and sharing the app. STORE is the store address prefix used both by AppUtils.openApp
 * and by the share text.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlatra.games.puzzle.cities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void splashOpensTheModesMenuAfterTwoSeconds() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Real time is allowed for the splash's two-second delay before the main looper runs what
        // is pending, so this test takes at least 2.5 s.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();

        // Read from the application's shadow, which records activity starts from any context.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void eachDifficultyButtonOpensTheGridInItsMode() {
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // Button order must match Difficulty.values(), because index i expects the i-th constant's
        // name as the mode extra.
        int[] buttons = {R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnXHard, R.id.btnXXHard, R.id.btnXXXHard};
        for (int i = 0; i < buttons.length; i++) {
            modes.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each loop pass reads the intent of
            // its own click.
            Intent intent = shadowOf(modes).getNextStartedActivity();
            assertEquals(ImageSelectorActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Difficulty.values()[i].name(), intent.getStringExtra("mode"));
        }
    }

    @Test
    public void otherAppsStripListsOnlyAppsNotInstalledAndOpensTheirStorePage() {
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) modes.findViewById(R.id.hListViewOtherApps)).getChildAt(0);
        // No listed package is installed at first, so both apps get an icon.
        assertEquals(2, row.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) row.getChildAt(i)).getDrawable());
        }
        row.getChildAt(1).performClick();
        Intent open = shadowOf(modes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The second icon opens the store page of the second package.
        assertEquals(STORE + "com.example.placeholder.two", open.getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.placeholder.one";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // A package installed before the activity is built is left out of packageNames, leaving
        // only the other one.
        ModesActivity again = Robolectric.buildActivity(ModesActivity.class).setup().get();
        assertEquals(1, again.packageNames.length);
        assertEquals("com.example.placeholder.two", again.packageNames[0]);
    }

    @Test
    public void shareAppSendsTheStoreAddressAsText() {
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        modes.findViewById(R.id.btnShareApp).performClick();

        Intent chooser = shadowOf(modes).getNextStartedActivity();
        // The send intent is wrapped in a chooser and is read from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Checked with contains, so the text may carry more words around the address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + "com.fenlatra.games.puzzle.cities"));
    }
}
