/*
 * Draws one row for each product in the records list it is given. That is the same list
 * CM_androidFave fills, so getCount follows it. Each row shows the name in the title color copied
 * from CM_androidFave.textColor1 at construction, hides the price, and tags the name view with the
 * product name and the delete button with the pid. Clicks read those tags back and pass them to
 * the OnClickItemListner overload that matches their type.
 */
package com.lormetra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class CM_androidFave_FaveAdapter extends BaseAdapter {

     CM_androidFave_FaveAdapter adapter;
     int textColor1;
     
	Context context;
	int groupid;
	ArrayList<CM_androidFave_Product> records;
	private OnClickItemListner mOnClickItemListner;

	public CM_androidFave_FaveAdapter(Context context, int vg, int id,
			ArrayList<CM_androidFave_Product> records,
			OnClickItemListner mOnClickItemListner) {
		this.adapter = CM_androidFave.adapter;
		this.textColor1 = CM_androidFave.textColor1;
		this.context = context;
		groupid = vg;
		this.records = records;
		this.mOnClickItemListner = mOnClickItemListner;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public CM_androidFave_Product getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are reused: a recycled view skips inflation, and every text, tag and listener below
		// is set again so nothing from its old product remains.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(groupid, parent, false);
		} 

		CM_androidFave_Product product = records.get(position);
		TextView textName = (TextView) convertView.findViewById(R.id.pro_name);
		textName.setText(product.getPname());
		textName.setTextColor(textColor1);

		TextView textPrice = (TextView) convertView
				.findViewById(R.id.pro_uprice);
		textPrice.setText(product.getUnitprice() + "$");
		textPrice.setVisibility(View.GONE);

		Button bt_del = (Button) convertView.findViewById(R.id.bt_delete);
		bt_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the pid set below; toString followed by parseLong turns it back
				// into a long.
				long del_id = Long.parseLong(v.getTag().toString());
				mOnClickItemListner.onClickItem(del_id);

			}
		});

		textName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnClickItemListner.onClickItem((v.getTag().toString()));

			}
		});
		
		
		// Tags are set on every call, after the listeners, so a reused row reports the product it
		// shows now.
		bt_del.setTag(product.getPid());
		textName.setTag(product.getPname());

		return convertView;

	}

	public interface OnClickItemListner {
		void onClickItem(long pID);

		void onClickItem(String pName);
	}

}
