/*
 * Stand-in for the phone's calendar providers (com.android.calendar and calendarEx), which
 * Robolectric does not have. An in-memory SQLite database serves the queries that the app makes;
 * rows go in through insert. Register it with Robolectric.setupContentProvider under each authority.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		// com.android.calendar names a calendar in calendar_displayName, calendarEx in displayName.
		db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT,"
				+ " displayName TEXT, selected INTEGER NOT NULL DEFAULT 1)");
		db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY, calendar_id INTEGER NOT NULL,"
				+ " title TEXT, begin INTEGER NOT NULL, end INTEGER NOT NULL,"
				+ " allDay INTEGER NOT NULL DEFAULT 0, availability INTEGER NOT NULL DEFAULT 0,"
				+ " transparency INTEGER NOT NULL DEFAULT 0)");
		return true;
	}

	/** calendars, or instances/when/<from>/<to>: the instances that overlap that window. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Instances here are simply rows stored by insert, not events expanded into occurrences as
		// the platform's calendar provider does.
		if (uri.getPathSegments().get(0).equals("calendars")) {
			return db.query("Calendars", projection, selection, selectionArgs, null, null, sortOrder);
		}
		String from = uri.getPathSegments().get(2);
		String to = uri.getPathSegments().get(3);
		String overlapping = "end > ? AND begin < ?" + (selection == null ? "" : " AND (" + selection + ")");
		return db.query("(SELECT *, begin / 86400000 AS startDay, begin % 86400000 / 60000 AS startMinute"
				+ " FROM Instances) AS Instances JOIN Calendars ON calendar_id = Calendars._id",
				projection, overlapping, new String[] { from, to }, null, null, sortOrder);
	}

	/** calendars or instances: one row of that table. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0).equals("calendars") ? "Calendars" : "Instances";
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, values));
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Update and delete always throw in this stub, whereas the platform's calendar provider
	 * changes and removes rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
