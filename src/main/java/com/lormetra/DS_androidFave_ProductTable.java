/*
 * Reads and writes the product table that DS_androidFave_DataBaseHelper creates. A constructor
 * builds the helper, and open() fetches the writable database into a field. The insert, update,
 * query and delete methods work on that field until close() shuts the helper. Every data method
 * catches its own exceptions, so calling one before open() returns false or null rather than
 * throwing.
 */
package com.lormetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class DS_androidFave_ProductTable
{
	 // Database table
	 public static final String TABLE_PRODUCT = "product";
	 public static final String COLUMN_PID = "pid";
	 public static final String COLUMN_PNAME = "pname";
	 public static final String COLUMN_UNIT_PRICE = "unitprice";

	 public static final String PRODUCT_TABLE_CREATE = 
			"create table if not exists  " + TABLE_PRODUCT + "( " +
			 		COLUMN_PID + " integer primary key autoincrement, " +
			 		COLUMN_PNAME + " text, " +
			 		COLUMN_UNIT_PRICE + " Real " +" );";
		
	 private SQLiteDatabase database;
	 private DS_androidFave_DataBaseHelper dbHelper;
	 
	 private String[] allColumns = { 	COLUMN_PID, 
  										COLUMN_PNAME, 
  										COLUMN_UNIT_PRICE,
  									};

	  public DS_androidFave_ProductTable(Context context) {
		  dbHelper = new DS_androidFave_DataBaseHelper(context);
		  BT_debugger.showIt("DS_androidFave_ProductTable TABLE_PRODUCT =product: (1) = ");
	  }

	  /**
	   * This form places the file under the external databases folder through the helper's
	   * DatabaseContext.
	   */
	  public DS_androidFave_ProductTable(Context context, String databaseName) {
		  dbHelper = new DS_androidFave_DataBaseHelper(context, databaseName);
		  
	  }

	  public Boolean createProduct(DS_androidFave_Product product) {
		  BT_debugger.showIt("DS_androidFave_ProductTable createProduct = (2) ");
		  try {
			  ContentValues values = new ContentValues();
		  	  // The name is trimmed here but not in updateProduct, so "Tea " is stored as "Tea"
		  	  // only when created.
		  	  values.put(COLUMN_PNAME, product.getPname().trim());
		  	  values.put(COLUMN_UNIT_PRICE, product.getUnitprice());
		  	  
		  	  long insertId = database.insert(TABLE_PRODUCT, null, values);

		  	  // insert returns -1 on failure, which is logged and returned to the caller as false.
		  	  if (insertId == -1)
					Log.d("insertId"," error" + insertId );
				else{
					Log.d("insertId"," ok.." + insertId );	
				}
				return insertId != -1;
		  	  
			} catch (Exception ex) {
		        ex.printStackTrace();
		        return false;
			}
	  }

	  public Boolean updateProduct(DS_androidFave_Product product) {

		  BT_debugger.showIt("DS_androidFave_ProductTable updateProduct = (3) ");
		  try { 
				ContentValues values = new ContentValues();
				values.put(COLUMN_PNAME, product.getPname());	
				values.put(COLUMN_UNIT_PRICE, product.getUnitprice());
				
				String[] updateParams = { "" + product.getPid() };

				String WHERECLAUSE = " " + COLUMN_PID + " = ?";
				
				long result = database.update(TABLE_PRODUCT, values, WHERECLAUSE, updateParams);
				
				// True only when exactly one row changed; an unknown pid changes none and gives
				// false.
				if (result == 1)
					return true;
				return false;
			} catch (Exception ex) {
				return false;
			}	  
	}

	  public ArrayList<DS_androidFave_Product> getAllProduct() {
	  	
	  	ArrayList<DS_androidFave_Product> list;
	  	
	  	try 
	  	{
			  list = new ArrayList<DS_androidFave_Product>();
			  // Newest rows come first by descending pid; columns are read by index 0, 1 and 2,
			  // which relies on SELECT * keeping the pid, pname, unitprice order of the create
			  // statement.
			  Cursor mCursor = database.rawQuery("SELECT * FROM " + TABLE_PRODUCT + " order by " + COLUMN_PID + " desc "  ,null);
			  
			  while(mCursor.moveToNext()){
				 
				  	DS_androidFave_Product product = new DS_androidFave_Product();
					product.setPid(mCursor.getLong(0));
					product.setPname(mCursor.getString(1));			
					product.setUnitprice(mCursor.getDouble(2));
										
					list.add(product);
			  }
			  mCursor.close();
		} 
	  	catch (Exception e) 
		{
			// null marks a failure, such as an unopened database, while an empty table gives an
			// empty list.
			list = null;
		}
	  	
		return list;
	  }
	
	  //================================================================================
	  // Delete All Data
	  //================================================================================
	  public Boolean DeleteAllDataFromTable() {
		  try {
			int result = database.delete(TABLE_PRODUCT, null, null);
			// True once the table is clear, however many rows that took, none included.
			if(result >= 0)
				return true;
			else
				return false;
	  } catch (Exception ex) {
			ex.printStackTrace();
			return false;
	  }
	}

	  public Boolean DeleteProductByPID(long pID) {
		
		try {
			// pid is a long, so the clause is built inline, e.g. "pid = 42"; the result is true
			// only when exactly one row was removed.
			String query = COLUMN_PID + " = " + pID;
			int result = database.delete(TABLE_PRODUCT, query, null);						
			if(result == 1)
				return true;
			else
				return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

  public void open() throws SQLException {
	  // Must run before any data method, since database stays null until here.
	  database = dbHelper.getWritableDatabase();
  }

  public void close() {
	  dbHelper.close();
  }
}
