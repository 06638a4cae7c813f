/*
 * Requests a device unique id through the older AsyncTask path of Brasaria_Account_BaseNet,
 * sending only an interface id. The reply must pass the base screening and then carry status 0
 * with reset 1000 for the id to reach AccountNetSuccess.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;

@Deprecated
public class Brasaria_Account_Net_DeviceUniqueId extends Brasaria_Account_BaseNet{

	protected static final String interfaceId = "0052";


	public Brasaria_Account_Net_DeviceUniqueId(Context context,
			Account_Net_callback net_callback) {
		super(context, net_callback);
	}

	/**
	 * 申请设备唯一值
	 *
	 * */

	public void GetDeviceUniqueId() {

		if (IsUrl()) {
			message = Brasaria_GetResId.GetString(mContext,"brasaria_tip_paramserror");
			JSONObject cjson_service = new JSONObject();
			try {
				cjson_service.put("interfaceId", interfaceId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			net_execute(cjson_service.toString());
		}
	}

	/**
	 * Example: status 0 with reset 1000 gives AccountNetSuccess with deviceUniqueId and the whole
	 * reply. Status 0 with reset 2001 gives AccountNetFail(2001, desc). A reply without
	 * deviceUniqueId reports -3 with an empty message.
	 */
	protected boolean Response(String ret){
		Brasaria_Loading.stop_Loading();
		if (super.Response(ret)) {
			try {
				JSONObject jsons = new JSONObject(ret);
				message = jsons.getString("desc");
				String status = jsons.getString("status");
				String reset = jsons.getString("reset");
				if ("0".equals(status)&&"1000".equals(reset)) {

					String deviceUniqueId = jsons.getString("deviceUniqueId");
					if (mCallback != null) {
						mCallback.AccountNetSuccess(deviceUniqueId, jsons);
					}
				}else{
					if (mCallback != null) {
						mCallback.AccountNetFail(Integer.parseInt(reset), message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mCallback != null) {
					mCallback.AccountNetFail(-3, "");
				}
			}
		}

		return true;
	}
}
