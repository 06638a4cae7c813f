/*
 * Bridge handler for the device id request: it reuses the id saved for quick login, or asks the
 * server to create one when none is saved. Both paths answer through a single
 * FastLoginDeviceIdCallback.
 */
package brasaria.android.account.ui;

import brasaria.android.account.net.Brasaria_Account_Net_CreateRandomDeviceId;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.pay.Brasaria_Entry_Model;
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

		//已有设备号直接返回，否则向服务器申请
		FastLoginDeviceIdCallback callback = new FastLoginDeviceIdCallback(this, function);
		// A saved id goes straight to Success with a null baseInfo and makes no network call.
		String deviceId = Brasaria_Account_Net_Login_Quick.GetUserRandomDeviceId(Brasaria_Entry_Model.mActivity);
		if (Brasaria_Statics.IsNull(deviceId)) {
			new Brasaria_Account_Net_CreateRandomDeviceId(Brasaria_Entry_Model.mActivity, callback).CreateRandomDeviceId();
		} else {
			callback.Success(deviceId, null);
		}

	}

}
