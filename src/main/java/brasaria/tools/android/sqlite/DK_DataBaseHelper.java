/*
 * Builds the schema from the table list given to the constructor. The framework calls onCreate for
 * a new database and onUpgrade when the version changes. onUpgrade drops every listed table and
 * then reuses onCreate to rebuild them, so stored rows do not survive an upgrade.
 */
package brasaria.tools.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

/**
 * Opens database "name"; each row of tables is {table name, column definitions}. onCreate makes
 * every table, a version change drops and remakes them.
 */
public class DK_DataBaseHelper extends SQLiteOpenHelper {
	public static final String TAG = "brasaria_db";

	private String[][] dk_tables;

	public DK_DataBaseHelper(Context context, String name, CursorFactory factory, int version, String[][] tables) {
		super(context, name, factory, version);
		dk_tables = tables;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With a null table list nothing is created. onUpgrade also arrives here after its drops,
		// so the result is then an empty database.
		if (dk_tables == null) {
			return;
		}
		for (int i = 0; i < dk_tables.length; i++) {
			// Each row needs at least two entries: [0] is the table name and [1] is the column
			// list placed inside the parentheses. For example, {"users", "id integer, name text"}
			// runs: create table if not exists users (id integer, name text);
			db.execSQL("create table if not exists " + dk_tables[i][0] + " (" + dk_tables[i][1] + ");");
			Logs.i(TAG, "create table[" + i + "] is OK");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (dk_tables != null) {
			for (int i = 0; i < dk_tables.length; i++) {
				db.execSQL("drop table if exists " + dk_tables[i][0]);
			}
		}
		onCreate(db);
	}
}
