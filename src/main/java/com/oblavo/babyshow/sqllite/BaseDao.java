/*
 * Gives subclass DAOs insert, delete, single-field query and transaction helpers over one SQLite
 * database that every instance shares. open() must come before any helper because they all use the
 * static db, and each open() should be matched by one close(). Counting under the BaseDao.class
 * lock decides when the database is really opened and closed. DbHelper creates the User_Config key
 * and value table both at first creation and on a version upgrade.
 */
package com.oblavo.babyshow.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblavo.babyshow.constant.Constants;

/**
 * Base of the DAOs. All instances share one database; it is opened by the first open() and
 * closed when the last open DAO calls close(), so one DAO never closes another's database.
 */
public class BaseDao<T> {

	private static DbHelper helper;
	private static SQLiteDatabase db;
	/**
	 * open() calls not yet closed across all instances; the database stays open while this is
	 * above zero.
	 */
	private static int openCount;

	private Context context;
	private int opened;// open() calls of this instance not yet closed

	public BaseDao(Context c) {
		// The application context is kept because the static helper outlives any one screen; when
		// getApplicationContext returns null, the given context is used instead.
		Context app = c.getApplicationContext();
		context = app == null ? c : app;
	}

	public void open() {
		synchronized (BaseDao.class) {
			// Only the first open across all instances creates the helper. getWritableDatabase may
			// create or upgrade the file through DbHelper, and if it throws, the counts are still
			// unchanged, so the next open tries again.
			if (openCount == 0) {
				helper = new DbHelper(context);
				db = helper.getWritableDatabase();
			}
			openCount++;
			opened++;
		}
	}

	/** Does nothing when this DAO is not open. */
	public void close() {
		synchronized (BaseDao.class) {
			// A second close on the same DAO returns here, so it cannot lower the shared count
			// held by other open DAOs.
			if (opened == 0) {
				return;
			}
			opened--;
			// Example: A opens (count 0 to 1, database opened), B opens (1 to 2), A closes (2 to
			// 1, still open), then B closes (1 to 0, helper closed and both statics cleared).
			if (--openCount == 0) {
				helper.close();
				helper = null;
				db = null;
			}
		}
	}

	/**
	 * Pair with commit() or rollback() on the same thread, since an SQLite transaction belongs to
	 * the thread that began it.
	 */
	protected void beginTransaction() {
		db.beginTransaction();
	}

	/** Marks the transaction successful and ends it. */
	protected void commit() {
		// Without setTransactionSuccessful, endTransaction would roll the changes back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	protected void rollback() {
		// Ending without marking success discards the changes; the null and inTransaction checks
		// let this run in a finally block even when no transaction began or the database is
		// closed.
		if (db != null && db.inTransaction()) {
			db.endTransaction();
		}
	}

	protected long insert(String table, ContentValues values) {
		// Returns the new row id; on failure, such as a duplicate cKey in User_Config, it throws
		// SQLException instead of returning -1, so a caller inside a transaction can roll back.
		return db.insertOrThrow(table, null, values);
	}

	protected int delete(String table, String where, String[] args) {
		// Returns the number of rows removed; a null where removes every row in the table.
		return db.delete(table, where, args);
	}

	/**
	 * First column of the first matching row as type (String, Integer, Long, Double, Float or
	 * byte[]), or null when there is no row or the value is NULL.
	 */
	protected Object queryField(Class<?> type, String table, String[] columns, String selection, String[] args) {
		// The "1" limit fetches one row only; with no ORDER BY, which of several matching rows
		// comes first is not defined.
		Cursor cursor = db.query(table, columns, selection, args, null, null, null, "1");
		try {
			if (!cursor.moveToFirst() || cursor.isNull(0)) {
				return null;
			}
			// Example: Long.class on a row holding 42 returns a Long of 42, and int.class returns
			// a boxed Integer; any unlisted type, such as Boolean, falls through to getString.
			if (type == Integer.class || type == int.class) {
				return cursor.getInt(0);
			} else if (type == Long.class || type == long.class) {
				return cursor.getLong(0);
			} else if (type == Double.class || type == double.class) {
				return cursor.getDouble(0);
			} else if (type == Float.class || type == float.class) {
				return cursor.getFloat(0);
			} else if (type == byte[].class) {
				return cursor.getBlob(0);
			}
			return cursor.getString(0);
		} finally {
			// Closed in finally so the cursor is released on the early null return and on an
			// exception too.
			cursor.close();
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			// Raising Constants.DB_VERSION makes the next getWritableDatabase call onUpgrade.
			super(context, Constants.DB_NAME, null, Constants.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS lets onUpgrade run this again without failing on a table that already
			// exists.
			db.execSQL("CREATE TABLE IF NOT EXISTS User_Config(cKey TEXT PRIMARY KEY, cValue TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No data is migrated: an upgrade only adds the tables from onCreate that are missing
			// and keeps the existing User_Config rows.
			onCreate(db);
		}
	}
}
