/*
 * Defines version 2 of the launcher database: a container table whose rows 1 and 2 hold the main
 * and toolbar layouts as blobs, an item table, and an icon table with an explicit id, a
 * modification time and a status. A version 1 database gains the two icon columns on upgrade
 * inside one transaction.
 */
package com.brasatix.launcher.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brasatix.launcher.util.Logger;

final class LauncherDbHelper extends SQLiteOpenHelper {
	
	LauncherDbHelper(Context context, String name) {
		this(context, name, (byte) 0);
	}
	
	/**
	 * The byte argument only selects this overload; version 2 decides whether onCreate or
	 * onUpgrade runs.
	 */
	private LauncherDbHelper(Context context, String name, byte marker) {
		super(context, name, null, 2);
	}
	
	public final void onCreate(SQLiteDatabase sqlitedatabase) {
		Logger.println(Log.DEBUG, "iPhoneLauncher", "creating new tables");
		
		sqlitedatabase.execSQL("CREATE TABLE container (_id INTEGER PRIMARY KEY AUTOINCREMENT, items BLOB);");
		sqlitedatabase.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY AUTOINCREMENT, flag INTEGER, title TEXT, intent TEXT);");
		sqlitedatabase.execSQL("CREATE TABLE icon (_id INTEGER PRIMARY KEY, icon BLOB, mtime LONG, status INTEGER DEFAULT " + String.valueOf(0) + ");");
		
		sqlitedatabase.execSQL("INSERT INTO container (_id)  VALUES ('1');"); // main
		sqlitedatabase.execSQL("INSERT INTO container (_id)  VALUES ('2');"); // toolbar
	}
	
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only upgrades from version 1 change anything; on failure setTransactionSuccessful is
		// never reached, so the change rolls back and the error is rethrown unchecked.
		if (oldVersion == 1) {
			db.beginTransaction();
			try {
				db.execSQL("ALTER TABLE icon ADD COLUMN mtime LONG");
				db.execSQL("ALTER TABLE icon ADD COLUMN status INTEGER DEFAULT " + String.valueOf(0));
				db.setTransactionSuccessful();
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				db.endTransaction();
			}
		}
	}
}
