/*
 * Adapts the poll service to the base push channel. Init only starts the two alarm-driven
 * services, and Channel_Spreads answers one request type through the callback found in the data
 * map. No token is fetched from a server; it is read from the phone-info map, so it is available
 * only after that map has been filled.
 */
package brasaria.android.channels.Push.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.PushServer.Brasaria_AlarmServer_PushMsg;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.push.Brasaria_Base_Push;

/**
 * The SDK's own push: the poll service in brasaria.android.PushServer. Init starts the service and
 * its guard. The push token is the device udid that the poll sends (netSourceInfo, oUa).
 */
public class Brasaria_Sdk_Push extends Brasaria_Base_Push {
	private static final String TAG = "our_push";

	// The guard first: both arm the same alarm, so the service's 60 s first poll is the one kept.
	@Override
	public void Init(Context context) {
		Brasaria_AlarmServer_PushMsg.StartGuardServer(context);
		Brasaria_AlarmServer_PushMsg.StartPullServer(context);
	}

	/**
	 * "GetPushToken": answers data's "callback" (Brasaria_PushCallBack) with {"pushtoken": udid}.
	 */
	@Override
	public void Channel_Spreads(HashMap<String, Object> data) {
		// Any other request type returns at once, without calling the callback.
		if (!"GetPushToken".equals(data.get("type"))) {
			return;
		}
		Brasaria_PushCallBack callback = (Brasaria_PushCallBack) data.get("callback");
		// A missing map and a missing key both give a null token.
		String token = Brasaria_Statics.mMapPhoneInfo == null ? null : Brasaria_Statics.mMapPhoneInfo.get("p_info_udid");
		Log.i(TAG, "GetPushToken pushtoken = " + token);
		if (Brasaria_Statics.IsNull(token)) {
			callback.Fail("no push token");
			return;
		}
		try {
			callback.Success(new JSONObject().put("pushtoken", token).toString());
		} catch (JSONException e) {
			callback.Fail(e.toString());
		}
	}
}
