/*
 * Adapts a list of Displaylist entries to rows showing each entry's title and thumbnail, coloured
 * from saved preferences.
 */
package com.lormetra;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DS_YouTubeAdapter extends BaseAdapter {

	Context myContext;
	Intent intent;
	List<Displaylist> list;
	LayoutInflater myInflater;

	public DS_YouTubeAdapter(Context context, List<Displaylist> items) {
		myContext = context;
		list = items;
		myInflater = (LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position and getItemId returns the position itself, so
		// rows are identified only by index into the constructor's list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as is; only a new row is inflated, with no parent attached.
		if (convertView == null) {
			vi = myInflater.inflate(R.layout.ds_yvlist, null);
		}

		 TextView title = (TextView) vi.findViewById(R.id.tvtitle2);
		 TextView url = (TextView) vi.findViewById(R.id.tvlink2);
	     ImageView thumb = (ImageView) vi.findViewById(R.id.imthumb2);

		Displaylist d = list.get(position);
		  // get the color from prefs
		String listBackgroundColor = BT_strings.getPrefString("listBackgroundColor");
		String listTitleFontColor = BT_strings.getPrefString("listTitleFontColor");

		int colorBackground = BT_color.getColorFromHexString(listBackgroundColor);
		parent.setBackgroundColor(colorBackground);
        int colorText = BT_color.getColorFromHexString(listTitleFontColor);
        
		title.setText(d.getTitle());
		// The link field is blanked for every row.
		url.setText("");
		 
		title.setBackgroundColor(colorBackground);
		title.setTextColor(colorText);
		thumb.setImageBitmap(d.getThumb());
		return vi;
	}

	public static class ViewHolder {

		public TextView Title;
		public TextView url;
		public ImageView thumb;
	}

}
