/*
 * Defines the push-id database layout (file name, table, columns, schema and version) and builds
 * Brasaria_PushId_DB helpers from it to add, list and delete rows. Add and delete each use a
 * throwaway helper. queryAll keeps its helper in a static field so that closeQueryDb can later
 * close the connection behind the returned cursor. Each call first stores the given context in a
 * static field and then passes that field on.
 */
package brasaria.android.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class Brasaria_PushId_SQLite {
	private static Brasaria_PushId_DB mQueryPushIdInfo;
	private static Context mContext =null;
	public static final String PushId_DB_Name = "brasaria_push_id.db";
	public static final String PushId_DB_Table = "brasaria_PushId_Table";
	public static final int PushId_DB_Version = 1;
	/**
	 * Order matters: callers reach PushId, PushTime and PushData by index 1 to 3, and index 0 is
	 * the autoincrement key that deletes match on.
	 */
	public static final String[] PushId_DB_Field = 
		{
			"DK_ID",
			"PushId",
			"PushTime",
			"PushData"
		};
	
	/**
	 * Each entry pairs a table name with its column definitions and is passed with every open
	 * call.
	 */
	public static final String[][] PushId_DB_Info =
		{	
			// PushId_DB_Table
			{ PushId_DB_Table, "DK_ID integer primary key autoincrement,PushId text,PushTime integer,PushData text" }
	};
	
	/**
	 * 添加数据库广播数据信息
	 * @param context
	 * @param push_id
	 * @param push_time
	 * @param push_data
	 * @return 新记录的ID
	 */
	public long addPushIdInfo(Context context,String push_id,long push_time,String push_data) {
		Brasaria_PushId_SQLite.mContext = context;
		Brasaria_PushId_DB mSqllite=null;
		mSqllite = new Brasaria_PushId_DB(Brasaria_PushId_SQLite.PushId_DB_Name,Brasaria_PushId_SQLite.PushId_DB_Table,PushId_DB_Field,PushId_DB_Info, PushId_DB_Version);
		ContentValues content = new ContentValues();
		// DK_ID is left out so SQLite assigns the next autoincrement key.
		content.put(Brasaria_PushId_SQLite.PushId_DB_Field[1], push_id);
		content.put(Brasaria_PushId_SQLite.PushId_DB_Field[2],push_time);
		content.put(Brasaria_PushId_SQLite.PushId_DB_Field[3], push_data);
		return mSqllite.AddData(Brasaria_PushId_SQLite.mContext, content);
	}
	/**
	 * 查询广播数据
	 * @param context
	 */
	public Cursor queryAll(Context context)
	{
		Brasaria_PushId_SQLite.mContext = context;
		// Replaces any earlier helper, so closeQueryDb closes only the connection from the latest
		// queryAll.
		mQueryPushIdInfo = new Brasaria_PushId_DB(Brasaria_PushId_SQLite.PushId_DB_Name,Brasaria_PushId_SQLite.PushId_DB_Table,PushId_DB_Field,PushId_DB_Info, PushId_DB_Version);
		return mQueryPushIdInfo.GetAllDataFromDb(Brasaria_PushId_SQLite.mContext);
	}
	public void closeQueryDb()
	{
		// Before any queryAll there is no connection to close.
		if(mQueryPushIdInfo != null){
			mQueryPushIdInfo.closeQuerySqllite();
		}
	}
	/**
	 * 删除数据库的内容-多条消息
	 * @param context
	 * @param push_id
	 */
	public  void deletePushIdInfoMore(Context context,String[] push_id){
		Brasaria_PushId_SQLite.mContext = context;
		Brasaria_PushId_DB mSqllite = new Brasaria_PushId_DB(Brasaria_PushId_SQLite.PushId_DB_Name, Brasaria_PushId_SQLite.PushId_DB_Table, PushId_DB_Field, PushId_DB_Info, PushId_DB_Version);
		// Despite the parameter name, the array holds DK_ID keys, not PushId strings.
		mSqllite.DeleteData(Brasaria_PushId_SQLite.mContext, "DK_ID", push_id);
	}
	
}
