/*
 * Asks the user center for a random device id, writes it to local storage and hands it to the
 * callback. CreateRandomDeviceId posts the createRandomDeviceId service with the session id.
 * Response reads data.randomDeviceId only after the base envelope check succeeds.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_CreateRandomDeviceId extends Brasaria_Account_Net{

	// 申请并返回设备唯一值
	private final static String LOGINFLAG_Service_CreateRandomDeviceId = "palm.platform.ucenter.createRandomDeviceId";
	/**
	 * Holds the same callback as the inherited field; this class's methods use this copy.
	 */
	private Account_Net_callback mCallback;
	public Brasaria_Account_Net_CreateRandomDeviceId(Context context,
			Account_Net_callback net_callback) {
		super(context, net_callback);
		mCallback = net_callback;
	}


	/**
	 * Writes {"RandomDeviceId": id} under the name RandomDeviceId. Phone storage is used only when
	 * the SD write returns false.
	 */
	private void SaveQuickUserToSDcard(String RandomDeviceId){

		JSONObject cjson = new JSONObject();

		try {

			cjson.put("RandomDeviceId", RandomDeviceId);
		} catch (JSONException e) {

			e.printStackTrace();

		}

		if (!Brasaria_Statics.SaveDataToSD(cjson.toString().getBytes(), "RandomDeviceId")) {
			Brasaria_Statics.SaveDataToPhone(Brasaria_Entry_Model.mActivity, cjson.toString().getBytes(), "RandomDeviceId");
		}

	}

	/**
	 * 申请设备唯一值
	 */
	public void CreateRandomDeviceId() {

		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();

		if (IsUrl()) {
			message = Brasaria_GetResId.GetString(mContext,"brasaria_tip_paramserror");
			JSONObject cjson_service = new JSONObject();
			try {
				cjson_service.put("service", LOGINFLAG_Service_CreateRandomDeviceId);
                cjson_service.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
            } catch (JSONException e) {
				e.printStackTrace();
			}
            startGetdata(cjson_service.toString());
		}

	}

	/**
	 * Returns true in every case, because failures have already been reported by the base check or
	 * by the -6 branch.
	 */
	protected boolean Response(String ret){
		if (super.Response(ret)) {
			try {
				JSONObject jsons = new JSONObject(ret);
				JSONObject json = jsons.getJSONObject("data");
				RandomDeviceId = json.getString("randomDeviceId");
                //保存设备唯一值到本地
				SaveQuickUserToSDcard(RandomDeviceId);
				if (mCallback != null) {
					// The id goes in the user id slot, and the JSON slot is null.
					mCallback.Success(RandomDeviceId, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logs.i("info","Brasaria_Account_Net Response e = " + e.toString());
				if (mCallback != null) {
					mCallback.Fail(-6, message);
				}
			}
		}

		return true;
	}
}
