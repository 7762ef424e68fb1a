/*
 * Builds SQL text to create or drop a history table under a caller-given name, with an
 * autoincrement id key and TEXT columns imageName, name, type and result.
 */
package com.galtetor.qrcode.dbhelper;

public class Tables { 
	
	
	public static final class ScanHistory {
		
		public static String getCreateStatement(String table){
			// "if not exists" keeps repeated creation calls from failing.
			return "create table if not exists " 
					+ table +
					"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"imageName TEXT , " +
					"name TEXT , "+
					"type TEXT , "+										
					"result TEXT )";					
		}

		public static String dropStatement(String table) {
			return "DROP TABLE IF EXISTS " + table; 
		}
		
		
	}

	
}
