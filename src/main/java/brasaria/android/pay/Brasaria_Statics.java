/*
 * Static hub for the SDK: it holds shared global state (request codes, phone-info map keys,
 * session keys, result callbacks) and the helper routines the other classes call. Login,
 * account-switch, logout and payment outcomes all pass through the Login*, Switching*, Logout* and
 * Payment* methods here. Each one clears IsExecute, hides the loading view, usually reports an
 * analytics event, and then forwards to mCallBackListener or mChargingResult. Request headers are
 * assembled from the Brasaria_Entry_Model singleton and mMapPhoneInfo, so both must be filled
 * before any header is built. Local files go through a byte-complement helper, which lets each
 * save method pair with its matching read method.
 */
package brasaria.android.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account_SendIdCardInfo;
import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_UserCenterCallback;
import brasaria.android.info.GameInfo;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Statics {
	/**
	 * Folder below the app's internal files directory, not external storage, because GetSDCardPath
	 * returns getFilesDir(); SaveDataToSD, GetDataFromSD and DelFileToSD all append it.
	 */
	public final static String SD_Path = "/DCIM/data/o_our/";
	public final static String SD_ScreenShotPath = "/DCIM/";
	public final static String VER = "4.5.1";
	/**
	 * Mutable copy of VER; getHeader and getHeartBeatHeader read this field rather than VER, so
	 * any code that reassigns it changes the version sent with every request.
	 */
	public static String SDKVER = VER;
	public final static String GW_VER = "10050.006";
	public final static String bUrl = "/gameClient/main.do";
	public static String LoginUI;

	public final static String bUrl_Synok = "/palmBilling/officialSmsPay/callback.do";
	public static boolean UseDebug = false;
	public static String BrasariaSuccess = null;
	public static String BrasariaFail = null;
	/**
	 * Cleared to false by every login, logout and payment result method, and by each loginCheck
	 * variant before it starts.
	 */
	public static boolean IsExecute = false;
	public static boolean ishasMiit_Mdid_SDK = false;

	public static boolean isUseDaHan = false;
	public static Class<?> dahansdk;
	/**
	 * Holds a loader like the one Loadc returns; Loadc itself only returns its loader and does not
	 * assign it here.
	 */
	public static DexClassLoader mDexClassLoader;
	public static String CloudAppLoginToken;
	public static String BrasariaOrder = null;
	public static int GameRoleLoginType = 0;
	public final static String Account_url = "";
	public final static String Account_Agreement = "/sdk/toProtocol.do";
	public final static String Account_findpwd = "/sdk/forgetPwd.do";
	public static String Brasaria_Authority_BindingMode;
	public static String Brasaria_Login_remark = "";

	/**
	 * Request codes form the range 1000 to 1028; the gap at 1001 is filled by CHECKUPDATE,
	 * declared further down, so each code stays distinct.
	 */
	public final static int INIT = 1000;
	public final static int PAYMENT = 1002;
	public final static int GIFT = 1003;
	public final static int QUERYSSID = 1004;
	public final static int BINDGAME = 1005;
	public final static int PROTOCOL = 1006;
	public final static int SENDIDCARD = 1007;
	public final static int LOGINAUTH = 1008;
	public final static int HEARTBEAT = 1009;
	public final static int FLOATFRESH = 1010;
	public final static int BINDACCOUNT = 1011; /** 绑定账号、注册 */
	public final static int RANDOMDEVICEID = 1012;
	public final static int GETUSERINFO = 1013;
	public final static int LOGIN = 1014;
	public final static int LOGINDAHAN = 1015;
	public final static int LOGINPHONETOKEN = 1016; /** 手机号码快速登录 */
	public final static int LOGINQUICK = 1017; /** 快速登录 */
	public final static int REGIST = 1018; /** 手机注册 */
	public final static int SENDAUTHCODEFORPHONELOING = 1019; /** 手机号码免密登录 */
	public final static int LOGINPHONEAUTHCODE = 1020; /** 提交免密登陆用户验证信息 */

	public final static int FINDACCOUNTBINDPHONE = 1021; /** 校验手机号码是否绑定账号 */
	public final static int SENDAUTHCODEFORCHANGEPWD = 1022; /** 获取忘记密码验证码 */
	public final static int CHANGEPWD = 1023; /** 修改密码 */
	public final static int CHECKAUTHCODE = 1024; /** 检查校验码 */
	public final static int SENDIDCARDFORGWLOGIN = 1025; /** 提交网关录入身份证请求 */
	public final static int ACTIVECODE = 1026; /** 激活 */
	public final static int CHECKSDKCODEVERSION = 1027; /** 检查SDK包大包版本号 */
	public final static int PROTOCOLFROMPCODE = 1028;

	public static String Dahan_AppKey;

	public static String User_text;
	public static String Protocol_text;

	public final static String File_ImplicitLogon = "ImplicitLogon";
	public final static String File_ImplicitLogon_newver = "RandomDeviceId";

	public static HashMap<String, String> mHashMap_Login;
	public static HashMap<String, String> mHashMap_GW_Login;
	public static HashMap<String, String> mMapPayInfo;
	public static HashMap<String, String> mMapGiftInfo;
	public static HashMap<String, String> mMapIdCardInfo;
	public static Map<String, String> mMapPhoneInfo;
	/**
	 * Every phone-info key is this prefix plus a suffix, so mPhoneInfo_MAC is "p_info_mac"; these
	 * keys index mMapPhoneInfo, which header building reads.
	 */
	public final static String mPhoneInfoBaseSign = "p_info_";
	public final static String mPhoneInfo_MAC = mPhoneInfoBaseSign + "mac";
	public final static String mPhoneInfo_NEWMAC = mPhoneInfoBaseSign + "newmac";
	public final static String mPhoneInfo_IMEI = mPhoneInfoBaseSign + "imei";
	public final static String mPhoneInfo_Serial = mPhoneInfoBaseSign + "serial";
	public final static String mPhoneInfo_UdId = mPhoneInfoBaseSign + "udid";
	public final static String mPhoneInfo_IMSI = mPhoneInfoBaseSign + "imsi";
	public final static String mPhoneInfo_UA = mPhoneInfoBaseSign + "ua";
	public final static String mPhoneInfo_AAID = mPhoneInfoBaseSign + "AAID";
	public final static String mPhoneInfo_OAID = mPhoneInfoBaseSign + "OAID";
	public final static String mPhoneInfo_VAID = mPhoneInfoBaseSign + "VAID";
	public final static String mPhoneInfo_UserAdvID = mPhoneInfoBaseSign + "UserAdvId";
	public final static String mPhoneInfo_AndroidID = mPhoneInfoBaseSign + "AndroidId";
	public final static String mPhoneInfo_FirmwareOS = mPhoneInfoBaseSign + "os";
	public final static String mPhoneInfo_APKMD5 = mPhoneInfoBaseSign + "ApkMD5";
	public final static String mPhoneInfo_APKSignKey = mPhoneInfoBaseSign + "ApkSignKey";
	public final static String mPhoneInfo_ROOT = mPhoneInfoBaseSign + "ROOT";
	public final static String mPhoneInfo_ISEmulator = mPhoneInfoBaseSign + "ISEmulator";
	public final static String mPhoneInfo_ScreenSize = mPhoneInfoBaseSign + "screensize";
	public final static String mPhoneInfo_SimType = mPhoneInfoBaseSign + "simtype";
	public final static String mPhoneInfo_PhoneNumber = mPhoneInfoBaseSign + "number";
	public final static String mPhoneInfo_PhoneModel = mPhoneInfoBaseSign + "model";
	public final static String mPhoneInfo_PhoneBrand = mPhoneInfoBaseSign + "brand";
	public final static String mPhoneInfo_DeviceType = mPhoneInfoBaseSign + "devicetype";
	public final static String mPhoneInfo_AndroidVersion = mPhoneInfoBaseSign + "androidversion";
	public final static String mPhoneInfo_DistinctId = mPhoneInfoBaseSign + "DistinctId";

	/**
	 * Must be set before UpdateSecretKey runs, because it is the second argument to the DES call
	 * that produces SecretDK.
	 */
	public static String Brasaria_kkey;
	public static String SecretKey;
	public static String SecretDK;

	public static String loginUUID;
	public static String payUUID;
	public static String launchUUID;

	public static String mSimType = null;

	/**
	 * Draws a fresh 8-character SecretKey and then derives SecretDK from it. Both fields are
	 * replaced on every call, so any holder of the old SecretDK goes stale.
	 */
	public static void UpdateSecretKey() {
		SecretKey = CreateSecretKey();
		SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(SecretKey, Brasaria_kkey);
	}

	public static Brasaria_SpreadsCallBack mSpreadsCallBack;
	public static Brasaria_UserCenterCallback mUserCenterCallback;
	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_AuthorityCallBack mRidMobileResult;
	// 绑定账号：结果集回调
	public static Brasaria_AuthorityCallBack mBingAccountResult;
	// 绑定邮箱：结果集回调
	public static Brasaria_AuthorityCallBack mBingEmailResult;
	// 绑定手机：结果集回调
	public static Brasaria_AuthorityCallBack mBingMobileResult;
	// 更换已绑手机：结果集回调
	public static Brasaria_AuthorityCallBack mChangeBingMobileResult;
	// 获取验证码：结果集回调
	public static Brasaria_AuthorityCallBack mGetValidatedResult;
	// 找回密码：结果集回调
	public static Brasaria_AuthorityCallBack mFindPwdResult;
	// 修改密码：结果集回调
	public static Brasaria_AuthorityCallBack mChangePwdResult;
	// 充值：结果集回调
	public static Brasaria_PaymentCallBack mChargingResult;

	public final static int CHECKUPDATE = 1001;
	public static String RandomDeviceId = "";

	public static Boolean Brasaria_IsUpdate_Login = false;

	/**
	 * Alphabet of 29 characters: 13 letters, 10 digits and 6 symbols. CreateSecretKey picks from
	 * it with SecureRandom.
	 */
	private static final char[] KeyItem = { 'a', 'c', 'e', 'g', 'i', 'k', 'm', 'o', 'q', 's', 'u', 'w', 'y', '0', '1',
			'2', '3', '4', '5', '6', '7', '8', '9', '*', '#', '^', '&', '$', '@' };

	/**
	 * All 26 lowercase letters, used by CreateRandomString.
	 */
	private static final char[] KeyItem_1 = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
			'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

	/**
	 * Cache for GetHeaderCpuInfo. It starts empty so that the first call computes it.
	 */
	private static String HeaderCpuInfo = "";

	public static boolean CheckISEmulator(Context context) {
		return false;
	}

	// 生成指定长度的小写字母随机串
	public static String CreateRandomString(int length) {
		// A new Random is built for each character. The output is always exactly length lowercase
		// letters, and length 0 or less gives "".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			buffer.append(KeyItem_1[new Random().nextInt(KeyItem_1.length)]);
		}
		return buffer.toString();
	}

	// 生成 8 位通信密钥
	public static String CreateSecretKey() {
		// Each of the 8 positions is drawn on its own from the 29 KeyItem characters, so
		// characters can repeat.
		int length = KeyItem.length;
		SecureRandom random = new SecureRandom();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			buffer.append(KeyItem[random.nextInt(length)]);
		}
		return buffer.toString();
	}

	// 关闭 Android P 上的隐藏 API 警告弹窗
	public static void closeAndroidPDialog() {
		// This block only looks up a hidden constructor by reflection and marks it accessible. Any
		// exception is printed and swallowed, and the separate try below still runs.
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Gets the current ActivityThread through its static accessor and sets its
			// mHiddenApiWarningShown flag to true, so the platform treats the hidden-API warning
			// dialog as already shown. Any reflection failure is printed and ignored.
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a JSON string with three keys, each "Enabled" or "Disabled". For example, (true,
	 * false, true) gives UserCenter Enabled, SwitchAccount Disabled, Logout Enabled. The object
	 * always has three entries, so result is null only if a JSONException is thrown.
	 */
	public static String GetEnableInterface(boolean useUserCenter, boolean useSwitchAccount, boolean useLogout) {
		String result = null;
		JSONObject object = new JSONObject();
		try {
			object.put("UserCenter", useUserCenter ? "Enabled" : "Disabled");
			object.put("SwitchAccount", useSwitchAccount ? "Enabled" : "Disabled");
			object.put("Logout", useLogout ? "Enabled" : "Disabled");
			if (object.length() > 0) {
				result = object.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 内存|核数|最大频率|CPU 名称，只计算一次
	public static String GetHeaderCpuInfo() {
		// The joined value always contains "|", so it is never empty after the first call. The
		// hardware query therefore runs once per process.
		if (IsNull(HeaderCpuInfo)) {
			HeaderCpuInfo = DK_GetPhoneInfo.getTotalMemory() + "|" + DK_GetPhoneInfo.getNumCores() + "|"
					+ DK_GetPhoneInfo.getMaxCpuFreq() + "|" + DK_GetPhoneInfo.getCpuName();
		}
		return HeaderCpuInfo;
	}

	public static String GetPhoneMAC() {
		// Throws if mMapPhoneInfo has not been assigned yet, and returns null when the MAC key is
		// absent.
		return mMapPhoneInfo.get(mPhoneInfo_MAC);
	}

	/**
	 * Needs Brasaria_Entry_Model.getInstance() with non-null mGameInfo, localInitData, userInfo
	 * and netInitData, and a populated mMapPhoneInfo; otherwise it throws. Values that may hold
	 * personal data are passed through base64encode. A null value becomes null there and then "0"
	 * through getHeaderValue.
	 */
	public static HashMap<String, String> getHeader() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", getHeaderValue(SDKVER) + "|"
				+ getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()) + "|"
				+ getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion()));
		map.put("oService", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		map.put("oChannel", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.channelId));
		map.put("opid", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.opid));
		map.put("oUser", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));
		map.put("palmId", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserPalmId())));
		map.put("oRole", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		map.put("oServer", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));
		map.put("actionId", "0");
		map.put("gameType", getHeaderValue(GameInfo.GameType));
		map.put("deviceGroupId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		map.put("localeId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.localeId));
		map.put("sessionId", getHeaderValue(Brasaria_Entry_Model.getInstance().netInitData.getSessionId()));
		// Same session id as sessionId above, but sent base64 and URL encoded.
		map.put("oToken", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().netInitData.getSessionId())));

		map.put("userName", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserName())));
		map.put("User-Agent", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UA)));
		map.put("deviceUniqueID", getHeaderValue(""));
		map.put("userPhone", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserPhone())));
		map.put("userEmail", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserEmail())));
		map.put("cpuInfo", GetHeaderCpuInfo());
		map.put("apkMd5", getHeaderValue(base64encode(mMapPhoneInfo.get(mPhoneInfo_APKMD5))));
		map.put("signKey", getHeaderValue(base64encode(mMapPhoneInfo.get(mPhoneInfo_APKSignKey))));
		// ISEmulator and ISRoot skip getHeaderValue, so a missing map entry is stored as null
		// instead of "0".
		map.put("ISEmulator", mMapPhoneInfo.get(mPhoneInfo_ISEmulator));
		map.put("ISRoot", mMapPhoneInfo.get(mPhoneInfo_ROOT));
		// packageName is present only once the activity is set; otherwise the key is left out of
		// the map entirely.
		if (Brasaria_Entry_Model.mActivity != null) {
			map.put("packageName", Brasaria_Entry_Model.mActivity.getPackageName());
		}
		map.put("distinctId", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_DistinctId)));
		// ojmd carries the device-identifier bundle from getojmd1. getHeartBeatHeader differs from
		// this method only here, where it uses getojmd2.
		map.put("ojmd", getojmd1());
		map.put("ojmi", "1");

		return map;
	}

	/**
	 * Field-for-field the same as getHeader, with the same preconditions on the model singleton
	 * and mMapPhoneInfo. The one difference is that ojmd comes from getojmd2.
	 */
	public static HashMap<String, String> getHeartBeatHeader() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", getHeaderValue(SDKVER) + "|"
				+ getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()) + "|"
				+ getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion()));
		map.put("oService", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		map.put("oChannel", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.channelId));
		map.put("opid", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.opid));
		map.put("oUser", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));
		map.put("palmId", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserPalmId())));
		map.put("oRole", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		map.put("oServer", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));
		map.put("actionId", "0");
		map.put("gameType", getHeaderValue(GameInfo.GameType));
		map.put("deviceGroupId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		map.put("localeId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.localeId));
		map.put("sessionId", getHeaderValue(Brasaria_Entry_Model.getInstance().netInitData.getSessionId()));
		map.put("oToken", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().netInitData.getSessionId())));

		map.put("userName", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserName())));
		map.put("User-Agent", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UA)));
		map.put("deviceUniqueID", getHeaderValue(""));
		map.put("userPhone", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserPhone())));
		map.put("userEmail", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserEmail())));
		map.put("cpuInfo", GetHeaderCpuInfo());
		map.put("apkMd5", getHeaderValue(base64encode(mMapPhoneInfo.get(mPhoneInfo_APKMD5))));
		map.put("signKey", getHeaderValue(base64encode(mMapPhoneInfo.get(mPhoneInfo_APKSignKey))));
		map.put("ISEmulator", mMapPhoneInfo.get(mPhoneInfo_ISEmulator));
		map.put("ISRoot", mMapPhoneInfo.get(mPhoneInfo_ROOT));
		if (Brasaria_Entry_Model.mActivity != null) {
			map.put("packageName", Brasaria_Entry_Model.mActivity.getPackageName());
		}
		map.put("distinctId", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_DistinctId)));
		map.put("ojmd", getojmd2());
		map.put("ojmi", "1");
		return map;
	}

	/**
	 * Builds a JSON object of device identifiers, base64 and URL encodes it, and wraps it between
	 * 3 and 5 random letters. Any exception, such as a null mMapPhoneInfo, is swallowed and "" is
	 * returned.
	 */
	private static String getojmd1() {
		String str = "";
		try {
			JSONObject object = new JSONObject();
			// The MAC is followed by two fixed "|0|0" fields, so a missing MAC yields "0|0|0".
			object.put("device", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_MAC)) + "|0|0");
			object.put("deviceIM", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_IMEI)));
			object.put("deviceSerial", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_Serial)));
			object.put("deviceIDFV", "0");
			object.put("deviceAndroidId", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AndroidID)));
			object.put("newMac", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_NEWMAC)));
			object.put("oaid", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_OAID)));
			object.put("aaid", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AAID)));
			object.put("vaid", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_VAID)));
			object.put("advertising_id", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));

			// Pipe-joined device descriptor that begins with a fixed "0". The phone number is
			// encoded first, and each empty part becomes "0", so the string always has eight
			// fields.
			object.put("oUa", "0|" + getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneModel)) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_FirmwareOS)) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_ScreenSize)) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UdId)) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_SimType)) + "|"
					+ getHeaderValue(base64encode(mMapPhoneInfo.get(mPhoneInfo_PhoneNumber))) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneBrand)));

			// Result length is 3 + encoded JSON length + 5. The random letters change on every
			// call, so two headers built from the same data differ.
			str = getRandomString(3) + base64encode(object.toString()) + getRandomString(5);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Same layout as getojmd1, except that the MAC, Android id and newMac slots are always sent as
	 * "0" (device becomes "0|0|0"). IMEI, serial and advertising identifiers still come from
	 * mMapPhoneInfo.
	 */
	private static String getojmd2() {
		String str = "";
		try {
			JSONObject object = new JSONObject();
			object.put("device", getHeaderValue("") + "|0|0");
			object.put("deviceIM", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_IMEI)));
			object.put("deviceSerial", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_Serial)));
			object.put("deviceIDFV", "0");
			object.put("deviceAndroidId", getHeaderValue(""));
			object.put("newMac", getHeaderValue(""));
			object.put("oaid", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_OAID)));
			object.put("aaid", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AAID)));
			object.put("vaid", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_VAID)));
			object.put("advertising_id", getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));

			object.put("oUa", "0|" + getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneModel)) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_FirmwareOS)) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_ScreenSize)) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UdId)) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_SimType)) + "|"
					+ getHeaderValue(base64encode(mMapPhoneInfo.get(mPhoneInfo_PhoneNumber))) + "|"
					+ getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneBrand)));

			str = getRandomString(3) + base64encode(object.toString()) + getRandomString(5);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Wraps a request body the same way the ojmd values are wrapped. For example, "ab" encodes to
	 * "YWI%3D" and becomes 3 random letters + "YWI%3D" + 5 random letters, 14 characters in total.
	 * A null requestStr throws from the StringBuffer constructor.
	 */
	public static String getNewReq(String requestStr) {
		StringBuffer buffer = new StringBuffer(requestStr);
		buffer = new StringBuffer(getRandomString(3) + base64encode(buffer.toString()) + getRandomString(5));
		return buffer.toString();
	}

	/**
	 * Picks uniformly from the 52 ASCII letters, upper and lower case. Length 0 gives "".
	 */
	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuffer buffer = new StringBuffer();
		String s = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i = 0; i < length; i++) {
			buffer.append(s.charAt(random.nextInt(s.length())));
		}
		return buffer.toString();
	}

	/**
	 * Run by exitGame after a short delay. It does nothing when no listener has been registered.
	 */
	private static Runnable exit = new Runnable() {
		@Override
		public void run() {

			if (mCallBackListener != null) {
				mCallBackListener.Brasaria_ExitGame();
			}

		}
	};

	/**
	 * Non-null while a login check is in flight; the loginCheck variants use it as a guard against
	 * starting a second check. The completion callbacks reset it to null so a later check can
	 * start.
	 */
	public static Brasaria_LoginAuth mLoginAuth = null;

	/**
	 * Reads the static mLoginAuth on the worker thread, so the field must be assigned before the
	 * thread starts, as every loginCheck variant does.
	 */
	private static Runnable check = new Runnable() {
		public void run() {
			mLoginAuth.start();
		}
	};

	public static boolean LoginUseBrasaria = false;

	/**
	 * Unlike the other two variants, this one logs and returns when a check is already running,
	 * and it shows the default loading text.
	 */
	public static void loginCheck(String savepayinfo) {
		IsExecute = false;
		if (mLoginAuth != null) {
			Logs.i("info", "loginCheck, mLoginAuth != null return...");
			return;
		}

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
				.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);

		// The listener clears mLoginAuth before reporting, so a retry started from the game's
		// callback is not rejected by the guard above. On success the session id, not cfuid, is
		// passed on to LoginSuccess.
		mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, savepayinfo,
				new Brasaria_LoginAuth.OnCompleteListener() {

					@Override
					public void onComplete_Success(String cfuid, String userid) {
						mLoginAuth = null;
						LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), userid);
					}

					@Override
					public void onComplete_Fail(int status, String msg) {
						mLoginAuth = null;
						LoginFail(status, msg);
					}
				});
		new Thread(check).start();
	}

	/**
	 * Same flow as loginCheck(String) but with caller-supplied loading text. It does nothing at
	 * all when a check is already in flight.
	 */
	public static void loginCheck(String loading_str, String savepayinfo) {
		IsExecute = false;
		if (mLoginAuth == null) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, loading_str, false);
			mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, savepayinfo,
					new Brasaria_LoginAuth.OnCompleteListener() {

						@Override
						public void onComplete_Success(String cfuid, String userid) {
							mLoginAuth = null;
							LoginSuccess(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(),
									userid);
						}

						@Override
						public void onComplete_Fail(int status, String msg) {
							mLoginAuth = null;
							LoginFail(status, msg);
						}
					});
			new Thread(check).start();
		}
	}

	/**
	 * Runs the same auth but reports through Brasaria_SwitchingAccount instead of the login
	 * callbacks. On success it clears game info and logs out Brasaria_Base_Qiyu first, and it
	 * passes the auth's cfuid directly.
	 */
	public static void switchloginCheck(String savepayinfo) {
		IsExecute = false;
		if (mLoginAuth == null) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
					.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
			mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, savepayinfo,
					new Brasaria_LoginAuth.OnCompleteListener() {

						@Override
						public void onComplete_Success(String cfuid, String userid) {
							mLoginAuth = null;
							Brasaria_Loading.stop_Loading();
							if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
								Brasaria_Entry_Model.getInstance().mGameInfo.clean();
							}
							Brasaria_Base_Qiyu.logout();
							// mCallBackListener must be set, since this call is not null-checked.
							mCallBackListener.Brasaria_SwitchingAccount(true, cfuid, userid);
						}

						@Override
						public void onComplete_Fail(int status, String msg) {
							mLoginAuth = null;
							Brasaria_Loading.stop_Loading();
							mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
						}
					});
			new Thread(check).start();
		}
	}

	/**
	 * Shared success path for login. It reports analytics, clears per-game state, and hands the
	 * game a copy of userInfo in which userName, phone and bindPhone are emptied. Requires the
	 * activity, the model singleton's userInfo, and mCallBackListener to be non-null.
	 */
	public static void LoginSuccess(String cfuid, String userInfo) {

		Brasaria_Statics.IsExecute = false;
		Brasaria_Loading.stop_Loading();

		// The registration event fires only once per user id. A SharedPreferences flag keyed
		// "registration" + userId is set to 1 after the first send, so user "42" is tracked under
		// "registration42".
		SharedPreferences sharedPreferences = Brasaria_Entry_Model.mActivity.getSharedPreferences("registrationforads",
				Context.MODE_PRIVATE);
		int whetherregist = sharedPreferences
				.getInt("registration" + Brasaria_Entry_Model.getInstance().userInfo.getUserID(), 0);
		if (whetherregist != 1) {
			Logs.i("msg",
					"send registration for SendAnalyticsInfoLogForSDK, uid == "
							+ Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			HashMap<String, Object> map_sdkanalytics = new HashMap<String, Object>();
			map_sdkanalytics.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			map_sdkanalytics.put("method", "mobile");
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendAnalyticsInfoLogForSDK("registration", map_sdkanalytics);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("registration" + Brasaria_Entry_Model.getInstance().userInfo.getUserID(), 1);
			editor.commit();
		}

		// The login analytics event is sent on every success, unlike the once-only registration
		// event above.
		HashMap<String, Object> map_sdkanalytics = new HashMap<String, Object>();
		map_sdkanalytics.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		map_sdkanalytics.put("method", "mobile");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendAnalyticsInfoLogForSDK("login", map_sdkanalytics);

		// 上报登录事件
		try {
			JSONObject msgObject = new JSONObject();
			msgObject.put("message", "BASE登录成功");
			msgObject.put("loginUUID", loginUUID);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventKey", "BaseSdkLoginSuccess");
			map.put("eventParams", msgObject.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118",
					"sdk-act", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}

		// For example, {"userName":"a","uid":"7"} becomes {"userName":"","uid":"7"}. If userInfo
		// is not valid JSON, the parse fails, jsonObject stays null, and the original string is
		// forwarded unchanged.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(userInfo);
			if (jsonObject.has("userName")) {
				jsonObject.put("userName", "");
			}
			if (jsonObject.has("phone")) {
				jsonObject.put("phone", "");
			}
			if (jsonObject.has("bindPhone")) {
				jsonObject.put("bindPhone", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			Logs.i("msg", "Brasaria_Statics loginsuccess, userinfo == " + jsonObject.toString());
			mCallBackListener.Brasaria_LoginSuccess(cfuid, jsonObject.toString());
		} else {
			mCallBackListener.Brasaria_LoginSuccess(cfuid, userInfo);
		}
	}

	/**
	 * Switch-account counterpart of LoginSuccess. It sends only the login analytics event (no
	 * registration check and no sdk-act report), logs out Brasaria_Base_Qiyu, and reports through
	 * Brasaria_SwitchingAccount with the same three fields emptied.
	 */
	public static void SwitchingLoginSuccess(String cfuid, String userInfo) {
		Brasaria_Statics.IsExecute = false;
		Brasaria_Loading.stop_Loading();

		HashMap<String, Object> map_sdkanalytics = new HashMap<String, Object>();
		map_sdkanalytics.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		map_sdkanalytics.put("method", "mobile");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendAnalyticsInfoLogForSDK("login", map_sdkanalytics);

		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(userInfo);
			if (jsonObject.has("userName")) {
				jsonObject.put("userName", "");
			}
			if (jsonObject.has("phone")) {
				jsonObject.put("phone", "");
			}
			if (jsonObject.has("bindPhone")) {
				jsonObject.put("bindPhone", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Brasaria_Base_Qiyu.logout();

		if (jsonObject != null) {
			Logs.i("msg", "Brasaria_Statics switchsuccess, userinfo == " + jsonObject.toString());
			mCallBackListener.Brasaria_SwitchingAccount(true, cfuid, jsonObject.toString());
		} else {
			mCallBackListener.Brasaria_SwitchingAccount(true, cfuid, userInfo);
		}
	}

	/**
	 * All three LoginFail overloads do the same thing: report BaseSdkLoginFail with loginUUID,
	 * then forward only status to the game. The text arguments are not passed on.
	 */
	public static void LoginFail(int status, String errorinfo) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();

		// 上报登录事件
		try {
			JSONObject msgObject = new JSONObject();
			msgObject.put("message", "BASE登录失败");
			msgObject.put("loginUUID", loginUUID);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventKey", "BaseSdkLoginFail");
			map.put("eventParams", msgObject.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118",
					"sdk-act", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mCallBackListener.Brasaria_LoginFail(status);
	}

	public static void LoginFail(int status, String errorinfo, String isSho) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();

		// 上报登录事件
		try {
			JSONObject msgObject = new JSONObject();
			msgObject.put("message", "BASE登录失败");
			msgObject.put("loginUUID", loginUUID);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventKey", "BaseSdkLoginFail");
			map.put("eventParams", msgObject.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118",
					"sdk-act", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCallBackListener.Brasaria_LoginFail(status);
	}

	public static void LoginFail(int status) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();

		// 上报登录事件
		try {
			JSONObject msgObject = new JSONObject();
			msgObject.put("message", "BASE登录失败");
			msgObject.put("loginUUID", loginUUID);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventKey", "BaseSdkLoginFail");
			map.put("eventParams", msgObject.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118",
					"sdk-act", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCallBackListener.Brasaria_LoginFail(status);
	}

	/**
	 * Failure path for switching accounts. No analytics event is sent, and the callback gets false
	 * with null ids.
	 */
	public static void SwitchingLoginFail() {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
	}

	/**
	 * Order matters: the float manager, user info and game info are all reset before the game
	 * hears about the logout, so callback code sees the cleared state.
	 */
	public static void LogoutSuccess() {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();

		BrasariaFloatManager.getInstance().reset();

		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}

		Brasaria_Base_Qiyu.logout();

		mCallBackListener.Brasaria_LogoutSuccess();
	}

	/**
	 * Only forwards status. It leaves IsExecute and the loading view unchanged.
	 */
	public static void LogoutFail(int status) {
		mCallBackListener.Brasaria_LogoutFail(status);
	}

	/**
	 * Always reports result code 101. The order id and prop id come from mChargeInfo when it
	 * exists, otherwise null. The game callback is skipped entirely when mChargingResult is null,
	 * but the analytics event is still sent.
	 */
	public static void PaymentSuccess() {
		Logs.i("info", "Brasaria_Statics >> PaymentSuccess...");
		IsExecute = false;
		Brasaria_Loading.stop_Loading();

		// 上报支付事件
		try {
			JSONObject msgObject = new JSONObject();
			msgObject.put("message", "支付成功");
			msgObject.put("loginUUID", loginUUID);
			msgObject.put("payUUID", payUUID);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventKey", "BaseSdkPaySuccess");
			map.put("eventParams", msgObject.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118",
					"sdk-act", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mChargingResult != null) {
			// The transaction-record push runs only when charge info is present, and before the
			// game is notified.
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				// 上报交易记录
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
						.Brasaria_Channel_Spreads("pushTransactionRecord", "0");

				mChargingResult.Brasaria_PaymentSuccess(101,
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			} else {
				mChargingResult.Brasaria_PaymentSuccess(101, null, null);
			}
		}
	}

	/**
	 * Forwards straight to the listener with no loading or IsExecute changes, and does nothing
	 * when no listener is set.
	 */
	public static void PayInventorySuccess(String goodsId, String orderId) {
		if (mCallBackListener != null) {
			mCallBackListener.Brasaria_PayInventorySuccess(goodsId, orderId);
		}
	}

	/**
	 * Order-placed notice. It uses result code 104, with ids taken from mChargeInfo when present.
	 */
	public static void PaymentOrderSuccess() {
		Logs.i("info", "Brasaria_Statics >> PaymentOrderSuccess...");
		IsExecute = false;
		Brasaria_Loading.stop_Loading();

		// 上报支付事件
		try {
			JSONObject msgObject = new JSONObject();
			msgObject.put("message", "下单成功");
			msgObject.put("loginUUID", loginUUID);
			msgObject.put("payUUID", payUUID);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventKey", "BaseSdkPayOrderSuccess");
			map.put("eventParams", msgObject.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118",
					"sdk-act", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mChargingResult != null) {
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				mChargingResult.Brasaria_OrderSuccess(104,
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			} else {
				mChargingResult.Brasaria_OrderSuccess(104, null, null);
			}
		}
	}

	/**
	 * Passes the caller's status through unchanged as the result code, with the same mChargeInfo
	 * null handling as PaymentSuccess.
	 */
	public static void PaymentFail(int status) {
		Logs.i("info", "Brasaria_Statics >> PaymentFail, code == " + status);
		IsExecute = false;
		Brasaria_Loading.stop_Loading();

		// 上报支付事件
		try {
			JSONObject msgObject = new JSONObject();
			msgObject.put("message", "支付失败");
			msgObject.put("loginUUID", loginUUID);
			msgObject.put("payUUID", payUUID);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("eventKey", "BaseSdkPayFail");
			map.put("eventParams", msgObject.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118",
					"sdk-act", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mChargingResult != null) {
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				mChargingResult.Brasaria_PaymentFail(status,
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			} else {
				mChargingResult.Brasaria_PaymentFail(status, null, null);
			}
		}
	}

	// 判断字符串是否为空
	public static boolean IsNull(String str_data) {
		// Only null and "" count as empty; a string of spaces such as " " returns false.
		if (str_data == null) {
			return true;
		} else if ("".equals(str_data)) {
			return true;
		}
		return false;
	}

	/**
	 * Anything other than portrait, including an undefined orientation, counts as landscape. Needs
	 * mActivity to be set.
	 */
	public static boolean IsLANDSCAPE() {
		Configuration configuration = Brasaria_Entry_Model.mActivity.getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logs.i("info", "IsLANDSCAPE is false");
			return false;
		}
		Logs.i("info", "IsLANDSCAPE is true");
		return true;
	}

	public static String getChannel(Context context) {
		return null;
	}

	/**
	 * Returns the orientation the activity requested, which can differ from the one in effect that
	 * IsLANDSCAPE reads.
	 */
	public static int getOrientation() {
		return Brasaria_Entry_Model.mActivity.getRequestedOrientation();
	}

	// 获取网络SIM卡信息
	public static String getSimType(Context context) {
		// Maps the operator code from TelephonyManager to one of three labels by exact string
		// match. Any code not listed, or an exception such as a null operator string, leaves the
		// result "".
		String simType = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = tm.getSimOperator();
			Logs.e("msg", "SimOperator == " + simOperator);
			if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")
					|| simOperator.equals("46020")) {
				simType = "CMCC";
			} else if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) { // 联通
				simType = "CUM";
			} else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
				simType = "CTM";
			}
		} catch (Exception e) {
		}
		return simType;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTimeDate() {
		// Formats the current time in the device's default time zone with a 24-hour, zero-padded
		// pattern.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String mAge_for3rd = "0";

	public static boolean isRealnameAuthed_for3rd = false;

	/**
	 * Records a successful real-name result for third-party use. Only status "1" changes state,
	 * and age overwrites mAge_for3rd only when it is non-empty.
	 */
	public static void sendRealNameInfo(String adult, String age, String status) {
		Logs.i("msg", "sendRealNameInfo, adult == " + adult + ", age == " + age + ", status == " + status);
		if ("1".equals(status)) { // 实名成功
			Brasaria_Statics.isRealnameAuthed_for3rd = true;
			if (!IsNull(age)) {
				Brasaria_Statics.mAge_for3rd = age;
			}
		}
	}

	/**
	 * Updates the local fields like the 3-argument overload, then submits the result to the server
	 * on a background thread. Status "-1" stops the thread before any submission.
	 */
	public static void sendRealNameInfo(String adult, String age, String status, String platformId) {
		Logs.i("msg", "sendRealNameInfo, adult == " + adult + ", age == " + age + ", status == " + status
				+ ", platformId == " + platformId);
		if ("1".equals(status)) { // 实名成功
			Brasaria_Statics.isRealnameAuthed_for3rd = true;
			if (!IsNull(age)) {
				Brasaria_Statics.mAge_for3rd = age;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if ("-1".equals(status)) {
					return;
				}
				// 等待用户登录后再提交实名信息
				do {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
				new Brasaria_Account_SendIdCardInfo().sendIdCardInfo(status, adult, age, platformId, null);
			}
		}).start();

	}

	/**
	 * Same as the 4-argument overload, but the extra JSON is forwarded to sendIdCardInfo. extra
	 * must be non-null, because it is dereferenced in the log line.
	 */
	public static void sendRealNameInfo(String adult, String age, String status, String platformId,
			JSONObject extra) {
		Logs.i("msg", "sendRealNameInfo, adult == " + adult + ", age == " + age + ", status == " + status
				+ ", platformId == " + platformId + ", extra == " + extra.toString());
		if ("1".equals(status)) { // 实名成功
			Brasaria_Statics.isRealnameAuthed_for3rd = true;
			if (!IsNull(age)) {
				Brasaria_Statics.mAge_for3rd = age;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if ("-1".equals(status)) {
					return;
				}
				// 等待用户登录后再提交实名信息
				do {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
				new Brasaria_Account_SendIdCardInfo().sendIdCardInfo(status, adult, age, platformId, extra);
			}
		}).start();

	}

	/**
	 * Fires an ACTION_VIEW intent for the URL on mActivity. startActivity throws if no app can
	 * handle the URI.
	 */
	public static void StartActionIntent(String url) {
		Logs.i("info", "StartActionIntent, url == " + url);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		Brasaria_Entry_Model.mActivity.startActivity(intent);
	}

	/**
	 * Does the same as StartActionIntent; only the log text differs.
	 */
	public static void Open_Brower(String aUrl) {
		Logs.i("info", " Open_Brower, url == " + aUrl);
		Uri uri = Uri.parse(aUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		Brasaria_Entry_Model.mActivity.startActivity(intent);
	}

	// 读取 assets 中 brasaria.cfg 的配置项
	public static String get_cfg_value(String key) {
		// The asset is re-read and re-parsed on every call, so a missing asset or missing key both
		// return null.
		String assetsInfo = getFile_Assets("brasaria.cfg");
		if (assetsInfo == null) {
			return null;
		}
		String result = null;
		Properties properties = new Properties();

		try {
			// Properties.load(InputStream) decodes bytes as ISO-8859-1. Re-encoding with that
			// charset and decoding as UTF-8 recovers non-ASCII values that were stored as UTF-8 in
			// the file.
			ByteArrayInputStream bii = new ByteArrayInputStream(assetsInfo.getBytes());
			properties.load(bii);
			result = properties.getProperty(key);
			if (result == null) {
				result = null;
			} else {
				result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
			}
		} catch (Exception e) {
			Logs.e("info", "get_cfg_value is error, e == " + e);
		}
		return result;
	}

	public static boolean isNumeric(String str) {
		// "*" allows zero digits, so "" is numeric and returns true. A null argument throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	// 检测邮箱是否正确
	public static boolean isEmail(String item) {
		if (IsNull(item)) {
			return false;
		}

		String account = "[\\w]+[\\w\\.\\_\\-]+@([\\w]+\\.){1,2}+[A-Za-z]+[A-Za-z]+";
		return item.matches(account);
	}

	// 检测account是否正确
	public static boolean isAccount(String item) {
		// Accepts one or more ASCII letters, digits or underscores, so "" fails. A null argument
		// throws.
		String account = "[A-Za-z0-9_]+";
		return item.matches(account);
	}

	// 检测是否包含空格
	public static boolean isSpaces(String item) {
		// Checks only for the ASCII space; tabs and other whitespace are not detected. Null
		// throws.
		if (item.indexOf(" ") > -1) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the "opm_info" asset as JSON and returns the string at [object][key]. A missing asset
	 * gives null, and a missing object or key is logged and also gives null.
	 */
	public static String get_info_value(String object, String key) {
		String assetsInfo = getFile_Assets("opm_info");
		if (assetsInfo == null) {
			return null;
		}

		String result = null;
		JSONObject item = null;
		try {
			JSONObject object_json = new JSONObject(assetsInfo);
			item = object_json.getJSONObject(object);
			result = item.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// null 转为空字符串
	public static String getNotNull(String val) {
		if (val == null) {
			return "";
		} else {
			return val;
		}
	}

	// 截取 start 之后、end 之前的内容，end 为 null 时截到末尾
	public static String getContent(String str, String start, String end) {
		String result = null;
		// For str "k=v;x", start "k=" and end ";", from is 0 + 2 = 2 and the end index is 3,
		// giving "v". The end is searched from the start of str, so if it does not occur after
		// from, substring throws and null is returned.
		int startIndex = str.indexOf(start);
		int startLength = start.length();
		try {
			int from = startIndex + startLength;
			result = end != null ? str.substring(from, str.indexOf(end)) : str.substring(from);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// base64 编码后再 URL 编码
	public static String base64encode(String data) {
		// Base64 output can contain '+', '/' and '='. URL encoding turns them into %2B, %2F and
		// %3D, so for example "ab" becomes "YWI=" and then "YWI%3D".
		if (data == null) {
			return null;
		} else {
			try {
				byte[] bytes = Base64.encodeBase64(data.getBytes());
				String str = new String(bytes);
				str = URLEncoder.encode(str, "UTF-8");
				return str;
			} catch (Exception e) {
				Logs.e("info", data + " base64encode is err, e == " + e);
			}
		}
		return null;
	}

	/**
	 * Reads the whole stream in 512-byte chunks. It returns null for an empty stream or on
	 * failure, and the stream is closed only on the success path.
	 */
	private static byte[] GetDataBytes(Context context, InputStream inputStream) {
		byte[] mBuffer = null;
		try {
			ByteArrayOutputStream mBAOS = new ByteArrayOutputStream();
			DataInputStream mDIS = new DataInputStream(inputStream);
			try {
				byte[] mBS = new byte[512];
				int mRCount = 0;
				while (true) {
					mRCount = mDIS.read(mBS);
					if (mRCount > -1) {
						mBAOS.write(mBS, 0, mRCount);
					} else {
						break;
					}
				}
				if (mBAOS.size() > 0) {
					mBuffer = mBAOS.toByteArray();
				}
				mBAOS.close();
				mDIS.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return mBuffer;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Writes into the app's private files directory. If the write or close fails, the partly
	 * written file is deleted so that Loadc's exists() check does not later accept a truncated
	 * copy.
	 */
	private static void SaveFileToPhone(Context context, byte[] aByteBuf, String aFileName) {
		FileOutputStream mFOS = null;
		DataOutputStream mDOS = null;
		try {
			mFOS = context.openFileOutput(aFileName, Context.MODE_PRIVATE);
			mDOS = new DataOutputStream(mFOS);
			try {
				mDOS.write(aByteBuf);
				mDOS.close();
				mFOS.close();
			} catch (Exception e) {
				e.printStackTrace();
				context.deleteFile(aFileName);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes sure the asset mKeyFile has a copy in getFilesDir(), then builds a DexClassLoader over
	 * it. Optimized output goes to the private "dex" directory, native code is resolved from the
	 * app's library directory, and the app's class loader is the parent. isUseDaHan ends true only
	 * when no exception was thrown, for example when the asset is missing.
	 */
	public static DexClassLoader Loadc(Context context, String mKeyFile) {
		DexClassLoader dexClassLoader = null;
		try {
			String libPath = context.getApplicationInfo().nativeLibraryDir;
			final String dexPath = context.getFilesDir() + "/" + mKeyFile;
			File keyFile = new File(dexPath);
			// The copy happens only when the file is absent, so an existing copy is never
			// refreshed from assets. Both branches then build the same loader.
			if (!keyFile.exists()) {
				// 首次使用时从 assets 拷贝到应用目录
				SaveFileToPhone(context, GetDataBytes(context, context.getAssets().open(mKeyFile)), mKeyFile);
				final File dexOutputDir = context.getDir("dex", 0);
				dexClassLoader = new DexClassLoader(dexPath, dexOutputDir.getAbsolutePath(), libPath,
						context.getClassLoader());
			} else {
				final File dexOutputDir = context.getDir("dex", 0);
				dexClassLoader = new DexClassLoader(dexPath, dexOutputDir.getAbsolutePath(), libPath,
						context.getClassLoader());
			}

			isUseDaHan = true;

			return dexClassLoader;
		} catch (Exception e) {
			Logs.e("msg", "DexClassLoader[" + mKeyFile + "] is error, e == " + e);
		}
		isUseDaHan = false;
		return dexClassLoader;
	}

	public static boolean FileIsExist_Assets(String file_name) {
		try {
			// The opened stream is never read; only whether open throws decides the result.
			Brasaria_Entry_Model.mActivity.getAssets().open(file_name);
			return true;
		} catch (IOException e) {
			Logs.e("info", "FileIsExist_Assets is error, e == " + e);
		}
		return false;
	}

	/**
	 * Reads the asset in 64-byte chunks and decodes it as UTF-8. An empty asset or an IO error
	 * returns null rather than "".
	 */
	public static String getFile_Assets(String file_name) {
		String info = "";
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			InputStream inputStream = Brasaria_Entry_Model.mActivity.getAssets().open(file_name);
			int length = -1;
			byte[] buffer = new byte[64];
			while ((length = inputStream.read(buffer)) > -1) {
				byteArrayOutputStream.write(buffer, 0, length);
			}
			if (byteArrayOutputStream.size() > 0) {
				info = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
				return info;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "getFile_Assets is error, e == " + e);
		}
		return null;
	}

	// 获取本应用（非系统应用）的安装包路径
	public static String GetApkPath(Context context) {
		// Scans every installed package for a non-system entry whose name equals this app's. It
		// returns "" for a null context and null if nothing matches or the scan throws.
		if (context == null) {
			return "";
		}
		String sourceDir = null;
		try {
			List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < installedPackages.size(); i++) {
				PackageInfo info = installedPackages.get(i);
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && context.getPackageName().equals(info.packageName)) {
					sourceDir = info.applicationInfo.sourceDir;
				}
			}
		} catch (Exception e) {
		}
		Logs.i("info", "GetApkPath sourceDir = " + sourceDir);
		return sourceDir;
	}

	/**
	 * 取消显示底部菜单栏
	 */
	@SuppressLint("NewApi")
	public static void hideBottomUIMenuForDemo(final Window window) {
		// Hides the navigation bar now. The listener below reapplies full immersive flags each
		// time the system changes UI visibility, so the bar hides again after it is revealed.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
				// Immersive sticky mode needs API 19; older releases fall back to low-profile mode
				// instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				} else {
					uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
				}
				window.getDecorView().setSystemUiVisibility(uiOptions);
			}
		});
	}

	@SuppressLint("NewApi")
	public static void hideBottomUIMenuForActivity(final Window window) {
		// Applies one fixed set of flags with no listener, unlike hideBottomUIMenuForDemo, so the
		// bars can stay visible after the user reveals them. API levels up to 11 get no change.
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
				View v = window.getDecorView();
				v.setSystemUiVisibility(View.GONE);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// for new api versions.
				View decorView = window.getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				decorView.setSystemUiVisibility(uiOptions);
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	// 获取包体版本号码
	public static String getAppVersion(Context aContext) {
		// Returns "" when package lookup fails, so callers cannot tell an error from an empty
		// version name.
		String mReturn = "";
		try {
			PackageInfo mPI = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(),
					0);
			mReturn = mPI.versionName;
		} catch (Exception aE) {
		}
		return mReturn;
	}

	// 获取应用名称
	public static String getAppName(Context aContext) {
		// Uses the label the package manager resolves for the current locale, and returns "" on
		// failure.
		String mReturn = "";
		try {
			PackageInfo mPI = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(),
					0);
			mReturn = mPI.applicationInfo.loadLabel(aContext.getPackageManager()).toString();
		} catch (Exception aE) {
		}
		return mReturn;
	}

	public static String WebViewDataEnCode(String dataStr) {
		return dataStr;
	}

	public static String WebViewDataDeCode(String dataStr) {
		return dataStr;
	}

	public static boolean screenShot(View view, String filename) {
		try {
			// Tries the view's drawing cache first. When that gives no bitmap, it falls back to a
			// new ARGB_8888 bitmap of the view's size. A zero width or height makes createBitmap
			// throw, which is caught and returns false.
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bmp = view.getDrawingCache();
			if (bmp != null) {
				Logs.i("msg", "screenShot 1 ok...");
				return saveBitmapToSDCard(bmp, filename);
			}
			bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			if (bmp != null) {
				Logs.i("msg", "screenShot 2 ok...");
				return saveBitmapToSDCard(bmp, filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("msg", "screenShot fail...");
		return false;
	}

	public static boolean saveBitmapToSDCard(Bitmap bitmap, String filename) {
		// Despite its name, it writes under the internal files directory plus "/DCIM/", then
		// registers the file with MediaStore and broadcasts a scan. It returns true once the PNG
		// is written, even if the MediaStore insert fails.
		String path = GetSDCardPath();
		try {
			if (path != null) {
				File dirFile = new File(path + SD_ScreenShotPath);
				File myCaptureFile = new File(path + SD_ScreenShotPath + filename);
				if (!dirFile.exists()) {
					Logs.i("msg", "saveBitmapToSDCard create bitmapFilePath");
					dirFile.mkdirs();
				}
				if (!myCaptureFile.exists()) {
					Logs.i("msg", "saveBitmapToSDCard create " + filename);
					myCaptureFile.createNewFile();
				}
				FileOutputStream bos = new FileOutputStream(myCaptureFile);
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
				try {
					MediaStore.Images.Media.insertImage(Brasaria_Entry_Model.mActivity.getContentResolver(),
							myCaptureFile.getAbsolutePath(), filename, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The scan broadcast names the external storage root, not the file just written.
				String pathStr = Environment.getExternalStorageDirectory().getPath();
				Brasaria_Entry_Model.mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathStr)));
				return true;
			}
		} catch (Exception e) {
			Logs.i("msg", "saveBitmapToSDCard is err,e == " + e);
		}
		return false;
	}

	/**
	 * 将指定字符串内容保存为一个文件
	 */
	public static void SaveDataToPhone(String aFileName, String aInfo) {
		// Skips null or empty text. This also keeps the byte overload from receiving an empty
		// array, which GetBytes would turn into null.
		if (!IsNull(aInfo)) {
			SaveDataToPhone(Brasaria_Entry_Model.mActivity, aInfo.getBytes(), aFileName);
		}
	}

	public static void SaveDataToPhone(Context context, String aFileName, String aInfo) {
		if (!IsNull(aInfo)) {
			SaveDataToPhone(context, aInfo.getBytes(), aFileName);
		}
	}

	/**
	 * 获取应用内部文件目录路径
	 */
	public static String GetSDCardPath() {
		// Returns the internal files directory despite the name, or null when mActivity is unset.
		String path = null;
		try {
			path = Brasaria_Entry_Model.mActivity.getFilesDir().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "GetSDCardPath is err,e == " + e);
		}
		return path;
	}

	/**
	 * Complements every byte with GetBytes before writing to a private file, so only
	 * GetDataFromPhone reads it back correctly. Returns true only when the write and both closes
	 * succeed. The array must be non-empty, because GetBytes maps an empty one to null and the
	 * write then throws outside the IOException handler.
	 */
	public static boolean SaveDataToPhone(Context context, byte[] aByteBuf, String aFileName) {
		FileOutputStream mFOS = null;
		DataOutputStream mDOS = null;
		boolean issuccess = false;
		try {
			aByteBuf = GetBytes(aByteBuf);
			mFOS = context.openFileOutput(aFileName, Context.MODE_PRIVATE);
			mDOS = new DataOutputStream(mFOS);
			try {
				mDOS.write(aByteBuf);
				mDOS.close();
				mFOS.close();
				issuccess = true;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				Logs.e("info", "SaveDataToPhone is err , e == " + ioe);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logs.e("info", "SaveDataToPhone is err , e == " + e);
		}
		return issuccess;
	}

	/**
	 * 获取手机保存的数据
	 */
	public static byte[] GetDataFromPhone(Context aContext, String aFileName) {
		FileInputStream mFIS = null;
		DataInputStream mDIS = null;
		byte[] mBuffer = null;
		try {
			ByteArrayOutputStream mBAOS = new ByteArrayOutputStream();
			mFIS = aContext.openFileInput(aFileName);
			mDIS = new DataInputStream(mFIS);
			try {
				int mReadC = -1;
				// Reads one byte at a time, then complements the whole buffer, which undoes
				// SaveDataToPhone's transform. A missing or empty file returns null.
				while ((mReadC = mDIS.read()) != -1) {
					mBAOS.write(mReadC);
				}
				if (mBAOS.size() > 0) {
					mBuffer = GetBytes(mBAOS.toByteArray());
				}
				mBAOS.close();
				mDIS.close();
				mFIS.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				Logs.e("info", "GetDataFromPhone is err , e == " + ioe);
			}
		} catch (FileNotFoundException e) {
			Logs.i("info", "GetDataFromPhone is err , e == " + e);
		}
		return mBuffer;
	}

	// 逐字节取反，用于存取数据的简单混淆
	public static byte[] GetBytes(byte[] info) {
		// Complementing is its own inverse: 0x41 becomes 0xBE, and 0xBE becomes 0x41 again. That
		// is why the same method serves both the save and the read paths. Null or empty input
		// returns null.
		if (info != null && info.length > 0) {
			final byte[] mReturn = new byte[info.length];
			for (int i = 0; i < info.length; i++) {
				mReturn[i] = (byte) ~info[i];
			}
			return mReturn;
		}
		return null;
	}

	/**
	 * 将指定字节数组内容保存为一个文件
	 */
	public static boolean SaveDataToSD(byte[] aByteBuf, String aFileName) {
		// Writes complemented bytes under filesDir + SD_Path, creating the folder and file first.
		// GetDataFromSD reverses it, and any failure is logged and returns false.
		String mPath = GetSDCardPath();
		if (mPath != null) {
			try {
				aByteBuf = GetBytes(aByteBuf);
				File mFPath = new File(mPath + SD_Path);
				File mF = new File(mPath + SD_Path + aFileName);
				FileOutputStream mFOS = null;
				if (!mFPath.exists()) {
					Logs.i("info", "create DataFilePath");
					mFPath.mkdirs();
				}
				if (!mF.exists()) {
					Logs.i("info", "create DataFilePath/" + aFileName);
					mF.createNewFile();
				}
				mFOS = new FileOutputStream(mF);
				mFOS.write(aByteBuf);
				mFOS.close();
				return true;
			} catch (Exception aE) {
				Logs.i("info", "SaveDataToSD is err,e == " + aE);

			}
		}
		return false;
	}

	/**
	 * 将指定字节数组内容保存为一个文件
	 */
	public static boolean SaveDataToSdCard(byte[] aByteBuf, String aFileName) {
		// Unlike SaveDataToSD, this writes the bytes unchanged and directly under the files
		// directory root. GetDataFromSD cannot read these files back, since it looks in SD_Path
		// and complements.
		String mPath = GetSDCardPath();
		if (mPath != null) {
			try {
				File mFPath = new File(mPath);
				File mF = new File(mPath + "/" + aFileName);
				FileOutputStream mFOS = null;
				if (!mFPath.exists()) {
					Logs.i("info", "create DataFilePath");
					mFPath.mkdirs();
				}
				if (!mF.exists()) {
					Logs.i("info", "create DataFilePath/" + aFileName);
					mF.createNewFile();
				}
				mFOS = new FileOutputStream(mF);
				mFOS.write(aByteBuf);
				mFOS.close();
				return true;
			} catch (Exception aE) {
				Logs.i("info", "SaveDataToSD is err,e == " + aE);

			}
		}
		return false;
	}

	/**
	 * 获取保存的数据
	 */
	public static byte[] GetDataFromSD(String aFileName) {
		// Reads from filesDir + SD_Path, the same place SaveDataToSD writes, and complements the
		// bytes back. A missing file is logged and returns null, and an empty file also returns
		// null.
		String mPath = GetSDCardPath();
		byte[] mBuffer = null;
		try {
			if (mPath != null) {
				ByteArrayOutputStream mBAOS = new ByteArrayOutputStream();
				File mF = new File(mPath + SD_Path + aFileName);
				FileInputStream mFIS = new FileInputStream(mF);
				int mReadC = -1;
				while ((mReadC = mFIS.read()) != -1) {
					mBAOS.write(mReadC);
				}
				if (mBAOS.size() > 0) {
					mBuffer = GetBytes(mBAOS.toByteArray());
				}
				mBAOS.close();
				mFIS.close();
			}
			return mBuffer;
		} catch (Exception aE) {
			Logs.i("info", "GetDataFromSD is err,e == " + aE);
		}
		return null;
	}

	/**
	 * 读取云游戏登录信息中的 token
	 */
	public static String GetDataFromSDForCloudGame(String aFileName) {
		Logs.i("msg", "GetDataFromSDForCloudGame, filename == " + aFileName);
		String mBuffer = null;
		String mPath = GetSDCardPath();
		try {
			if (mPath != null) {
				ByteArrayOutputStream mBAOS = new ByteArrayOutputStream();
				// The file name is appended with no separator, so the caller must pass a leading
				// "/". The raw JSON text is read uncomplemented and only its "token" field is
				// returned. Any failure, including a missing token key, returns null.
				File mF = new File(mPath + aFileName);
				FileInputStream mFIS = new FileInputStream(mF);
				int mReadC = -1;
				while ((mReadC = mFIS.read()) != -1) {
					mBAOS.write(mReadC);
				}
				if (mBAOS.size() > 0) {
					String cloudLoginInfo = new String(mBAOS.toByteArray());
					JSONObject jsonObject = new JSONObject(cloudLoginInfo);
					mBuffer = jsonObject.getString("token");
				}
				mBAOS.close();
				mFIS.close();
			}
		} catch (Exception e) {
			Logs.i("info", "GetDataFromSD is err,e == " + e);
			return null;
		}
		Logs.i("msg", "GetDataFromSDForCloudGame, token == " + mBuffer);
		return mBuffer;
	}

	/**
	 * 删除指定路径的文件
	 */
	public static void DelFileToPhone(String aFileName) {
		try {
			// Takes a full path, unlike DelFileToSD, which resolves the name under SD_Path.
			File mF = new File(aFileName);
			if (mF.exists()) {
				mF.delete();
			}
		} catch (Exception aE) {
			Logs.e("info", "DelFileToSDToSD is err,e == " + aE);
		}
	}

	/**
	 * 删除保存的数据
	 */
	public static void DelFileToSD(String aSubtitle) {
		Logs.i("info", "DelFileToSD Start...");
		String mPath = GetSDCardPath();
		if (mPath != null) {
			try {
				File mFPath = new File(mPath + SD_Path);
				File mF = new File(mPath + SD_Path + aSubtitle);
				// Deletes only when both the folder and the file exist; otherwise it silently does
				// nothing.
				if (mFPath.exists() && mF.exists()) {
					mF.delete();
				}
			} catch (Exception aE) {
				Logs.e("info", "DelFileToSDToSD is err,e == " + aE);
			}
		}
	}

	public static int dip2px(Context context, float dpValue) {

		// Uses the device's display density and truncates toward zero; for example, 10.5 dp at
		// density 2.0 gives 21 px, and 10.3 dp gives 20.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics());
	}

	public static void exitGame() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the main thread. The exit callback runs 10 ms later.
		new Handler().postDelayed(exit, 10);
	}

	// 空值时返回 "0"
	public static String getHeaderValue(String value) {
		// TextUtils.isEmpty treats null and "" alike, so both become "0", the placeholder used
		// across every header field.
		if (TextUtils.isEmpty(value)) {
			return "0";
		} else {
			return value;
		}
	}

	public static String thinkinganalytics_getDistinctId() {
		String distinctId = "";
		try {
			Logs.i("msg", "thinkinganalytics_getDistinctId");
			// The analytics entry class is looked up by name at run time. When that module is
			// absent, the exception is logged and "" is returned instead of failing.
			Method method = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry").getDeclaredMethod("getDistinctId");
			distinctId = (String) method.invoke(null);
		} catch (Exception e) {
			Logs.e("msg", "thinkinganalytics_getDistinctId is error, e == " + e);
		}
		return distinctId;
	}

	public static void thinkinganalytics_init(Context context) {
		try {
			Logs.i("msg", "thinkinganalytics_init");
			// Same optional-module lookup as above. A missing class or method only logs an error,
			// and initialization is skipped.
			Method method = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry").getDeclaredMethod("init", Context.class);
			method.invoke(null, context);
		} catch (Exception e) {
			Logs.e("msg", "thinkinganalytics_init is error, e == " + e);
		}
	}

	public static void sendDebugLogOnline(final String base, final String DebugContent, final String url) {
		Logs.i("checksdk", "checkKey == " + base + ", checkDetail == " + DebugContent + ", checkParasison == " + url);
		// The three inputs are sent under the keys checkKey, checkDetail and checkParas; the url
		// argument becomes checkParas.
		HashMap<String, Object> map_sendgameinfo = new HashMap<String, Object>();
		map_sendgameinfo.put("checkKey", base);
		map_sendgameinfo.put("checkDetail", DebugContent);
		map_sendgameinfo.put("checkParas", url);
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("116", "sdk-check", map_sendgameinfo);
	}

	public static boolean isRoot() {
		// Returns true on the first of these five folders that contains an "su" file; the order
		// decides only which path gets logged.
		String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		for (int i = 0; i < paths.length; i++) {
			try {
				File file = new File(paths[i] + "su");
				if (file != null && file.exists()) {
					Logs.i("info", paths[i] + "su, is root");
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e("info", paths[i] + "su");
			}
		}
		return false;
	}

	public static String GetToast_Ucenter(Context context, int errorCode, String errorinfo) {
		StringBuilder buf = new StringBuilder();
		// For example, "Network error" with code 1002 gives "Network error[1002]". A null
		// errorinfo produces "null[1002]".
		buf.append(errorinfo).append("[").append(errorCode).append("]");
		return buf.toString();
	}

}
