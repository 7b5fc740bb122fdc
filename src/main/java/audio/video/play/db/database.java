/*
 * Wraps one SQLite table in the database file named here, created on first open by the helper's
 * onCreate. Callers must call openToWrite before insert or queueAll, because both use the db field
 * that it sets. close releases the helper's connection.
 */
package audio.video.play.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The app's bookmarks: sid holds the title, sname the URL, skind the kind of entry.
public class database {

	private static final String TABLE = "bookmarks";

	private final SQLiteOpenHelper helper;
	/**
	 * This field stays null until openToWrite runs.
	 */
	private SQLiteDatabase db;

	public database(Context context) {
		// The schema is version 1. onUpgrade is empty, so raising the version would leave the
		// table unchanged.
		helper = new SQLiteOpenHelper(context, "avptube.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT, sname TEXT, skind TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Returning this allows chained calls, such as new database(ctx).openToWrite().queueAll().
	 */
	public database openToWrite() {
		db = helper.getWritableDatabase();
		return this;
	}

	public long insert(String title, String url, String kind) {
		ContentValues values = new ContentValues();
		values.put("sid", title);
		values.put("sname", url);
		values.put("skind", kind);
		// Returns the new row's _id, or -1 if SQLite rejects the insert.
		return db.insert(TABLE, null, values);
	}

	public Cursor queueAll() {
		// The query has no filter or order, so it returns every row with all columns. The caller
		// owns the cursor and must close it.
		return db.query(TABLE, null, null, null, null, null, null);
	}

	public void close() {
		helper.close();
	}
}
