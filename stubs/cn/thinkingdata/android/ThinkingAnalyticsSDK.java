// Stand-in for ThinkingData's analytics SDK (cn.thinkingdata.android.ThinkingAnalyticsSDK), not rebuilt and
// not served: the members the project's wrapper calls. Each tracked event is kept in memory and logged;
// nothing is sent over the network.
package cn.thinkingdata.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThinkingAnalyticsSDK {

	private static final String TAG = "ThinkingAnalyticsSDK";

	private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<String, ThinkingAnalyticsSDK>();

	/**
	 * Every tracked event, oldest first: {"#event_name", "#distinct_id", "#account_id" (after login), "#time", "properties"}.
	 */
	public final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

	private final String distinctId = UUID.randomUUID().toString();

	private final Map<String, Long> eventTimers = new HashMap<String, Long>();

	private final JSONObject superProperties = new JSONObject();

	private String accountId;

	private int autoTrackTypes;

	// One instance per app id, as the SDK keeps it.
	public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
		// The context and serverUrl are ignored in this stub, unlike the ThinkingData SDK, which
		// uploads tracked events to serverUrl.
		ThinkingAnalyticsSDK instance = instances.get(appId);
		if (instance == null) {
			instance = new ThinkingAnalyticsSDK();
			instances.put(appId, instance);
		}
		return instance;
	}

	// types: APP_START 1, APP_END 2, APP_CRASH 16, APP_INSTALL 32, or-ed. Kept only; no automatic event is tracked.
	public synchronized void enableAutoTrack(int types) {
		autoTrackTypes |= types;
		Log.i(TAG, "enableAutoTrack " + autoTrackTypes);
	}

	public void track(String eventName) {
		track(eventName, null);
	}

	/**
	 * Keeps the event with the super properties and then the given ones. After timeEvent(eventName) it adds
	 * "#duration" in seconds.
	 */
	public synchronized void track(String eventName, JSONObject properties) {
		try {
			JSONObject props = new JSONObject();
			copy(superProperties, props);
			if (properties != null) {
				copy(properties, props);
			}
			Long start = eventTimers.remove(eventName);
			if (start != null) {
				props.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
			}
			// No preset properties such as #os or #lib are added in this stub, unlike the
			// ThinkingData SDK, which adds them to each event.
			JSONObject event = new JSONObject();
			event.put("#event_name", eventName);
			event.put("#distinct_id", distinctId);
			if (accountId != null) {
				event.put("#account_id", accountId);
			}
			event.put("#time", System.currentTimeMillis());
			event.put("properties", props);
			events.add(event);
			Log.i(TAG, "track " + event);
		} catch (JSONException e) {
			Log.e(TAG, "track " + eventName + " is error, e == " + e);
		}
	}

	public synchronized void setSuperProperties(JSONObject properties) {
		try {
			copy(properties, superProperties);
		} catch (JSONException e) {
			Log.e(TAG, "setSuperProperties is error, e == " + e);
		}
	}

	public String getDistinctId() {
		return distinctId;
	}

	public synchronized void timeEvent(String eventName) {
		eventTimers.put(eventName, SystemClock.elapsedRealtime());
	}

	public synchronized void login(String accountId) {
		this.accountId = accountId;
		Log.i(TAG, "login " + accountId);
	}

	public synchronized void logout() {
		accountId = null;
		Log.i(TAG, "logout");
	}

	private static void copy(JSONObject from, JSONObject to) throws JSONException {
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			to.put(key, from.get(key));
		}
	}
}
