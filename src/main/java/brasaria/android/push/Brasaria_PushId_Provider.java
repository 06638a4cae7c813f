/*
 * Publishes the push-id table as a ContentProvider backed by one shared Brasaria_PushId_SQLite.
 * onCreate builds the authority and base URI from the package name and creates that helper. Insert
 * stores PushId, PushTime and PushData and notifies observers of the base URI. The number at the
 * end of a query URI picks the action: 0 returns every row, while 1 closes the connection left
 * open by the last full query. Clients must therefore send the 1 query after they finish reading
 * the cursor. Delete removes rows by DK_ID, and update and getType do nothing.
 */
package brasaria.android.push;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class Brasaria_PushId_Provider extends ContentProvider {
	private static Brasaria_PushId_SQLite mPushId_SQLite= null;
	private static Context mContext = null;
	private static	String AUTHORITY = null;
	private static	Uri BASE_URI=null;
	private void	getUrl(Context context)
	{
		if(AUTHORITY==null){
			AUTHORITY = context.getPackageName() + "." + "AUTH_PUSHID";
		}
		if(BASE_URI==null){
			BASE_URI = Uri.parse("content://" + AUTHORITY + "/brasaria_push_id");
		}
	}
	/**
	 * 通知数据变化
	 */
	private void notifyDataChanged(){
		try{
			// Failures are swallowed so an insert that already succeeded still returns its URI.
			getContext().getContentResolver().notifyChange(BASE_URI, null);
		}catch (Exception e) {
			
		}
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// selectionArgs must hold DK_ID values; uri and selection are ignored, and 0 is returned
		// however many rows go.
		mPushId_SQLite.deletePushIdInfoMore(getContext(), selectionArgs);
		return 0;
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (values == null) {
			return null;
		}
		try {
			long nid=0;
			String push_id = values.getAsString(Brasaria_PushId_SQLite.PushId_DB_Field[1]);
			// getAsLong gives a Long; if PushTime is missing, unboxing it throws, the catch below
			// logs this, and null is returned.
			long push_time = values.getAsLong(Brasaria_PushId_SQLite.PushId_DB_Field[2]);
			String push_data = values.getAsString(Brasaria_PushId_SQLite.PushId_DB_Field[3]);
			nid = mPushId_SQLite.addPushIdInfo(mContext, push_id, push_time, push_data);
			// AddData returns 0 on failure, so only a real row id yields a URI such as
			// ".../brasaria_push_id/5".
			if (nid > 0) {
				notifyDataChanged();
				return (ContentUris.withAppendedId(uri, nid));
			}
		} catch (Exception e) {
			Log.i("info", "insert e="+e);
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		mContext = getContext();
		getUrl(mContext);
		if(mPushId_SQLite==null)
		{
			mPushId_SQLite =new Brasaria_PushId_SQLite();
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor mCursor = null;
		long message_Id = 0;
		// For example ".../brasaria_push_id/0" returns the full cursor, ".../1" closes it and
		// returns null, and any other id returns null.
		message_Id=ContentUris.parseId(uri);
		if (message_Id == 0) {
			mCursor = mPushId_SQLite.queryAll(getContext());
		} else if (message_Id == 1) {
			mPushId_SQLite.closeQueryDb();
		}
		return mCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
