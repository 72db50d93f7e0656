package com.landerex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The local SQLite database, opened without a Context: a key/value table and the violation codes
 * table wfdm, filled from wfdm.txt (code, description, fine, points) when empty.
 */
public class database {
	private SQLiteDatabase open() {
		File dir = new File(Environment.getDataDirectory() + "/data/com.landerex/databases/");
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "landerex.db"), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS kv (k TEXT PRIMARY KEY, v TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS wfdm (dm TEXT PRIMARY KEY, xw TEXT, fk TEXT, jf TEXT)");
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM wfdm", null);
		c.moveToFirst();
		boolean empty = c.getInt(0) == 0;
		c.close();
		if (empty) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						database.class.getResourceAsStream("/wfdm.txt"), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.trim().split("\\s+");
					if (f.length == 4) db.execSQL("INSERT INTO wfdm VALUES (?, ?, ?, ?)", f);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return db;
	}

	public String getValue(String key) {
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("SELECT v FROM kv WHERE k = ?", new String[] { key });
		String value = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		db.close();
		return value;
	}

	public void setValue(String key, String value) {
		SQLiteDatabase db = open();
		db.execSQL("INSERT OR REPLACE INTO kv VALUES (?, ?)", new String[] { key, value });
		db.close();
	}

	public wfdm getdm(String dm) {
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("SELECT xw, fk, jf FROM wfdm WHERE dm = ?", new String[] { dm });
		wfdm wd = new wfdm();
		if (c.moveToFirst()) {
			wd.xw = c.getString(0);
			wd.fk = c.getString(1);
			wd.jf = c.getString(2);
		}
		c.close();
		db.close();
		return wd;
	}
}
