package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net_Login;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;

class LoginDataCallback implements Brasaria_Account_Net_Login.Login_Net_callback {
	final Brasaria_Account_Webview$10 outer;
	private final CallBackFunction function;

	LoginDataCallback(Brasaria_Account_Webview$10 outer,
			CallBackFunction function) {
		this.outer = outer;
		this.function = function;
	}

	@Override
	public void Data_Response(String dataa) {
		JSONObject dataJson = new JSONObject();
		try {
			if (Brasaria_Statics.IsNull(dataa)) {
				dataJson.put("status", "1");
				dataJson.put("data", "");

			} else {
				dataJson.put("status", "0");
				dataJson.put("data", dataa);
			}
			function.onCallBack(Brasaria_Statics.WebViewDataEnCode(dataJson
					.toString()));
			Logs.i("info", " invokeSdkUserLogin dataJson  =  "
					+ dataJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
