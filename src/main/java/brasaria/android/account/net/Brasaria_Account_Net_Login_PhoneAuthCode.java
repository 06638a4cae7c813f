/*
 * Logs a user in with a phone number and verification code. The two values go into the shared
 * static login map, and startGetdata is called with a request code. Response checks the reply
 * through the base class, stores the user info, and sends a register or login statistic plus an
 * event log chosen by the suffix of loginType. It then calls Success, or Fail(-6) when the JSON is
 * malformed.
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

public class Brasaria_Account_Net_Login_PhoneAuthCode extends Brasaria_Account_Net{

	public Brasaria_Account_Net_Login_PhoneAuthCode(Context context,
			Account_Net_callback callback) {
		super(context, callback);
	}
	
	public void Login(String phoneNum, String authCode) {
		// This text is what Response reports with code -6 if parsing fails, so it has to be set
		// before the request starts.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_dialog_login_login_fail", "string"));

		// The inputs are not checked here. Both values go into a fresh map, even when null, before
		// startGetdata is called.
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<>();
		Brasaria_Statics.mHashMap_GW_Login.put("userPhone", phoneNum);
		Brasaria_Statics.mHashMap_GW_Login.put("verifyCode", authCode);

		startGetdata(1020);
	}
	
	@Override
	protected boolean Response(String responseInfo) {
		// If the base check fails, only an SdkLoginFail event is logged and true is returned, with
		// no mCallback call from this class.
		if (!super.Response(responseInfo)) {
			try {
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("message", "手机号验证码登录失败");
				paramsJson.put("loginUUID", Brasaria_Statics.loginUUID);
				HashMap<String, Object> mapParams = new HashMap<String, Object>();
				mapParams.put("eventKey", "SdkLoginFail");
				mapParams.put("eventParams", paramsJson.toString());

				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mapParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(responseInfo);
			// A reply without "data" or "loginType" throws JSONException and goes to Fail(-6,
			// message) before any user info is stored.
			String loginType = jsonObject.getJSONObject("data").getString("loginType");
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(jsonObject);
			// A suffix of "Register" sends the registration statistic and an SdkRegisterSuccess
			// event, and "Login" sends their login counterparts. Any other type skips both but
			// still calls Success.
			if (loginType.endsWith("Register")) {
				//注册成功
				Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				try {
					JSONObject paramsJson = new JSONObject();
					paramsJson.put("message", "手机号验证码注册成功");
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
				try {
					JSONObject paramsJson = new JSONObject();
					paramsJson.put("message", "手机号验证码登录成功");
					paramsJson.put("loginUUID", Brasaria_Statics.loginUUID);
					HashMap<String, Object> mapParams = new HashMap<String, Object>();
					mapParams.put("eventKey", "SdkLoginSuccess");
					mapParams.put("eventParams", paramsJson.toString());

					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mapParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The result argument is always empty. The parsed response carries the data.
			mCallback.Success("", jsonObject);
		} catch (JSONException e) {
			mCallback.Fail(-6, message);
		}
		return true;
	}
}
