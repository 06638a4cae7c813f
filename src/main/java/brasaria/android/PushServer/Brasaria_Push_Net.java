/*
 * Builds a push poll request, sends it in encrypted form over HTTP with a large header map, and
 * delivers the decrypted JSON reply to a Push_Net_callback. PushStart fills the shared
 * Brasaria_Statics.mMapPhoneInfo and the config fields (serviceId, channelId, deviceGroupId,
 * localeId, opId) when they are missing, then builds the JSON body. Next it starts a thread that
 * calls GetData, which itself calls getHeader. The result reaches the caller through
 * Brasaria_Handler and Response. getHeader and getNetSourceInfo read mMapPhoneInfo without
 * checking for null, so they rely on PushStart, or some other code, having filled it first.
 */
package brasaria.android.PushServer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Push_Net {

	private static final int Push_Net_Flag_Push = 1;

	/**
	 * Gets exactly one Push_Fail or Push_Success for each request that is actually sent.
	 */
	private Push_Net_callback mCallback;
	private Brasaria_Handler mBrasaria_Handler;
	private Context mContext;
	/**
	 * Set by PushStart and passed back unchanged as the flag argument of Push_Success.
	 */
	private int mFlag;// 标记当前请求类型接收消息使用

	/**
	 * Read from the brasaria.cfg key initPushUrl; GetData reads it again if it is still null or
	 * empty.
	 */
	private String Url;
	/**
	 * The JSON body of the last PushStart; if building a new body fails, the previous one stays
	 * and is sent again.
	 */
	private String reqdata;

	private String serviceId;
	private String channelId;
	private String deviceGroupId;
	private String localeId;
	private String opId;

	public interface Push_Net_callback {
		public void Push_Fail();

		public void Push_Success(int flag, JSONObject jsonObject);
	}

	/**
	 * A failure creating the handler leaves mBrasaria_Handler null; requests are still sent, but
	 * their results are only logged, and the callback is never called.
	 */
	public Brasaria_Push_Net(Context context, Push_Net_callback callback) {
		mCallback = callback;
		mContext = context;
		Url = Brasaria_PushServer_Statics.parseLocalData(mContext,
				Brasaria_PushServer_Statics.PushNetUrl);
		try {
			mBrasaria_Handler = new Brasaria_Handler();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the worker thread. It returns the decrypted reply text, or null on any failure,
	 * including a null HTTP response.
	 */
	private String GetData(String vdata) {
		String res = null;
		try {
			Brasaria_Go_Http gh = new Brasaria_Go_Http(mContext);
			// 如果为空再次获取
			if (Brasaria_PushServer_Statics.IsNull(Url)) {
				Url = Brasaria_PushServer_Statics.parseLocalData(mContext,
						Brasaria_PushServer_Statics.PushNetUrl);
			}
			// 初始生成临时密钥
			Brasaria_Statics.Brasaria_kkey = "YOUR_KEY";
			Brasaria_Statics.UpdateSecretKey();

			String data = DK_CreateSecret.EncryptByDESFromStringKey(vdata,
					Brasaria_Statics.SecretKey);
			Log.i("info", "GetData  push pid = " + android.os.Process.myPid());
			// The request sent is the DES-encrypted body with SecretDK appended as plain text,
			// along with the headers from getHeader.
			String response = gh.Get_HttpString(Url, data + Brasaria_Statics.SecretDK,
					false, true, getHeader(), 0);
			if (response != null) {
				// The reply carries its own key: the last 16 characters, decrypted with
				// Brasaria_kkey, give the key for the rest. A 100-character reply splits into a
				// body of characters 0–83 and a key tail of characters 84–99. A reply shorter than
				// 16 characters makes substring throw, and null is returned.
				String keyend = response.substring(response.length() - 16, response.length());
				String key = DK_CreateSecret.DecryptByDESFromStringKey(keyend,
						Brasaria_Statics.Brasaria_kkey);
				String body = response.substring(0, response.length() - 16); // 截取加密密码
				res = DK_CreateSecret.DecryptByDESFromStringKey(body, key);
				Log.i("info", " GetData push res  = " + res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("info", "GetData DecryptByDESFromStringKeypush  e = " + e
					+ " pid = " + android.os.Process.myPid());
		}
		return res;
	}

	/**
	 * A null reply or one that is not valid JSON both lead to Push_Fail.
	 */
	private void Response(String resp) {
		if (resp == null) {
			mCallback.Push_Fail();
		} else {
			try {
				mCallback.Push_Success(mFlag, new JSONObject(resp));
			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.Push_Fail();
			}
		}
	}

	/**
	 * Null or empty becomes "-", the placeholder used in netSourceInfo; getHeaderValue uses "0"
	 * for headers instead.
	 */
	private String StringTransformation(String source) {
		return Brasaria_Statics.IsNull(source) ? "-" : source;
	}

	/**
	 * Same rule as Brasaria_PushServer_Statics.getHeaderValue: null or empty becomes "0".
	 */
	private static String getHeaderValue(String val) {
		String rs = val;
		if (TextUtils.isEmpty(val)) {
			rs = "0";
		}
		return rs;
	}

	/**
	 * A missing key gives null, because getBytes throws on it and the exception is only printed.
	 */
	public static String getPropertyString(Properties p, String key) {
		String value = p.getProperty(key);
		try {
			value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 网络请求
	 * */
	public void PushStart() {
		// Builds the request on the calling thread, then does the network work on a new thread.
		mFlag = Push_Net_Flag_Push;
		// 推送初始请求
		try {
			org.json.JSONObject obj = new org.json.JSONObject();

			// The device map is built only once per process; later calls reuse whatever values it
			// already holds.
			if (Brasaria_Statics.mMapPhoneInfo == null) {
				initMapPhoneInfo();
			}

			// The config is reloaded only when serviceId or channelId is empty, so deviceGroupId,
			// localeId and opId are loaded together with them.
			if (Brasaria_Statics.IsNull(serviceId)
					|| Brasaria_Statics.IsNull(channelId)) {
				parseLocalData();
			}

			// Plain concatenation, so a null field shows up as the text "null": serviceId "10",
			// channelId "20", deviceGroupId "3" and localeId "1" give "102031".
			String pushCode = serviceId + channelId + deviceGroupId + localeId;

			obj.put("service", "palm.platform.push.androidPollData");
			obj.put("pCode", pushCode);

			Log.i("info", "  Brasaria_Statics.mMapPhoneInfo111 = "
					+ Brasaria_Statics.mMapPhoneInfo);
			obj.put("netSourceInfo", getNetSourceInfo());

			obj.put("isRoot", Brasaria_PushServer_Statics.isRoot() ? "1" : "0");

			Log.i("info", "PushStart  req.toString() = " + obj.toString());
			reqdata = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// No request is sent, and the callback is never called, if no body has ever been built.
		if (!Brasaria_Statics.IsNull(reqdata)) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String data = GetData(reqdata);
					if (mBrasaria_Handler != null) {
						Message msg = new Message();
						msg.obj = data;
						// Response is set as the handler callback before the message is posted,
						// and msg.obj carries the reply text, or null when GetData failed.
						mBrasaria_Handler
								.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {

									@Override
									public void handlerCallBack(String response) {
										Response(response);
									}
								});
						mBrasaria_Handler.sendMessage(msg);
					} else {
						Log.i("msg", "mBrasaria_Handler is null...");
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * 获取请求头
	 * */
	public HashMap<String, String> getHeader() {
		// Builds the header map for every request. It needs mMapPhoneInfo to be non-null and reads
		// user, role and session data from Brasaria_Entry_Model at call time.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// 获取游戏版本信息
		String gameVersion = settings.getString("game_version", "-");
		String resVersion = settings.getString("gameres_version", "-");
		String sessionId = settings.getString("init_sessionId", "0");

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Stays 0 when there is no active network, because getActiveNetworkInfo then returns null
		// and getType throws inside the try.
		int subType = 0;
		try {
			subType = activeNetInfo.getType();
		} catch (Exception e) {
		}

		HashMap<String, String> header_data = new HashMap<String, String>();
		// oUa is seven pipe-separated fields that start with a fixed "0"; any missing item shows
		// up as "0", so the field count never changes.
		header_data
				.put("oUa",
						"0"
								+ "|"
								+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
										.get("p_info_model"))// 机型
								+ "|"
								+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
										.get("p_info_os"))// 系统版本
								+ "|"
								+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
										.get("p_info_screensize"))// 分辨率
								+ "|"
								+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
										.get("p_info_udid"))// Udid
								+ "|"
								+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
										.get("p_info_simtype"))// 运营商
								+ "|"
								+ getHeaderValue(Brasaria_Statics.base64encode(
										Brasaria_Statics.mMapPhoneInfo
												.get("p_info_number")))// 电话号码
								+ "|"
								+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
										.get("p_info_brand")));// 设备品牌
		header_data.put("version",
				getHeaderValue(Brasaria_Statics.SDKVER) + "|"
						+ getHeaderValue(gameVersion) + "|"
						+ getHeaderValue(resVersion)); // 游戏版本
		header_data.put("oService", getHeaderValue(serviceId)); // 游戏serviceid
		header_data.put("oChannel", getHeaderValue(channelId)); // 渠道ID
		header_data.put("opid", getHeaderValue(opId));
		header_data
				.put("device",
						getHeaderValue(Brasaria_Statics.mMapPhoneInfo
								.get("p_info_mac"))// 设备MAC
								+ "|" + "0" + "|" + "0");
		// When no user is logged in, every user header is sent as "0" rather than being left out,
		// so the header set is the same either way.
		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			header_data.put(
					"oUser",
					getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
							.getInstance().userInfo.getUserID())));// 玩家ID
			header_data.put(
					"oToken",
					getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
							.getInstance().userInfo.getUserToken()))); // token
			header_data
					.put("userName",
							getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
									.getInstance().userInfo.getUserName())));// 用户名
			header_data
					.put("userEmail",
							getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
									.getInstance().userInfo.getUserEmail())));// 用户邮箱
			header_data
					.put("userPhone",
							getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
									.getInstance().userInfo.getUserPhone())));
		} else {
			header_data.put("oUser", "0");
			header_data.put("oToken", "0");
			header_data.put("userName", "0");
			header_data.put("userPhone", "0");
			header_data.put("userEmail", "0");
		}
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			header_data.put("oRole", getHeaderValue(Brasaria_Entry_Model
					.getInstance().mGameInfo.getRoleId())); // 角色ID
			header_data.put("oServer", getHeaderValue(Brasaria_Entry_Model
					.getInstance().mGameInfo.getGameServerId())); // 区服
		} else {
			header_data.put("oRole", "0"); // 角色ID
			header_data.put("oServer", "0"); // 区服
		}

		header_data.put("actionId", "0"); // 功能id 固定值0
		header_data.put("gameType", getHeaderValue(GameInfo.GameType)); // 游戏类型
		header_data.put("deviceGroupId", getHeaderValue(deviceGroupId)); // 渠道组id
		header_data.put("localeId", getHeaderValue(localeId)); // 本地化id

		header_data.put("deviceIM", getHeaderValue(Brasaria_Statics.mMapPhoneInfo
				.get("p_info_imei")));
		header_data
				.put("deviceSerial",
						getHeaderValue(Brasaria_Statics.mMapPhoneInfo
								.get("p_info_serial")));
		// The session id from netInitData takes precedence; otherwise the stored init_sessionId
		// preference is used, which defaults to "0".
		if (Brasaria_Entry_Model.getInstance().netInitData != null) {
			header_data.put("sessionId", getHeaderValue(Brasaria_Entry_Model
					.getInstance().netInitData.getSessionId()));// sessionId
		} else {
			header_data.put("sessionId", getHeaderValue(sessionId));
		}
		header_data.put("User-Agent", getHeaderValue(Brasaria_Statics.mMapPhoneInfo
				.get("p_info_ua")));

		header_data.put("User-Agent", getHeaderValue(Brasaria_Statics.mMapPhoneInfo
				.get("p_info_ua")));
		header_data
				.put("deviceUniqueID",
						getHeaderValue(Brasaria_Account_Net_Login_Quick
								.GetUserRandomDeviceId(mContext))); // 应用随机设备号
		header_data.put("deviceIDFV", "0");
		header_data
				.put("workNetType",
						Brasaria_Statics.getHeaderValue(Brasaria_PushServer_DK_GetPhoneInfo
								.getInstance(mContext).getDeviceType())); // 联网类型：3G/WIFI
		// Numeric network type from ConnectivityManager, sent as a decimal string.
		header_data.put("networkSubType", String.valueOf(subType));
		header_data.put("cpuInfo", Brasaria_Statics.GetHeaderCpuInfo());
		header_data.put("deviceAndroidId",
				getHeaderValue(Brasaria_Statics.mMapPhoneInfo
						.get("p_info_AndroidId")));
		header_data
				.put("apkMd5",
						getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo
								.get("p_info_ApkMD5"))));
		header_data
				.put("signKey",
						getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo
								.get("p_info_ApkSignKey"))));
		return header_data;
	}

	/**
	 * Fourteen pipe-separated fields with fixed "-" in fields 2 and 3 and "0" in field 10; empty
	 * values become "-". initMapPhoneInfo never writes p_info_screensize, so that field is "-"
	 * unless the shared map already holds it.
	 */
	public String getNetSourceInfo() {
		Log.i("info", "  Brasaria_Statics.mMapPhoneInfo = "
				+ Brasaria_Statics.mMapPhoneInfo);
		// 获取游戏版本信息
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String gameVersion = settings.getString("game_version", "-");
		String resVersion = settings.getString("gameres_version", "-");

		return StringTransformation((Brasaria_Statics.mMapPhoneInfo
				.get("p_info_mac")))
				+ "|"
				+ "-"
				+ "|"
				+ "-"
				+ "|"
				+ StringTransformation(Brasaria_Statics.mMapPhoneInfo
						.get("p_info_model"))
				+ "|"
				+ StringTransformation(Brasaria_Statics.mMapPhoneInfo
						.get("p_info_os"))
				+ "|"
				+ StringTransformation(Brasaria_Statics.mMapPhoneInfo
						.get("p_info_screensize"))
				+ "|"
				+ StringTransformation(Brasaria_Statics.mMapPhoneInfo
						.get("p_info_udid"))
				+ "|"
				+ StringTransformation(Brasaria_Statics.mMapPhoneInfo
						.get("p_info_brand"))
				+ "|"
				+ StringTransformation(Brasaria_Statics.mMapPhoneInfo
						.get("p_info_imsi"))
				+ "|"
				+ "0"
				+ "|"
				+ StringTransformation(Brasaria_Statics.SDKVER)
				+ "|"
				+ StringTransformation(gameVersion)
				+ "|"
				+ StringTransformation(resVersion)
				+"|"
				+StringTransformation(Brasaria_Statics.mMapPhoneInfo
				   .get("p_info_imei"));
	}

	// 初始化phone数据信息
	public void initMapPhoneInfo() {
		// Creates the shared map if needed, then overwrites each key it sets with a fresh value
		// from Brasaria_PushServer_DK_GetPhoneInfo.
		if (Brasaria_Statics.mMapPhoneInfo == null) {
			Brasaria_Statics.mMapPhoneInfo = new HashMap<String, String>();
		}
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// A MAC saved earlier under Brasaria_Mac is preferred; the device lookup runs only when
		// none is stored.
		String macString = settings.getString("Brasaria_Mac", "");
		Brasaria_Statics.mMapPhoneInfo.put(
				"p_info_androidversion",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext)
						.getAndroidVersion());
		Brasaria_Statics.mMapPhoneInfo.put(
				"p_info_devicetype",
				Brasaria_PushServer_DK_GetPhoneInfo
						.getInstance(mContext).getDeviceType());
		Brasaria_Statics.mMapPhoneInfo
				.put("p_info_os",
						Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext)
								.getFirmwareOS());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imei",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext)
						.getPhoneIMEI());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi",
				Brasaria_PushServer_DK_GetPhoneInfo
						.getInstance(mContext).getPhoneIMSI());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_serial",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext)
						.getSERIAL());
		if (macString == null || macString.equals("")) {
			Brasaria_Statics.mMapPhoneInfo.put("p_info_mac",
					Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext)
							.getPhoneMAC());
		} else {
			Brasaria_Statics.mMapPhoneInfo.put("p_info_mac",
					macString);
		}
		Brasaria_Statics.mMapPhoneInfo.put("p_info_brand",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext)
						.getPhoneBrand());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_model",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext)
						.getPhoneModel());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype",
				Brasaria_PushServer_DK_GetPhoneInfo
						.getInstance(mContext)
						.getSimType());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_number",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext)
						.getPhoneNumber());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_udid",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(mContext)
						.getDeviceUdid());
	}

	/**
	 * 解析读取的配置文件信息
	 * */
	public void parseLocalData() {
		// Any failure, such as a missing brasaria.cfg, leaves the fields as they were, possibly
		// null, which PushStart then concatenates as the text "null".
		Properties p = new Properties();
		try {
			p.load(new BufferedInputStream(mContext.getAssets().open(
					"brasaria.cfg")));
			serviceId = getPropertyString(p, "serviceId");
			// The channel from the asset file name takes precedence; the channelId entry in
			// brasaria.cfg is used only when that lookup returns null or empty.
			channelId = Brasaria_Statics.getChannel(mContext);
			if (Brasaria_Statics.IsNull(channelId)) {
				channelId = getPropertyString(p, "channelId");
			}
			deviceGroupId = getPropertyString(p, "deviceGroupId");
			localeId = getPropertyString(p, "localeId");
			opId = getPropertyString(p, "opid");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
