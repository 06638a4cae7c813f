/*
 * Answers the page's request for a quick-login device id. Success stores the id on the web view's
 * UserRandomDeviceId and replies with that deviceId, while Fail replies with an empty deviceId;
 * both replies are encoded with WebViewDataEnCode.
 */
package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.CallBackFunction;

class FastLoginDeviceIdCallback implements Brasaria_Account_Net.Account_Net_callback {
	final FastLoginDeviceIdHandler handler;
	private final CallBackFunction function;

	FastLoginDeviceIdCallback(FastLoginDeviceIdHandler handler,
			CallBackFunction function) {
		this.handler = handler;
		this.function = function;
	}

	@Override
	public void Success(String UserID, JSONObject baseInfo) {
		JSONObject root = new JSONObject();
		try {

			// The id is kept on the owning web view as well as sent to the page.
			handler.accountWebview.UserRandomDeviceId = UserID;
			root.put("deviceId", UserID);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		function.onCallBack(Brasaria_Statics.WebViewDataEnCode(root.toString()));
	}

	@Override
	public void Fail(int errorCode, String errorDesc) {
		JSONObject root = new JSONObject();
		try {
			root.put("deviceId", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		function.onCallBack(Brasaria_Statics.WebViewDataEnCode(root.toString()));
	}
}
