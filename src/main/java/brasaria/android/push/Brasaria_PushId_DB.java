/*
 * Stores one table's database name, table name, columns, schema info and version, and uses a
 * DK_UseSqlLite helper to insert, delete and list that table's rows. Insert and delete each open
 * their own writable connection and close it on both the success and the exception path. Errors
 * are printed or logged and never thrown to the caller. Listing keeps its readable connection in a
 * field so the returned Cursor can still be read; the caller closes it later through
 * closeQuerySqllite.
 */
package brasaria.android.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_PushId_DB {
	private String DB_Name = "";
	private String Table_Name = "";
	private String[] DB_Field = null;
	private String[][] DB_Info = null;
	private int DB_Version = 1;
	 /**
	  * Connection opened by GetAllDataFromDb and kept open behind the returned cursor; each query
	  * call replaces it, so closeQuerySqllite only closes the latest one.
	  */
	 DK_UseSqlLite mQuerySqllite ;
	public Brasaria_PushId_DB(String strName,String strTableName,String[] strField,String[][] strInfo ,int version)
	{
		DB_Name = strName;
		Table_Name =strTableName;
		DB_Field = strField;
		DB_Info =strInfo;
		DB_Version = version;
	}
	/**
	 * 向数据库插入数据；
	 * @param context 
	 * @param values --数据库的列名---对应--数据
	 * @return 返回ID
	 */
	private long AddDataToPhone(Context context,ContentValues values)
	{
		// Stays 0 when opening or inserting throws, which callers read as "no row added".
		long rowId=0;
		DK_UseSqlLite mSqllite = new DK_UseSqlLite(context);
		try
		{
			mSqllite.OpenWriteDB(DB_Name,DB_Version, DB_Info);
			rowId = mSqllite.AddDatatoDB(values, Table_Name);
			mSqllite.CloseDB();

		}
		catch (Exception e) {
			e.printStackTrace();
			// Closing here too keeps a failed insert from leaving the database open.
			mSqllite.CloseDB();
			Logs.i("info", "push AddDataToPhone e = "+e);
		}
		Logs.i("info", "push AddDataToPhone id = "+rowId);
		return rowId;
	}
	
	/**
	 * 删除数据库的数据
	 * @param context
	 * @param pKeyID --数据库的主类名
	 * @param ID --删除的位置
	 */
	private void DeleteDataToPhone(Context context,String pKeyID,String[] ID)
	{
		DK_UseSqlLite mSqllite = new DK_UseSqlLite(context);
		try
		{
			mSqllite.OpenWriteDB(DB_Name, DB_Version,DB_Info);
			// Deletes one row per element, matched on column pKeyID; for example {"3","7"} gives
			// two delete calls. A throw stops the loop, so earlier rows stay deleted; a null array
			// throws here and is caught below.
			int length = ID.length;
			for(int i=0;i<length;i++){
				mSqllite.DeleteDataFromDB(Table_Name, pKeyID, ID[i]);
			}
			mSqllite.CloseDB();
		}
		catch (Exception e) {
			e.printStackTrace();
			mSqllite.CloseDB();
		}
	}
	
	/**
	 * 向数据库插入数据；
	 * @param context 
	 * @param values --数据库的列名---对应--数据
	 * @return 返回ID
	 */
	public long AddData(Context context,ContentValues values)
	{
		return AddDataToPhone(context, values);
	}
	
	
	/**
	 * 删除数据库的数据
	 * @param context
	 * @param pKeyID --数据库的主类名
	 * @param ID --删除的位置
	 */
	public void DeleteData(Context context,String pKeyID,String[] ID)
	{
		DeleteDataToPhone(context, pKeyID, ID);
	}
	
	public Cursor GetAllDataFromDb(Context context)
	{
		Cursor mCursor = null;
		mQuerySqllite=null;
		mQuerySqllite = new DK_UseSqlLite(context);
		try
		{
			mQuerySqllite.OpenReadDB(DB_Name, DB_Version,DB_Info);
			// All-null arguments select every column of every row, with no filter or order.
			mCursor=mQuerySqllite.QueryDB(Table_Name, null, null, null, null, null, null, null);

		}
		catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", "push GetDataFromPushId e = "+e);
		}
		// Null when opening or querying threw.
		return mCursor;
	}
	public void closeQuerySqllite()
	{
		if(mQuerySqllite!=null){
			// Clearing the field makes a second close call do nothing.
			mQuerySqllite.CloseDB();
			mQuerySqllite=null;
		}
	}
}
