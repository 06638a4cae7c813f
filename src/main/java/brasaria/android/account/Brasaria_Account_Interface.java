/*
 * Exposes static entry points for quick login, implicit quick login, username login, registration
 * and account binding. Each entry point lazily builds its request object from
 * Brasaria_Entry_Model.mActivity and pairs it with a matching callback. The login-type callbacks
 * clear their request object on every result, so the next call builds a fresh one. They then
 * report through Brasaria_Statics.LoginSuccess or LoginFail only when mLoginFlag is Login_Flag.
 * Bind results go instead to the Brasaria_AuthorityCallBack saved in
 * Brasaria_Statics.mBingAccountResult, and all of this state is static and shared by every caller.
 */
package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.account.net.Brasaria_Account_Net.Account_Net_callback;
import brasaria.android.account.net.Brasaria_Account_Net_BindAccount;
import brasaria.android.account.net.Brasaria_Account_Net_Login;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.account.net.Brasaria_Account_Net_Regist;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

public  class Brasaria_Account_Interface {
	//平台登陆认证
	private static Brasaria_Account_Net mLoginAuthority_Net = null;				//平台登陆接口
	private static Brasaria_Account_Net_Login mLoginAuthority_Net_login = null;	//普通登陆接口
	private static Brasaria_Account_Net_Login_Quick mLoginAuthority_Net_Quick = null;		//快速登陆接口
	private static Brasaria_Account_Net_Regist mBrasaria_Account_Net_Regist = null;
	/**
	 * Unlike the login-type request objects, this one is never cleared by its callback, so it is
	 * built once and reused by every later bind call.
	 */
	private static Brasaria_Account_Net_BindAccount mLoginAuthority_Net_BindAccount = null;
	
	/**
	 * 标记是显式登陆还是隐式登陆
	 */
	private final static int Login_Flag = 0;
	/**
	 * With this flag set, login, register and quick-login results are consumed silently: no float
	 * window, no LoginSuccess and no LoginFail.
	 */
	private final static int Login_Implicit_Flag = 1;
	
	/**
	 * Set only by Brasaria_Quicklogin and Brasaria_Quicklogin_Implicit; Brasaria_login and
	 * Brasaria_Regist read it through their callbacks but never reset it, so after an implicit
	 * quick login their network results stay unreported until an explicit quick login sets it
	 * back.
	 */
	private static int mLoginFlag = Login_Flag;
	
	/**
	 * Success and failure both go only to Brasaria_Statics.mChangePwdResult. The JSON data is never
	 * read.
	 */
	public static Account_Net_callback mLogin_Net_callback = new Account_Net_callback() {
	    
        @Override
        public void Success(String message, JSONObject data) {
            Brasaria_Statics.mChangePwdResult.Brasaria_Success();
        }
        
        @Override
        public void Fail(int errorCode, String errorDesc) {
            Brasaria_Statics.mChangePwdResult.Brasaria_Fail(errorCode);
        }
	}; 
	
	
	
	//注册回调接口
	public static Account_Net_callback mLogin_Net_callback_Regist = new Account_Net_callback() {
		@Override
		public void Success(String message, JSONObject data) {
			// The request object is cleared before the result is handled, so the next
			// Brasaria_Regist call builds a new one.
			mBrasaria_Account_Net_Regist = null;
			JSONObject userData = null;
			try {
				userData = data.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The float window is initialised and shown before LoginSuccess fires, and the user
			// JSON handed on is the inner "data" object rather than the full reply.
			if( mLoginFlag == Login_Flag ){
				BrasariaFloatManager.getInstance().init();
				BrasariaFloatManager.getInstance().show();
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), userData.toString());
			}
		}
		
		@Override
		public void Fail(int errorCode, String errorDesc) {
			// Cleared on failure too, so a failed registration never blocks a retry with a fresh
			// request object.
			mBrasaria_Account_Net_Regist = null;
			if( mLoginFlag == Login_Flag ){
				Brasaria_Statics.LoginFail(errorCode, errorDesc);
			}
		} 
	};
	
	//快速登陆回调接口
	public static Account_Net_callback mLogin_Net_callback_Quick = new Account_Net_callback() {
		@Override
		public void Success(String message, JSONObject data) {
			// Clearing this makes Login_Quick run init() again on the next quick login, which
			// rebuilds the platform request object as well.
			mLoginAuthority_Net_Quick = null;
			JSONObject userData = null;
			try {
				userData = data.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if( mLoginFlag == Login_Flag ){
				BrasariaFloatManager.getInstance().init();
				BrasariaFloatManager.getInstance().show();
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), userData.toString());
			}
		}
		
		@Override
		public void Fail(int errorCode, String errorDesc) {
			mLoginAuthority_Net_Quick = null;
			if( mLoginFlag == Login_Flag ){
				Brasaria_Statics.LoginFail(errorCode, errorDesc);
			}
		} 
	};

	//绑定账号回调接口
	public static Account_Net_callback mLogin_Net_callback_BindAccount = new Account_Net_callback() {
		@Override
		public void Success(String message, JSONObject data) {
			// Reports to whichever callback the latest Brasaria_BindAccount call stored; the JSON
			// reply is not read.
			Brasaria_Statics.mBingAccountResult.Brasaria_Success();
		}
		
		@Override
		public void Fail(int errorCode, String errorDesc) {
			Brasaria_Statics.mBingAccountResult.Brasaria_Fail(errorCode);
		}
	};

	//普通登陆回调接口
	public static Account_Net_callback mLogin_Net_callback_login = new Account_Net_callback() {
        @Override
        public void Success(String message, JSONObject data) {
        	// Cleared first, so the next Brasaria_login call builds a new request object.
        	mLoginAuthority_Net_login = null;
        	JSONObject userData = null;
        	try {
				userData = data.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        	if(	mLoginFlag == Login_Flag ){
        		BrasariaFloatManager.getInstance().init();
				BrasariaFloatManager.getInstance().show();
				Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), userData.toString());
			}
		}
		
		@Override
		public void Fail(int errorCode, String errorDesc) {
			mLoginAuthority_Net_login = null;
			if( mLoginFlag == Login_Flag ){
				Brasaria_Statics.LoginFail(errorCode, errorDesc);
			}
		} 
	};
	
	/**
	 * 快速登陆
	 */
	private static void Login_Quick(){
		// New quick-login and platform objects are built only when no quick login has run yet or
		// the previous one has returned a result; otherwise the pending object is reused.
		if( mLoginAuthority_Net_Quick == null ){
			init();
			mLoginAuthority_Net_Quick = new Brasaria_Account_Net_Login_Quick( Brasaria_Entry_Model.mActivity,mLogin_Net_callback_Quick);
		}
		// The device id is read on every call, not cached with the request object.
		String randomDeviceId = Brasaria_Account_Net_Login_Quick.GetUserRandomDeviceId(Brasaria_Entry_Model.mActivity);
		mLoginAuthority_Net_Quick.Login_Quick(randomDeviceId);
	}
	private static void init(){
		mLoginAuthority_Net = new Brasaria_Account_Net(Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
	}
	/**
	 * 绑定账号
	 * @param username		  用户名
	 * @param password      密码
	 * @param androidCallBack 回调函数
	 */
	public static void Brasaria_BindAccount(String username, String password, Brasaria_AuthorityCallBack androidCallBack){
		// A null callback returns before anything is stored or sent, so the caller gets no result
		// at all.
		if( androidCallBack==null ) return ;
		// Stored statically, so a second bind call made before the first reply arrives sends both
		// results to the newer callback.
		Brasaria_Statics.mBingAccountResult = androidCallBack;
		if( mLoginAuthority_Net_BindAccount == null ){
			mLoginAuthority_Net_BindAccount = new Brasaria_Account_Net_BindAccount( Brasaria_Entry_Model.mActivity,mLogin_Net_callback_BindAccount);
		}
		// When IsNull flags either field, the bind fails locally with code 42 and no request is
		// sent.
		if( Brasaria_Statics.IsNull(username) || Brasaria_Statics.IsNull(password) ){
			Brasaria_Statics.mBingAccountResult.Brasaria_Fail(42);			//绑定失败
		}else{
			mLoginAuthority_Net_BindAccount.BindAccount(username, password);//绑定用户名和密码
		}
	}
	
	/**
	 *快速登陆
	 */
	public static void Brasaria_Quicklogin() {
		mLoginFlag = Login_Flag;
		Login_Quick();
	}
	
	/**
	 * 隐式登陆
	 */
	public static void Brasaria_Quicklogin_Implicit(){
		mLoginFlag = Login_Implicit_Flag;
		Login_Quick();
	}
	
	/**
	 * 注册
	 * @param username
	 * @param password
	 */
	public static void Brasaria_Regist(String username, String password){
		if( mBrasaria_Account_Net_Regist == null ){
			mBrasaria_Account_Net_Regist = new Brasaria_Account_Net_Regist( Brasaria_Entry_Model.mActivity, mLogin_Net_callback_Regist);
		}
		if( Brasaria_Statics.IsNull(username) || Brasaria_Statics.IsNull(password) ){
			
			// Code 22 marks a registration input error; this local failure is reported without
			// checking mLoginFlag.
			Brasaria_Statics.LoginFail(22, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData"));
		}else{
			// length() counts UTF-16 chars while getBytes() uses the default charset, UTF-8 on
			// Android, so the counts match only for single-byte characters: "abc" gives 3 and 3
			// and is sent, "é" gives 1 and 2 and is rejected with code 22.
			if( username.length() == username.getBytes().length && password.length() == password.getBytes().length ){
				mBrasaria_Account_Net_Regist.Regist(username, password);	//注册
			}else{
				Brasaria_Statics.LoginFail(22, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData"));
			}
		}
		
	}
	
	/**
	 * 普通输入登陆
	 * @param username
	 * @param password
	 */
	public static void Brasaria_login(String username, String password) {
		if(mLoginAuthority_Net_login == null){
			mLoginAuthority_Net_login = new Brasaria_Account_Net_Login( Brasaria_Entry_Model.mActivity,mLogin_Net_callback_login);
		}
		if( Brasaria_Statics.IsNull(username) || Brasaria_Statics.IsNull(password) ){
			
			// Code 12 marks a login input error and is reported directly without checking
			// mLoginFlag; the same byte-length rule as in Brasaria_Regist rejects multi-byte
			// characters.
			Brasaria_Statics.LoginFail(12, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData"));
		}else{
			if( username.length() == username.getBytes().length && password.length() == password.getBytes().length ){
				mLoginAuthority_Net_login.Login(username, password);	
			}else{
				Brasaria_Statics.LoginFail(12, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData"));
			}
		}
	}
}
