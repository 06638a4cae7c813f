/*
 * Runs a quick login keyed by a device id. If no id is given, one is first requested from the
 * server and the login is sent from that request's Success callback. The login request is a JSON
 * string holding the service name, session id, activate token id and device id, and it is sent to
 * the user URL. After a "speedyRegister" reply, the device id is saved to SD storage, or to phone
 * storage when that save fails. GetUserRandomDeviceId reads it back in the order memory, SD,
 * phone. A static override callback, once set, takes over Response completely.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Net_Login_Quick extends Brasaria_Account_Net{

	/**
	 * The field is static, so a callback set through any instance stays in force for all later
	 * instances until it is replaced.
	 */
	private  static  Login_Quick_Net_callback mLogin_Net_callback ;
	public Brasaria_Account_Net_Login_Quick(Context context,
			Account_Net_callback callback) {
		super(context, callback);
	}
	private static final  String LOGINFLAG_Service_Login_Quick = "palm.platform.ucenter.speedyLogin";
	
	
	public void setLogin_Net_callback(Login_Quick_Net_callback  login_net_callback_in) {
		mLogin_Net_callback  = login_net_callback_in;
	}
	/**
	 * Only a "speedyRegister" login type persists the id, as {"RandomDeviceId": id}. The SD copy
	 * is tried first, and the phone copy is written only when SaveDataToSD returns false.
	 */
	private void SaveQuickUserToSDcard(String logintype_in, String useraccount_in) {
		if( null == logintype_in || ! logintype_in.equals("speedyRegister") ) {
			return ;
		} 
		
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("RandomDeviceId", useraccount_in);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		boolean saved = Brasaria_Statics.SaveDataToSD(jsonobject.toString().getBytes(), "RandomDeviceId");
		if(!saved) {
			Brasaria_Statics.SaveDataToPhone(Brasaria_Entry_Model.mActivity, jsonobject.toString().getBytes(), "RandomDeviceId");
		}
	}
	/**
	 * 获取构建的用户账号
	 * @param context
	 * @return
	 */
	public static  String GetUserRandomDeviceId(Context context) {
		String RandomDeviceId = null;
		// A cached id in Brasaria_Statics.RandomDeviceId wins, and storage is not read in that
		// case.
		if(!Brasaria_Statics.IsNull(Brasaria_Statics.RandomDeviceId)) {
			return  Brasaria_Statics.RandomDeviceId;
		}
		
		byte[] randomAccountSD = Brasaria_Statics.GetDataFromSD("RandomDeviceId");
		byte[] randomAccountPhone = null;
		String randomAccount =  null;

		if(null != randomAccountSD) {
			randomAccount =  new String(randomAccountSD);
		}
		
		// Phone storage is read only when SD storage gave no bytes. SD bytes that are not valid
		// JSON give null without a fall back to the phone copy.
		if(null == randomAccount) {
			randomAccountPhone = Brasaria_Statics.GetDataFromPhone(context, "RandomDeviceId");
			
			if(null != randomAccountPhone ) {
				randomAccount = new String(randomAccountPhone);
			}
		}
		
		if(null != randomAccount) {
			try {
				JSONObject jsonobject = new JSONObject(randomAccount);
				RandomDeviceId = jsonobject.getString("RandomDeviceId");

				// The parsed id is cached so that later calls return at the first check.
				Brasaria_Statics.RandomDeviceId = RandomDeviceId;
				return RandomDeviceId;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The result is null when nothing is stored or the stored JSON lacks the key.
		return RandomDeviceId;
	}

	public void Login_Quick(String deviceIdStr) {
		// A non-empty id is sent right away. Otherwise two requests run one after the other: id
		// creation, then this login with the new id.
		if(!Brasaria_Statics.IsNull(deviceIdStr)) {
			Login_Quick_net(deviceIdStr);
		} else {

			// 账号不存在去获取deviceId
			Brasaria_Account_Net_CreateRandomDeviceId  accountnetCreateDeviceId = new Brasaria_Account_Net_CreateRandomDeviceId(mContext, new Account_Net_callback() {
				
				@Override
				public void Success(String result, JSONObject json) {
					// result 就是 deviceId
					String randomAccount = result  ;
					Logs.i("info", "Brasaria_Account_Net_CreateRandomDeviceId Success token = " + randomAccount);
					
					Login_Quick_net(randomAccount);
				}
				
				@Override
				public void Fail(int result, String error) {
					Logs.i("info", "Brasaria_Account_Net_CreateRandomDeviceId Response msg = " + error.toString());
					// A failed id creation is reported to the login caller as code -6 with the
					// creation request's error text.
					mCallback.Fail(-6, error);
				}
			});
			accountnetCreateDeviceId.CreateRandomDeviceId();
		}
		
	}
	
	public void Login_Quick_net(String randomAccount) {
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// The id is kept on the field so that Response can persist it after a speedy registration.
		RandomDeviceId = randomAccount ;
		// Without a valid user URL, nothing is sent and no callback runs.
		if(IsUrl()){
			
			message = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_dialog_login_login_fail", "string"));

			JSONObject cjson_params = new JSONObject();
			try {
				cjson_params.put("service", LOGINFLAG_Service_Login_Quick);
				cjson_params.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
				// The activate token id is passed through Brasaria_Statics.getNotNull before it is
				// added.
				String  activateTokenId =  Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().netInitData.getActivateTokenId());
				cjson_params.put("activateTokenId",activateTokenId );
				cjson_params.put("deviceId", randomAccount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logs.i("info", "Login  cjson_params.toString() = " + cjson_params.toString());
			// Unlike the map-based logins, this request goes out as the JSON string form of
			// startGetdata.
			startGetdata(cjson_params.toString());
		}
	}
	
	
	@Override
	protected boolean Response(String responseInfo) {
	    // The base check always runs first, but its result is used only when no override callback
	    // is set.
	    boolean responseSuccess = super.Response(responseInfo);
		   
		// A set override receives the raw reply even when the base check failed. Nothing is parsed
		// or saved, and mCallback is not called.
		if(null != mLogin_Net_callback) { 
			mLogin_Net_callback.Data_Response(responseInfo);
		} else if(responseSuccess ) {				
			try {
				JSONObject jsonObject = new JSONObject(responseInfo);
				
				
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String loginType= dataObject.getString("loginType");     
				String userId = dataObject.getString("userId");
				String logintype = dataObject.getString("loginType");
				
				// The id is saved before the user info is parsed, so a later parse error does not
				// stop the save.
				SaveQuickUserToSDcard(logintype, RandomDeviceId);
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(jsonObject);
				// Exact types come first, then suffix rules. "speedyRegister" sends a registration
				// and a login, "commonRegister" only a registration, and an unlisted type such as
				// "wxRegister" falls to the suffix rule and sends both.
				if("commonRegister".equals(loginType)) {
					// 发送注册
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				} else if("speedyRegister".equals(loginType)) {
					// 发送注册和登录
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}  else if("speedyLogin".equals(loginType) || "commonLogin".equals(loginType)|| "phoneLogin".equals(loginType) ||"emailLogin".equals(loginType)) {
					// 发送登录
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				} else if(loginType.endsWith("Register")){
    				Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
                    Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
                }else if(loginType.endsWith("Login")){
                	Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
                }
				
				// Unlike the other logins, the result string here is the userId from the reply.
				mCallback.Success(userId, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
				// A missing "data", "loginType" or "userId" key in the reply ends here with code
				// -6.
				mCallback.Fail(-6, message);
			}
		}
		
		return true;
	}
	
	public static  interface Login_Quick_Net_callback {
		public void Data_Response(String responseInfo);
	}
}
