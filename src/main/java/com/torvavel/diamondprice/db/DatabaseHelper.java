/*
 * Opens the local OrmLite database at schema version 1, which holds one table for
 * DiamondReportInfo.
 */
package com.torvavel.diamondprice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torvavel.diamondprice.info.DiamondReportInfo;

import java.sql.SQLException;

/**
 * 数据库帮助类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "diamondprice.db";
	private static DatabaseHelper instance;
	private Context context;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	// 单例（应用变化时重建）
	public static synchronized DatabaseHelper getHelper(Context context) {
		Context app = context.getApplicationContext();
		// A new helper is made only when none exists or its stored application context differs.
		// Passing an activity still resolves to the application context.
		if (instance == null || instance.context != app) {
			instance = new DatabaseHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DiamondReportInfo.class);
		} catch (SQLException e) {
			// Errors are printed and swallowed, so a failed create leaves the database without the
			// table and callers see no exception.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Any version change drops the table, discarding saved reports, and then recreates it;
			// true makes a missing table not an error.
			TableUtils.dropTable(connectionSource, DiamondReportInfo.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
