/*
 * Opens the SQLite database that holds the product table, creating the table on first use and
 * dropping and recreating it when the schema version rises. The single-argument constructor uses
 * products2.db in the default location. The named constructor wraps the context in
 * DatabaseContext, so the file lives in a databases folder on external storage.
 * DS_androidFave_ProductTable builds this helper and opens it through getWritableDatabase.
 */
package com.lormetra;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DS_androidFave_DataBaseHelper extends SQLiteOpenHelper {
	
	
	String fragmentName = "CM_androidFave_DataBaseHelper";
	
	private static final String DATABASE_NAME = "products2.db";
	
	/**
	 * Raising this number runs onUpgrade on databases created with a lower one, which drops the
	 * product table and every saved row.
	 */
	private static final int DATABASE_VERSION = 6;

	public DS_androidFave_DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		BT_debugger.showIt("DS_androidFave_DataBaseHelper:" + "DATABASE_NAME (1) = *" + DATABASE_NAME + "*"); 
	}
	public DS_androidFave_DataBaseHelper(Context context, String databaseName) {
		super(new DatabaseContext(context), databaseName, null, DATABASE_VERSION);
		BT_debugger.showIt(fragmentName + " databaseName = *" + databaseName + "*"); 
	}

	public DS_androidFave_DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		BT_debugger.showIt("DS_androidFave_DataBaseHelper:" + "DATABASE_NAME (2) = *" + DATABASE_NAME + "*"); 
	}

	@Override
    public void onCreate(SQLiteDatabase database) {

		// Same statement as PRODUCT_TABLE_CREATE in DS_androidFave_ProductTable; "if not exists"
		// lets onUpgrade reuse this method.
		String dbCreate = "create table if not exists  " + DS_androidFave_ProductTable.TABLE_PRODUCT + "( " +
		 		DS_androidFave_ProductTable.COLUMN_PID  + " integer primary key autoincrement, " +
		 		DS_androidFave_ProductTable.COLUMN_PNAME  + " text, " +
		 		DS_androidFave_ProductTable.COLUMN_UNIT_PRICE  + " Real " +" );";

			try {
				 
				database.execSQL(dbCreate);
				BT_debugger.showIt("DS_androidFave_DataBaseHelper:" + "onCreate = PRODUCT_TABLE_CREATE");
			} catch (Exception e) {
				String messsage = e.getMessage();
			}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			 Log.w(DS_androidFave_DataBaseHelper.class.getName(),
				        "Upgrading database from version " + oldVersion + " to "
				            + newVersion + ", which will destroy all old data");
			 db.execSQL("DROP TABLE IF EXISTS " + DS_androidFave_ProductTable.TABLE_PRODUCT);
			 onCreate(db);
	}

	/**
	 * Joins the words with a space after each one, trailing space included: buildQuery("SELECT",
	 * "*") gives "SELECT * ".
	 */
	public static String buildQuery(String ...pQueryWords) {
	      StringBuilder sb = new StringBuilder();
	      for (String  queryWord : pQueryWords) {
	         sb.append(queryWord).append(" ");
	      }
	      return sb.toString();
	}
	
	// keeps named databases in a "databases" folder on external storage
	static class DatabaseContext extends ContextWrapper {
	    private static final String DEBUG_CONTEXT = "DatabaseContext";

	    public DatabaseContext(Context base) {
	        super(base);
	    }
	    
	    @Override
	    public File getDatabasePath(String name)  {
			
			BT_debugger.showIt("getDatabasePath ---- name = *" + name + "*");

			//get sd card dir
			File sdcard = Environment.getExternalStorageDirectory();

			
			String dbfile = sdcard.getAbsolutePath() + File.separator + "databases" + File.separator + name ;
			
        	//append ".db" if the name lacks it
        	if (!dbfile.endsWith(".db")) {
                dbfile += ".db" ;
            }
        	
            File result = new File(dbfile);
         
            //create dir if missing
            if (!result.getParentFile().exists()) {
            	result.getParentFile().mkdirs();
            }

            if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
                Log.w(DEBUG_CONTEXT, "getDatabasePath(" + name + ") = " + result.getAbsolutePath());
            }

            BT_debugger.showIt("getDatabasePath " + "getDatabasePath(" + name + ") = " + result.getAbsolutePath());
            return result;
        }
	    
	    @Override
	    public SQLiteDatabase openOrCreateDatabase(String name,int mode, SQLiteDatabase.CursorFactory factory) {
	        
	    	BT_debugger.showIt("getDatabasePath " + " openOrCreateDatabase name = *" + name + "*");
	    	
	        // The mode and factory arguments are not used; the database opens at the path from
	        // getDatabasePath with no cursor factory.
	        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

	        if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
	            Log.w(DEBUG_CONTEXT, "openOrCreateDatabase(" + name + ",,) = " + result.getPath());
	        }

	        BT_debugger.showIt("openOrCreateDatabase(" + name + ",,) = " + result.getPath());
	        return result;
	    }
	}
}
