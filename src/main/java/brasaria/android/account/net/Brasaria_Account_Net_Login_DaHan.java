/*
 * Logs a user in with a one-tap JSON token and turns the server reply into stored user info, a
 * statistic and an event log. Login puts the single "dahanjson" parameter into the shared static
 * map Brasaria_Statics.mHashMap_GW_Login and then calls startGetdata with a request code. Response
 * handles the reply. It first runs the base class check. It then stores the user info and reports
 * a register or login by the suffix of loginType. It ends in Success, or in Fail(-6) when the JSON
 * cannot be read.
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

public class Brasaria_Account_Net_Login_DaHan extends Brasaria_Account_Net {

    public Brasaria_Account_Net_Login_DaHan(Context context,
			Account_Net_callback callback) {
        super(context, callback);
    }

    public void Login(String dahanjson) {
        // When Brasaria_Statics.IsNull accepts the input, the call fails at once with code 12 and
        // the password error text, and no request is sent.
        if (Brasaria_Statics.IsNull(dahanjson)) {
            mCallback.Fail(12, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_regist_pwd_error", "string")));
        } else {
            // The failure text is set before the request so that Response can report it with code
            // -6 when the reply cannot be parsed.
            message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));

            // A new map replaces the shared one on every call, so keys from an earlier request are
            // not carried into this one. It must be filled before startGetdata runs.
            Brasaria_Statics.mHashMap_GW_Login = new HashMap<>();
            Brasaria_Statics.mHashMap_GW_Login.put("dahanjson", dahanjson);

            startGetdata(1015);
        }
	}

    @Override
    protected boolean Response(String responseInfo) {
        // When the base check returns false, only an SdkLoginFail event is logged. The method
        // still returns true and makes no mCallback call here.
        if (!super.Response(responseInfo)) {
            try {
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("message", "大汉一键登录失败");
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
            // A missing "data" object or "loginType" key throws JSONException and ends in Fail(-6,
            // message). User info is stored only after loginType has been read.
            String loginType = jsonObject.getJSONObject("data").getString("loginType");
            Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(jsonObject);
            // Only the suffix is tested. "phoneRegister" reports a registration and "commonLogin"
            // reports a login. A type that ends in neither sends no statistic or event but still
            // reaches Success.
            if (loginType.endsWith("Register")) {
                //注册成功
                Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
                try {
                    JSONObject paramsJson = new JSONObject();
                    paramsJson.put("message", "大汉一键注册成功");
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
                    paramsJson.put("message", "大汉一键登录成功");
                    paramsJson.put("loginUUID", Brasaria_Statics.loginUUID);
                    HashMap<String, Object> mapParams = new HashMap<String, Object>();
                    mapParams.put("eventKey", "SdkLoginSuccess");
                    mapParams.put("eventParams", paramsJson.toString());

                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mapParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The result string is always empty here, so callers read the account data from the
            // full response object.
            mCallback.Success("", jsonObject);
        } catch (JSONException e) {
            mCallback.Fail(-6, message);
        }
        return true;
    }

}
