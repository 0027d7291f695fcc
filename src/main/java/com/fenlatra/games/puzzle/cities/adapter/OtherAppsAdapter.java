/*
 * Fills a list or grid with one image cell per name in the supplied array, loading
 * OtherApps/<name>.png from assets for each position. Cells are inflated from cell_other_app once
 * and then recycled through convertView, with an AppImageHolder tag caching the ImageView lookup.
 */
package com.fenlatra.games.puzzle.cities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenlatra.games.puzzle.cities.R;
import com.fenlatra.games.puzzle.cities.util.AssetBitmaps;

public class OtherAppsAdapter extends ArrayAdapter
{
	private LayoutInflater inflater;
	
	public OtherAppsAdapter(Context context, String[] appimagenames)
	{
		super(context, R.layout.cell_other_app, appimagenames);
		this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View cellView;
		
		// Only new cells get a holder; a recycled convertView already carries one as its tag.
		if (convertView == null)
		{
			cellView = inflater.inflate(R.layout.cell_other_app, parent, false);
			AppImageHolder holder = new AppImageHolder();
			holder.image = cellView.findViewById(R.id.imageViewAppImage);
			cellView.setTag(holder);
		}
		else
		{	
			cellView = convertView;
		}
						
		AppImageHolder holder = (AppImageHolder)cellView.getTag();
		// The bitmap is loaded again on every call, including for recycled cells.
		String appimagefilename = "OtherApps/" + getItem(position) +  ".png";

		Bitmap appimage = AssetBitmaps.loadBitmap(getContext(), appimagefilename);
		holder.image.setImageBitmap(appimage);
		
		return cellView;
	}
}
