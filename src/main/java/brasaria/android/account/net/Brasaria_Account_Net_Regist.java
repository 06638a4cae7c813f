/*
 * Registers an account from a user name and password. The two values go into the shared static
 * login map, and startGetdata is called with a request code. Response checks the reply through the
 * base class and logs an SdkRegisterFail event when that check fails. Otherwise it stores the user
 * info, reports by the suffix of loginType, and calls Success, or Fail(-6) on unreadable JSON.
 */
package brasaria.android.account.net;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;

public class Brasaria_Account_Net_Regist extends Brasaria_Account_Net{

	public Brasaria_Account_Net_Regist(Context context,
			Account_Net_callback callback) {
		super(context, callback);
	}
	
	public void Regist(String userName, String userPwd) {
		// The registration error text is prepared so that Response can report it with code -6 if
		// parsing fails.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_dialog_regist_error", "string"));
		
		// A fresh map holds only this request's two keys. The values are not checked before
		// sending.
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<>();
		Brasaria_Statics.mHashMap_GW_Login.put("userName", userName);
		Brasaria_Statics.mHashMap_GW_Login.put("userPwd", userPwd);
		
		startGetdata(1018);
	}
	
	@Override
	protected boolean Response(String responseInfo) {
		// When the base check fails, an SdkRegisterFail event is logged and true is returned
		// without an mCallback call here.
		if (!super.Response(responseInfo)) {
			try {
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("message", "普通账号注册失败");
				paramsJson.put("loginUUID", Brasaria_Statics.loginUUID);
				HashMap<String, Object> mapParams = new HashMap<String, Object>();
				mapParams.put("eventKey", "SdkRegisterFail");
				mapParams.put("eventParams", paramsJson.toString());

				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mapParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(responseInfo);
			// A missing "data" object or "loginType" key throws JSONException and leads to
			// Fail(-6, message).
			String loginType = jsonObject.getJSONObject("data").getString("loginType");
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(jsonObject);
			// A type ending in "Register" sends the statistic and an SdkRegisterSuccess event. One
			// ending in "Login" sends only the login statistic. Success follows in every parsed
			// case.
			if (loginType.endsWith("Register")) {
				//注册成功
				Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				try {
					JSONObject paramsJson = new JSONObject();
					paramsJson.put("message", "普通账号注册成功");
					paramsJson.put("loginUUID", Brasaria_Statics.loginUUID);
					HashMap<String, Object> mapParams = new HashMap<String, Object>();
					mapParams.put("eventKey", "SdkRegisterSuccess");
					mapParams.put("eventParams", paramsJson.toString());

					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mapParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (loginType.endsWith("Login")) {
				Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
			}
			mCallback.Success("", jsonObject);
		} catch (JSONException e) {
			mCallback.Fail(-6, message);
		}
		return true;
	}
}
