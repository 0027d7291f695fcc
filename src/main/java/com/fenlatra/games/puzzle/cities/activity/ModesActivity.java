/*
 * Main menu. A tap on a difficulty button opens the image selector for that difficulty, another
 * button shares the app, and a horizontal list shows other apps. onCreate loads package names from
 * resources, filters them, and builds the list adapter over the filtered array, which
 * AppItemClickListener indexes by position.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlatra.games.puzzle.cities.R;
import com.fenlatra.games.puzzle.cities.adapter.OtherAppsAdapter;
import com.fenlatra.games.puzzle.cities.util.AppUtils;

import java.util.ArrayList;

import view.HorizontalListView;

public class ModesActivity extends Activity {

    /**
     * Replaced by filterInstalledApps in onCreate before the adapter is built; both the adapter
     * and the click listener read the filtered array.
     */
    String[] packageNames;
    OtherAppsAdapter adapter;
    private HorizontalListView listView;
    private Difficulty mode = Difficulty.Easy;
    private int imageNum = 0;

    /**
     * Keeps, in original order, each package that is not this app and for which
     * AppUtils.isAppInstalled returns false. For example, [own, a, b] with only b installed
     * becomes [a].
     */
    private void filterInstalledApps() {
        ArrayList<String> temp = new ArrayList<>();
        String ownPackageName = getApplicationContext().getPackageName();
        for (int i = 0; i < packageNames.length; i++) {
            if (!packageNames[i].equals(ownPackageName)) {
                if (!AppUtils.isAppInstalled(this, packageNames[i])) {
                    temp.add(packageNames[i]);
                }
            }
        }

        // The kept names are copied back into a new array of exact size, so the list has no empty
        // entries.
        packageNames = new String[temp.size()];
        for (int i = 0; i < packageNames.length; i++) {
            packageNames[i] = temp.get(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modes);

        packageNames = this.getResources().getStringArray(R.array.app_packages);

        filterInstalledApps();

        listView = findViewById(R.id.hListViewOtherApps);
        adapter = new OtherAppsAdapter(this, packageNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AppItemClickListener(this));

    }

    /**
     * An id that matches no case leaves mode at its previous value, which starts as Easy.
     */
    public void play(View view) {
        switch (view.getId()) {
            case R.id.btnEasy:
                this.mode = Difficulty.Easy;
                break;
            case R.id.btnMedium:
                this.mode = Difficulty.Medium;
                break;
            case R.id.btnHard:
                this.mode = Difficulty.Hard;
                break;
            case R.id.btnXHard:
                this.mode = Difficulty.XHard;
                break;
            case R.id.btnXXHard:
                this.mode = Difficulty.XXHard;
                break;
            case R.id.btnXXXHard:
                this.mode = Difficulty.XXXHard;
                break;
        }
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        Bundle extras = new Bundle();
        extras.putString("mode", mode.toString());
        // imageNum is always 0 here; ImageSelectorActivity reads only the mode extra.
        extras.putInt("imageNum", imageNum);
        intent.putExtras(extras);
        startActivity(intent);
    }


    public void shareApp(View view) {
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.app_name));
            // The shared text is built from the app's own package name, followed by two newlines.
            String shareText = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
        }
    }

}
