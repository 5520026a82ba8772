/*
 * Opens the crosswords SQLite database through OrmLite, creating the crossword, clue and package
 * tables on first open and rebuilding them when the version rises. DAOs are fetched on first
 * request and cached in fields until close.
 */
package com.pelsanex.crosswords.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelsanex.crosswords.model.Clue;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.CrosswordPackage;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "crosswords.db";

	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops and recreates
	 * every table.
	 */
	private static final int DATABASE_VERSION = 1;

	private Dao<CrosswordPackage, Long> crosswordPackageDao = null;
	private Dao<Crossword, Long> crosswordDao = null;
	/**
	 * Clue rows are keyed by a String id, unlike the Long keys of crosswords and packages.
	 */
	private Dao<Clue, String> clueDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Crossword.class);
			TableUtils.createTable(connectionSource, Clue.class);
			TableUtils.createTable(connectionSource, CrosswordPackage.class);
		} catch (SQLException e) {
			// The exception is only printed, so a failed create leaves some tables missing and no
			// error reaches the caller.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			// The true flag ignores errors, so a table that was never created does not stop the
			// upgrade.
			TableUtils.dropTable(connectionSource, Crossword.class, true);
			TableUtils.dropTable(connectionSource, Clue.class, true);
			TableUtils.dropTable(connectionSource, CrosswordPackage.class, true);

			// Reusing onCreate builds the same three tables as a fresh install; every stored row
			// is lost.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Dao<Crossword, Long> getCrosswordDao() throws SQLException {
		if (crosswordDao == null) {
			crosswordDao = getDao(Crossword.class);
		}
		return crosswordDao;
	}

	public Dao<CrosswordPackage, Long> getCrosswordPackageDao() throws SQLException {
		if (crosswordPackageDao == null) {
			crosswordPackageDao = getDao(CrosswordPackage.class);
		}
		return crosswordPackageDao;
	}

	public Dao<Clue, String> getClueDao() throws SQLException {
		if (clueDao == null) {
			clueDao = getDao(Clue.class);
		}
		return clueDao;
	}
	
	/**
	 * Close the database connections and clear the cached crossword and clue DAOs.
	 */
	@Override
	public void close() {
		super.close();
		crosswordDao = null;
		clueDao = null;
	}
}
