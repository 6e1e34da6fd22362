/*
 * Opens and versions the SQLite file that holds the product table. The constructor taking a
 * database name wraps the context in DatabaseContext, so the file goes under a databases folder on
 * external storage; the other constructors keep the default location. onCreate builds the table
 * from CM_androidFave_ProductTable's statement, and onUpgrade drops the table and rebuilds it.
 */
package com.lormetra;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CM_androidFave_DataBaseHelper extends SQLiteOpenHelper{

	String fragmentName = "CM_androidFave_DataBaseHelper"; 

	private static final String DATABASE_NAME = "products.db";

	
	/**
	 * Raising this number makes onUpgrade run on existing files, which drops the product table and
	 * every saved favourite.
	 */
	private static final int DATABASE_VERSION = 6;

	
	public CM_androidFave_DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	
	public CM_androidFave_DataBaseHelper(Context context, String databaseName) {
		// CM_androidFave_ProductTable always builds its helper through this constructor, so the
		// name it passes decides which file under external storage is used.
		super(new DatabaseContext(context), databaseName, null, DATABASE_VERSION);
		
		BT_debugger.showIt(fragmentName + " databaseName = *"+databaseName+"*");
		
		
	}

	
	public CM_androidFave_DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
		BT_debugger.showIt(fragmentName + " 4 ");
	}

	
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		
		BT_debugger.showIt(fragmentName + " onCreate =====");

		try {
			// The statement uses "if not exists", so running it on a file that already has the
			// table leaves its rows alone.
			database.execSQL(CM_androidFave_ProductTable.PRODUCT_TABLE_CREATE);
		} catch (Exception e) {
			e.getMessage();
		}

		
	}

	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,  int newVersion) {
		Log.w(CM_androidFave_DataBaseHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS product");
		onCreate(db);
	}
	
	/**
	 * Joins the parts with one space after each, the last one included: ("SELECT *", "FROM
	 * product") gives "SELECT * FROM product ".
	 */
	public static String buildQuery(String... queries) 
	{
	    StringBuilder sb = new StringBuilder();
	    for(String query: queries) {
	        sb.append(query).append(" ");
	    }
	    return sb.toString();
	}
	
	 // Keeps database files under "databases" on external storage
	 static class DatabaseContext extends ContextWrapper {

	        private static final String DEBUG_CONTEXT = "DatabaseContext";

	        public DatabaseContext(Context base) {
	            super(base);
	        }

	        @Override
	        public File getDatabasePath(String name)
	        {
	        	BT_debugger.showIt("getDatabasePath ---- name = *"+name+"*");
	        	
	            File sdcard = Environment.getExternalStorageDirectory();
	            // For the name "faves" the path becomes <external storage>/databases/faves.db; a
	            // name that already ends in .db is used as it stands.
	            String dbfile = sdcard.getAbsolutePath() + File.separator + "databases" + File.separator + name;

	            if (!dbfile.endsWith(".db")) {
	                dbfile += ".db" ;
	            }

	            File result = new File(dbfile);

	            // mkdirs creates the databases folder on first use, since a file cannot be opened
	            // in a folder that does not exist.
	            if (!result.getParentFile().exists()) {
	                result.getParentFile().mkdirs();
	            }


	            if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
	                Log.w(DEBUG_CONTEXT, "getDatabasePath(" + name + ") = " + result.getAbsolutePath());
	            }
	            BT_debugger.showIt("getDatabasePath getDatabasePath(" + name + ") = " + result.getAbsolutePath());
	            return result;
	        }

	        @Override
	        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
	        	BT_debugger.showIt("getDatabasePath  openOrCreateDatabase name = *"+name+"*");
	            // Opens the same path that getDatabasePath builds, so the .db suffix and the
	            // folder apply here too; mode and factory are not passed on.
	            SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

	            if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
	                Log.w(DEBUG_CONTEXT, "openOrCreateDatabase(" + name + ",,) = " + result.getPath());
	            }
	            BT_debugger.showIt("openOrCreateDatabase(" + name + ",,) = " + result.getPath());
	            return result;
	        }

	}

}
