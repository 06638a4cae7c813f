/*
 * Keeps a record of push IDs already seen, stored through a ContentResolver under an authority
 * built from the app's package name, so a repeated ID can be detected. getInstance must run first,
 * because the call that creates the shared instance also builds the content URI and resolver that
 * every other method uses, and all of these sit in static fields. CheckPushId reports whether an
 * ID is already stored and stores it when it is not, while delPushId removes rows older than a
 * fixed cutoff on a background thread.
 */
package brasaria.android.push;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Ourplam_Push_Model {
	private static String mAUTHORITY = null;
	private static Uri mURI = null;
	
	
	private static ContentResolver mResolver = null;
	private static Context mContext = null;
	private static Ourplam_Push_Model mBrasaria_PushModel = null;
	
	
	
	/**
	 * Every call replaces the stored Context, but the authority, URI and resolver are set only
	 * when the instance was still null on entry. If that setup throws, they stay null and later
	 * calls fail inside their own catch blocks.
	 */
	public static Ourplam_Push_Model getInstance(Context context)
	{
		mContext = context;
		
		
		if(mBrasaria_PushModel == null)
		{
			synchronized (Ourplam_Push_Model.class) {
				if(mBrasaria_PushModel == null)
				{
					mBrasaria_PushModel = new Ourplam_Push_Model();
				}
			}
			
			try 
			{
				mAUTHORITY = mContext.getPackageName() + "." + "AUTH_PUSHID";
				mURI = Uri.parse("content://" + mAUTHORITY+ "/"
						+ "brasaria_push_id");
				
				mResolver = mContext.getContentResolver();
				
			}catch (Exception e)
			{
			}
		}
		
		return mBrasaria_PushModel;
	}
	
	/**
	 * Walks every row, collects column 0 of rows whose push time (column 2) is at or before the
	 * cutoff, and closes the cursor it was given. Returns null, not an empty array, when the
	 * cursor is null or no row qualifies.
	 */
	private String[] getPushDataFromPushTime(Cursor c, long currentTime)
	{
		String[] dbIds = null;

		List<String> mList = new ArrayList<String>();
		if(c != null)
		{
			int icount = c.getCount();
			c.moveToFirst();
			for(int i = 0; i < icount; i++)
			{
				long pushtime = c.getLong(
						c.getColumnIndex(Brasaria_PushId_SQLite.PushId_DB_Field[2]));
				
				// collect entries whose push time is at least 24 * 60 * 60 older than now
				if(pushtime <= (currentTime - (24 * 60 * 60)))
				{
					String c_pushid = c.getString(
							c.getColumnIndex(Brasaria_PushId_SQLite.PushId_DB_Field[1]));
					Logs.i("info", "DelDB" + " i =" + i
							+ ", c_pushid =" + c_pushid.trim());
					
					// With currentTime 100000 the cutoff is 13600, so a row stamped 13600 is
					// collected and one stamped 13601 is kept.
					mList.add(c.getString(
							c.getColumnIndex(Brasaria_PushId_SQLite.PushId_DB_Field[0])));
				}
				
				c.moveToNext();
			}
			c.close();
		}

		if(mList != null && mList.size() > 0)
		{
			dbIds = new String[mList.size()];
			for(int i = 0; i < mList.size(); i++)
			{
				dbIds[i] = mList.get(i);
			}
			return dbIds;
		}
		return dbIds;
	}
	
	/**
	 * Returns null when the resolver was never set; otherwise it runs a query with no projection,
	 * selection or sort order, so the provider decides which rows come back for the given URI.
	 */
	private Cursor queryAllPushId(Uri pushid_uri)
	{
		Cursor c = null;
		if(mResolver == null)
			return c;
		
		c = mResolver.query(pushid_uri, null, null, null, null);
		
		return c;
	}
	
	/**
	 * Returns 1 at the first row whose trimmed column 1 contains the trimmed pushid as a
	 * substring, else 0; for example stored "abc123" matches " abc ". The cursor is closed on both
	 * paths, so the caller cannot reuse it.
	 */
	private int queryPushIdFromDb(Cursor c,String pushid)
	{
		int i_checkpushid = 0;
		if(c != null)
		{
			int icount = c.getCount();
			c.moveToFirst();
			for(int i = 0; i < icount; i++)
			{
				String c_pushid = c.getString(
						c.getColumnIndex(Brasaria_PushId_SQLite.PushId_DB_Field[1])).trim();
				Logs.i("info", "QueryDB" + " i =" + i
						+ ", c_pushid =" + c_pushid);
				
				if(c_pushid.contains(pushid.trim()))
				{
					i_checkpushid++;
					c.close();
					return i_checkpushid;
				}else
				{
					c.moveToNext();
				}
			}
			
			c.close();
		}
		
		return i_checkpushid;
	}
	
	private void addPushIdToDb(String pushid)
	{
		try 
		{
			long currenttime = Brasaria_Push_Statics.getCurrentTime();
			String data = Brasaria_Statics.getTimeDate();
			
			ContentValues cv = new ContentValues();
			cv.put("PushId", pushid);
			cv.put("PushTime", currenttime);
			cv.put("PushData", data);
			
			Uri add_pushid_uri = mResolver.insert(mURI, cv);
			Logs.i("info", "addPushIdToDb" + " uri=" + add_pushid_uri);
			
		}catch (Exception e) {
			Logs.i("info", "addPushIdToDb" + " e =" + e);
		}
	}
	
	/**
	 * Returns true only when the ID was already stored; otherwise it inserts the ID and returns
	 * false, so a second call with the same ID returns true. Any exception is logged and yields
	 * false.
	 */
	public boolean CheckPushId(String pushid)
	{
		boolean bl_checkpushid = false;
		try 
		{
			Uri pushid_uri = ContentUris.withAppendedId(mURI, 0);
			Cursor c = queryAllPushId(pushid_uri);
			int pushIdNum = queryPushIdFromDb(c, pushid);
			
			Uri pushtime_uri = ContentUris.withAppendedId(mURI, 1);
			queryAllPushId(pushtime_uri);
			
			Logs.i("info", "CheckPushId" + " pushIdNum =" + pushIdNum);
			
			if(pushIdNum > 0)
			{
				bl_checkpushid = true;
			}else
			{
				addPushIdToDb(pushid);
			}
			
		}catch (Exception e) {
			Logs.e("info", "CheckPushId"
					+ " Exception =" + e);
		}
		
		return bl_checkpushid;
	}
	
	/**
	 * Starts a new thread and returns at once, so the caller cannot tell when or whether rows were
	 * removed.
	 */
	public void delPushId()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try 
				{
					long currentTime = Brasaria_Push_Statics.getCurrentTime();
					
					Uri pushid_uri = ContentUris.withAppendedId(mURI, 0);
					Cursor c = queryAllPushId(pushid_uri);
					String[] dbIds = getPushDataFromPushTime(c, currentTime);
					
					Uri pushtime_uri = ContentUris.withAppendedId(mURI, 1);
					queryAllPushId(pushtime_uri);
					
					if(dbIds != null && mResolver != null)
					{
						// The old row IDs go in as selection arguments with a null selection, so
						// the provider decides which rows are deleted.
						mResolver.delete(mURI, null, dbIds);
					}
				}catch (Exception e) {
					Logs.e("info", "delPushId"
							+ " Exception =" + e);
				}
			}
		}).start();
	}
}
