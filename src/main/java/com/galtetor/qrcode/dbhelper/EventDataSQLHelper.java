/*
 * Opens the SQLite file named by the caller at Config.DB_VERSION, creating the GenerateHistory and
 * ScanHistory tables only when that name contains Utils.getScanDB(). getInstance builds a new
 * helper on each call. On a version change both tables are dropped and recreated, so stored
 * history is lost.
 */
package com.galtetor.qrcode.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtetor.qrcode.utils.Config;
import com.galtetor.qrcode.utils.Utils;

public class EventDataSQLHelper extends SQLiteOpenHelper {

	/**
	 * This helper's own database name, read by onCreate and onUpgrade.
	 */
	private final String scanDb;

	private EventDataSQLHelper(Context context, String scanDB) {
		super(context, scanDB, null, Config.DB_VERSION);
		scanDb = scanDB;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {

			if (scanDb.contains(Utils.getScanDB())) {
				db.execSQL(Tables.ScanHistory.getCreateStatement("GenerateHistory"));
				db.execSQL(Tables.ScanHistory.getCreateStatement("ScanHistory"));
			}

		} catch (Exception e) {
			// Creation errors are only logged, not rethrown.
			Utils.sout(e.getMessage());
		}
	}

	public static synchronized EventDataSQLHelper getInstance(
			Context context, String scanDB) {
		return new EventDataSQLHelper(context, scanDB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (scanDb.contains(Utils.getScanDB())) {
			db.execSQL(Tables.ScanHistory.dropStatement("GenerateHistory"));
			db.execSQL(Tables.ScanHistory.dropStatement("ScanHistory"));
		}

		onCreate(db);
	}
}
