/*
 * Hosts the Unity player as this activity's only content view and forwards Android lifecycle,
 * input, memory and configuration callbacks to that player and to the Brasaria_Entry singleton,
 * which is fetched from this activity on each call. onCreate must run first, because it builds
 * mUnityPlayer and then initialises BrasariaBasePlugin and BrasariaSpecialPlugin, and many
 * overrides dereference the player without a check. The remaining public methods are thin entry
 * points. Most hand their arguments unchanged to those two plugin classes or to AnalysisEvent, and
 * a few return device or channel strings.
 */
package com.velrara.sdkmgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import brasaria.android.pay.Brasaria_Entry;

public class UnityPlayerActivity extends Activity implements
		IUnityPlayerLifecycleEvents
{
	/**
	 * Null until onCreate assigns it, so no override that touches it may run before onCreate.
	 */
	protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key presses go straight to Unity without calling super, so the Activity's default key
		// handling never runs. The boolean from injectEvent is what reports the key as consumed.
		return mUnityPlayer.injectEvent(event);
	}


	@SuppressLint("MissingPermission")
	public String IMEIOne() {
		String imei = "";

		try{
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// throws NoSuchMethodException when the slot-indexed variant is not available
			telephonyManager.getClass().getMethod("getDeviceId", int.class);

			// The slot-less call supplies the value, and the reflective lookup above only decides
			// whether this line is reached. A null or empty id becomes the empty string. Any
			// exception, including a SecurityException when phone-state permission is missing, is
			// logged and leaves the empty string, so this method never returns null.
			imei = telephonyManager.getDeviceId();

			if (TextUtils.isEmpty(imei)) {
				imei = "";
			}
		} catch (Exception e){
			Log.d("tmsk", "IMEIOne error " + e.getMessage());
		}

		return imei;
	}

	public String IMEITwo() {
		String imei = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// The getDeviceId(int) overload is looked up reflectively. Where it does not exist,
			// getMethod throws and the method falls through to return the empty string.
			Method getImei = telephonyManager.getClass().getMethod("getDeviceId", int.class);

			// Slot indices start at 0, so 1 asks for the second SIM slot. A null result is
			// normalised to the empty string below.
			imei = (String) getImei.invoke(telephonyManager, 1);

			if (TextUtils.isEmpty(imei)) {
				imei = "";
			}
		}
		catch (Exception e)
		{
			Log.d("tmsk", "IMEITwo error " + e.getMessage());
		}

		return imei;
	}

	public boolean GCVoicePersionCheck() {
		// Queries the current grant for this package through the PackageManager without prompting
		// the user.
		int permissionStatus = getPackageManager().checkPermission("android.permission.RECORD_AUDIO", getPackageName());
		// Any status but PERMISSION_GRANTED counts as not granted.
		if (permissionStatus==PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		else {
			return false;
		}
	}


	@Override protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE); // must be called before anything else
		
		super.onCreate(savedInstanceState);
				
		// The "unity" extra goes through the overridable hook and is written back to the launch
		// intent before the UnityPlayer is constructed on the next lines. With the default hook
		// the value, even null, is stored unchanged.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", cmdLine);

		// This activity is passed both as the context and as the lifecycle listener, which is how
		// onUnityPlayerQuitted and onUnityPlayerUnloaded below get called.
		mUnityPlayer = new UnityPlayer(this, this);		
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// SDK logging is switched off before either plugin is initialised.
		Brasaria_Entry.getInstance(this).SetLogs(false); //关闭log日志
		BrasariaBasePlugin.Init(this);
		BrasariaSpecialPlugin.Init(this);

		// The launch event is sent only after both plugin Init calls. Crash reporting starts last,
		// so a failure in any earlier step of onCreate happens before the crash reporter is set
		// up.
		AnalysisEvent.SendGameInfoLog("OpenApp","启动游戏");
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The SDK sees the permission result after the Activity's own handling has run.
		Brasaria_Entry.getInstance(this).Brasaria_onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	
    // Subclasses may override this to adjust the Unity command line arguments
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }
	
	
	@Override protected void onNewIntent(Intent intent)
	{	
		// To support deep linking, we need to make sure that the client can get access to
		// the last sent intent. The clients access this through a JNI api that allows them
		// to get the intent set on launch. To update that after launch we have to manually
		// replace the intent with the one caught here.
		setIntent(intent);
        // setIntent runs first so that getIntent already returns this intent by the time Unity and
        // the SDK are notified.
        mUnityPlayer.newIntent(intent);		
		Brasaria_Entry.getInstance(this).Brasaria_onNewIntent(intent);
	}

	@Override protected void onDestroy ()
	{	
		// SDK teardown runs while the player still exists. The player is destroyed before
		// super.onDestroy.
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();
		mUnityPlayer.destroy();
		super.onDestroy();
	}
	
	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		// The order is super, then Unity, then the SDK. onResume below uses the same order.
		mUnityPlayer.pause();
		Brasaria_Entry.getInstance(this).Brasaria_onPause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();	
		Brasaria_Entry.getInstance(this).Brasaria_onResume();	

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10001 is also reported to the Unity object SdkPluginLayer, as
		// "requestCode_resultCode". For example, a RESULT_OK (-1) gives "10001_-1", and the Intent
		// data is not sent. Every code, 10001 included, still reaches super and Brasaria_Entry.
		if (requestCode==10001) {
			String ret = requestCode + "_" + resultCode;
			Log.d("TTS","onActivityResult:" + ret);
			UnityPlayer.UnitySendMessage("SdkPluginLayer", "OnStartTTSCallback", ret);
		}
		super.onActivityResult(requestCode, resultCode, data);

		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, data);

	}

	
	@Override protected void onStart() {
		super.onStart();		
		
		Brasaria_Entry.getInstance(this).Brasaria_onStart();
	}
	
	@Override protected void onStop() {
		super.onStop();		

		Brasaria_Entry.getInstance(this).Brasaria_onStop();

	}	
	
	@Override protected void onRestart() {
		super.onRestart();
		
		Brasaria_Entry.getInstance(this).Brasaria_onRestart();
	}
	
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        // A system-wide low-memory signal is passed to Unity unconditionally.
        mUnityPlayer.lowMemory();
    }

    // Trim memory
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical level while running counts as low memory. All other trim levels,
        // background ones included, reach super alone.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }
 
    @Override public void onConfigurationChanged(Configuration newConfig)
    {			
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
		Brasaria_Entry.getInstance(this).Brasaria_onConfigurationChanged(newConfig);	
    }
 
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
 
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events, which are repeated keys or character strings, go to Unity
        // directly. All other events take normal dispatch, which reaches onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
 
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
 
    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
	
	
	/**
	* 需要传递的方法
	* */
	public void GuanQiaCheckPoint(String checkPoint) { //关卡完成情况调用
		BrasariaBasePlugin.GuanQiaCheckPoint(this, checkPoint);
	}	
	
	/**
	 * Body is empty, so the call does nothing.
	 */
	public void tutorial_complete(){
	}
	
	public void UserUpLevelCallBack(String level){ //升级回调
		BrasariaBasePlugin.UserUpLevelCallBack(this, level);
	}
	
	public void GameCurrencyBuyProps(String propParams){// 游戏币购买道具
		BrasariaBasePlugin.GameCurrencyBuyProps(this, propParams);
	}	
	
	public void ShowUserCenter(String channelId){  //显示平台中心
		BrasariaBasePlugin.ShowUserCenter(this, channelId);
	}

	public void Pay(String payParams){ 
		BrasariaBasePlugin.pay(this, payParams);
	}
	
	public void CreateRole(String createRoleParams){  //创建角色
		// The third argument is the only difference between CreateRole (1) and EnterGame (2). Both
		// pass their parameter string unchanged.
		BrasariaBasePlugin.SetGameInfo(this, createRoleParams, 1);
	}
	public void EnterGame(String enterRoleParams){  //选择角色
		BrasariaBasePlugin.SetGameInfo(this, enterRoleParams, 2);
	}	
	
	public void Login(){ //登陆
		android.util.Log.d("QJS","permission log is allowed");
		// Any exception from the analytics call is swallowed, so the SDK login below still runs.
		try {
			AnalysisEvent.SendGameInfoLog("CallSdk","SDK成功调起");
		} catch (Exception e) {
		}
		BrasariaBasePlugin.Login(this);
	}
	public void AccountLogin(){ // 账号登陆
	}
	public void AccountRegister(){// 账号注册
	}

	// 注销
	public void ReLogin(){
        // Same call as LoginOut, so both methods have identical effects.
        BrasariaBasePlugin.Logout(this);
	}
	
	// 退出当前用户
	public void LoginOut()
	{
		BrasariaBasePlugin.Logout(this);
	}

	public void GetTotalMoney() {
		BrasariaSpecialPlugin.GetTotalMoney(this);
	}

	// 退出游戏
	public void OnAppQuit(){
		BrasariaBasePlugin.OnAppQuit(this);
	}

	/*
	 * LoadResource 资源加载开始
	 * */
	public void LoadResource() {
		// Failures are logged with the full stack trace and not rethrown to the caller.
		try {
			AnalysisEvent.LoadResource();
		} catch (Exception e) {
			android.util.Log.d("QJS", "LoadResource  error " + android.util.Log.getStackTraceString(e));
		}
	}

	/*
	 * SelectServer 开始选服
	 * */
	public void SelectServer() {
		try {
			// Same swallow-and-log pattern as LoadResource.
			AnalysisEvent.SelectServer();
		} catch (Exception e) {
			android.util.Log.d("QJS", "SelectServer  error " + android.util.Log.getStackTraceString(e));
		}
	}

	public  void  requestPermissionAPI(){
		// Only logs; nothing is requested.
		android.util.Log.d("QJS","permi log is allowed");
	}

	public void collectUserPhoneNumber(String transdata, String cp_extends){
		BrasariaBasePlugin.collectUserPhoneNumber(this, transdata, cp_extends);
	}
	public void getVerifyCode (String username) {
		BrasariaBasePlugin.getVerifyCode( this, username);
	}
	public void isBindPhone (){
		BrasariaBasePlugin.isBindPhone(this);
	}
	//打开活动公告
	public void OpenActivityNoticeWebView(){
		BrasariaBasePlugin.OpenActivityNoticeWebView(this);
	}
	//礼包兑换
	public void GiftExchange(String exchangeId, String username, String referUrl){
		BrasariaBasePlugin.GiftExchange(this, exchangeId, username, referUrl);
	}
	public void EnterServiceQuestion(){
		// Unlike most entry points, this one and the next two pass no activity to the plugin.
		BrasariaBasePlugin.EnterServiceQuestion();
	}
	public void GetNewReplyInfo(){
		BrasariaBasePlugin.GetNewReplyInfo();
	}
	public void GetEnableInterface(){
		BrasariaBasePlugin.GetEnableInterface();
	}
	public String GetChannelId(){
		// Returns whatever the plugin returns, so the plugin decides null or empty results.
		// GetServiceCode and GetServiceId work the same way.
		return BrasariaBasePlugin.GetChannelId(this);
	}
	public String GetServiceCode(){
		return BrasariaBasePlugin.GetServiceCode(this);
	}
	public String GetServiceId(){
		return BrasariaBasePlugin.GetServiceId(this);
	}

	public void GetPushToken() {
		BrasariaBasePlugin.GetPushToken(this);
	}
	//信鸽 获取DeviceToken
	public String XGGetDeviceToken(){
		// Always returns the empty string without calling any plugin.
		return "";
	}
	//信鸽 清除所有tags
	public void XGClearTags(){
		android.util.Log.d("QJS","XGClearTags is called");
	}
	//信鸽 添加tags
	public void XGAddTags(String tagStr){
		android.util.Log.d("QJS","XGAddTags tagName=" + tagStr);
		// Always takes the multi-tag path, whether or not the string contains a comma.
		BrasariaSpecialPlugin.XGAddMultiTag(this, tagStr);

	}
	//信鸽 绑定Tags
	public void XGBindTag(String tagStr){
		android.util.Log.d("QJS","XGBindTag tagName=" + tagStr);
		// A comma anywhere selects the multi-tag call, which receives the whole unsplit string.
		// For example, "a" goes to XGSingleTag and "a,b" to XGMultiTag. A null tagStr throws
		// NullPointerException here.
		if(!tagStr.contains(",")){
			BrasariaSpecialPlugin.XGSingleTag(this,tagStr);
		}else{
			BrasariaSpecialPlugin.XGMultiTag(this,tagStr);
		}
	}
	//信鸽 解绑Tag
	public void XGUnbindTag(String tagStr){
		android.util.Log.d("QJS","XGUnbindTag tagName=" + tagStr);
		// Same comma rule as XGBindTag, mapped to the unbind calls.
		if(!tagStr.contains(",")){
			BrasariaSpecialPlugin.XGUnSingleTag(this,tagStr);
		}else{
			BrasariaSpecialPlugin.XGUnMultiTag(this,tagStr);
		}
	}

	public void FB_GetFriendList_next(){
		BrasariaSpecialPlugin.FB_GetFriendList_next(this);
	}
	public void FB_GetFriendList_previous(){
		BrasariaSpecialPlugin.FB_GetFriendList_previous(this);
	}
	public void  FBShare(String shareUrl, String shareImagUrl, String name){
		// Neither share method passes the activity to the plugin.
		BrasariaSpecialPlugin.FBShare(shareUrl,shareImagUrl, name);
	}
	public void FBShareImg(String pathStr){
		BrasariaSpecialPlugin.PhotoShare(pathStr);
	}
	public void OpenCSPage(){
		BrasariaSpecialPlugin.OpenCSPage(this);
	}
	public void OpenSVIPage(){
		BrasariaSpecialPlugin.OpenSVIPage(this);
	}
	public void AskQuestionPage(String SVIId,String SVISupplierId){
		BrasariaSpecialPlugin.AskQuestionPage(this,SVIId, SVISupplierId);
	}
	public void UpdateGame(){
	}

	///添加埋点事件
	public void GameInfoAnalysisEvent(String eventName, String info) {
		// The two-argument overload sends no event ID. The three-argument one below forwards all
		// three strings.
		android.util.Log.d("QJS","upa eventdetail=" + eventName + ",desc=" + info);
		AnalysisEvent.SendGameInfoLog(eventName, info);
	}
	//添加带事件ID的埋点事件
	public void GameInfoAnalysisEvent(String eventID, String eventName, String info) {
	    android.util.Log.d("QJS", "upa actId=" + eventID + ",actName=" + eventName + ",detail=" + info);
		AnalysisEvent.SendGameInfoLog(eventID, eventName, info);
	}

	//新浪微博分享
	public void SinaWeiBoShare(String content) {
		BrasariaSpecialPlugin.SinaWeiBoShare(this,content);
	}
	/*
	* 微信分享
	*/
	public void WeiXinShare(String content, int shareScene) {
		BrasariaSpecialPlugin.WeiXinShare(this, content, shareScene);
	}

	public void OpenQQSession(String title, String account, String detail) {
		BrasariaSpecialPlugin.OpenQQSession(this, title,account, detail);
	}

	public void InviteFBFriend(String appLinkUrl, String imageUrl) {
		BrasariaSpecialPlugin.InviteFBFriend(this, appLinkUrl, imageUrl);
	}

	public void FBPlayGameFriend() {
		BrasariaSpecialPlugin.FBPlayGameFriend(this);
	}

	public void UnFBPlayGameFriend() {
		BrasariaSpecialPlugin.UnFBPlayGameFriend(this);
	}
	
	@Override public void onUnityPlayerQuitted()
	{
		// Ends the whole process, SDK state included, so onDestroy and the other teardown
		// overrides do not run after this.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	


	@Override public void onUnityPlayerUnloaded()
	{
		// Unloading keeps the process alive and only sends the task to the background.
		moveTaskToBack(true);
	}
}
