/*
 * Holds the Unity GameObject and method names that the plugin passes to UnitySendMessage, plus
 * helpers that read manifest meta-data and version data. These names are public, non-final
 * statics, so changing one changes every later message that uses it. The meta-data getters share
 * one ApplicationInfo, loaded with GET_META_DATA from UnityPlayer.currentActivity on first use and
 * then kept.
 */
package com.velrara.sdkmgr;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class TmskConfig {

	// Unity回调对象名
	public static String _BackUnityObject = "SdkPluginLayer";
	// Unity登录回调
	public static String _unityLoginFunc = "LoginCallback";
	// Unity登出回调
	public static String _unityLoginOutFunc = "LoginOutCallback";
	// Unity其他回调
	public static String _otherBackFunc = "CommonCallback";
	// Unity启用接口回调
	public static String _unityEnableInterfaceFunc = "EnableInterfaceCallback";
	public static String _unityGetFBFriendList = "GetFBFriendListCallback";
	public static String _unityFBInviteSuccess = "FBInviteSuccess";
	// 是否显示分享功能
	public static String _unityIsShareShow = "IsShareShowCallback";
	
	// 是否显示绑定手机功能
	public static String _unityIsBindPhone = "IsBindPhoneCallback";
	// 收集用户手机号回调
	public static String _unityIscollectUserPhoneNumber = "IscollectUserPhoneNumber";
	// 获取验证码回调
	public static String _unityGetVerifyCode = "GetVerifyCodeCallback";
	// 余额回调
	public static String _unityTotalMoneyFunc = "TotalMoneyCallback";
	// 是否显示图标
	public static String _unityIconOpenFunc = "IsIconOpenCallback";
	// 手机号是否认证
	public static String _unityPhoneVerifyFunc = "IsPhoneVerifyCallback";
	// 是否显示客服中心图标
	public static String _unityIsKFShowFunc = "IsKFShowCallback";
	// 微信分享回调
	public static String _unityIsWXShareFunc = "IsWXShareCallback";
	// 领取礼包回调
	public static String _unityGiftExchangeFunc = "GiftExchangeCallback";
	
    /**
     * Null until GetInitAppInfo succeeds; it stays null after a failed lookup, so the next call
     * tries again.
     */
    private static ApplicationInfo appInfo = null;

    private static ApplicationInfo GetInitAppInfo() {
        try {
            if (appInfo == null) {
            	// Requires UnityPlayer.currentActivity to be set; meta-data is only filled because
            	// GET_META_DATA is requested.
            	appInfo = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }
    
	// 获取渠道简称
	public static String GetChannelName()
	{
		ApplicationInfo info = GetInitAppInfo();
		// The "tmsk_channel" entry must exist in the manifest meta-data; any value type works
		// because toString converts it, so an integer entry 12 returns "12".
		return info.metaData.get("tmsk_channel").toString();
	}
	
	// 获取项目名
	public static String GetPlatName()
	{
		ApplicationInfo info = GetInitAppInfo();
		// Same lookup as GetChannelName, with key "tmsk_platname".
		return info.metaData.get("tmsk_platname").toString();
	}
	
	// 获取游戏id
	public static String GetGameId()
	{
		ApplicationInfo info = GetInitAppInfo();
		// Same lookup as GetChannelName, with key "tmsk_gameid".
		return info.metaData.get("tmsk_gameid").toString();
	}
	
	// 包名
	public static String GetPackageName()
	{
		ApplicationInfo info = GetInitAppInfo();
		// Comes from the cached ApplicationInfo and so depends on UnityPlayer.currentActivity,
		// unlike GetVersion, which uses the passed Context.
		return info.packageName.toString();
	}

	// 获取版本名，失败时返回异常信息
	public static String GetVersion(Context context)
	{
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On failure the exception text is returned in place of a version name, so callers get
			// a String either way and cannot tell the two apart by type.
			versionName = e.toString();
		}
		return versionName;
	}

	// 获取版本号，失败时返回0
	public static int getVersionCode(Context context)
	{
		// 0 is the fallback left in place when the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
}
