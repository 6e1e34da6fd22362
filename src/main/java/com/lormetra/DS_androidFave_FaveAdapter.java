/*
 * Binds product rows to a list, showing each name with a delete button and reporting taps through
 * OnClickItemListner. A delete tap passes the row's pid, read back from the button's tag, to
 * onClickItem(long). A tap on the name passes the product name to onClickItem(String).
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

public class DS_androidFave_FaveAdapter extends BaseAdapter {

	private OnClickItemListner mOnClickItemListner;
	
	 DS_androidFave_FaveAdapter adapter = DS_androidFaveDS.adapter;
	 /**
	  * Copied from DS_androidFaveDS when each adapter is constructed, so a later change to that
	  * static colour reaches only adapters built afterwards.
	  */
	 int textColor1 = DS_androidFaveDS.textColor1;
	 
	 Context context;
	 int groupid;
	 ArrayList<DS_androidFave_Product> records;
	 
	public DS_androidFave_FaveAdapter(Context context, int vg, int id,
ArrayList<DS_androidFave_Product> records, OnClickItemListner mOnClickItemListner) {

		super();
		this.context = context;
		groupid = vg;
		this.records = records;
		
		//need this to implement public interface OnClickItemListner
		this.mOnClickItemListner = mOnClickItemListner;
		BT_debugger.showIt("DS_androidFave_FaveAdapter: (1) = ");
		
	}

	public int getCount() {
		return records.size();
	}

	public DS_androidFave_Product getItem(int arg0) {
		// getItem and getItemId give null and 0 for every position; rows are identified through
		// the tags set in getView instead.
		return null;
	}
	
	public long getItemId(int position) {
		
		return 0;
	}
	
	public View getView(int position, View convertview, ViewGroup parent) {
		
		  View itemView = convertview;
		  if (itemView == null) {

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// groupid is the layout resource passed as vg to the constructor.
			itemView = mInflater.inflate(groupid, parent, false);
		}

		DS_androidFave_Product product = records.get(position);
		TextView textName = (TextView) itemView.findViewById(R.id.pro_name);
		textName.setText(product.getPname());
		textName.setTextColor(textColor1);
		
		TextView textPrice = (TextView) itemView.findViewById(R.id.pro_uprice);
		textPrice.setText(product.getUnitprice() + "$");
		// The price text is filled in but hidden.
		textPrice.setVisibility(View.GONE);
		
		Button bt_del = (Button) itemView.findViewById(R.id.bt_delete);
		bt_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each listener reads its tag at tap time, so the tags set below for the current
				// product are the ones used, also on a recycled row.
				long del_id = Long.parseLong(v.getTag().toString());
				mOnClickItemListner.onClickItem(del_id);
			}
		});
		textName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnClickItemListner.onClickItem(v.getTag().toString());
			}
		});
		
		
		bt_del.setTag(product.getPid());
		textName.setTag(product.getPname());
		
		return itemView;
	}
	
	//=====================================================================
	// creating an interface with abstract method onClickItem
	//we implement in public class and have mOnClickItemListener as class variable
	public  interface OnClickItemListner {

		public abstract void onClickItem(long id);
		/*
		 * we have created second overload for the same method
		 */
		public abstract void onClickItem(String productName);
	}
}
