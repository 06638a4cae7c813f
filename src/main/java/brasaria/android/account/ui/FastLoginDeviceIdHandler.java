package brasaria.android.account.ui;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;

class FastLoginDeviceIdHandler implements BridgeHandler {
	final Brasaria_Account_Webview accountWebview;

	FastLoginDeviceIdHandler(Brasaria_Account_Webview accountWebview) {
		this.accountWebview = accountWebview;
	}

	@Override
	public void handler(String data, CallBackFunction function) {

		function.onCallBack(Brasaria_Statics.WebViewDataEnCode(""));

	}

}
