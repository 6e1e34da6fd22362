/*
 * Builds a styled list over records, a list it shares with the adapter, and refills it from
 * DS_androidFave_ProductTable in every onStart, so returning to the screen rereads the table. A
 * row's delete control asks for confirmation, then deletes by pid and rereads. Every reread ends
 * in checkForZero, which moves on to the empty-list screen when no rows are left.
 */
package com.lormetra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The favourites kept in products2.db, newest first. A tap on a name opens the screen with that
 * nickname; an empty list opens the screen DS_auxiliary.list1_Nothing_In_it.
 */
public class DS_androidFaveDS extends BT_fragment {

	ArrayList<DS_androidFave_Product> records;
	/** Read by DS_androidFave_FaveAdapter as it is built. */
	static DS_androidFave_FaveAdapter adapter;
	/** Read by DS_androidFave_FaveAdapter as it is built, so it is set first. */
	static int textColor1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\"");
		View thisScreensView = inflater.inflate(R.layout.cm_androidfave, container, false);

		textColor1 = BT_color.getColorFromHexString(BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "txtTitleColor", "#000000"));
		ListView listview = (ListView) thisScreensView.findViewById(R.id.pro_lsit);
		// Unset colors fall back to white for the list and the divider, and to black for the
		// titles.
		listview.setBackgroundColor(BT_color.getColorFromHexString(BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "listViewColor", "#FFFFFF")));
		listview.setDivider(new ColorDrawable(BT_color.getColorFromHexString(BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dividerColor", "#FFFFFF"))));
		listview.setDividerHeight(1);

		// A new list is made each time the view is made. readData refills this same object in
		// place, so the adapter keeps seeing it.
		records = new ArrayList<DS_androidFave_Product>();
		adapter = new DS_androidFave_FaveAdapter(getActivity(), R.layout.cm_fave_list_item, R.id.pro_name, records, mOnClickItemListner);
		listview.setAdapter(adapter);
		return thisScreensView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart comes before onResume, so an empty table moves on before the screen has resumed,
		// and loadScreenObject drops it from the back stack.
		readData();
	}

	public void readData() {
		DS_androidFave_ProductTable dtb = new DS_androidFave_ProductTable(getActivity());
		dtb.open();
		ArrayList<DS_androidFave_Product> list = dtb.getAllProduct();
		// The table is opened and closed around each read, so no connection is held between reads.
		dtb.close();
		records.clear();
		records.addAll(list);
		adapter.notifyDataSetChanged();
		checkForZero();
	}

	public void deleteRow(long del_id) {
		DS_androidFave_ProductTable dtb = new DS_androidFave_ProductTable(getActivity());
		dtb.open();
		dtb.DeleteProductByPID(del_id);
		dtb.close();
		readData();
	}

	private DS_androidFave_FaveAdapter.OnClickItemListner mOnClickItemListner = new DS_androidFave_FaveAdapter.OnClickItemListner() {

		@Override
		public void onClickItem(final long pID) {
			new AlertDialog.Builder(getActivity()).setTitle("Delete?")
					.setNegativeButton("Cancel", null)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteRow(pID);
						}
					}).show();
		}

		@Override
		public void onClickItem(String productName) {
			loadScreenWithNickname(productName);
		}
	};

	public void checkForZero() {
		if (records.size() == 0) {
			loadScreenWithItemId(DS_auxiliary.list1_Nothing_In_it);
		}
	}
}
