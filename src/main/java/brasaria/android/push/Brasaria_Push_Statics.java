/*
 * Both helpers are static and keep no state: SendPushLog packs its arguments and hands them to a
 * new Brasaria_Statistics_Mode, and getCurrentTime supplies the seconds clock.
 */
package brasaria.android.push;

import android.content.Context;

import org.json.JSONArray;

import brasaria.android.statistics.Brasaria_Statistics_Mode;

/**
 * Push helpers: the push statistics log and the clock of the push-id store.
 */
public class Brasaria_Push_Statics {

	/**
	 * Sends a push log (70001 shown, 70002 clicked) through the statistics upload. The values are
	 * kept in call order as a JSON array, since only pushId, the "1"/"2" flag and the content are
	 * named by the callers.
	 */
	public static void SendPushLog(Context context, int logType, String code, String pushId,
			String value1, String value2, String content, String value3) {
		JSONArray val = new JSONArray();
		// Receivers read the values by position, so code is [0], pushId is [1] and value3 is [5].
		val.put(code).put(pushId).put(value1).put(value2).put(content).put(value3);
		new Brasaria_Statistics_Mode().sendPushLog(context, String.valueOf(logType), "push", val.toString());
	}

	/** Current time in seconds. */
	public static long getCurrentTime() {
		// Integer division drops the remainder: 12,999 ms gives 12 s.
		return System.currentTimeMillis() / 1000;
	}
}
