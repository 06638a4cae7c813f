/*
 * Wraps one ThinkingAnalyticsSDK instance held in a static field. init fills the field from
 * sharedInstance, and every other method forwards to it unchanged. Before init,
 * getThinkingAnalyticsSDK returns null and the rest throw NullPointerException.
 */
package brasaria.tools.android.thinkinganalytics;

import android.content.Context;

import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import brasaria.tools.android.logs.Logs;

/**
 * 数数统计入口。Brasaria_Statics and Brasaria_GameEntry reach the static members by reflection.
 * Every member except init needs init to have run.
 */
public class Brasaria_ThinkingAnalytics_Entry {

	// 数数项目的APP ID和接收端地址，本工程中没有，留空
	private static final String TA_APP_ID = "";
	private static final String TA_SERVER_URL = "";

	/**
	 * Null until the first init. Each init call writes it again with whatever sharedInstance
	 * returns.
	 */
	private static ThinkingAnalyticsSDK mThinkingAnalyticsSDK;

	// May run more than once (Brasaria_Statics and BrasariaSpecialPlugin); the SDK hands back the same instance.
	public static void init(Context context) {
		Logs.i("msg", "Brasaria_ThinkingAnalytics_Entry init");
		mThinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, TA_APP_ID, TA_SERVER_URL);
	}

	/**
	 * The only accessor that does not dereference the field, so it returns null rather than
	 * throwing before init.
	 */
	public static ThinkingAnalyticsSDK getThinkingAnalyticsSDK() {
		return mThinkingAnalyticsSDK;
	}

	public static String getDistinctId() {
		return mThinkingAnalyticsSDK.getDistinctId();
	}

	// 开始计时，timeEventEnd上报时带上时长
	public static void timeEventStart(String eventName) {
		mThinkingAnalyticsSDK.timeEvent(eventName);
	}

	/**
	 * The event name must match the one given to timeEventStart for the SDK to attach the timed
	 * duration to this track.
	 */
	public static void timeEventEnd(String eventName, JSONObject properties) {
		mThinkingAnalyticsSDK.track(eventName, properties);
	}

	public static void track(String eventName, JSONObject properties) {
		mThinkingAnalyticsSDK.track(eventName, properties);
	}

	/**
	 * Sets the account id on the SDK so that events tracked afterwards carry it; logout clears it
	 * again.
	 */
	public static void login(String accountId) {
		mThinkingAnalyticsSDK.login(accountId);
	}

	public static void logout() {
		mThinkingAnalyticsSDK.logout();
	}
}
