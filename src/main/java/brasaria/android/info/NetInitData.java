/*
 * Holds the SDK settings delivered by the init request. praseToBaseInfo takes the raw response
 * text, checks its status and copies each present key into a field through its setter; other code
 * then reads the values through the getters. Keys that are absent leave a field at its default or
 * at whatever an earlier call stored, so the object builds up over calls rather than being reset.
 * setSessionId also writes the session id to the default SharedPreferences, and a server value
 * other than "1" for the customer-service switch clears the static
 * Brasaria_Base_Qiyu.ishasQiYu_SDK flag.
 */
package brasaria.android.info;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.tools.android.logs.Logs;

public class NetInitData {
/**
 * These are the identityAuth values, 1 and 0, that praseToBaseInfo can store from the security
 * object.
 */
public static final int Brasaria_Security_IdentityAuth_Force = 1;
public static final int Brasaria_Security_IdentityAuth_NO = 0;
 
	/**
	 * Holds the whole parsed response. It is set before status is checked, so it also holds a
	 * response whose status is not "1".
	 */
	private JSONObject InitNetRes; 

	private String PushServer_Url;
	private String SessionId;
	private String NoticeUrl;
	private String NoticeContent;
	private int NoticeSwitch;
	/**
	 * Only setVisitVector fills this; praseToBaseInfo never touches it.
	 */
	private Vector<Visit> VisitVector;
	private boolean TipExitGame = false;
	private String User_url;
	private String UserCore_url;
	private String Heartbeat_url;
	private String Heartbeat_time;
	private String Billing_Url;
	private String Statistics_url;
	private String Ads_Url;
	/**
	 * Stays "0" unless initInfo carries sdkLogSwitch.
	 */
	private String LogSwitch = "0";
	private int ProtocolSwitch;
	/**
	 * -1 is kept when advertismentSwitch is absent, so it tells "not sent" apart from a parsed 0.
	 */
	private int AdOpen = -1;
	private String Account_LoginUrl;
	private String Account_SwittchLoginUrl;
	private String Account_UpgradeUrl;
	private String Account_BindUrl;
	private String Account_MenuUrl;
	private String Account_index;
	private String Account_PromptUrl;
	private String Account_QuestionUrl;
	private String AnalysisAppinfoRes;
	private String Pcenter_IndexUrl;
	private String identityAuthUrl;
	private String PersonalCenterUrl;
	private int ActivateCode_switch;
	private String ActivateCode;
	private String ActivateTokenId;
	private int IdentityAuth;
	private int payIdentityAuth;
	private String TipExitGameText;
	
    private String GscFrontUrl;
    
    private String EmailSwitch;
    private String MobileSwitch;
    
    private String monitorUrl;
    
    /**
     * Filled from the server key forceBindUIShowSwitch, not from a key of its own name.
     */
    private String PayUpgrade_switch = "0";
    private String PayUpgradeUrl;
    
    // 实名认证
    private String RealNamegradeUrl;
    private String RealNameIdentityAuthUrl;
    
	
	private int OpenActivateWin;

	/**
	 * 设置默认的地址
	 */
	private void setlocation_url(){
		String key = Brasaria_Entry_Model.getInstance().localInitData.serviceId+Brasaria_Entry_Model.getInstance().localInitData.channelId+Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId+Brasaria_Entry_Model.getInstance().localInitData.localeId;
	    	// Runs the same thirteen page setters, in the same order, as the sdkPageRouteInfos
	    	// branch of praseToBaseInfo. Each one gets the fixed sandbox base followed by its
	    	// route.
	    	setAccount_LoginUrl("http://sdk-home.example/sandbox/index.html#"+"/login/login_first");
	    	setAccount_SwittchLoginUrl("http://sdk-home.example/sandbox/index.html#"+"/login/login_switch");
	    	setAccount_UpgradeUrl("http://sdk-home.example/sandbox/index.html#"+"/login/upgrade_tip");
	    	setAccount_BindUrl("http://sdk-home.example/sandbox/index.html#"+"/login/login_bindphone");
	    	setAccount_PromptUrl("http://sdk-home.example/sandbox/index.html#"+"/login/login_prompt");
	    	setPcenter_IndexUrl("http://sdk-home.example/sandbox/index.html#"+"/pcenter/index");
	    	setAccount_MenuUrl("http://sdk-home.example/sandbox/index.html#"+"/ucenter/menu");
	    	setAccount_index("http://sdk-home.example/sandbox/index.html#"+"/ucenter/index");
	    	setAccount_QuestionUrl("http://sdk-home.example/sandbox/index.html#"+"/question/question_index");
	    	setIdentityAuthUrl("http://sdk-home.example/sandbox/index.html#"+"/login/identity_authentication");
	    	setPayUpgradeUrl("http://sdk-home.example/sandbox/index.html#"+"/pcenter/upgrade");
	    	setRealNamegradeUrl("http://sdk-home.example/sandbox/index.html#"+"/ucenter/realname_upgrade");
	    	setRealNameIdentityAuthUrl("http://sdk-home.example/sandbox/index.html#"+"/ucenter/xintiao_identity_authentication");

	}
	
	/**
	 * 用户中心地址，包含两个接口结果存放
	 */
	public class Visit {
		
		public String url;
		public String tag;
	}

	/**
	 * Starts at "1" and is replaced only by oneclickSwitch.dahanswitch.
	 */
	private String DanHansdkSwitch = "1";
	
	public String getDanHansdkSwitch() {
		return DanHansdkSwitch;
	}

	
	public void setDanHansdkSwitch(String danHansdkSwitch) {
		this.DanHansdkSwitch = danHansdkSwitch;
	}

	
	/**
	 * 七鱼的开关
	 */
	public String getQiyusdkSwitch() {
		return QiyusdkSwitch;
	}

	public void setQiyusdkSwitch(String qiyusdkSwitch) {
		this.QiyusdkSwitch = qiyusdkSwitch;
	}

	/**
	 * Starts at "1". Calling the setter alone does not change Brasaria_Base_Qiyu.ishasQiYu_SDK;
	 * only praseToBaseInfo does that.
	 */
	private String QiyusdkSwitch = "1";

	public String getMobileSwitch() {
		return MobileSwitch;
	}

	public void setMobileSwitch(String mobileSwitch) {
		MobileSwitch = mobileSwitch;
	}

	public String getEmailSwitch() {
		return EmailSwitch;
	}

	public void setEmailSwitch(String emailSwitch) {
		EmailSwitch = emailSwitch;
	}

	public String getSessionId() {
		return SessionId;
	}

	
	/**
	 * Needs Brasaria_Entry_Model.mActivity as the preferences context. commit() writes
	 * synchronously under init_sessionId before the field is updated.
	 */
	public void setSessionId(String sessionId) {
		//将sessionid存储到本地共享配置
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor preferencesEdit = preferences.edit();
		preferencesEdit.putString("init_sessionId", sessionId);
		preferencesEdit.commit();

		SessionId = sessionId;
	}

	public String getGscFrontUrl() {
		return GscFrontUrl;
	}

	public void setGscFrontUrl(String gscFrontUrl) {
		GscFrontUrl = gscFrontUrl;
	}

	public JSONObject getInitNetRes() {
		return InitNetRes;
	}

	public void setInitNetRes(JSONObject initNetRes) {
		InitNetRes = initNetRes;
	}

	public int getIdentityAuth() {
		return IdentityAuth;
	}

	public void setIdentityAuth(int identityAuth) {
		IdentityAuth = identityAuth;
	}

	public int getPayIdentityAuth() {
		return payIdentityAuth;
	}

	public void setPayIdentityAuth(int payIdentityAuth) {
		this.payIdentityAuth = payIdentityAuth;
	}

	public int getOpenActivateWin() {
		return OpenActivateWin;
	}

	public void setOpenActivateWin(int openActivateWin) {
		OpenActivateWin = openActivateWin;
	}

	public String getActivateCode() {
		return ActivateCode;
	}

	public void setActivateCode(String activateCode) {
		ActivateCode = activateCode;
	}

	public String getActivateTokenId() {
		return ActivateTokenId;
	}

	public void setActivateTokenId(String activateTokenId) {
		ActivateTokenId = activateTokenId;
	}

	public int getActivateCode_switch() {
		return ActivateCode_switch;
	}

	public void setActivateCode_switch(int activateCode_switch) {
		ActivateCode_switch = activateCode_switch;
	}

	public String getPersonalCenterUrl() {
		return PersonalCenterUrl;
	}

	public void setPersonalCenterUrl(String personalCenterUrl) {
		PersonalCenterUrl = personalCenterUrl;
	}

	public String getPcenter_IndexUrl() {
		return Pcenter_IndexUrl;
	}

	public void setPcenter_IndexUrl(String pcenter_IndexUrl) {
		Pcenter_IndexUrl = pcenter_IndexUrl;
	}

	public String getAnalysisAppinfoRes() {
		return AnalysisAppinfoRes;
	}

	public void setAnalysisAppinfoRes(String analysisAppinfoRes) {
		AnalysisAppinfoRes = analysisAppinfoRes;
	}

	public String getAccount_QuestionUrl() {
		return Account_QuestionUrl;
	}

	public void setAccount_QuestionUrl(String account_QuestionUrl) {
		Account_QuestionUrl = account_QuestionUrl;
	}

	public String getAccount_PromptUrl() {
		return Account_PromptUrl;
	}

	public void setAccount_PromptUrl(String account_PromptUrl) {
		Account_PromptUrl = account_PromptUrl;
	}

	public String getAccount_index() {
		return Account_index;
	}

	public void setAccount_index(String account_index) {
		Account_index = account_index;
	}

	public String getAccount_MenuUrl() {
		return Account_MenuUrl;
	}

	public void setAccount_MenuUrl(String account_MenuUrl) {
		Account_MenuUrl = account_MenuUrl;
	}

	public String getAccount_BindUrl() {
		return Account_BindUrl;
	}

	public void setAccount_BindUrl(String account_BindUrl) {
		Account_BindUrl = account_BindUrl;
	}

	public String getAccount_UpgradeUrl() {
		return Account_UpgradeUrl;
	}

	public void setAccount_UpgradeUrl(String account_UpgradeUrl) {
		Account_UpgradeUrl = account_UpgradeUrl;
	}

	public String getAccount_SwittchLoginUrl() {
		return Account_SwittchLoginUrl;
	}

	public void setAccount_SwittchLoginUrl(String account_SwittchLoginUrl) {
		Account_SwittchLoginUrl = account_SwittchLoginUrl;
	}

	public String getAccount_LoginUrl() {
		return Account_LoginUrl;
	}

	public void setAccount_LoginUrl(String account_LoginUrl) {
		Account_LoginUrl = account_LoginUrl;
	}

	public int getAdOpen() {
		return AdOpen;
	}

	public void setAdOpen(int adOpen) {
		AdOpen = adOpen;
	}

	public int getProtocolSwitch() {
		return ProtocolSwitch;
	}

	public void setProtocolSwitch(int protocolswitch) {
		ProtocolSwitch = protocolswitch;
	}

	public String getLogSwitch() {
		return LogSwitch;
	}

	public void setLogSwitch(String logSwitch) {
		LogSwitch = logSwitch;
	}

	public String getAds_Url() {
		return Ads_Url;
	}

	public void setAds_Url(String ads_Url) {
		Ads_Url = ads_Url;
	}

	public String getStatistics_url() {
		return Statistics_url;
	}

	public void setStatistics_url(String statistics_url) {
		Statistics_url = statistics_url;
	}

	public String getBilling_Url() {
		return Billing_Url;
	}

	public void setBilling_Url(String billing_Url) {
		Billing_Url = billing_Url;
	}
	
	/** 获取心跳地址 */
	public String getHeartbeat_url() {
		return Heartbeat_url;
	}

	/** 设置心跳地址 */
	public void setHeartbeat_url(String heartbeat_url) {
		Heartbeat_url = heartbeat_url;
	}

	public String getHeartbeat_time() {
		return Heartbeat_time;
	}

	public void setHeartbeat_time(String heartbeat_time) {
		Heartbeat_time = heartbeat_time;
	}

	public String getUserCore_url() {
		return UserCore_url;
	}

	public void setUserCore_url(String userCore_url) {
		UserCore_url = userCore_url;
	}

	public String getUser_url() {
		return User_url;
	}

	public void setUser_url(String user_url) {
		User_url = user_url;
	}

	
	public boolean getTipExitGame() {
		return TipExitGame	;
	}
	

	public void setTipExitGame(boolean _tipExitGame) {
		TipExitGame = _tipExitGame;
	}
	
	public Vector<Visit> getVisitVector() {
		return VisitVector;
	}

	public void setVisitVector(Vector<Visit> _Visit) {
		VisitVector =_Visit;
	}
	
	public int getNoticeSwitch() {
		return NoticeSwitch;
	}

	public void setNoticeSwitch(int noticeSwitch) {
		NoticeSwitch = noticeSwitch;
	}

	public String getNoticeContent() {
		return NoticeContent;
	}

	public void setNoticeContent(String _NoticeContent) {
		NoticeContent = _NoticeContent;
	}

	public String getNoticeUrl() {
		return NoticeUrl;
	}

	public void setNoticeUrl(String _NoticeUrl) {
		NoticeUrl = _NoticeUrl;
	}

	public String getPushServer_Url() {
		return PushServer_Url;
	}

	public void setPushServer_Url(String pushServer_Url) {
		PushServer_Url = pushServer_Url;
	}

	
	public String getTipExitGameText() {
		return TipExitGameText;
	}

	public void setTipExitGameText(String tipExitGameText) {
		TipExitGameText = tipExitGameText;
	}

	/**
	 * 解析初始化网络请求结果
	 * @param initNetRes
	 * @return true 请求结果正常， false 请求结果异常
	 */
	public boolean praseToBaseInfo(String initNetRes) {
		// Becomes true only after every required read has succeeded and status is "1".
		boolean isTotalSuc = false;

		// A null or empty string returns false without changing any field.
		if (initNetRes != null && initNetRes.length() > 0) {

			JSONObject result, data, initInfo;

			try {
				result = new JSONObject(initNetRes);
				// Stored before errorCode and status are read. A response that is missing either
				// key throws and returns false, but it still stays stored here.
				setInitNetRes(result);
				String errorCode = result.getString("errorCode");
				String status = result.getString("status");//1：正常

				// Status is compared as a string. Any other value, for example "0", is logged with
				// errorCode and returns false, and the other fields keep their earlier values.
				if ("1".equals(status)) {

					data = result.getJSONObject("data");
					
					// The session id is optional. When present, it is written to preferences at
					// once, even if a later required read fails.
					if(data.has("sessionId")){
						//取会话ID
						setSessionId(data.getString("sessionId"));
					}
					
					// initInfo is required. Without it, JSONException is caught and false is
					// returned, but the session id set above stays.
					initInfo = data.getJSONObject("initInfo");
					
					// Each initInfo key below is guarded by has(), so an absent key keeps the
					// field's default or the value stored by an earlier call.
					if (initInfo.has("ucenterEntryUrl")) {
						// 取用户中心URL
						setUser_url(initInfo.getString("ucenterEntryUrl"));

					}
					if (initInfo.has("ucenterCoreUrl")) {
						// 取用户中心核心URL
						setUserCore_url(initInfo.getString("ucenterCoreUrl"));
					}
					if (initInfo.has("ucenterHeartbeatUrl")) {
						// 取心跳URL
						setHeartbeat_url(initInfo.getString("ucenterHeartbeatUrl"));
					}
					if (initInfo.has("bcenterUrl")) {
						// 取充值URL
					 
						setBilling_Url(initInfo.getString("bcenterUrl"));
					}
					if (initInfo.has("statisUrl")) {
						// 取日志URL
						setStatistics_url(initInfo.getString("statisUrl"));
					}
					// The interval is kept as text; it is not converted here.
					if (initInfo.has("heartBeatInterval")) {
						// 取心跳间隔
						setHeartbeat_time(initInfo.getString("heartBeatInterval"));
					}
					if (initInfo.has("sdkLogSwitch")) {
						// 日志开关
						setLogSwitch(initInfo.getString("sdkLogSwitch"));
					}
					// getString turns a JSON number into its text, so both 1 and "1" parse to 1
					// here and in the other parseInt calls.
					if (initInfo.has("protocolSwitch")) {
						// 协议开关
						setProtocolSwitch(Integer.parseInt(initInfo.getString("protocolSwitch")));
					}
					if (initInfo.has("advertismentSwitch")) {
						// 是否打开广告
						setAdOpen(Integer.parseInt(initInfo.getString("advertismentSwitch")));
					}
					if (initInfo.has("pushServerUrl")) {
						// 取推送服务URL
						setPushServer_Url(initInfo.getString("pushServerUrl"));
					}
					// If sdkPageRouteInfos is also present, route entry 9 later overwrites this
					// value.
					if(initInfo.has("identityAuthUrl")){
						setIdentityAuthUrl(initInfo.getString("identityAuthUrl"));
					}
					if (data.has("limit")) {
						// 退出游戏提示
						JSONObject limitObject = data.getJSONObject("limit");
						// isLimit must exist whenever limit is present. Only "1" sets the flag;
						// any other value leaves TipExitGame as it was, so this never turns it
						// back to false.
						if( limitObject.getString("isLimit").equals("1")){
							//是提示退出游戏
							setTipExitGame(true);
							setTipExitGameText(limitObject.getString("limitDesc"));
						}
					
					}
					
					if (data.has("notice")) {
						// 公告
						JSONObject noticeObject = data.getJSONObject("notice");
						
						if (noticeObject.has("switch")) {
							// This value is stored as an int, unlike the string switches in
							// initInfo.
							setNoticeSwitch(Integer.parseInt(noticeObject.getString("switch")));
							
						}
						
						if (noticeObject.has("content")) {
							setNoticeContent(noticeObject.getString("content"));
						}

						// 活动公告页地址
						if (noticeObject.has("url")) {
							setNoticeUrl(noticeObject.getString("url"));
						}
					
					}
					
					if (data.has("activateCode")) {
						// 激活码开关
						JSONObject activateCodeObject = data.getJSONObject("activateCode");
						if (activateCodeObject.has("switch")) {
							// The activation switch and the window flag are parsed independently;
							// either can be absent.
							setActivateCode_switch(Integer.parseInt(activateCodeObject.getString("switch")));
						}
						if (activateCodeObject.has("openActivateWin")) {
							setOpenActivateWin(Integer.parseInt(activateCodeObject.getString("openActivateWin")));
						}
					
					}
					if(data.has("security")){
						
						// 玩家实名认证相关信息
						JSONObject securityObject = data.getJSONObject("security");
						if (securityObject.has("identityAuth")) {
							// Parsed values are meant to compare against
							// Brasaria_Security_IdentityAuth_Force (1) and _NO (0).
							setIdentityAuth(Integer.parseInt(securityObject.getString("identityAuth")));
						}

						if (securityObject.has("payIdentityAuth")) {
							setPayIdentityAuth(Integer.parseInt(securityObject.getString("payIdentityAuth")));
						}
					}
					
					if(initInfo.has("gscFrontUrl")){
						setGscFrontUrl(initInfo.getString("gscFrontUrl"));
					}
					
					if (initInfo.has("adStatUrl")) {
						// 取广告统计url
						setAds_Url(initInfo.getString("adStatUrl"));
					}
					
					if (initInfo.has("monitorUrl")) {
						// 取监控url
					setmonitorUrl(initInfo.getString("monitorUrl"));
					}
					// The server's forceBindUIShowSwitch drives PayUpgrade_switch.
					if (initInfo.has("forceBindUIShowSwitch")) {
						setPayUpgrade_switch(initInfo.getString("forceBindUIShowSwitch"));
				   }
					if (initInfo.has("sandBoxSwitch")) {
						setSandBoxSwitch(initInfo.getString("sandBoxSwitch"));
				   }
					
					if (initInfo.has("forceTouristBindSwitch")) {
						setForceTouristBindSwitch(initInfo.getString("forceTouristBindSwitch"));

				   }
					
					
					// The base defaults to "", so without sdkPageUrl each route is stored as sent,
					// for example "/login/login_first".
					String sdkPageUrl = "";
					if (initInfo.has("sdkPageUrl")) {
						// 页面跳转地址
						sdkPageUrl = initInfo.getString("sdkPageUrl");
					
				   }
					
					// When present, this replaces all thirteen page URLs, including
					// identityAuthUrl from the earlier key. When absent, the URLs keep their
					// earlier values, which are null unless set before.
					if (initInfo.has("sdkPageRouteInfos")) {
						// 各操作界面的接口
						String routeString =  initInfo.getString("sdkPageRouteInfos");
						// split takes a regex, so the pipe is escaped. Entries are positional, and
						// indexes up to 12 are read. Example: base "h#" with
						// "/login/login_first|..." gives a login URL of "h#/login/login_first".
						String[] routeArr = routeString.split("\\|");
				    	setAccount_LoginUrl(sdkPageUrl+routeArr[0]);
				    	setAccount_SwittchLoginUrl(sdkPageUrl+routeArr[1]);
				    	setAccount_UpgradeUrl(sdkPageUrl+routeArr[2]);
				    	setAccount_BindUrl(sdkPageUrl+routeArr[3]);
				    	setAccount_PromptUrl(sdkPageUrl+routeArr[4]);
				    	setPcenter_IndexUrl(sdkPageUrl+routeArr[5]);
				    	setAccount_MenuUrl(sdkPageUrl+routeArr[6]);
				    	setAccount_index(sdkPageUrl+routeArr[7]);
				    	setAccount_QuestionUrl(sdkPageUrl+routeArr[8]);
				    	setIdentityAuthUrl(sdkPageUrl+routeArr[9]);
				    	setPayUpgradeUrl(sdkPageUrl+routeArr[10]);
				    	setRealNamegradeUrl(sdkPageUrl+routeArr[11]);
				    	setRealNameIdentityAuthUrl(sdkPageUrl+routeArr[12]);

				    
				   }
					
					// gameInfo is read from the top-level result, not from data or initInfo. When
					// it is missing, the built-in string below is stored instead.
					if(result.has("gameInfo")){
						
						setAnalysisAppinfoRes(result.getString("gameInfo"));
					}else{
						
						setAnalysisAppinfoRes("C77F3080820ED95B136FCE2DFE7EF088CCD80ECC2730B0A4F84FFA720E36184914F76CBD64338BA38AC5BF60840888CE8E19CAF00F132D43");
					}
					
					if(initInfo.has("oneclickSwitch")){
						// oneclickSwitch must be an object that contains dahanswitch. Otherwise
						// JSONException ends the call with false, after most fields here have
						// already been set.
						JSONObject oneclickSwitchObject = initInfo.getJSONObject("oneclickSwitch");
						setDanHansdkSwitch(oneclickSwitchObject.getString("dahanswitch"));
					}
					if(initInfo.has("customerServiceSwitch")){
						JSONObject customerServiceSwitchObject = initInfo.getJSONObject("customerServiceSwitch");
						setQiyusdkSwitch(customerServiceSwitchObject.getString("7yuswitch"));
						
						// This only switches the SDK flag off. A later "1" does not set it back on
						// here.
						if(!"1".equals(getQiyusdkSwitch())){//如果关闭了七鱼
							
							Brasaria_Base_Qiyu.ishasQiYu_SDK = false; 
						}
					}
				 
					// Reached only when every required lookup above has passed without a
					// JSONException.
					isTotalSuc = true;
				}else{
					Logs.i("info", "praseToBaseInfo is status = "+status+" errorCode = "+errorCode);
				}

			} catch (JSONException e) {
				// A JSONException at any point ends with false. Setters that ran before the
				// failure keep their new values.
				e.printStackTrace();
				Logs.i("info", "praseToBaseInfo is error, e == "+e);
			}
		}
		return isTotalSuc;
	}

	public String getIdentityAuthUrl() {
		return identityAuthUrl;
	}

	public void setIdentityAuthUrl(String identityAuthUrl) {
		this.identityAuthUrl = identityAuthUrl;
	}


	public String getmonitorUrl() {
		return monitorUrl;
	}


	public void setmonitorUrl(String monitorUrl) {
		this.monitorUrl = monitorUrl;
	}


	public String getPayUpgrade_switch() {
		return PayUpgrade_switch;
	}


	public void setPayUpgrade_switch(String payUpgrade_switch) {
		PayUpgrade_switch = payUpgrade_switch;
	}


	public String getPayUpgradeUrl() {
		return PayUpgradeUrl;
	}


	public void setPayUpgradeUrl(String payUpgradeUrl) {
		PayUpgradeUrl = payUpgradeUrl;
	}
	/**
	 * Stays "0" unless initInfo carries sandBoxSwitch.
	 */
	private String SandBoxSwitch = "0";
	public String getSandBoxSwitch() {
		return SandBoxSwitch;
	}
	public void setSandBoxSwitch(String sandBoxSwitch) {
		SandBoxSwitch = sandBoxSwitch;
	}
	/**
	 * Stays "0" unless initInfo carries forceTouristBindSwitch.
	 */
	private String ForceTouristBindSwitch = "0";
	public String getForceTouristBindSwitch() {
		return ForceTouristBindSwitch;
	}
	public void setForceTouristBindSwitch(String forceTouristBindSwitch) {
		ForceTouristBindSwitch = forceTouristBindSwitch;
	}
	public String getRealNamegradeUrl() {
		return RealNamegradeUrl;
	}
	public void setRealNamegradeUrl(String realNamegradeUrl) {
		RealNamegradeUrl = realNamegradeUrl;
	}
	public String getRealNameIdentityAuthUrl() {
		return RealNameIdentityAuthUrl;
	}
	public void setRealNameIdentityAuthUrl(String realNameIdentityAuthUrl) {
		RealNameIdentityAuthUrl = realNameIdentityAuthUrl;
	}
}
