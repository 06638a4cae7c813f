/*
 * Binds a new user name and password to the current session and, on success, stores them as the
 * local account. BindAccount sends the bindUser service to the user-core URL through startGetdata.
 * The reply reaches this Response, which waits for the base envelope check to pass before reading
 * the bind token and the phone-binding flag.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_BindAccount extends Brasaria_Account_Net{

	// Oauth认证绑定账号
	private final static String LOGINFLAG_Service_BindAccount = "palm.platform.ucenter.bindUser";


	public Brasaria_Account_Net_BindAccount(Context context,
			Account_Net_callback net_callback) {
		super(context, net_callback);
	}

	/**
	 * 注册并绑定账号
	 * @param params_name
	 * @param params_pwd
	 */
	public void BindAccount(String params_name, String params_pwd) {

		Url = Brasaria_Entry_Model.getInstance().netInitData.getUserCore_url();

		QuickUserName = params_name;
		QuickUserPwd = params_pwd;

		// When this is false, IsUrl has already reported -2, so nothing is sent.
		if (IsUrl()) {
			// Both values must be non-empty; otherwise code 42 is reported and no request is made.
			if (params_name!=null&&params_name.length()>0&&params_pwd!=null&&params_pwd.length()>0) {
				message = Brasaria_GetResId.GetString(mContext,"brasaria_tip_paramserror");
				JSONObject cjson_service = new JSONObject();
				try {
					cjson_service.put("service", LOGINFLAG_Service_BindAccount);
                    cjson_service.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
                    cjson_service.put("newUserName", params_name);
					cjson_service.put("newUserPwd", params_pwd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                startGetdata(cjson_service.toString());
			}else {
				mCallback.Fail(42, Brasaria_GetResId.GetString(mContext,"brasaria_tip_paramserror"));
			}
		}

	}

	/**
	 * After the base check passes, data must hold bindPhone.bindTokenId and isNeedBindPhone. If
	 * either is missing, Fail(-6) is sent with message, which the base Response has just set to
	 * the reply's errorDesc. Always returns true, so the base result is not passed on.
	 */
	protected boolean Response(String ret){
		Logs.i("info","Brasaria_Account_Net_Login Response 1");
		boolean response_ok = super.Response(ret);
		Logs.i("info","Brasaria_Account_Net_Login Response 2");
		if (response_ok) {
			try {
				JSONObject jsons = new JSONObject(ret);
                JSONObject json = jsons.getJSONObject("data");
				JSONObject bindPhone = json.getJSONObject("bindPhone");
				Brasaria_Entry_Model.getInstance().userInfo.setUserName(QuickUserName);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(QuickUserPwd);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				Brasaria_Entry_Model.getInstance().userInfo.setUserToken(bindPhone.getString("bindTokenId"));
				Brasaria_Entry_Model.getInstance().userInfo.setBindPhoneisNeed(Integer.parseInt(json.getString("isNeedBindPhone")));
				//保存 userInfo
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);

				mCallback.Success(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), jsons);

			} catch (JSONException e) {
				e.printStackTrace();
				Logs.i("info","Brasaria_Account_Net Response e = " + e.toString());
				mCallback.Fail(-6, message);
			}
		}
		return true;
	}
}
