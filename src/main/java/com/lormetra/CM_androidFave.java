/*
 * Shows the saved favourites as a list, colored from the screen's JSON, and keeps that list in
 * step with a SQLite table. onCreateView builds the ListView and an adapter over the records list.
 * onStart fills that list from the database named by the whichDatabase preference, then calls
 * checkForZero. Tapping a name loads the screen with that nickname; tapping delete opens MyAlert,
 * whose OK calls deleteRow and checkForZero on this fragment through its target link. The static
 * adapter and textColor1 are read by the adapter's constructor, so they are shared across
 * instances.
 */
package com.lormetra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class CM_androidFave extends BT_fragment {
	
	String listDividerColor,listViewColor, textColor;
	ArrayList<CM_androidFave_Product> records;
	static CM_androidFave_FaveAdapter adapter;
	
	ListView listview;
	static int textColor1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		BT_debugger.showIt(fragmentName + ":onCreateView JSON itemId: \"" + screenData.getItemId() + "\" itemType: \""
				+ screenData.getItemType() + "\" itemNickname: \"" + screenData.getItemNickname() + "\"");
	
		View thisScreensView = inflater.inflate(R.layout.cm_androidfave, container, false);
		
		listDividerColor = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dividerColor", "#FFFFFF");
		listViewColor = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "listViewColor", "#FFFFFF");
		textColor = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "txtTitleColor", "#000000");
		
		// Set before the adapter is built below, because the adapter copies this value once in its
		// constructor; rows already drawn do not see later changes.
		textColor1 = BT_color.getColorFromHexString(textColor);
		int listVColor = BT_color.getColorFromHexString(listViewColor);
		ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listDividerColor));
		

		
		listview = (ListView) thisScreensView.findViewById(R.id.pro_lsit);
		
		listview.setBackgroundColor(listVColor);
		
		
		
		listview.setDivider(dividerColor);
	    // Called after setDivider, which takes the height from the drawable; a ColorDrawable has
	    // no intrinsic height, so without this line the divider would not show.
	    listview.setDividerHeight(1);
		
		// The adapter holds this same list object, so later reads refill it in place rather than
		// replacing it.
		records = new ArrayList<CM_androidFave_Product>();
		adapter = new CM_androidFave_FaveAdapter(getActivity(),
				R.layout.cm_fave_list_item, R.id.pro_name, records, mOnClickItemListner);
		listview.setAdapter(adapter);
		
		 
		return thisScreensView;
	}
	  @Override
	    public void onStart()
	    {
	        super.onStart();
	      
	        readSampleData();
	        
	       // A second read follows insertSampleData, so on a first run with an empty table the
	       // check sees whatever that call adds.
	       if(records ==null || records.size() ==0)
	       {
	    	   insertSampleData();
	    	   readSampleData();
	       }
	       // once, after both reads: an empty table sends the user on
	       checkForZero();
	        
	    }
	  
	  public void insertSampleData()
	    {
	      
	    }
	
	
	/**
	 * Replaces the list contents with every row from the database named by the "whichDatabase"
	 * preference, newest pid first.
	 */
	public  void readSampleData() {
		
		String wichDatabase = BT_strings.getPrefString("whichDatabase");
		CM_androidFave_ProductTable dtb = new CM_androidFave_ProductTable(
				getActivity(),wichDatabase);
		dtb.open();
		ArrayList<CM_androidFave_Product> list = dtb.getAllProduct();
		dtb.close();
		// Clearing and refilling keeps the list object the adapter holds; notifyDataSetChanged
		// then redraws the rows.
		records.clear();
		records.addAll(list);
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Deletes the row from the table first, then drops the matching record from the in-memory
	 * list, so the view agrees without a fresh read.
	 */
	public  void deleteRow(long del_id) {
		
		
		String wichDatabase = BT_strings.getPrefString("whichDatabase");
		CM_androidFave_ProductTable dtb = new CM_androidFave_ProductTable(
				getActivity(), wichDatabase);
		dtb.open();
		dtb.DeleteProductByPID(del_id);
		dtb.close();

		// pid is the table's primary key, so at most one record matches; the break leaves the loop
		// right after remove, before the iterator is used on the changed list.
		for (CM_androidFave_Product record : records) {
			if (record.getPid() == del_id) {
				records.remove(record);
				break;
			}
		}

		adapter.notifyDataSetChanged();
	}
	
	private CM_androidFave_FaveAdapter.OnClickItemListner mOnClickItemListner = new CM_androidFave_FaveAdapter.OnClickItemListner() {

		@Override
		public void onClickItem(long pID) {
			// pID comes from the delete button's tag; nothing is removed until the user presses
			// OK.
			showDialog(pID);
		}

		@Override
		public void onClickItem(String ProductName) {

			// The row's text, its product name, is used as the nickname of the screen to open.
			loadScreenWithNickname(ProductName);
	    

			System.out.println(ProductName + " clicked");
			
		}
	};

	
	 public void showDialog(long pid) {
			MyAlert myalert = new MyAlert(pid);
			// The target lets the dialog find this fragment again, even after re-creation, so it
			// can call deleteRow and checkForZero.
			myalert.setTargetFragment(this, 0);
			myalert.show(getFragmentManager(), "My Alert");
		}
	    
	    /**
	     * Static, with the pid in its arguments, so that the framework can make it anew when the
	     * activity is re-created; OK deletes through the list that showed it.
	     */
	    public static class MyAlert extends DialogFragment {
	        long pID;
	       
	        public MyAlert() {
	        }

	        public MyAlert(long pId)
	        {
	            this.pID =pId;
	            Bundle arguments = new Bundle();
	            arguments.putLong("pID", pId);
	            setArguments(arguments);
	
	        }

	        @Override
	        public Dialog onCreateDialog(Bundle savedInstanceState) {
	            // Read from the arguments rather than the field, because a dialog re-created
	            // through the empty constructor has only its arguments.
	            pID = getArguments().getLong("pID");
	            final CM_androidFave fave = (CM_androidFave) getTargetFragment();

	            final String cmItemArray[] = {"Delete"};

	            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

	            builder.setTitle("Delete?");

	            builder.setItems(cmItemArray, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {

	                }
	            });
	            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {

	                }
	            });
	            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	  fave.deleteRow(pID);
	                	  // Runs after deleteRow, so removing the last favourite moves straight on
	                	  // to the empty-list screen.
	                	  fave.checkForZero();  
	                }
	            });

	            Dialog dialog = builder.create();
	            
	            return dialog;
	        }
	        
	    }
	    
	  /**
	   * When no records are left, for example after the only row is deleted, loads the screen
	   * whose item id is DS_auxiliary.list1_Nothing_In_it; otherwise it only logs the count.
	   */
	  public void checkForZero() 
	    {
	    	 int recordsSize  = records.size();
	    	 BT_debugger.showIt(fragmentName + " recordsSize = "+ recordsSize);
	    	 if(recordsSize == 0 )
	    	 {
	    	 loadScreenWithItemId(DS_auxiliary.list1_Nothing_In_it);
	    	 }
	    }

}
