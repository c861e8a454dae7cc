/*
 * Opens a private SQLite database with one area table, and fills it from the bundled area.txt
 * asset whenever the table is empty. The import runs in one transaction, so a failed read leaves
 * the table empty and the next open tries again.
 */
package com.fennotra.business.afa.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 打开地区数据库 area.db；第一次打开时从 assets/area.txt 导入。
 * area.txt 每行一个地区：areaId,parentId,areaName,areaType,sort
 * （areaType 0 省、1 市、2 区县；省的 parentId 为 0）
 */
public class SQLdm {

	public SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("area.db", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists area(areaId INT, parentId INT, areaName TEXT, areaType INT, sort INT, createTime INT)");
		// An empty table, not a version flag, is what triggers the import.
		if (DatabaseUtils.queryNumEntries(db, "area") == 0)
			importAreas(context, db);
		return db;
	}

	private void importAreas(Context context, SQLiteDatabase db) {
		db.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("area.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split(",");
				// Lines with fewer than five comma-separated fields are skipped. A non-numeric id,
				// type or sort throws NumberFormatException, which the catch doesn't handle, but
				// finally still ends the transaction without committing.
				if (f.length < 5)
					continue;
				// createTime is always stored as 0.
				db.execSQL("insert into area values(?,?,?,?,?,0)", new Object[] { Integer.valueOf(f[0]),
						Integer.valueOf(f[1]), f[2], Integer.valueOf(f[3]), Integer.valueOf(f[4]) });
			}
			reader.close();
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
