/*
 * Hosts the account web page in a dialog and gives its JavaScript named native handlers through
 * the bridge. show_webview loads the page and then registers every handler, so no handler exists
 * until a page has been shown. Each handler decodes the payload with WebViewDataDeCode. It then
 * reads or updates the shared current user in Brasaria_Entry_Model, or the users stored through
 * Brasaria_UserInfo, and answers through the CallBackFunction with a string encoded by
 * WebViewDataEnCode. Login requests go to the network classes, and the nested callback classes
 * wrap their results as a status/data JSON reply for the page.
 */
package brasaria.android.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.account.net.Brasaria_Account_Net_Login;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.android.view.Brasaria_Webview_Base;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_Account_Webview extends Brasaria_Webview_Base
{
	/**
	 * Holds the login object from the most recent invokeSdkUserLogin call; each call builds a new
	 * one and replaces this reference.
	 */
	private Brasaria_Account_Net_Login mBrasaria_Account_Net_Login;
	//invokeSdkGetFastLoginDeviceId 取得的快速登录设备号
	public String UserRandomDeviceId;
	/**
	 * The translucent, title-less fullscreen theme lets the page fill the whole screen.
	 */
	public Brasaria_Account_Webview( Context context )
	{
		super( context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen );
	}
	
	/**
	 * Lets the caller choose the dialog theme instead of the fullscreen default.
	 */
	public Brasaria_Account_Webview( Context context, int theme )
	{
		super( context, theme );
	}
	
	/**
	 * Uses the same fullscreen theme and hands the close callback to the base class.
	 */
	public Brasaria_Account_Webview( Context context, Brasaria_Webview_Base_Close_callback webview_Base_Close_callback )
	{
		super( context,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, webview_Base_Close_callback );
	}
	
	/**
	 * Builds the JSON the page receives for one stored user, with each getter mapped to the key
	 * the page reads; invokeSdkGetLoginedUsers calls it once per user. If a put throws
	 * JSONException, the trace is printed and the partly filled object is still returned, so the
	 * caller always gets a non-null object.
	 */
	public static JSONObject JSpraseToBaseInfo( Brasaria_UserInfo baseInfo )
	{
		JSONObject root = new JSONObject();
		try
		{
			
			root.put( "userId" 					,baseInfo.getUserID()  );
			root.put( "userName" 				,baseInfo.getUserName()  );
			root.put( "userPlatformId" 			,baseInfo.getUserID_Other() );
			
			root.put( "password" 				,baseInfo.getUserPwd()   );
			root.put( "palmId" 					,baseInfo.getUserPalmId()   );
			root.put( "nickName" 				,baseInfo.getUserNick() );
			root.put( "loginType" 				,baseInfo.getUserLoginType() ); 
			root.put( "bindPhone" 				,baseInfo.getUserPhone() );
			root.put( "bindEmail" 				,baseInfo.getUserEmail() );
			root.put( "bindTokenId" 			,baseInfo.getUserToken() );
			root.put( "needBindPhone" 			,baseInfo.getBindPhoneisNeed() );  
			root.put( "isLimit" 				,baseInfo.getUserIsLimit() );
			root.put( "limitDesc" 				,baseInfo.getUserLimitDesc() );
			root.put( "loginTime" 				,baseInfo.getUserLoginTime() );
			root.put( "deviceId" 				,baseInfo.getUserRandomDeviceId() );
			root.put( "returnJson"              ,baseInfo.getUserReturnJson() );
			// Only the two user-type values go through getNotNull; every other field is stored
			// exactly as its getter returns it.
			root.put( "originalUserType"		,Brasaria_Statics.getNotNull(baseInfo.getOriginalUserType()) );
			root.put( "currentUserType"			,Brasaria_Statics.getNotNull(baseInfo.getCurrentUserType()) );
			root.put( "identityAuthStatus"		,baseInfo.getUserIdentity() );
			root.put( "identityAuthIdNum"		,baseInfo.getUserIdentity_IdNum() );
			root.put( "identityAuthRealName"	,baseInfo.getUserIdentity_RealName() );
			root.put( "realnameLimit"	        ,baseInfo.getID_CardInfo() );
			
		} catch ( JSONException e )
		{
			e.printStackTrace();
		}
		
		return root;
	}
	
	/**
	 * Registers the handler the page calls after a register or login succeeds. It copies the
	 * page's user JSON into the shared current user, saves it, and sends one statistics event
	 * chosen by the suffix of loginType.
	 */
	private void invokeSdkRegisterNotify()
	{
		//注册或者登陆成功回调
		mWebView.registerHandler("invokeSdkRegisterNotify",new BridgeHandler()
		{
			@Override
			public void handler( String data, CallBackFunction function )
			{
				data = Brasaria_Statics.WebViewDataDeCode(data);
				try
				{
					JSONObject root = new JSONObject(data);
					// loginType is read before anything else, so a payload without it throws here
					// before the current user is changed or saved.
					String loginType = root.getString("loginType");
					
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Web(root);
					Brasaria_UserInfo.save( Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo );
					// Suffix match: a loginType of "phoneRegister" sends the register event,
					// "phoneLogin" sends the login event, and any other value sends neither.
					if (loginType.endsWith("Register")) {
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
					}else if (loginType.endsWith("Login")) {
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
					}
				} catch ( JSONException e )
				{
					e.printStackTrace();
				}

				// This reply follows the catch, so the page gets "true" even when the payload
				// could not be parsed.
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}
	
	/**
	 * Registers the handler the page uses to report unread feedback; it sets the float manager's
	 * mFeedBack flag and refreshes the manager.
	 */
	private void invokeSdkUnreadMessageStatus()
	{
		//是否有未读意见的回调
		mWebView.registerHandler("invokeSdkUnreadMessageStatus",new BridgeHandler()
		{
			@Override
			public void handler( String data, CallBackFunction function )
			{
				data = Brasaria_Statics.WebViewDataDeCode(data);
				 Logs.i( "info", "Brasaria_Account_Webview invokeSdkUnreadMessageStatus, data == " + data );
				try
				{
					JSONObject root = new JSONObject(data);
					// The value of messageType is not used; reading it makes a payload without the
					// key throw, which is answered with "false".
					root.getString("messageType");
					int status = root.getInt("status");
					// Any positive status, such as 3, sets the flag; zero or a negative number
					// clears it. refresh runs in both branches so the float window shows the new
					// flag.
					if (status>0) {
						BrasariaFloatManager.getInstance().mFeedBack = true;
						BrasariaFloatManager.getInstance().refresh();
					}else {
						BrasariaFloatManager.getInstance().mFeedBack = false;
						BrasariaFloatManager.getInstance().refresh();
					}
					
				} catch ( Exception e )
				{
					// Catching Exception covers both bad JSON and missing keys, and the return
					// keeps the "true" reply below from also being sent.
					e.printStackTrace();
					function.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
					return;
				}
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}
		
	/**
	 * Registers the handler the page calls to log in again as a stored user, given a userId. Empty
	 * input, an unreadable userId, or a user not saved locally all get the reply status "1" with
	 * empty data. Otherwise a normal account logs in with its phone or user name plus its stored
	 * password, while a quick-registered guest logs in with its stored device id. The network
	 * result goes back through LoginDataCallback or LoginQuickDataCallback.
	 */
	private void invokeSdkUserLogin()
	{
		//登陆快速注册的回调的userId
		mWebView.registerHandler("invokeSdkUserLogin",new BridgeHandler()
		{
			@Override
			public void handler( String data, final CallBackFunction function )
			{
				// The decoded text goes into its own variable, and data keeps the value as it was
				// received.
				String decoded = Brasaria_Statics.WebViewDataDeCode(data);
				String userId =null;
				// Empty input gets the same status "1" reply that a user who is not found gets.
				if (Brasaria_Statics.IsNull(data)) {
					JSONObject reply = new JSONObject();
					try {
						reply.put("status","1");
						reply.put("data","");
						function.onCallBack(Brasaria_Statics.WebViewDataEnCode(reply.toString()) );
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}else {

					// Parse failures are only logged; userId then stays null and falls into the
					// status "1" reply below.
					try {
						JSONObject root = new JSONObject(decoded);
						userId = root.getString("userId");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				
				if (Brasaria_Statics.IsNull(userId)) {
					 final JSONObject reply = new JSONObject();
					try {
						reply.put("status","1");
						reply.put("data","");
						function.onCallBack(Brasaria_Statics.WebViewDataEnCode(reply.toString()) );
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}else {
					
					// The login object is built before the local lookup. Its constructor callback
					// has an empty Success, and its Fail sends a status "0" reply that wraps
					// errorCode and errorDesc.
					mBrasaria_Account_Net_Login = new Brasaria_Account_Net_Login( Brasaria_Entry_Model.mActivity, new Brasaria_Account_Net.Account_Net_callback()
					{
						
						@Override
						public void Success( String info, JSONObject baseInfo )
						{
							
						}
						
						@Override
						public void Fail( int errorCode, String errorDesc )
						{
							JSONObject failData = new JSONObject();
							
							JSONObject data_err = new JSONObject();
							
							try
							{
								// Worked example: errorCode 1001 with errorDesc "x" produces an
								// outer status "0" whose data holds errorCode 1001, errorDesc "x",
								// status "0" and an empty data object.
								data_err.put( "errorCode", errorCode );
								data_err.put( "errorDesc", errorDesc	);
								data_err.put( "status", "0"		);
								data_err.put( "data", new JSONObject()	);
								
								failData.put( "status", "0"		);
								failData.put( "data", 		data_err	);
								
								function.onCallBack(Brasaria_Statics.WebViewDataEnCode(failData.toString()) );
							} catch ( JSONException e )
							{
								e.printStackTrace();
							}

						}
					} );
					
					// Looks up the saved user by id; null means this device has no stored copy of
					// that user.
					Brasaria_UserInfo info =Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, userId);
					if (info == null) {
						JSONObject reply = new JSONObject();
						try {
							reply.put("status","1");
							reply.put("data","");
							function.onCallBack(Brasaria_Statics.WebViewDataEnCode(reply.toString()) );
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}else {
						// userType 1 marks a quick-registered guest; every other value takes the
						// account-login path.
						if (info.getUserType() != 1) {
							// The data callback is set before Login is called, which ties the
							// response to this request's function.
							mBrasaria_Account_Net_Login.setLogin_Net_callback(new LoginDataCallback(Brasaria_Account_Webview.this, function));
							// "phone".equals also handles a null currentUserType, which falls to
							// the user-name login like any other non-phone type.
							if ("phone".equals(info.getCurrentUserType())) {
								mBrasaria_Account_Net_Login.Login( info.getUserPhone(), info.getUserPwd()); 
							}else {
								mBrasaria_Account_Net_Login.Login( info.getUserName(), info.getUserPwd());
							}
						}else {
							//快速注册用户(游客)
							Brasaria_Account_Net_Login_Quick mBrasaria_Account_Net_Quick = new Brasaria_Account_Net_Login_Quick(Brasaria_Entry_Model.mActivity, new UserLoginQuickCallback(Brasaria_Account_Webview.this, function));
							mBrasaria_Account_Net_Quick.setLogin_Net_callback(new LoginQuickDataCallback(Brasaria_Account_Webview.this, function));
							// A guest login is keyed by the device id stored for that user, not by
							// a name and password.
							mBrasaria_Account_Net_Quick.Login_Quick(info.getUserRandomDeviceId());
						}
					}
				}
				}
			}
		});
	}
	
	/**
	 * Registers the handler the page calls after unbinding a phone or an email. When userId
	 * matches the current user, the matching field is set to an empty string and the user is
	 * saved. Any other unBindType, or another user's id, changes nothing.
	 */
	private void invokeSdkUserUnBindNotify()
	{
		mWebView.registerHandler("invokeSdkUserUnBindNotify",new BridgeHandler()
		{
			
			@Override
			public void handler(String data, CallBackFunction function) {
				data = Brasaria_Statics.WebViewDataDeCode(data);
				try {
					JSONObject root = new JSONObject(data);
					String uid =root.getString("userId");
					String unbindtype =root.getString("unBindType");
					
					// getString never returns null, so uid.equals cannot throw here; a null
					// current id simply fails to match.
					if( uid.equals(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
						if ("phone".equals(unbindtype)) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserPhone("");
							Brasaria_UserInfo.save( Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo );
						}else if ("email".equals(unbindtype)) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserEmail("");	
							Brasaria_UserInfo.save( Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo );
						}
					}
					function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Logs the close and leaves the actual dismissal to the base class.
	 */
	@Override
	public void closeDialog() {
		Logs.i("info", " Brasaria_Account_Webview closeDialog...");
		super.closeDialog();
	}

	//JS调用客户端，删除本地保存的指定用户
	public void invokeSdkDelUser()
	{
		// Empty input is answered at once. Otherwise the stored user with the given userId is
		// deleted, and an encoded "true" is sent even when the JSON could not be parsed.
		mWebView.registerHandler("invokeSdkDelUser",new BridgeHandler()
		{
			@Override
			public void handler( String data, final CallBackFunction function )
			{
				data = Brasaria_Statics.WebViewDataDeCode(data);
				if (Brasaria_Statics.IsNull(data)) {
					// This reply is the plain text "true", not passed through WebViewDataEnCode.
					function.onCallBack("true");
					return;
				}else {

					try {
						JSONObject root = new JSONObject(data);
						String uid = root.getString("userId");
						Brasaria_UserInfo.deleteforid(Brasaria_Entry_Model.mActivity, uid);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
				}
			}
		});
	}
	
	/**
	 * The handler returns the saved quick-login device id, or asks the server for one, and stores
	 * the result in UserRandomDeviceId.
	 */
	public void invokeSdkGetFastLoginDeviceId()
	{
		mWebView.registerHandler("invokeSdkGetFastLoginDeviceId",new FastLoginDeviceIdHandler(this));

	}
	
	/**
	 * Replies with a JSON array built by running JSpraseToBaseInfo on each user that
	 * getUserInfoList returns. An empty list gives the encoded text "[]", so the page always
	 * receives an array.
	 */
	public void invokeSdkGetLoginedUsers()
	{
		 //返回当前用户的列表 ！ <即便是没有用户对象，也要返回，保证接口的统一性>
		mWebView.registerHandler("invokeSdkGetLoginedUsers",new BridgeHandler()
		{
			@Override
			public void handler( String data, CallBackFunction function )
			{
				List<Brasaria_UserInfo> userList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, false);
				
				
				JSONArray userJsonArray = new JSONArray();
				int len = userList.size();
				for (int i = 0; i < len; i++ ) {
					Brasaria_UserInfo user = userList.get(i);
					JSONObject item = JSpraseToBaseInfo(user);
					userJsonArray.put(item);
				}
				 Logs.i( "info", "Brasaria_Account_Webview invokeSdkGetLoginedUsers, user count == " + userJsonArray.length() );
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode(userJsonArray.toString()));
			}
		});
	}
	
	/**
	 * After the page binds a phone or email, copies bindPhone and bindEmail into the current user
	 * and saves it, but only when userId matches the current user's id. Both keys are read with
	 * getString, so a missing key throws and skips the save; "true" is still sent.
	 */
	public void invokeSdkUserBindNotify()
	{
		//用户绑定手机邮箱之后, 完成之后回调的接口
		mWebView.registerHandler("invokeSdkUserBindNotify",new BridgeHandler()
		{
			@Override
			public void handler( String data, CallBackFunction function )
			{
				data  = Brasaria_Statics.WebViewDataDeCode(data);
				 Logs.i( "info", "Brasaria_Account_Webview invokeSdkUserBindNotify, data == " + data );
				try
				{
					JSONObject root = new JSONObject(data);
					// The null check comes first so equals is never called on a null id; with no
					// current user id nothing changes.
					if( Brasaria_Entry_Model.getInstance().userInfo.getUserID() !=null )
					{
						if( Brasaria_Entry_Model.getInstance().userInfo.getUserID().equals( root.getString( "userId" )) )
						{
							Brasaria_Entry_Model.getInstance().userInfo.setUserPhone( root.getString( "bindPhone" ) );
							Brasaria_Entry_Model.getInstance().userInfo.setUserEmail( root.getString( "bindEmail" ) );
							Brasaria_UserInfo.save( Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo );
						}
					}
					
				} catch ( JSONException e )
				{
					e.printStackTrace();
				}
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}
	
	/**
	 * Updates and saves the current user's nickname only when the page's userId matches; payloads
	 * for any other user are ignored and still answered "true".
	 */
	public void invokeSdkUserModifyNickNameNotify()
	{
		//用户修改本地客户端的昵称之后回调
		mWebView.registerHandler("invokeSdkUserModifyNickNameNotify",new BridgeHandler()
		{
			@Override
			public void handler( String data, CallBackFunction function )
			{
				data = Brasaria_Statics.WebViewDataDeCode(data);
				try
				{
					JSONObject root = new JSONObject(data);
					if( Brasaria_Entry_Model.getInstance().userInfo.getUserID() !=null )
					{
						if( Brasaria_Entry_Model.getInstance().userInfo.getUserID().equals( root.getString( "userId" )) )
						{
							Brasaria_Entry_Model.getInstance().userInfo.setUserNick( root.getString( "nickName" ) );
							Brasaria_UserInfo.save( Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo );
						}
					}
				} catch ( JSONException e )
				{
					e.printStackTrace();
				}
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}
	
	/**
	 * Stores the new password on the current user only when userId matches, then saves it so later
	 * logins use the new value.
	 */
	public void invokeSdkUserModifyPasswordNotify()
	{
		//用户修改密码之后回调的接口
		mWebView.registerHandler("invokeSdkUserModifyPasswordNotify",new BridgeHandler()
		{
			@Override
			public void handler( String data, CallBackFunction function )
			{
				data = Brasaria_Statics.WebViewDataDeCode(data);
				try
				{
					JSONObject root = new JSONObject(data);
					
					if( Brasaria_Entry_Model.getInstance().userInfo.getUserID() !=null )
					{
						if( Brasaria_Entry_Model.getInstance().userInfo.getUserID().equals( root.getString( "userId" )) )
						{
							Brasaria_Entry_Model.getInstance().userInfo.setUserPwd( root.getString( "password" ) );
							Brasaria_UserInfo.save( Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo );
						}
					}
				} catch ( JSONException e )
				{
					e.printStackTrace();
				}
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}
	
	/**
	 * Handles a guest account being upgraded. Each listed key that is present is copied onto the
	 * current user when userId matches it, or else onto the stored user with that id. userType is
	 * then set to 0 and the user is saved; ids that are not stored locally change nothing.
	 */
	public void invokeSdkUserUpgradeNotify()
	{
		mWebView.registerHandler("invokeSdkUserUpgradeNotify",new BridgeHandler()
		{
			@Override
			public void handler( String data, CallBackFunction function )
			{
				data = Brasaria_Statics.WebViewDataDeCode(data);
				 Logs.i( "info", "Brasaria_Account_Webview invokeSdkUserUpgradeNotify, uid == " +Brasaria_Entry_Model.getInstance().userInfo.getUserID() );
				try
				{
					JSONObject root = new JSONObject(data);

					Logs.i( "info", "Brasaria_Account_Webview invokeSdkUserUpgradeNotify, uid == " + root.getString( "userId" ));	
					if( Brasaria_Entry_Model.getInstance().userInfo.getUserID() !=null
							&& Brasaria_Entry_Model.getInstance().userInfo.getUserID().equals( root.getString( "userId" )) )
					{
						
						if( root.has("userName")){
							Brasaria_Entry_Model.getInstance().userInfo.setUserName(root.getString("userName"));
						}
						
						// An empty password is skipped so the stored one is kept.
						if (root.has("password")&& !(Brasaria_Statics.IsNull(root.getString("password")))) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(root.getString("password"));
						}
						
						if (root.has("loginType")) {
							Brasaria_Entry_Model.getInstance().userInfo.setUserloginType(root.getString("loginType"));
						}
						
						if (root.has("originalUserType")) {
							Brasaria_Entry_Model.getInstance().userInfo.setOriginalUserType(root.getString("originalUserType"));
						}
						if (root.has("currentUserType")) {
							Brasaria_Entry_Model.getInstance().userInfo.setCurrentUserType(root.getString("currentUserType"));
						}
						
						//从游客升级为正式帐号
						Brasaria_Entry_Model.getInstance().userInfo.setUserType( 0 );
						
						// Saving writes the upgraded current user back to local storage, so later
						// invokeSdkUserLogin calls take the account path instead of the guest
						// path.
						Brasaria_UserInfo.save( Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo );
					}else {
						// An upgrade for a different user is applied to its stored copy, using the
						// same field rules.
						String uid = root.getString( "userId" );
						
						if (uid!=null) {
							// If no copy of this id is stored, the payload is dropped.
							Brasaria_UserInfo savedUser = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, uid);
							if (savedUser!= null) {
								
								if( root.has("userName")){
									savedUser.setUserName(root.getString("userName"));
								}
								
								if (root.has("password")&& !(Brasaria_Statics.IsNull(root.getString("password")))) {
									savedUser.setUserPwd(root.getString("password"));
								}
								
								if (root.has("loginType")) {
									savedUser.setUserloginType(root.getString("loginType"));
								}
								
								if (root.has("originalUserType")) {
									savedUser.setOriginalUserType(root.getString("originalUserType"));
								}
								if (root.has("currentUserType")) {
									savedUser.setCurrentUserType(root.getString("currentUserType"));
								}
								
								savedUser.setUserType( 0 );
								Brasaria_UserInfo.save( Brasaria_Entry_Model.mActivity, savedUser );
							}
						}
					}
				} catch ( JSONException e )
				{
					e.printStackTrace();
				}
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}

	
	/**
	 * Calls super first so the base class has loaded the page, then registers every bridge handler
	 * on mWebView.
	 */
	@Override
	public void show_webview( String url )
	{
		super.show_webview( url );
		Logs.i( "info", "Brasaria_Account_Webview show_webview url = " + url );
		  
		invokeSdkGetFastLoginDeviceId();
		invokeSdkGetLoginedUsers();
		invokeSdkDelUser();
		
		invokeSdkUserModifyNickNameNotify();
		invokeSdkUserModifyPasswordNotify();
		invokeSdkUserBindNotify();
		invokeSdkUserUpgradeNotify();
		invokeSdkUserLogin();
		invokeSdkUserUnBindNotify();
		
		
		invokeSdkRegisterNotify();
		invokeSdkUnreadMessageStatus();
		
	}

	//invokeSdkUserLogin 的回调
	static class UserLoginQuickCallback implements Brasaria_Account_Net.Account_Net_callback {
		final Brasaria_Account_Webview outer;
		private final CallBackFunction function;

		UserLoginQuickCallback(Brasaria_Account_Webview outer,
				CallBackFunction function) {
			this.outer = outer;
			this.function = function;
		} 

		@Override
		public void Success(String UserID, JSONObject baseInfo) {

		}

		/**
		 * Sends the same nested failure reply as the account-login Fail: an outer status "0" whose
		 * data holds errorCode, errorDesc, status "0" and an empty data object.
		 */
		@Override
		public void Fail(int errorCode, String errorDesc) {
			
			Logs.i("info", " invokeSdkUserLogin  mBrasaria_Account_Net_Quick Fail=   ");
			JSONObject failData = new JSONObject();

			JSONObject data_err = new JSONObject();

			try {
				data_err.put("errorCode", errorCode);
				data_err.put("errorDesc", errorDesc);
				data_err.put("status", "0");
				data_err.put("data", new JSONObject());

				failData.put("status", "0");
				failData.put("data", data_err);
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode(failData
						.toString()));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Turns the raw quick-login response into the page's reply: an empty response becomes status
	 * "1" with empty data, and anything else becomes status "0" with the response kept as an
	 * unparsed string.
	 */
	static class LoginQuickDataCallback implements Brasaria_Account_Net_Login_Quick.Login_Quick_Net_callback {
		final Brasaria_Account_Webview outer;
		private final CallBackFunction function;

		LoginQuickDataCallback(Brasaria_Account_Webview outer,
				CallBackFunction function) {
			this.outer = outer;
			this.function = function;
		}

		@Override
		public void Data_Response(String response) {
			JSONObject dataJson = new JSONObject();
			try {
				if (Brasaria_Statics.IsNull(response)) {
					dataJson.put("status", "1");
					dataJson.put("data", "");

				} else {
					dataJson.put("status", "0");
					dataJson.put("data", response);
				}
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode(dataJson
						.toString()));
				// The log line is written only after the reply has been sent.
				Logs.i("info",
						" invokeSdkUserLogin t_Quick dataJson  =  "
								+ dataJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same reply shape as LoginQuickDataCallback, for the phone or user-name login. For example, a
	 * response of "abc" is sent, encoded, as status "0" with data "abc".
	 */
	static class LoginDataCallback implements Brasaria_Account_Net_Login.Login_Net_callback {
		final Brasaria_Account_Webview outer;
		private final CallBackFunction function;

		LoginDataCallback(Brasaria_Account_Webview outer,
				CallBackFunction function) {
			this.outer = outer;
			this.function = function;
		}

		@Override
		public void Data_Response(String response) {
			JSONObject dataJson = new JSONObject();
			try {
				if (Brasaria_Statics.IsNull(response)) {
					dataJson.put("status", "1");
					dataJson.put("data", "");

				} else {
					dataJson.put("status", "0");
					dataJson.put("data", response);
				}
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode(dataJson
						.toString()));
				Logs.i("info", " invokeSdkUserLogin dataJson  =  "
						+ dataJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
