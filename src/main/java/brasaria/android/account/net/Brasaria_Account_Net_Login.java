/*
 * Logs in with a user name and password through numbered request 1014 and turns the reply into the
 * shared user info. The credentials go into the static Brasaria_Statics.mHashMap_GW_Login instead
 * of a request string, and each call replaces the whole map. Response runs the base envelope check
 * first. It then either forwards the raw reply to a Login_Net_callback or handles statistics,
 * event logging and the Success callback itself.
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

public class Brasaria_Account_Net_Login extends Brasaria_Account_Net {

    //设置后收到原始应答，不再解析用户信息 (同 Brasaria_Account_Net_Login_Quick)
    private Login_Net_callback mLogin_Net_callback;

    public void setLogin_Net_callback(Login_Net_callback login_net_callback_in) {
        mLogin_Net_callback = login_net_callback_in;
    }

    public Brasaria_Account_Net_Login(Context context, Account_Net_callback net_callback) {
        super(context, net_callback);
    }

    /**
     * 登录
     */
    public void Login(String userName, String userPwd) {

            // Used as the failure text if the success branch cannot parse data. The base Response
            // overwrites it with errorDesc for any reply that carries one.
            message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_login_login_fail", "string"));

            Brasaria_Statics.mHashMap_GW_Login = new HashMap<>();
            Brasaria_Statics.mHashMap_GW_Login.put("userName",userName);
            Brasaria_Statics.mHashMap_GW_Login.put("userPwd",userPwd);

        startGetdata(1014);
    }

    protected boolean Response(String ret) {

        // The base call always runs first, so failures are already reported to mCallback before
        // the raw callback or the fail event.
        boolean response_ok = super.Response(ret);
        // When a raw callback is set, it receives the reply whether or not the base check passed,
        // and no user info is parsed.
        if (null != mLogin_Net_callback) {
            mLogin_Net_callback.Data_Response(ret);
        } else if (!response_ok)
        {
            // On failure this sends only an SdkLoginFail event with the login UUID, because Fail
            // was already called.
            try {
                JSONObject cjson_params = new JSONObject();
                cjson_params.put("message","\u666e\u901a\u8d26\u53f7\u767b\u5f55\u5931\u8d25");

                cjson_params.put("loginUUID",Brasaria_Statics.loginUUID);

                HashMap<String, Object> mHashMap = new HashMap<String, Object>();
                mHashMap.put("eventKey","SdkLoginFail");
                mHashMap.put("eventParams",cjson_params.toString());
                Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act",mHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {

            try {
                JSONObject jsons = new JSONObject(ret);
                JSONObject json = jsons.getJSONObject("data");
                String loginType = json.getString("loginType");


                Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(jsons);
                // Only the suffix of loginType counts. PhoneRegister is sent as a registration,
                // and PhoneLogin as a login plus an SdkLoginSuccess event. Any other value skips
                // both and still reaches Success.
                if (loginType.endsWith("Register")) {
                    //判断是注册
                    Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
                } else if (loginType.endsWith("Login")) {
                    //判断是登录
                    Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
                    try {
                        JSONObject cjson_params = new JSONObject();
                        cjson_params.put("message","\u666e\u901a\u8d26\u53f7\u767b\u5f55\u6210\u529f");
                        cjson_params.put("loginUUID",Brasaria_Statics.loginUUID);

                        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

                        mHashMap.put("eventKey","SdkLoginSuccess");
                        mHashMap.put("eventParams",cjson_params.toString());
                        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act",mHashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The user id argument is empty, and the full reply is passed as the JSON
                // argument.
                mCallback.Success("", jsons);

            } catch (JSONException e) {
                mCallback.Fail(-6, message);


            }
        }
        return true;
    }

    /**
     * Receives the reply string exactly as Response got it, which may be null.
     */
    public interface Login_Net_callback{

        public void Data_Response(String json);


    }
}
