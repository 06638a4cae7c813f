/*
 * Runs the web login page inside the account web dialog and turns the page's bridge messages into
 * login results. show_webview loads the URL and then registers the bridge handlers. When the page
 * sends "invokeSdkLoginFinished", its JSON fills the shared user model, a numeric user type is
 * derived from the type string, and Success reports the session and shows the floating window.
 * Failures, parse errors and closing the dialog go through Fail. Fail reports either a
 * switch-account failure or a login failure, chosen by the isSwittch flag, so SetisSwittch must be
 * called before the page reports.
 */
package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_LoginWebview  extends Brasaria_Account_Webview {
	
	/**
	 * Picks between switch-account and ordinary login callbacks in both Fail and Success; false by
	 * default means ordinary login.
	 */
	private Boolean isSwittch = false; 
	
	public String Logintype = null;
	private String  UserToken = null;
	
	/**
	 * A separate parse of the page JSON, so Success can strip the password from it and pass it on
	 * without touching response.
	 */
	public JSONObject  TempLoginData = null;

	public Brasaria_Account_LoginWebview() {
		super(Brasaria_Entry_Model.mActivity, null);
	}
	

	/**
	 * Goes to the parent directly, skipping the overridden closeDialog, so a finished or failed
	 * login is not also reported as cancelled.
	 */
	private void close_LoginWeb(){
		super.closeDialog();
	}
	
	@Override
	protected void closeBtnOnClick() {
		
		// Closing by the button reports no cancel; it reopens the account switching flow instead.
		close_LoginWeb();
		Brasaria_Account.SwitchAccount(Brasaria_Entry_Model.mActivity);
	}


	/**
	 * 关闭当前页面
	 * */
	@Override
	public void closeDialog() {
		Logs.i("info", " Brasaria_Account_LoginWebview  closeDialog ");
		super.closeDialog();
		// Reports code 11 with the cancel message, because closing here means the user left
		// without logging in.
		Fail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
	}
	
	public void SetisSwittch(Boolean is){
		isSwittch = is;
	}
	

	public void Fail(int code , String msg){
		  if(isSwittch){
			   Brasaria_Statics.SwitchingLoginFail();
		  }else{
			  Brasaria_Statics.LoginFail(code, msg);
		  }
	}
	
	public void Success(String UserToken, JSONObject object){
		
		
			// The flag is set to 0 before saving, so the stored record matches the fresh login.
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			
			
			// The password key is removed before the object becomes the string passed to the login
			// callbacks.
			object.remove("password");
			
			if (Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 1) {
				//滑动图标
				Brasaria_Account_AutoLogin_FloatFrame.getInstance().Show();
			} else {
				//滑动图标
				Brasaria_Account_AutoLogin_FloatFrame.getInstance().Show();
			}
			 
			if(isSwittch){
				Brasaria_Statics.SwitchingLoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId() , object.toString());
				// Only a switch resets the floating manager before the init and show below.
				BrasariaFloatManager.getInstance().reset();
			}else{
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), object.toString());
			}
			
			BrasariaFloatManager.getInstance().init();
			BrasariaFloatManager.getInstance().show();
			
	}
	
	/**
	 * 登录成功 回调
	 * */
	@Deprecated
	public void invokeSdkLoginSuccess(){
		mWebView.registerHandler("invokeSdkLoginSuccess", new BridgeHandler() {
            
			@Override
			public void handler(String data, CallBackFunction function) {
				String returnData = Brasaria_Statics.WebViewDataDeCode(data);
				Logs.i("info","invokeSdkLoginSuccess  arg0 = "+returnData);
				// The reply "true" tells the page the message was received; the data itself is
				// only logged.
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}

        });
	}
	
	public void invokeSdkLoginFinished(){
		 
			mWebView.registerHandler("invokeSdkLoginFinished", new BridgeHandler() {
	            
				@Override
				public void handler(String data, CallBackFunction function) {
					String returnData = Brasaria_Statics.WebViewDataDeCode(data);
					// the login data may carry the password, so it is not logged
					Logs.i("info","invokeSdkLoginFinished invokeSdkLoginFinished");
					
					//存储用户信息
					JSONObject response = null;
					try {
						// A missing "loginType" or "userId" throws here and ends in the failure
						// branch.
						response =  new JSONObject(returnData);
						TempLoginData = new JSONObject(returnData);
						Logintype = response.getString("loginType");
						UserToken =  response.getString("userId");
						Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Web(response);
						
					} catch (JSONException e) {
						e.printStackTrace();
						Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
						// The page still gets "true" before the dialog closes and failure code -6
						// is reported.
						function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
						close_LoginWeb();
						Fail(-6, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_http_error_nodata"));
						
						return ;
					}catch (Exception e) {
						e.printStackTrace();
						Logs.i("info", "Brasaria_Account_Net Response e = " + e.toString());
						function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
						close_LoginWeb();
						Fail(-6, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_http_error_nodata"));
						
						return ;
					}
					
					
					Logs.i("info", "Brasaria_Account_WebviewBrasaria_Account_Webview  closeDialog");

						// "speedy" maps to type 1; "common", "phone" and "phoneVerifyCode" map to
						// 0; any other string maps to 2. getCurrentUserType must not return null
						// here, or equals throws.
						if (Brasaria_Entry_Model
								.getInstance().userInfo.getCurrentUserType()
								.equals("speedy")) {

							Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);

						} else if (Brasaria_Entry_Model
								.getInstance().userInfo.getCurrentUserType()
								.equals("common")) {

							Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
						}
						else if (Brasaria_Entry_Model
								.getInstance().userInfo.getCurrentUserType()
								.equals("phone")) {

							Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
						}
						else if (Brasaria_Entry_Model
								.getInstance().userInfo.getCurrentUserType()
								.equals("phoneVerifyCode")) {

							Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
							
							// Only verify-code logins store the phone token, keyed by user ID.
							Brasaria_UserInfo.savePhoneToken(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model
									.getInstance().userInfo.getUserID(), Brasaria_Entry_Model
											.getInstance().userInfo.getPhoneToken());
							
						} 
						else {
							Brasaria_Entry_Model.getInstance().userInfo.setUserType(2);
						}
						
						if(Brasaria_Entry_Model.getInstance().userInfo.getUserType()==1){
							// For type 1 users whose page data lacks "deviceId", the random device
							// ID is restored from the saved record of the same user, if one
							// exists.
							if(!response.has("deviceId")){
								Brasaria_UserInfo savedUser = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
								if(savedUser!=null){
								     Brasaria_Entry_Model.getInstance().userInfo.setUserRandomDeviceId(savedUser.getUserRandomDeviceId());
								}
							}
						}
						Logs.i("info"," invokeSdkLoginFinished  = "+Brasaria_Entry_Model.getInstance().userInfo.toString());
						
						// Success runs before the page gets its reply and before the dialog
						// closes.
						Success(UserToken,TempLoginData);
						function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
						close_LoginWeb();
						
				}
	        });
	}


	@Override
	public void show_webview(String Url) {
		super.show_webview(Url);
		invokeSdkLoginSuccess();
		invokeSdkLoginFinished();
	}


}
