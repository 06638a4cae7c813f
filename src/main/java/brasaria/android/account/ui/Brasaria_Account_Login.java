/*
 * Runs the SDK's account login flows: password login, registration, stored phone-token login,
 * login from an external JSON string, SMS-code login, and delayed auto-login variants. Each entry
 * point hands its request to one of five network helpers built in the constructor. Their success
 * callbacks close the loading UI, update and save the shared user info in Brasaria_Entry_Model,
 * keep the response's "data" object in Returninfo and call loginCallbackResultSuccess. That method
 * chooses whether an activation view, an ID-card view, a real-name limit tip or an under-age
 * reminder comes before reportLoginSuccess tells the game. The entry points set isAuto, mPwd,
 * isSwitchCallback and ClickSwitch, and the later callbacks read them.
 */
package brasaria.android.account.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.account.net.Brasaria_Account_Net_Login;
import brasaria.android.account.net.Brasaria_Account_Net_Login_DaHan;
import brasaria.android.account.net.Brasaria_Account_Net_Login_PhoneAuthCode;
import brasaria.android.account.net.Brasaria_Account_Net_Login_PhoneToken;
import brasaria.android.account.net.Brasaria_Account_Net_Regist;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Login {

	
	/**
	 * Delay in milliseconds (3000, three seconds) before an auto-login or cloud-token request is
	 * sent; during it the auto-login dialog's switch button can still cancel a password or
	 * phone-token auto-login.
	 */
	private static final int Wait_time = 3000;
	
	/**
	 * Used by the network helpers, by local storage of user info and phone tokens, by string
	 * lookups and by the loading indicator.
	 */
	Context mContext;
	
	/**
	 * Password from the last Login, Regist or Login_AutoLogin call; the password callback writes
	 * it into the shared user info on success, so it is saved with that record.
	 */
	private String mPwd;
	
	/**
	 * True only after Login_AutoLogin or Login_AutoPhoneToken and until a manual entry point
	 * clears it; the password callback uses it to choose between LoginFail plus account switching
	 * and a plain toast.
	 */
	private boolean isAuto;
	
	/**
	 * Only SwitchAccount assigns it; reportLoginSuccess reads it to send SwitchingLoginSuccess
	 * instead of LoginSuccess.
	 */
	private boolean isSwitchCallback;
	
	/**
	 * Regist and Login are built with the same callback, mLogin_Net_callback_login, so a
	 * successful registration takes the same path as a password login.
	 */
	private Brasaria_Account_Net_Regist mBrasaria_Account_Net_Regist;
	private Brasaria_Account_Net_Login mBrasaria_Account_Net_Login;
	private Brasaria_Account_Net_Login_PhoneToken mBrasaria_Account_Net_Login_PhoneToken;
	private Brasaria_Account_Net_Login_DaHan mBrasaria_Account_Net_Login_DaHan;
	private Brasaria_Account_Net_Login_PhoneAuthCode mBrasaria_Account_Net_Login_PhoneAuthCode;
	
	/**
	 * Shown during the auto-login delay; its switch-button handler is set up in the constructor.
	 */
	private Brasaria_Account_AutoLogin_LoadDIalog mAutoLogin_LoadDIalog;
	
	/**
	 * Each auto-login entry point sets it to true, and the dialog's switch button sets it to
	 * false, which makes the pending delayed runnable skip its request.
	 */
	private boolean ClickSwitch = true;
	
	/**
	 * The callback fields below are instance initializers, and Java runs those before this body,
	 * so they are already non-null when they are passed to the helpers.
	 */
	public Brasaria_Account_Login(Context mContext){
		
		this.mContext = mContext;
		
		mBrasaria_Account_Net_Regist = new Brasaria_Account_Net_Regist(this.mContext, mLogin_Net_callback_login);
		mBrasaria_Account_Net_Login = new Brasaria_Account_Net_Login(this.mContext, mLogin_Net_callback_login);
		mBrasaria_Account_Net_Login_PhoneToken = new Brasaria_Account_Net_Login_PhoneToken(this.mContext, mLogin_Net_callback_login_phoneToken);
		mBrasaria_Account_Net_Login_DaHan = new Brasaria_Account_Net_Login_DaHan(this.mContext, mLogin_Net_callback_login_dahan);
		mBrasaria_Account_Net_Login_PhoneAuthCode = new Brasaria_Account_Net_Login_PhoneAuthCode(this.mContext, mLogin_Net_callback_login_authcode);
		
		mAutoLogin_LoadDIalog = new Brasaria_Account_AutoLogin_LoadDIalog(this.mContext, new Brasaria_Account_AutoLogin_LoadDIalog.onClickSwitchBtn_callback() {
			
			@Override
			public void onClick() {
				
				
				// Clearing the flag first makes a pending delayed runnable send nothing once it
				// fires.
				ClickSwitch = false;
				
				mAutoLogin_LoadDIalog.stop_Loading();
				
				
				// Switching runs on the activity held by Brasaria_Entry_Model, not on mContext.
				Brasaria_Account.Login_switch(Brasaria_Entry_Model.mActivity);
			}
		});
		
		
	}
	
	
	/**
	 * Closes both the auto-login dialog and the global loading indicator, because a request may
	 * have been started under either one; every network callback calls this first.
	 */
	final void CloseLoading(){
		if(mAutoLogin_LoadDIalog != null){
			mAutoLogin_LoadDIalog.stop_Loading();
		}
		Brasaria_Loading.stop_Loading();
	}
	
	/**
	 * 账号界面操作完成回调
	 *
	 */
	public interface Login_callback{
		/**
		 * The handlers here treat loginType 1025 as a result whose JSON "data" object may carry
		 * identityAuth.isAdult.
		 */
		public void Login_Success(int LoginType,String data);
	}
	
	
	/**
	 * Logs in again as a stored user. "phone" uses the phone number and password,
	 * "phoneVerifyCode" uses the phone token saved for the user ID, and any other type uses the
	 * user name and password. Each path sets isAuto to false.
	 */
	public void SwitchAccount(boolean isSwitchCallback,Brasaria_UserInfo mUserInfo){
		
		
		this.isSwitchCallback = isSwitchCallback;
		
		if("phone".equals(mUserInfo.getCurrentUserType())) {
			Login(mUserInfo.getUserPhone(), mUserInfo.getUserPwd());
		}else if("phoneVerifyCode".equals(mUserInfo.getCurrentUserType())) {
			Login_PhoneToken(mUserInfo);
		} else {
			Login(mUserInfo.getUserName() , mUserInfo.getUserPwd());
		}
		
	}
	
	
	private void Login_PhoneToken(Brasaria_UserInfo mUserInfo) {
		
		isAuto = false;

		// The token is stored per user ID by savePhoneToken in the phone-token, external-JSON and
		// SMS-code success callbacks.
		String phonetoken = Brasaria_UserInfo.getPhoneToken(mContext, mUserInfo.getUserID());

		Logs.i("msg", "Login_PhoneToken");

		// The phone-token callback handles the result; on failure it opens Login_guanwang.
		mBrasaria_Account_Net_Login_PhoneToken.Login(phonetoken);

	}
	
	
	/**
	 * 登陆
	 * @param username
	 * @param pwd
	 */
	public void Login(String username , String pwd){
		
		// A manual request makes a failure show only a toast, without calling Login_switch.
		isAuto = false;
		
		// Kept so the password-login success callback can store it with the user info.
		mPwd = pwd;
		
		Logs.i("msg", "Login, username = " + username);
		
		mBrasaria_Account_Net_Login.Login(username, pwd);
		
	}
	
	
	/**
	 * 注册
	 * @param username
	 * @param pwd
	 */
	public void Regist(String username,String pwd){
		
		// Registration shares the login callback, so this password is stored and the success flow
		// runs just as for Login.
		isAuto = false;
		
		mPwd = pwd;
		
		Logs.i("msg", "Regist, username = " + username);
		
		mBrasaria_Account_Net_Regist.Regist(username, pwd);
		
	}
	
	
	
	
	/**
	 * JSON text of the "data" object from the last successful response; loginCallbackResultSuccess
	 * parses it, and reportLoginSuccess passes it on to the game.
	 */
	String Returninfo;
	
	
	/**
	 * If getIsNeedActivate is "1", the activation view comes first. After it, the ID-card view
	 * follows when identity is "0" or "-1" and getIdentityAuth is non-zero. Without activation the
	 * same ID-card test applies directly. Otherwise a real-name limit shows an exit tip, a
	 * non-adult identityAuth shows the reminder, and anything else reports success.
	 */
	final void loginCallbackResultSuccess() {
		
		
		
		JSONObject mJsonObject = null;
		
		boolean isreallimit = false;
		
		String limit_desc = "";
		
		try {
			
			mJsonObject = new JSONObject(Returninfo);
			
			// Both conditions must hold: the response has a "realnameLimit" key (its value is not
			// read), and the shared user's ID-card info has is_limit "1". For example,
			// realnameLimit present and is_limit "1" → limit_desc is read and the exit tip is
			// shown later.
			if(mJsonObject.has("realnameLimit") && Brasaria_Entry_Model.getInstance().userInfo.getID_CardInfo().has("is_limit") 
					&& "1".equals(Brasaria_Entry_Model.getInstance().userInfo.getID_CardInfo().getString("is_limit"))){
				isreallimit = true;
			}else{
				isreallimit = false;
			}
			
			if(isreallimit){
				limit_desc = Brasaria_Entry_Model.getInstance().userInfo.getID_CardInfo().getString("limit_desc");
			}
			
			
		} catch (JSONException e) {
			
			// A JSON error keeps whatever isreallimit already holds; if only limit_desc is
			// missing, the flag stays true and the tip text stays "".
			e.printStackTrace();
			
		}
		
		
		Logs.i("msg", "loginCallbackResult, isreallimit == " + isreallimit);
		
		
		
		if("1".equals(Brasaria_Entry_Model.getInstance().userInfo.getIsNeedActivate())){
			
			
			// The shared view is created on demand and reused; reportLoginSuccess dismisses it and
			// sets it to null.
			if(Brasaria_Account.mBrasaria_Account_View == null){
				Brasaria_Account.mBrasaria_Account_View = Brasaria_Account.getBrasaria_Account_View();
			}
			
			
			// The callback is set before updateView and show, so the activation view reports back
			// here.
			Brasaria_Account.mBrasaria_Account_View.setLoginCallback(new Login_callback() {
				
				@Override
				public void Login_Success(int loginType,String data) {
					
					
					// Identity "0" or "-1" together with a non-zero getIdentityAuth from init data
					// sends the user to the ID-card view; any other identity, or a zero setting,
					// ends the flow with success.
					if(Brasaria_Entry_Model.getInstance().userInfo.getUserIdentity().equals("0")||Brasaria_Entry_Model.getInstance().userInfo.getUserIdentity().equals("-1")){
						if( Brasaria_Entry_Model.getInstance().netInitData.getIdentityAuth() != 0){
							
							if(Brasaria_Account.mBrasaria_Account_View == null){
								Brasaria_Account.mBrasaria_Account_View = Brasaria_Account.getBrasaria_Account_View();
							}
							
							
							// Replaces the callback on the same shared view, so the ID-card result
							// reaches this inner handler, not the activation one.
							Brasaria_Account.mBrasaria_Account_View.setLoginCallback(new Login_callback() {
								@Override
								public void Login_Success(int loginType,String data) {
									
									
									// For example, data {"data":{"identityAuth":{"isAdult":"0"}}}
									// → showUnderAgeTip, and success waits for the tip. A missing
									// "data" or isAdult throws, is printed, and success is
									// reported.
									if(loginType == 1025){

										try {
											JSONObject json = new JSONObject(data).getJSONObject("data");
											if(json.has("identityAuth")){
												JSONObject identityAuth = json.getJSONObject("identityAuth");
												if(!"1".equals(identityAuth.getString("isAdult"))){
													showUnderAgeTip();
													return;
												}
											}
										} catch (Exception e) {
											
											e.printStackTrace();
										}
									}
									
									reportLoginSuccess();
								}
							});
							
							// The layout name is a fixed prefix plus Brasaria_Statics.LoginUI.
							Brasaria_Account.mBrasaria_Account_View.updateView("brasaria_account_ui_sendidcard_"+Brasaria_Statics.LoginUI);
							Brasaria_Account.mBrasaria_Account_View.show();
						}else{
						reportLoginSuccess();
					}
					}else{
						reportLoginSuccess();
					}
				}
			});
			
			// Nothing reports success until the activation view calls the callback set above.
			Brasaria_Account.mBrasaria_Account_View.updateView("brasaria_account_ui_activecode_"+Brasaria_Statics.LoginUI);
			Brasaria_Account.mBrasaria_Account_View.show();
			
			
			
		}else{
			
			
			
			// The same ID-card test as after activation, applied when no activation is needed.
			if((Brasaria_Entry_Model.getInstance().userInfo.getUserIdentity().equals("0")||Brasaria_Entry_Model.getInstance().userInfo.getUserIdentity().equals("-1"))
					&& Brasaria_Entry_Model.getInstance().netInitData.getIdentityAuth() != 0){
					
					if(Brasaria_Account.mBrasaria_Account_View == null){
						Brasaria_Account.mBrasaria_Account_View = Brasaria_Account.getBrasaria_Account_View();
					}
					
					Brasaria_Account.mBrasaria_Account_View.setLoginCallback(new Login_callback() {
						
						@Override
						public void Login_Success(int loginType, String data) {
							
							// Same age check as in the activation branch: only type 1025 is
							// inspected.
							if(loginType == 1025){
								try {
									JSONObject json = new JSONObject(data).getJSONObject("data");
									if(json.has("identityAuth")){
										JSONObject identityAuth = json.getJSONObject("identityAuth");
										if(!"1".equals(identityAuth.getString("isAdult"))){
											showUnderAgeTip();
											return;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							reportLoginSuccess();
						}
					});
					
					Brasaria_Account.mBrasaria_Account_View.updateView("brasaria_account_ui_sendidcard_"+Brasaria_Statics.LoginUI);
					Brasaria_Account.mBrasaria_Account_View.show();
			}else{
				
					// Real-name limit: the tip has an exit-game confirm button and empty cancel
					// text. Confirming exits the game and cancelling only dismisses, so neither
					// sends a success event.
					if(isreallimit){
						String confirm = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_realname_tipbutton_exitgame");
						String cancel = "";
						
						mBrasaria_Tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity,true,confirm , cancel , limit_desc,new Brasaria_Tip.OnTipClickListener() {
							
							@Override
							public void onClickConfirm() {
								mBrasaria_Tip.dismiss();
								Brasaria_Statics.exitGame();
							}
							
							@Override
							public void onClickCancel() {
								mBrasaria_Tip.dismiss();
								
							}
						});
						
						mBrasaria_Tip.show();
					}else{
						
						// Age check on the login response itself. isAdult "1" → success; any other
						// value → reminder. A missing isAdult throws, is printed, and success is
						// reported.
						if(mJsonObject.has("identityAuth")){
							JSONObject identityAuth;
							try {
								identityAuth = mJsonObject.getJSONObject("identityAuth");
								if(!"1".equals(identityAuth.getString("isAdult"))){
									showUnderAgeTip();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						reportLoginSuccess();
					}
			}
		}
		
	}
	
	/**
	 * Shared by the real-name tip and the under-age tip; each listener reads the field when
	 * clicked, so it dismisses the tip built most recently.
	 */
	private Brasaria_Tip mBrasaria_Tip;
	
	/**
	 * The HTTP request runs on a new thread, and the tip is built on the UI thread through
	 * runOnUiThread. If the response is empty or cannot be parsed, no tip appears and the login
	 * success is reported at once.
	 */
	private void showUnderAgeTip(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// GET request with no parameters and the SDK header; the result is tested with
				// IsNull before parsing.
				String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity)
				.Get_HttpString("https://auth.sdkvendor.example/uservice/sdk/underageRemind",
						null, false, false,
						Brasaria_Statics.getHeader(), 0);
				
				 Logs.i("msg", "showUnderAgeTip, res == " + res);
				
				if(!Brasaria_Statics.IsNull(res)){
					
					try {
						JSONObject json = new JSONObject(res);
						json = json.getJSONObject("data");
						String remind = json.getString("remind");
						// "remind" holds Base64 text, decoded with the platform default charset;
						// the UI runnable reads it through the field.
						underAgeRemind = new String(Base64.decodeBase64(remind.getBytes()));
						// The dialog must be built on the main thread, while this code runs on the
						// worker thread.
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								String confirm = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm");
								String cancel = "";
								
								mBrasaria_Tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true,confirm, cancel, underAgeRemind, new Brasaria_Tip.OnTipClickListener() {
									
									@Override
									public void onClickConfirm() {
										
										
										mBrasaria_Tip.dismiss();
										
										
										// Only the confirm button continues the login.
										reportLoginSuccess();
									}
									
									@Override
									public void onClickCancel() {
										
										
										
										// Cancel dismisses without reporting, so the game gets no
										// success event on this path.
										mBrasaria_Tip.dismiss();
										
									}
								});
								
								mBrasaria_Tip.show();
								
							}
						});
						// Returning here skips the fallback below, so success is reported once,
						// through the tip.
						return;
						
					} catch (Exception e) {
						// A missing field or bad JSON falls through to the fallback report.
						e.printStackTrace();
					}
										
				}
				// Without the reminder text the login still completes, as a confirmed tip does.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						reportLoginSuccess();
					}
				});
			}
		}).start();
		
	}
	
	/**
	 * Ends every success path: the account view goes, the game gets its success event, and the
	 * float frame and float window show.
	 */
	private void reportLoginSuccess(){
		// Nulling the shared view after dismiss makes the next flow
		// call getBrasaria_Account_View again instead of reusing a
		// dismissed view.
		if(Brasaria_Account.mBrasaria_Account_View != null){
			Brasaria_Account.mBrasaria_Account_View.dismiss();
			Brasaria_Account.mBrasaria_Account_View = null;
		}
		if(isSwitchCallback){
			// The session ID from init data and Returninfo go to the game; isSwitchCallback picks
			// which event carries them.
			Brasaria_Statics.SwitchingLoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo); 
		}else{
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), Returninfo); 
		}
		
		// 显示浮标
		Brasaria_Account_AutoLogin_FloatFrame.getInstance().Show();
		// The float manager is initialised before show each time a login succeeds.
		BrasariaFloatManager.getInstance().init();
		BrasariaFloatManager.getInstance().show();
	}
	
	/**
	 * Decoded reminder text; written on the worker thread and read in the UI runnable.
	 */
	private String underAgeRemind;
	
	
	
	
	/** 游戏内登陆 **/
	private Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_login = new Brasaria_Account_Net.Account_Net_callback() {


		// Handles both password login and registration.
		public void Success(String msg, JSONObject json) {

			CloseLoading();

			JSONObject mJSONObject = null;

			try {

				// The whole success flow needs a "data" object; without one the login is treated
				// as failed.
				mJSONObject = json.getJSONObject("data");
			} catch (JSONException e) {

				// An auto-login reports LoginFail with code -6 to the game; a manual login only
				// shows a toast and leaves the user on the current view.
				if(isAuto){
					
					
					Brasaria_Statics.LoginFail(-6, Brasaria_GetResId.GetString(mContext, "brasaria_LoginFail_Login_Error"));
					
				}else{
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString("brasaria_LoginFail_Login_Error"), Toast.LENGTH_LONG);
				}
				
				return;
				
			}

			// mPwd comes from the Login, Regist or Login_AutoLogin call that started this request.
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);

			// Maps getCurrentUserType to a user type: "speedy" → 1, "common" and "phone" → 0, and
			// any other value, including "phoneVerifyCode" here, → 2.
			if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("speedy")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("common")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phone")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else{
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
			}

			// When the response has no returnJson, the one saved for the same user ID is copied
			// over if it is non-empty; Login_AutoLogin later reads nickName from it for type-2
			// users.
			if(!mJSONObject.has("returnJson")){
				Brasaria_UserInfo savedUser = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserID());

				if(savedUser != null && !Brasaria_Statics.IsNull(savedUser.getUserReturnJson().toString())){
					Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(savedUser.getUserReturnJson());
				}
			}

			// The record is saved before the success flow, so it is stored even if the user stops
			// at an activation, ID-card or tip view.
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);

			Returninfo = mJSONObject.toString();

			// Returninfo must be set first, because this method parses it.
			loginCallbackResultSuccess();

		}
		
		// An auto-login failure opens the switch view and also shows the toast; a manual failure
		// only shows the toast.
		public void Fail(int code, String msg) {

			Logs.i("msg", "mLogin_Net_callback_login Fail  code = " + code);

			CloseLoading();

			if(isAuto){
				Brasaria_Account.Login_switch(mContext);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_LONG);
		}
	};
	
	/**游戏内云密保**/
	private Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_login_phoneToken = new Brasaria_Account_Net.Account_Net_callback() {
		// Unlike the password callback, this one stores no password and saves the phone token; a
		// response without "data" sends the user to Login_guanwang with an error toast.
		public void Success(String cmd, JSONObject json) {

			CloseLoading();

			JSONObject mJSONObject = null;

			try {

				mJSONObject = json.getJSONObject("data");

			} catch (JSONException e) {

				Brasaria_Account.Login_guanwang(mContext);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString("brasaria_LoginFail_Login_Error"), Toast.LENGTH_LONG);

				return;

			}

			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);

			if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("speedy")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("common")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phone")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phoneVerifyCode")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else{
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
			}

			if(!mJSONObject.has("returnJson")){
				Brasaria_UserInfo savedUser = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserID());

				if(savedUser != null && !Brasaria_Statics.IsNull(savedUser.getUserReturnJson().toString())){
					Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(savedUser.getUserReturnJson());
				}
			}

			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
			// Saves the token under the user ID, where Login_PhoneToken and Login_AutoPhoneToken
			// read it back.
			Brasaria_UserInfo.savePhoneToken(mContext, Brasaria_Entry_Model.getInstance().userInfo.getUserID(), Brasaria_Entry_Model.getInstance().userInfo.getPhoneToken());
			Returninfo = mJSONObject.toString();

			loginCallbackResultSuccess();

		}
		// Whatever isAuto holds, a failure shows the server message and opens the Login_guanwang
		// view.
		public void Fail(int code, String msg) {

			Logs.i("msg", "mLogin_Net_callback_login_phoneToken Fail  code = " + code);

			CloseLoading();
				
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_LONG);
			Brasaria_Account.Login_guanwang(mContext);

		}
	};
	
	/**大汉**/
	private Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_login_dahan = new Brasaria_Account_Net.Account_Net_callback() {
		// Same update-and-save steps as the phone-token callback; a response without "data" opens
		// Login_guanwang without a toast.
		public void Success(String cmd, JSONObject json) {

			CloseLoading();

			JSONObject mJSONObject = null;

			try {

				mJSONObject = json.getJSONObject("data");

			} catch (JSONException e) {

				Brasaria_Account.Login_guanwang(mContext);

				return;

			}

			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);

			if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("speedy")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("common")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phone")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phoneVerifyCode")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else{
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
			}
			
			if(!mJSONObject.has("returnJson")){
				Brasaria_UserInfo savedUser = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				
				if(savedUser != null && !Brasaria_Statics.IsNull(savedUser.getUserReturnJson().toString())){
					Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(savedUser.getUserReturnJson());
				}
			}
			
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_UserInfo.savePhoneToken(mContext, Brasaria_Entry_Model.getInstance().userInfo.getUserID(), Brasaria_Entry_Model.getInstance().userInfo.getPhoneToken());
			Returninfo = mJSONObject.toString();

			loginCallbackResultSuccess();

		}
		// Shows a fixed string from resources, not the server message.
		public void Fail(int code, String msg) {

			Logs.i("msg", "mLogin_Net_callback_login_dahan Fail  code = " + code);

			CloseLoading();

			Brasaria_Account.Login_guanwang(mContext);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString("brasaria_dahan_tip_loginfail"), Toast.LENGTH_LONG);

		}
	};
	
	/**外接手机验证码登陆**/
	private Brasaria_Account_Net.Account_Net_callback mLogin_Net_callback_login_authcode = new Brasaria_Account_Net.Account_Net_callback() {
		
		@Override
		public void Success(String cmd, JSONObject json) {


			CloseLoading();
			
			JSONObject mJSONObject = null;
			
			try {
				
				mJSONObject = json.getJSONObject("data");
				
			} catch (JSONException e) {
				
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString("brasaria_LoginFail_Login_Error"), Toast.LENGTH_LONG);
				
				return;
				
			}
			
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			
			if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("speedy")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("common")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phone")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else if(Brasaria_Entry_Model.getInstance().userInfo.getCurrentUserType().equals("phoneVerifyCode")){
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			}else{
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
			}
			
			if(!mJSONObject.has("returnJson")){
				Brasaria_UserInfo savedUser = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				
				if(savedUser != null && !Brasaria_Statics.IsNull(savedUser.getUserReturnJson().toString())){
					Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(savedUser.getUserReturnJson());
				}
			}
			
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_UserInfo.savePhoneToken(mContext, Brasaria_Entry_Model.getInstance().userInfo.getUserID(), Brasaria_Entry_Model.getInstance().userInfo.getPhoneToken());
			Returninfo = mJSONObject.toString();
			
			loginCallbackResultSuccess();
			
		}
		
		@Override
		public void Fail(int code, String msg) {
			
			Logs.i("msg", "mLogin_Net_callback_login_authcode Fail  code = " + code);
			
			CloseLoading();
			
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_LONG);
		}
	};
	
	
	/**
	 * Shows no loading indicator and leaves isAuto unchanged, so it keeps whatever the last entry
	 * point set.
	 */
	public void Login_AuthCode(String phone, String code){
		
		Logs.i("msg", "Login_AuthCode, phone = " + phone);
		
		mBrasaria_Account_Net_Login_PhoneAuthCode.Login(phone, code);
		
	}
	
	
	
	public void Login_DaHan(String dahanjson){
			
		// The loading indicator stays up until the callback calls CloseLoading.
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_loading", "string")), false);
		
		Logs.i("msg", "Login_DaHan, json = " + dahanjson);
		
		mBrasaria_Account_Net_Login_DaHan.Login(dahanjson);
	}
	
	
	
	
	/**
	 * 登陆官网后云密保自动登陆
	 * @param loginforcloudtoken
	 */
	public void Login_AutoCloudToken(final String loginforcloudtoken){
		
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_loading", "string")), false);

		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread. This login ignores ClickSwitch and cannot be
		// cancelled from the dialog.
		new Handler().postDelayed(new Runnable() {
			
			
			@Override
			public void run() {
				// The result goes to the phone-token callback; a failure opens Login_guanwang.
				mBrasaria_Account_Net_Login_PhoneToken.Login(loginforcloudtoken);
			}
		}, Wait_time);
		
	}
	
	/**自动登陆方法*/
	public void Login_AutoLogin(final String username , final String pwd,Brasaria_UserInfo mUserInfo){
		
		
		// Reset so that a switch press during an earlier auto-login does not cancel this one.
		ClickSwitch = true;
		
		
		mPwd = pwd;
		
		isAuto = true;
		
		String username_auto = "";
		
		// username_auto is only the text the dialog shows; the request still uses username. Type 0
		// shows the phone number or name, type 2 shows nickName from the return JSON, and any
		// other type or a missing nickName shows "".
		if(mUserInfo.getUserType() == 0){
			if(mUserInfo.getCurrentUserType().equals("phone")){
				username_auto = mUserInfo.getUserPhone();
			}else{
				username_auto = mUserInfo.getUserName();
			}
			
		}else if(mUserInfo.getUserType() == 2){
			
			JSONObject mUserReturnJson = mUserInfo.getUserReturnJson();
			
			if(mUserReturnJson != null){
				
				try {
					username_auto = mUserReturnJson.getString("nickName");
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
				}
			}
			
		}
		
		
		// The dialog is shown before scheduling, so its switch button works during the delay.
		mAutoLogin_LoadDIalog.show(username_auto);
		
		// new Handler() binds to the calling thread's Looper, so the caller needs one, such as the
		// main thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				Logs.i("msg", "Login_AutoLogin, username = " + username);
				
				// The switch button on the auto-login dialog sets ClickSwitch to false, so
				// pressing it within Wait_time cancels this request and no login is sent.
				if(ClickSwitch){
					
					// The dialog is closed before the request; the callback's CloseLoading also
					// closes it.
					mAutoLogin_LoadDIalog.stop_Loading();
					
					mBrasaria_Account_Net_Login.Login(username, pwd);
					
				}
				
			}
		}, Wait_time);
		
	}
	
	
	
	/**
	 * Unlike Login_AutoLogin, this leaves mPwd unchanged; the request uses the stored phone token.
	 */
	public void Login_AutoPhoneToken(final Brasaria_UserInfo mUserInfo){
		
	
		ClickSwitch = true;
		
		isAuto = true;
		
		String username_auto = "";
		
		if(mUserInfo.getUserType() == 0){
			// The non-short-circuit | evaluates both equals calls and gives the same result as ||.
			if(mUserInfo.getCurrentUserType().equals("phone") | mUserInfo.getCurrentUserType().equals("phoneVerifyCode")){
				username_auto = mUserInfo.getUserPhone();
			}else{
				username_auto = mUserInfo.getUserName();
			}
			
		}else if(mUserInfo.getUserType() == 2){
			
			JSONObject mUserReturnJson = mUserInfo.getUserReturnJson();
			
			if(mUserReturnJson != null){
				
				try {
					username_auto = mUserReturnJson.getString("nickName");
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
				}
			}
			
		}
		
		mAutoLogin_LoadDIalog.show(username_auto);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// The token is read when the runnable fires, not when it is scheduled, so it uses
				// whatever value is saved at that moment.
				String phonetoken = Brasaria_UserInfo.getPhoneToken(mContext, mUserInfo.getUserID());
				
				Logs.i("msg", "Login_AutoPhoneToken");
				
				// A switch press during the delay sets ClickSwitch to false, so no token request
				// is sent.
				if(ClickSwitch){
					
					mAutoLogin_LoadDIalog.stop_Loading();
					
					mBrasaria_Account_Net_Login_PhoneToken.Login(phonetoken);
					
				}
				
			}
		}, Wait_time);
		
	}
	

}
