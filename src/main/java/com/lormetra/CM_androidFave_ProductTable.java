/*
 * Reads and writes rows of the product table (pid, name, unit price) through
 * CM_androidFave_DataBaseHelper. open must be called before any query method, because the database
 * field stays null until then, and close releases the helper. Each query method catches its
 * failures and returns false, or null from getAllProduct, rather than throwing.
 */
package com.lormetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class CM_androidFave_ProductTable {
	
	
	
	public static final String TABLE_PRODUCT = "product";
    public static final String COLUMN_PID= "pid";
    public static final String COLUMN_PNAME = "pname";
    public static final String COLUMN_UNIT_PRICE = "unitprice";

    
    public static final String PRODUCT_TABLE_CREATE =
            "create table if not exists  "+TABLE_PRODUCT+"( "+
            		COLUMN_PID  +" integer primary key autoincrement, "
            		+COLUMN_PNAME+" text, "
            		+COLUMN_UNIT_PRICE+" Real "+
            			 " );";
    
  

	private SQLiteDatabase database;
	private CM_androidFave_DataBaseHelper dbHelper;
	private String[] allColumns = { COLUMN_PID,
			COLUMN_PNAME, COLUMN_UNIT_PRICE
			 };

	
	
	public CM_androidFave_ProductTable(Context context, String databaseName) {

		
		dbHelper = new CM_androidFave_DataBaseHelper(context, databaseName);
	}

	
	
	public Boolean createProduct(CM_androidFave_Product product) {
		try {
			ContentValues values = new ContentValues();
			// The name is trimmed before it is stored; a null name throws here and comes back as
			// false.
			values.put( COLUMN_PNAME, product.getPname().trim());
			values.put(COLUMN_UNIT_PRICE, product.getUnitprice());
		
			
			long insertId = database.insert(TABLE_PRODUCT, null, values);
			// A failed insert is logged and returned as false.
			if (insertId == -1) {
				Log.d("insertId", " error"+insertId);
			} else {
				Log.d("insertId", " ok.."+insertId);
			}
			return insertId != -1;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	
	
/****** via id*/	
	public Boolean updateProduct(CM_androidFave_Product product) {
		try {
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_PNAME, product.getPname());
			values.put(COLUMN_UNIT_PRICE, product.getUnitprice());
			
			String[] args = { product.getPid() + "" };
			String whereClase = " " + COLUMN_PID + " = ?";
			long updatedid = database.update(TABLE_PRODUCT, values, whereClase, args);
			// True only when exactly one row changed; a pid that is not in the table updates no
			// rows and gives false.
			if (updatedid == 1)
				return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	
	
	public ArrayList<CM_androidFave_Product> getAllProduct() {
		
		ArrayList<CM_androidFave_Product> list = null;
		try {
			list = new ArrayList<CM_androidFave_Product>();
			// Columns are read by position 0, 1, 2, which matches the pid, pname, unitprice order
			// of the create statement.
			Cursor mCursor = database.rawQuery("SELECT * FROM " + TABLE_PRODUCT +" order by pid desc " , null);
			while (mCursor.moveToNext()) {
				
				CM_androidFave_Product product = new CM_androidFave_Product();
				product.setPid(mCursor.getLong(0));
				product.setPname(mCursor.getString(1));
				product.setUnitprice(mCursor.getDouble(2));
				list.add(product);
			}
			mCursor.close();
			
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
	
	public Boolean DeleteAllDataFromTable() {
		
		try {

			int result = database.delete(TABLE_PRODUCT, null, null);
			// True once the table is clear, however many rows that took, none included.
			if (result >= 0) {

				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
	
	public Boolean DeleteProductByPID(long pID) {
		
		try {
			String where_query = COLUMN_PID + " = " + pID;
			int result = database.delete(TABLE_PRODUCT, where_query, null);
			// A pid with no row deletes nothing and returns false.
			if (result == 1) {

				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}


	
	
	public void open() throws SQLException {

		database = dbHelper.getWritableDatabase();

	}

	public void close() {

		dbHelper.close();
	}



}
