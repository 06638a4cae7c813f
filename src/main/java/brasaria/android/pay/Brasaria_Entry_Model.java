/*
 * Holds the SDK's shared state as a lazily created singleton: the host activity in a static field,
 * configuration read from the app's assets, and the server's init response. parseLocalData fills
 * localInitData from brasaria.cfg, and Brasaria_Init_Net.start needs it because it fails when
 * initUrl is null. parseNetInitData hands the init response to NetInitData. initMapPhoneInfo
 * rebuilds the device-info map in Brasaria_Statics; part of it is filled later by a worker thread
 * and by the MDID callback. parseLocalData and initMapPhoneInfo both read mActivity, so it must be
 * set before either is called.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UpdateInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

public class Brasaria_Entry_Model {
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static Brasaria_Entry_Model mBrasaria_Entry_Model;
	/**
	 * Static so that Brasaria_GetResId and Brasaria_Init_Net can reach it without an instance; it
	 * is the Context used for assets, resources and device queries.
	 */
	public static Activity mActivity;
	public Brasaria_Init_Net mBrasaria_Init_Net;
	public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat;
	public Brasaria_UserInfo userInfo;
	public Brasaria_UpdateInfo mUpdateInfo;
	public GameInfo mGameInfo;
	public ChargeInfo mChargeInfo;
	/**
	 * Both are created with the model, so the parse methods fill existing objects in place and
	 * never leave these fields null.
	 */
	public LocalInitData localInitData = new LocalInitData();
	public NetInitData netInitData = new NetInitData();

	public interface METHODS {
		public static final int INIT = 0;
		public static final int UPDATE = 1;
	}

	/**
	 * The outer check skips the lock once the instance exists; the inner check stops two threads
	 * that both saw null from creating two instances.
	 */
	public static Brasaria_Entry_Model getInstance() {
		if (mBrasaria_Entry_Model == null) {
			synchronized (Brasaria_Entry_Model.class) {
				if (mBrasaria_Entry_Model == null) {
					mBrasaria_Entry_Model = new Brasaria_Entry_Model();
				}
			}
		}
		return mBrasaria_Entry_Model;
	}

	private Brasaria_Entry_Model() {
	}

	/**
	 * Properties.load reads the stream as ISO-8859-1, so re-encoding the value to those bytes and
	 * decoding them as UTF-8 recovers non-Latin text saved as UTF-8 in the cfg. A missing key
	 * makes getProperty return null; getBytes then throws NullPointerException, which is caught,
	 * and null is returned.
	 */
	public static String getPropertyString(Properties pro, String strPropertyName) {
		String strProperty = pro.getProperty(strPropertyName);
		try {
			strProperty = new String(strProperty.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strProperty;
	}

	public class LocalInitData {
		public String serviceId;
		public String channelId;
		public String deviceGroupId;
		public String localeId;
		public String initUrl[];
		public String statisticsUrl;
		public String gscUrl;
		public String opid;

		@Override
		public String toString() {
			// initUrl must be non-null here because its length is read.
			return "serviceId = " + serviceId + ";channelId = " + channelId + ";deviceGroupId = " + deviceGroupId
					+ ";localeId = " + localeId + ";initUrl len = " + initUrl.length;
		}
	}

	public void initMapPhoneInfo() {
		// A new map replaces any earlier one on each call. It is synchronized because the worker
		// thread and the MDID callback write to it while this method is still filling it.
		Brasaria_Statics.mMapPhoneInfo = Collections.synchronizedMap(new HashMap<String, String>());
		// The APK digest is computed off the calling thread, so p_info_ApkMD5 may still be absent
		// from the map when this method returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String apkMD5 = brasaria_android_SdkJni.geta(mActivity);
					if (Brasaria_Statics.mMapPhoneInfo != null) {
						Brasaria_Statics.mMapPhoneInfo.put("p_info_ApkMD5", apkMD5);
					}
				} catch (Exception e) {
					Logs.i("msg", "initMapPhoneInfo getapkmd5 is error, e == " + e);
				}
			}
		}).start();
		if (Brasaria_Statics.ishasMiit_Mdid_SDK) {
			try {
				Class<?> driver_class = Class.forName("brasaria.tools.android.phoneinfo.Brasaria_Miit_Mdid");
				Class<?> CallbackClass = Class.forName("brasaria.tools.android.phoneinfo.Brasaria_Miit_Mdid$MdidCallback");
				// The optional MDID SDK is reached by reflection; its callback is implemented through a dynamic proxy
				Object CallbackClass_obj = Proxy.newProxyInstance(CallbackClass.getClassLoader(), new Class[] { CallbackClass },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								// The first callback argument is expected to be JSON text with
								// oaid, vaid and aaid keys. getString throws JSONException if any
								// key is missing, and because all three reads come before the
								// puts, none of the three values is stored in that case.
								String oaid = "";
								if (args[0] != null) {
									String oaid_json = args[0].toString();
									if (oaid_json != null) {
										try {
											JSONObject c = new JSONObject(oaid_json);
											oaid = c.getString("oaid");
											String vaid = c.getString("vaid");
											String aaid = c.getString("aaid");
											Brasaria_Statics.mMapPhoneInfo.put("p_info_OAID", oaid);
											Brasaria_Statics.mMapPhoneInfo.put("p_info_VAID", vaid);
											Brasaria_Statics.mMapPhoneInfo.put("p_info_AAID", aaid);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								// The proxy returns null for every method it handles, so the
								// callback is treated as returning nothing.
								return null;
							}
						});
				// A failure in any reflective step, such as a missing class or method, is caught
				// and logged, and the rest of the map is still filled.
				Method method = driver_class.getDeclaredMethod("getDeviceCode", Context.class, CallbackClass);
				Object driver_obj = driver_class.newInstance();
				method.invoke(driver_obj, mActivity, CallbackClass_obj);
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e("msg", "getoaid is error, e == " + e);
			}
		}

		// These entries are written synchronously on the calling thread, so they are present as
		// soon as the method returns.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_androidversion",
				DK_GetPhoneInfo.getInstance(mActivity).getAndroidVersion());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_devicetype",
				DK_GetPhoneInfo.getInstance(mActivity).getDeviceType());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_os", DK_GetPhoneInfo.getInstance(mActivity).getFirmwareOS());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imei", DK_GetPhoneInfo.getInstance(mActivity).getPhoneIMEI());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi", DK_GetPhoneInfo.getInstance(mActivity).getPhoneIMSI());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", DK_GetPhoneInfo.getInstance(mActivity).getPhoneMAC());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_newmac", DK_GetPhoneInfo.getInstance(mActivity).getNewMac());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_brand", DK_GetPhoneInfo.getInstance(mActivity).getPhoneBrand());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_model", DK_GetPhoneInfo.getInstance(mActivity).getPhoneModel());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype", DK_GetPhoneInfo.getInstance(mActivity).getSimType());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_ua", DK_GetPhoneInfo.getInstance(mActivity).getPhoneUA());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_number", DK_GetPhoneInfo.getInstance(mActivity).getPhoneNumber());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_udid", DK_GetPhoneInfo.getInstance(mActivity).getDeviceUdid());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_screensize", DK_GetPhoneInfo.getInstance(mActivity).getScreenSize());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_serial", DK_GetPhoneInfo.getInstance(mActivity).getSERIAL());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_AndroidId", DK_GetPhoneInfo.getInstance(mActivity).getAndroidId());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_ApkSignKey", brasaria_android_SdkJni.GetKeystore(mActivity));
		// Boolean checks are stored as the strings "1" and "0", since the map holds only strings.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_ISEmulator",
				Brasaria_Statics.CheckISEmulator(mActivity) ? "1" : "0");

		Brasaria_Statics.mMapPhoneInfo.put("p_info_ROOT", Brasaria_Statics.isRoot() ? "1" : "0");
		Brasaria_Statics.mMapPhoneInfo.put("p_info_DistinctId", Brasaria_Statics.thinkinganalytics_getDistinctId());
	}

	/**
	 * Counts as logged in only when the user ID is neither null nor empty. userInfo itself must
	 * already be set, because it is dereferenced directly.
	 */
	public boolean isLogin() {
		if (userInfo.getUserID() != null && !"".equals(userInfo.getUserID())) {
			return true;
		}
		return false;
	}

	/**
	 * Reads assets/brasaria.cfg. initUrl is split on '|', so "a|b" gives two URLs. An empty value
	 * leaves initUrl null, and Brasaria_Init_Net.start then fails at once. The channel from
	 * getChannel takes precedence over the cfg channelId. Any exception shows a toast and keeps
	 * only the fields set so far.
	 */
	public void parseLocalData() {
		Properties props = new Properties();
		try {
			InputStream fis = mActivity.getAssets().open("brasaria.cfg");
			props.load(new BufferedInputStream(fis));
			String url = Brasaria_Entry_Model.getPropertyString(props, "initUrl");
			if (!Brasaria_Statics.IsNull(url)) {
				localInitData.initUrl = url.split("\\|");
			}
			localInitData.serviceId = Brasaria_Entry_Model.getPropertyString(props, "serviceId");
			localInitData.channelId = Brasaria_Statics.getChannel(mActivity);
			if (Brasaria_Statics.IsNull(localInitData.channelId)) {
				localInitData.channelId = Brasaria_Entry_Model.getPropertyString(props, "channelId");
			}
			localInitData.deviceGroupId = Brasaria_Entry_Model.getPropertyString(props, "deviceGroupId");
			localInitData.localeId = Brasaria_Entry_Model.getPropertyString(props, "localeId");
			// The cfg keys differ from the field names here: initStatisticsUrl fills statisticsUrl
			// and initGscUrl fills gscUrl.
			localInitData.statisticsUrl = Brasaria_Entry_Model.getPropertyString(props, "initStatisticsUrl");
			localInitData.gscUrl = Brasaria_Entry_Model.getPropertyString(props, "initGscUrl");
			localInitData.opid = Brasaria_Entry_Model.getPropertyString(props, "opid");
		} catch (Exception e) {
			Brasaria_Toast.makeText(mActivity,
					Brasaria_GetResId.GetString(mActivity, "brasaria_tip_cfgerror"), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Returns whatever NetInitData reports. Brasaria_Init_Net.Response turns true into "success"
	 * and false into "fail".
	 */
	public boolean parseNetInitData(String resultData) {
		return netInitData.praseToBaseInfo(resultData);
	}

}
