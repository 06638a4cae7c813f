package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;

class UserLoginQuickCallback implements Brasaria_Account_Net.Account_Net_callback {
	final Brasaria_Account_Webview$10 outer;
	private final CallBackFunction function;

	UserLoginQuickCallback(Brasaria_Account_Webview$10 outer,
			CallBackFunction function) {
		this.outer = outer;
		this.function = function;
	} 

	@Override
	public void Success(String UserID, JSONObject baseInfo) {

	}

	@Override
	public void Fail(int errorCode, String errorDesc) {
		
		Logs.i("info", " invokeSdkUserLogin  mBrasaria_Account_Net_Quick Fail=   ");
		JSONObject failData = new JSONObject();

		JSONObject data_err = new JSONObject();

		try {
			data_err.put("errorCode", errorCode);
			data_err.put("errorDesc", errorDesc);
			data_err.put("status", "0");
			data_err.put("data", new JSONObject());

			failData.put("status", "0");
			failData.put("data", data_err);
			function.onCallBack(Brasaria_Statics.WebViewDataEnCode(failData
					.toString()));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
