/*
 * Creates the UserInfo table of the local account store and migrates it when DATABASE_VERSION
 * rises. A database at version 3 keeps its rows and gains five columns. Any other older version
 * loses the table, which is then rebuilt empty.
 */
package brasaria.android.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

/**
 * Brasaria_SQLiteOpenHelper servers to build and upgrade the application
 * database.
 * 
 */
public class Brasaria_SQLiteOpenHelper extends SQLiteOpenHelper {
	
	public static final String LOG_TAG = Brasaria_SQLiteOpenHelper.class.getSimpleName();

	//数据库名
	private static final String DATABASE_NAME = "brasaria_sdk.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open; a column added to
	 * onCreate reaches existing version-3 databases only if the version-3 branch also adds it.
	 */
	private static final int DATABASE_VERSION = 8;

	public Brasaria_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets a caller choose another file name and version; upgrades still follow the same onUpgrade
	 * rules.
	 */
	public Brasaria_SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The transaction makes table creation all-or-nothing; when called from onUpgrade it nests
		// inside the transaction SQLiteOpenHelper already holds.
		db.beginTransaction();
		try {
			// userid is unique and not null, so inserting a second row with the same userid fails.
			StringBuilder createTable = new StringBuilder("");
			//创建表
			createTable.append("create table if not exists ").append("UserInfo")
			.append("(").append("_id").append(" integer primary key autoincrement,")
			.append("userid").append(" text not null unique,")
			.append("palmid").append(" text,")
			.append("userpwd").append(" text,")
			.append("usertoken").append(" text,")
			.append("user_other").append(" text,")
			.append("usertoken_other").append(" text,")
			.append("useremail").append(" text,")
			.append("usertype").append(" integer,")
			.append("userheadurl").append(" text,")
			.append("userlogintype").append(" text,")
			.append("username").append(" text,")
			.append("usernick").append(" text,")
			.append("userphone").append(" text,")
			.append("userautologin").append(" text,")
			.append("updatetime").append(" text,")
			.append("userrandomDeviceId").append(" text,")
			.append("returnjson").append(" text,")
			.append("originalusertype").append(" text,")
			.append("currentusertype").append(" text,")
			.append("userloginflag").append(" integer")
			.append(");");
			Logs.i("info", " ===     "+createTable.toString());
			db.execSQL(createTable.toString());
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == newVersion) {
			return;
		} else {
			// Example: version 3 to 8 keeps every row and only adds columns, while version 5 to 8
			// takes the else branch and drops all stored accounts.
			if(oldVersion==3){//在已有的表上添加几列字段
				db.execSQL("ALTER TABLE UserInfo ADD COLUMN userrandomDeviceId text");
				db.execSQL("ALTER TABLE UserInfo ADD COLUMN returnjson text");
				db.execSQL("ALTER TABLE UserInfo ADD COLUMN originalusertype text");
				db.execSQL("ALTER TABLE UserInfo ADD COLUMN currentusertype text");
				db.execSQL("ALTER TABLE UserInfo ADD COLUMN palmid text");
			}else{
				db.execSQL("DROP TABLE IF EXISTS UserInfo");
				// Because of "if not exists", recreating here is harmless even if the drop had
				// found no table.
				onCreate(db);
			}
			return;
		}
	}
}
