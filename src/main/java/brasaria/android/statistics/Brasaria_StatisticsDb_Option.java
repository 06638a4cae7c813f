/*
 * Every public method builds a fresh Brasaria_Statistics_DB from the same name, table, fields,
 * schema and version, so no connection is held between calls. Each method takes its column names
 * from Statistics_DB_Field by index. Reordering that array would change which column each value is
 * written to.
 */
package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Schema of the statistics log store, over Brasaria_Statistics_DB. Rows come back ordered like
 * Statistics_DB_Field: [0]=DK_ID, [1]=logId, [2]=logKey, [3]=logVal, [4]=state. The state is the
 * last field, which Brasaria_Statistics_DB.GetData filters on. Calls are serialized, as the upload
 * thread and the callers open the database at the same time.
 */
public class Brasaria_StatisticsDb_Option {
	public static final String Statistics_DB_Name = "Statistics_Info_v1.db";
	public static final String Statistics_DB_Table = "Statistics_Info_Table";
	public static final int Statistics_DB_Version = 1;
	public static final String[] Statistics_DB_Field =
		{
			"DK_ID",
			"logId",
			"logKey",
			"logVal",
			"state"
		};

	/**
	 * The column list must name the same columns as Statistics_DB_Field; DK_ID autoincrements, so
	 * inserts never supply it.
	 */
	public static final String[][] Statistics_DB_Info =
		{
			{ Statistics_DB_Table, "DK_ID integer primary key autoincrement,logId text,logKey text,logVal text,state text" }
	};

	/**
	 * Builds a new helper on each call; only the synchronized methods call it, so two helpers
	 * never work at once.
	 */
	private static Brasaria_Statistics_DB getDB() {
		return new Brasaria_Statistics_DB(Statistics_DB_Name, Statistics_DB_Table, Statistics_DB_Field,
				Statistics_DB_Info, Statistics_DB_Version);
	}

	/** Stores one log row; returns its DK_ID, or 0 / -1 on failure. */
	public static synchronized long addStatisticsInfo(String logId, String logKey, String logVal, String state, Context context) {
		// DK_ID is left out so the database assigns it; the four other values are stored as text.
		ContentValues content = new ContentValues();
		content.put(Statistics_DB_Field[1], logId);
		content.put(Statistics_DB_Field[2], logKey);
		content.put(Statistics_DB_Field[3], logVal);
		content.put(Statistics_DB_Field[4], state);
		long id = getDB().AddData(context, content);
		Log.i("statistics", "queued row " + id + ": log " + logId + " " + logKey);
		return id;
	}

	/** Sets the state of the rows whose DK_ID is in dbIds. */
	public static synchronized void updateStatisticsInfoMore(Context context, String[] dbIds, String state) {
		// Rows are matched on DK_ID, and only the state column changes.
		getDB().UpdateDataMore(context, Statistics_DB_Field[0], dbIds, Statistics_DB_Field[4], state);
	}

	/** Deletes the rows whose DK_ID is in dbIds. */
	public static synchronized void deleteStatisticsInfoMore(Context context, String[] dbIds) {
		getDB().DeleteData(context, Statistics_DB_Field[0], dbIds);
		Log.i("statistics", "sent rows deleted from the queue: " + Arrays.toString(dbIds));
	}

	/** Rows in the given state, or null when there are none. */
	public static synchronized String[][] queryStatisticsInfo(Context context, String state) {
		// Each returned row is a String[] in field order, so row[0] is the DK_ID that the update
		// and delete methods take.
		return getDB().GetData(context, state);
	}
}
