/*
 * Checks a user name by sending a JSON request with service "0002" to the user URL taken from
 * netInitData. No Response override is declared here, so the base class handles the reply.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Account_Net_VerificationUser extends Brasaria_Account_Net{

	public Brasaria_Account_Net_VerificationUser(Context context,
			Account_Net_callback callback) {
		super(context, callback);
	}
	
	/**
	 * Needs a valid user URL, otherwise nothing happens. A null or empty userName fails with code
	 * 12. The request carries the service code "0002" and the user name.
	 */
	public void Verification(String userName) {
		// The URL is read again on every call, so a value changed in netInitData applies to the
		// next check.
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		if (IsUrl()) {
			if (userName != null && userName.length() > 0) {
				if (userName != null && userName.length() > 0) {
					// The registration error text is prepared before the request is sent.
					message = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_dialog_regist_error", "string"));
					JSONObject cjson_params = new JSONObject();

					try {
						cjson_params.put("service", "0002");
						cjson_params.put("userName", userName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Unlike the map-based requests, this one is sent as a JSON string.
					startGetdata(cjson_params.toString());
				} else {
					mCallback.Fail(12,
							mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_regist_pwd_error", "string")));
				}
			} else {
				// A null or empty name reports the account error string, not the password one.
				mCallback.Fail(12,
						mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_regist_account_error", "string")));
			}
		}
	}
}
