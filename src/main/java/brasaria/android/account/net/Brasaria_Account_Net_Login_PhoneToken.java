/*
 * Logs a user in with a phone token. The token is put into the shared static login map under
 * "phonetoken" and sent through startGetdata with a request code. Response checks the reply
 * through the base class and stores the user info. It sends a statistic chosen by the suffix of
 * loginType, then calls Success, or Fail(-6) on unreadable JSON.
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

public class Brasaria_Account_Net_Login_PhoneToken extends Brasaria_Account_Net {

	public Brasaria_Account_Net_Login_PhoneToken(Context context,
			Account_Net_callback callback) {
		super(context, callback);
	}

	public void Login(String phoneToken) {
		// Set before sending so that Response's code -6 path has a message to report.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_dialog_login_login_fail", "string"));
		
		// A fresh map is used for each call, so only the token key is present for this request.
		Brasaria_Statics.mHashMap_GW_Login = new HashMap<>();
		Brasaria_Statics.mHashMap_GW_Login.put("phonetoken", phoneToken);
		
		startGetdata(1016);
	}
	
	@Override
	protected boolean Response(String responseInfo) { 
		// A failed base check logs an SdkLoginFail event and returns true without calling
		// mCallback here.
		if(!super.Response(responseInfo)){
			try {
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("message", "手机号token登录失败");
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
            // A missing "data" object or "loginType" key throws JSONException and leads to
            // Fail(-6, message).
            String loginType=jsonObject.getJSONObject("data").getString("loginType");            
            Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(jsonObject);
            // A type ending in "Register" sends only the registration statistic and no event log.
            // One ending in "Login" sends the login statistic and an SdkLoginSuccess event.
            if(loginType.endsWith("Register")){
            	//注册成功
            	Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
            }else if(loginType.endsWith("Login")){
            	Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				try {
					JSONObject paramsJson = new JSONObject();
					paramsJson.put("message", "手机号token登录成功");
					paramsJson.put("loginUUID", Brasaria_Statics.loginUUID);
					HashMap<String, Object> mapParams = new HashMap<String, Object>();
					mapParams.put("eventKey", "SdkLoginSuccess");
					mapParams.put("eventParams", paramsJson.toString());

					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mapParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            // The result string is always empty. Callers use the response object.
            mCallback.Success("", jsonObject);
		} catch (JSONException e) {
			mCallback.Fail(-6, message);
		}
		return true;
	}
	
	public static interface Login_Net_callback {
		public void Data_Response(String responseInfo);
	}
}
