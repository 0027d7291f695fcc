/*
 * Opens another app when an entry in ModesActivity's app list is tapped; the clicked position
 * indexes packageNames, so the adapter must list entries in that array's order.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenlatra.games.puzzle.cities.util.AppUtils;

class AppItemClickListener implements AdapterView.OnItemClickListener {

    final ModesActivity modesActivity;

    AppItemClickListener(ModesActivity activity) {
        this.modesActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.openApp(this.modesActivity, this.modesActivity.packageNames[position]);
    }
}
