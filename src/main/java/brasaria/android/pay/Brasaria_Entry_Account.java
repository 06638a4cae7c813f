/*
 * Static entry points for login, logout, user center, account switching and reporting role data.
 * The UI actions run on the UI thread and choose between the SDK's own account screens and the
 * channel's, based on Brasaria_Entry.LoginFlag, which login sets from the channel's Login()
 * result. Login and switch first go through checkLogin, which uses Brasaria_Statics.IsExecute as a
 * busy flag and starts or redirects network init when no user URL is known yet. When enabled, they
 * may then show a prompt webview before the real flow. Brasaria_SetGameInfo stores role data and
 * sends logs chosen by loginType.
 */
package brasaria.android.pay;

import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.Brasaria_Bind_Game;
import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Entry_Account {
	
	public static String UserName = null;
	public static String UserPwd = null;
	
	/**
	 * Brasaria_Login
	 */
	public static void Brasaria_Login()
	{
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Stops here while init is busy or not finished; checkLogin has already started or
				// redirected init.
				if(!checkLogin(Brasaria_Init_Net.INIT_NET_LOGIN))
				{
					return;	// 初始化网络未完成；
				}
				
				if(Brasaria_Prompt_Webview.CheckOpenPrompt()
					&& !Brasaria_Prompt_Webview.ISPromptOver)
				{
					// 1 marks login as the pending flow; switch account uses 2.
					Brasaria_Prompt_Webview.ISPromptPostFlow = 1;
					new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity).show_webview(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl());
				}
				else
				{
					// A new id for each login attempt, sent with the start event so later events
					// can be tied to it.
					Brasaria_Statics.loginUUID = UUID.randomUUID().toString();
					Log.i("msg","loginUUID == " + Brasaria_Statics.loginUUID);
					
					try{
						JSONObject json= new JSONObject();
						
						json.put("message", "调用登录接口开始");
						json.put("loginUUID", Brasaria_Statics.loginUUID);
						
						HashMap<String, Object> values = new HashMap<String, Object>();
						values.put("eventKey", "BaseSdkLoginStart");
						values.put("eventParams",json.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", values);
					} catch(Exception e){
						e.printStackTrace();
					}
					
					// true means the channel handles login; LOGINFLAG_OTHER then sends logout and
					// user center to the channel too.
					if(Brasaria_Channels_Manage.getInstance().Login())
					{
						Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
					}
					else
					{
						Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_BRASARIA;
						
						Brasaria_Account.Login(Brasaria_Entry_Model.mActivity);
					}
				}
			}
		});
	}
	
	/**
	 * Brasaria_Logout
	 */
	public static void Brasaria_Logout()
	{
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Any flag other than LOGINFLAG_BRASARIA goes to the channel, including when no
				// login has happened yet.
				if(Brasaria_Entry.LoginFlag == Brasaria_Entry.LOGINFLAG_BRASARIA)
				{
					Brasaria_Account.logout();
				}
				else
				{
					Brasaria_Channels_Manage.getInstance().logout();
				}
			}
		});
	}
	
	/**
	 * Brasaria_SetGameInfo
	 */
	public static void Brasaria_SetGameInfo(
			int loginType, String gameservername, String gameserverid,
			String rolename, String roleid, String rolelv, String roleviplv)
	{
		Logs.i("info", "Brasaria_SetGameInfo" +
				", gameservername == " + gameservername +
				", gameserverid == " + gameserverid +
				", rolename == " + rolename +
				", roleid == " + roleid +
				", rolelv == " + rolelv +
				", roleviplv == " + roleviplv);
		
		// loginType 3 is a level-up: it only notifies the channel and returns before the stored
		// game info or GameRoleLoginType change.
		if(loginType == 3){

			HashMap<String, Object> serverLevelUpParams = new HashMap<String, Object>();

			serverLevelUpParams.put("roleId", roleid);
			serverLevelUpParams.put("roleName", rolename);
			serverLevelUpParams.put("roleLevel", rolelv);
			serverLevelUpParams.put("serverId", gameserverid);
			serverLevelUpParams.put("serverName", gameservername);

			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(serverLevelUpParams, "Channel_RoleLevelUp");
			return ;
		}
		
		Brasaria_Statics.GameRoleLoginType = loginType;
		
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerName(gameservername);
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(gameserverid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleName(rolename);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(rolelv);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(roleviplv);
		
		HashMap<String, Object> values = new HashMap<String, Object>();
		
		try{
			values.put("roleLevel", rolelv);
			values.put("roleVipLevel", roleviplv);
		} catch(Exception e){
			e.printStackTrace();
		}
		
		// 1 sends a role-register log ("6") plus a createrole analytics event.
		if(loginType == 1){
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("6", "role-register", values);
			
			HashMap<String, Object> analyticsinfo = new HashMap<String, Object>();
			analyticsinfo.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			analyticsinfo.put("roleId", roleid);
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendAnalyticsInfoLogForSDK("createrole", analyticsinfo);
		}else if(loginType == 2){
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("7", "role-login", values);
			new Brasaria_Bind_Game(Brasaria_Entry_Model.mActivity).bindGame();
			
			// serviceId must have at least 8 characters, or substring throws.
			Brasaria_Base_Qiyu.setUserInfoForQiYu(
					Brasaria_Entry_Model.getInstance().userInfo.getUserID(), //userId
					Brasaria_Statics.getAppName(Brasaria_Entry_Model.mActivity),  //appName
					gameserverid,       	 //serverId
					gameservername,			 //gameservername
					roleid,         		 //roleId
					rolename,               	 //roleName
					rolelv,         	 	 //role_level
					Brasaria_Entry_Model.getInstance().localInitData.serviceId.substring(0, 8));
		}
		
		// Every loginType except 3 reaches this, including values other than 1 or 2.
		Brasaria_Channels_Manage.getInstance().SendRoleInfo(loginType, gameserverid, rolename, roleid);
	}
	
	/**
	 * Brasaria_GoCenter
	 */
	public static void Brasaria_GoCenter()
	{
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(Brasaria_Entry.LoginFlag == Brasaria_Entry.LOGINFLAG_BRASARIA)
				{
					Brasaria_Account.UserCenter(Brasaria_Entry_Model.mActivity);
				}
				else
				{
					Brasaria_Channels_Manage.getInstance().Goto_UserCenter();
				}
			}
		});
	}
	
	/**
	 * Brasaria_SwitchAccount
	 */
	public static void Brasaria_SwitchAccount()
	{
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!checkLogin(Brasaria_Init_Net.INIT_NET_LOGINSWITCH))
				{
					return;	// 初始化网络未完成；
				}
				
				if(Brasaria_Prompt_Webview.CheckOpenPrompt()
						&& !Brasaria_Prompt_Webview.ISPromptOver)
				{
					Brasaria_Prompt_Webview.ISPromptPostFlow = 2;
					new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity).show_webview(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl());
				}
				else
				{
					
					// SwitchAccount() must not return null. The SDK's own switch runs when the
					// channel answers "brasaria" or when LoginUseBrasaria is set.
					if(Brasaria_Channels_Manage.getInstance().SwitchAccount().equals("brasaria")
							|| Brasaria_Statics.LoginUseBrasaria)
					{
						// Runs the SDK's own account switch.
						Brasaria_Account.SwitchAccount(Brasaria_Entry_Model.mActivity);
					}
				}
			}
		});
	}
	
	/**
	 * 检测是否初始化网络完成
	 * @return
	 */
	private static boolean checkLogin(int login_Flag)
	{
		// Busy flag. Once set, every later call returns false at once while the flag stays true.
		if(Brasaria_Statics.IsExecute)
		{
			Logs.i("info", "checkLogin IsExecute == true");
			return false;	// 正在初始化中
		}
		else
		{
			Brasaria_Statics.IsExecute = true;
		}
		
		// An empty user URL means network init has not finished.
		if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()))
		{
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
			
			// The first caller starts init with its flag. A later caller only changes the flag, so
			// the running init continues with the newest flow.
			if(!Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.isStarted())
			{
				try{
					JSONObject json= new JSONObject();
					
					json.put("message", "SDK开始初始化，登录过程。");
					json.put("flag", "2");
					
					HashMap<String, Object> values = new HashMap<String, Object>();
					values.put("eventKey", "SdkInitStart");
					values.put("eventParams",json.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", values);
				} catch(Exception e){
					e.printStackTrace();
				}
				
				// 初始化网络
				Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.start(login_Flag);
			}
			else
			{
				Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.setflag(login_Flag);
			}
			// Also false after starting init, so the caller's flow stops for now.
			return false;	// 未初始化网络完成
		}
		else
		{
			return true;	// 初始化完成
		}
	}
	
}
