/*
 * Reads, inserts and deletes history rows in a caller-named table, mapping the id, imageName,
 * name, result and type columns to HistoryModel objects. Each public method opens a readable or
 * writable database from its own EventDataSQLHelper into the shared sqlLiteDatabase field, and
 * closes it in a finally block. Errors are caught: reads return what was collected so far, and
 * writes pass the exception to Utils.getErrors. Table names go straight into the SQL text, so
 * callers pass a table the helper created.
 */
package com.galtetor.qrcode.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataSQLDatabaseManager {

	private EventDataSQLHelper eventDataSQLHelper = null;
	/**
	 * Holds the last statement built by addHistory; no other method writes it.
	 */
	private String insertQuery = "";
	
	/**
	 * Database opened by the most recent call, closed by close().
	 */
	private SQLiteDatabase sqlLiteDatabase;

	private DataSQLDatabaseManager(Context context, String scanDB) {
		eventDataSQLHelper = EventDataSQLHelper.getInstance(context, scanDB);
	}

	/**
	 * Builds a new manager and helper on every call, not a shared instance.
	 */
	public  static DataSQLDatabaseManager get(Context context, String scandb) {
		return new DataSQLDatabaseManager(context,scandb);
	}

	/**
	 * Closes the cursor if it is still open, then the database; errors while closing are ignored.
	 */
	@SuppressWarnings("iox")
	private void close(Cursor cursor) {
		try {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		} catch (Exception e1) {
		}
		close();
	}
	
	@SuppressWarnings("iox")
	private void close() {
		try {
			if(sqlLiteDatabase != null){
				sqlLiteDatabase.close();
			}
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Returns every row ordered by id ascending; on any error it returns the rows read so far,
	 * possibly an empty list, never null.
	 */
	public List<HistoryModel> getHistoryList(String tableName) {
		
		List<HistoryModel> historyList = new ArrayList<HistoryModel>();
		
		Cursor cursor = null;
		

		try {
			
				sqlLiteDatabase = eventDataSQLHelper.getReadableDatabase();
				
				// Null arguments select all columns and rows; "id" is the ORDER BY clause.
				cursor = sqlLiteDatabase.query(tableName, null, null, null, null, null, "id");

				while (cursor.moveToNext()) {

					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String imageName = cursor.getString(cursor.getColumnIndex("imageName"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String result = cursor.getString(cursor.getColumnIndex("result"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					
					HistoryModel model=new HistoryModel();
					model.setId(id);
					model.setImageName(imageName);
					model.setName(name);
					model.setResult(result);
					model.setType(type);
					
					historyList.add(model);
				}
		} catch (Exception e) {
		} finally {
			close(cursor);
		}
		return historyList;
	}

	/**
	 * Inserts one row by building literal SQL; a null field throws at replaceAll, which is caught,
	 * so nothing is inserted.
	 */
	public void addHistory(HistoryModel historyModel, String tableName) {
		try {

			String imageName = historyModel.getImageName();
			String name = historyModel.getName();
			String result = historyModel.getResult();
			String type = historyModel.getType();

			sqlLiteDatabase = eventDataSQLHelper
					.getWritableDatabase();

			insertQuery = "INSERT INTO "
					+ tableName
					+ "(imageName, name, result, type) values('"
					+ imageName.replaceAll("'", "''") + "','" +
					name.replaceAll("'", "''") + "','" +
					result.replaceAll("'", "''") + "','" +
					type.replaceAll("'", "''") + "' )";

			sqlLiteDatabase.execSQL(insertQuery);

		} catch (Exception e) {
			Utils.getErrors(e);
		} finally {
			close();
		}
	}

    /**
     * Inserts through ContentValues, so null fields become SQL NULL, then reads the new row back;
     * returns null if the insert fails or any exception occurs.
     */
    public HistoryModel addHistoryWithModel(HistoryModel historyModel, String tableName) {
        Cursor cursor = null;
        
        try {

            String imageName = historyModel.getImageName();

            String name = historyModel.getName();

            String result = historyModel.getResult();

            String type = historyModel.getType();

            sqlLiteDatabase = eventDataSQLHelper
                    .getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("imageName", imageName);
            values.put("name", name);
            values.put("result", result);
            values.put("type", type);

            long inserted = sqlLiteDatabase.insert(tableName, null, values);

            // insert returns the new rowid, or -1 on failure; with an INTEGER PRIMARY KEY column
            // the rowid equals id, and SQLite matches "ID" to id regardless of case.
            if (inserted > 0) {
                String query = "SELECT * FROM " + tableName;
                query = query + " WHERE ID = ?";
                cursor = sqlLiteDatabase.rawQuery(query, new String[]{inserted + ""});

                HistoryModel model = new HistoryModel();

                // At most one row matches; if none does, the model is returned with default
                // fields.
                while (cursor.moveToNext()) {
                    model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model.setImageName(cursor.getString(cursor.getColumnIndex("imageName")));
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setResult(cursor.getString(cursor.getColumnIndex("result")));
                    model.setType(cursor.getString(cursor.getColumnIndex("type")));
                }

                return model;
            }
        } catch (Exception e) {
            Utils.getErrors(e);
        } finally {
            close();
            close(cursor);
        }
        return null;
    }
	
	/**
	 * A null id yields "id=null", which matches no row, so nothing is deleted.
	 */
	public void deleteHistory(Integer id, String tableName) {
		try {

			sqlLiteDatabase = eventDataSQLHelper
					.getWritableDatabase();

			sqlLiteDatabase.execSQL("DELETE FROM " + tableName + " WHERE id=" + id);

		} catch (Exception e) {
			Utils.getErrors(e);
		} finally {
			close();
		}
	}
	
	/**
	 * Clears all rows but keeps the table; the AUTOINCREMENT counter is not reset, so new ids keep
	 * rising.
	 */
	public void deleteAllRecords(String tableName) {
		try {

			sqlLiteDatabase = eventDataSQLHelper
					.getWritableDatabase();

			sqlLiteDatabase.execSQL("DELETE FROM " + tableName);

		} catch (Exception e) {
			Utils.getErrors(e);
		} finally {
			close();
		}
	}
}
