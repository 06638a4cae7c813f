/*
 * The public methods only pick an event name and its parameters. send packs key/value pairs into a
 * JSON string, and the purchase methods pass the game's JSON string through as it is. sendJson
 * then reports that string twice, first raw to Brasaria_Entry and then parsed to ThinkingData.
 * Each report has its own catch, so an error in one never stops the other or reaches the caller.
 */
package com.velrara.sdkmgr;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

/**
 * The game's analytics events. Each event goes to the SDK's game-info statistics log (118
 * "sdk-act", eventKey plus eventParams as the SDK's own events send it) and to ThinkingData.
 * Failures are only logged, so no call throws back into the game.
 */
public class AnalysisEvent {

	private static final String TAG = "QJS";

	// 埋点事件：事件名和描述
	public static void SendGameInfoLog(String eventName, String info) {
		send(eventName, "message", info);
	}

	// 带事件ID的埋点事件
	public static void SendGameInfoLog(String eventID, String eventName, String info) {
		send(eventName, "eventId", eventID, "message", info);
	}

	// 资源加载开始
	public static void LoadResource() {
		send("LoadResource");
	}

	// 开始选服
	public static void SelectServer() {
		send("SelectServer");
	}

	public static void RegisterLog(String uid, String loginType) {
		send("RegisterLog", "userId", uid, "loginType", loginType);
	}

	// The ThinkingData account is set before the login event, so the event carries it.
	public static void LoginLog(String uid, String loginType) {
		// A failed ThinkingData login, for example before init has run, is only logged, and the
		// login event is still sent.
		try {
			Brasaria_ThinkingAnalytics_Entry.login(uid);
		} catch (Exception e) {
			Log.d(TAG, "AnalysisEvent login error " + e);
		}
		send("LoginLog", "userId", uid, "loginType", loginType);
	}

	public static void LoginGame() {
		send("LoginGame");
	}

	// payJson is the game's Pay JSON; its keys become the event properties.
	public static void PurchaseLog(String payJson) {
		sendJson("PurchaseLog", payJson);
	}

	public static void HYPurchaseLog(String payJson) {
		sendJson("HYPurchaseLog", payJson);
	}

	/**
	 * Reads keyValues as alternating key and value. The i + 1 bound drops a trailing key that has
	 * no value, so send("A", "k1", "v1", "k2") gives {"k1":"v1"}. With no pairs the params are {}.
	 * A repeated key keeps its last value.
	 */
	private static void send(String eventName, String... keyValues) {
		try {
			JSONObject params = new JSONObject();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				params.put(keyValues[i], keyValues[i + 1]);
			}
			sendJson(eventName, params.toString());
		} catch (Exception e) {
			Log.d(TAG, "AnalysisEvent " + eventName + " error " + e);
		}
	}

	/**
	 * The statistics log takes params as a raw string, while the track must parse it. So a
	 * PurchaseLog whose payJson is not valid JSON still reaches the statistics log; only the track
	 * fails and is logged.
	 */
	private static void sendJson(String eventName, String params) {
		Log.d(TAG, "AnalysisEvent " + eventName + " " + params);
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventKey", eventName);
			map.put("eventParams", params);
			// eventParams carries the JSON as a string, not as a nested object.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", map);
		} catch (Exception e) {
			Log.d(TAG, "AnalysisEvent SendGameInfoLog error " + e);
		}
		try {
			Brasaria_ThinkingAnalytics_Entry.track(eventName, new JSONObject(params));
		} catch (Exception e) {
			Log.d(TAG, "AnalysisEvent track error " + e);
		}
	}
}
