/*
 * Opens the "brasaria_push_sdk.db" database and creates the PushServer table from the column names
 * in Brasaria_PushServer_Data. Any version change drops the table and creates it again, so stored
 * messages are lost on upgrade.
 */
package brasaria.android.PushServer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

public class Brasaria_PushServer_SQLite extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "brasaria_push_sdk.db";
	private static final int DATABASE_VERSION = 3;
	public static final String LOG_TAG = "Brasaria_PushServer_SQLite";

	public Brasaria_PushServer_SQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public Brasaria_PushServer_SQLite(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The create statement runs in a transaction that is committed only if execSQL succeeds;
	 * endTransaction in finally rolls back otherwise.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try{
			final StringBuilder localStringBuilder = new StringBuilder("");
			// pushMsgId is not null and unique, so the database rejects a second row with an
			// already stored message id.
			localStringBuilder.append("create table if not exists ").append(Brasaria_PushServer_Data.TABLE_NAME).append("(")
			.append(Brasaria_PushServer_Data.Columns._ID).append(" integer primary key autoincrement,")
			.append(Brasaria_PushServer_Data.Columns.PUSHMSGID).append(" text not null unique,")
			.append(Brasaria_PushServer_Data.Columns.TITLE).append(" text,")
			.append(Brasaria_PushServer_Data.Columns.CONTENT).append(" text,")
			.append(Brasaria_PushServer_Data.Columns.VIEWSTARTTIME).append(" text,")
			.append(Brasaria_PushServer_Data.Columns.VIEWENDTIME).append(" text")
			.append(");");
			Logs.i("info", " ===     "+ localStringBuilder.toString());
			db.execSQL(localStringBuilder.toString());
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * Runs when DATABASE_VERSION is higher than the stored version, for example moving from 2 to
	 * 3. It deletes every row, not just the changed columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + Brasaria_PushServer_Data.TABLE_NAME);
		onCreate(db);
	}
}
