/*
 * Sends the login service for the current session to fetch the user's details. Only the request
 * side lives here. Response is inherited, so a valid reply returns true without calling Success,
 * and only failures reach the callback.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_GetUserInfo extends Brasaria_Account_Net{

	// Oauth认证登录
	private final static String LOGINFLAG_Service_Login = "palm.platform.ucenter.login";

	public Brasaria_Account_Net_GetUserInfo(Context context,
			Account_Net_callback net_callback) {
		super(context, net_callback);
	}

	/**
	 * 登录
	 */
	public void GetUserInfo() {

		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();

		if (IsUrl()) {

				// An empty session id stops the request and reports code 12 with the account error
				// text.
				if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getSessionId())) {
					//验证失败 seesionid为空
					mCallback.Fail(12, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_regist_account_error", "string")));
                } else {
					// Kept as the failure text until a reply's errorDesc replaces it in Response.
					message = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_dialog_login_login_fail", "string"));
					JSONObject cjson_service = new JSONObject();
					try {
						cjson_service.put("service", LOGINFLAG_Service_Login);
                        cjson_service.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
                    } catch (JSONException e) {
						e.printStackTrace();
					}
					Logs.i("info","GetUserInfo  cjson_params.toString() = " + cjson_service.toString());
                    startGetdata(cjson_service.toString());

				}
		}

	}




}
