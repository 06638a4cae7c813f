/*
 * Static helpers for the push client: MD5 hex digests, app label, a channel id taken from an asset
 * file name, a device MAC with shell and sysfs fallbacks, a running-service check, and one-off
 * lookups in the brasaria.cfg asset. Most helpers catch their own exceptions and return null, ""
 * or "0", so callers get a fallback value instead of an exception. Several members pass straight
 * through to Brasaria_Statics.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Properties;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_PushServer_Statics {
	public static final String Push_LogTag = "info";
	public static final int PushLogType_push = 70001;
	public static final int PushLogType_click = 70002;

	public static final String PushServerVER = "1.0.0";

	/**
	 * These three are copied once, when this class is initialized; if the Brasaria_Statics or Logs
	 * fields are later reassigned, these copies keep the old values.
	 */
	public static Boolean Push_isShowLog = Logs.isShowLog;
	public static String SecretKey = Brasaria_Statics.SecretKey;
	public static String SecretDK = Brasaria_Statics.SecretDK;

	// local
	public static final String Local_content = "content";
	public static final String Local_intervalType = "intervalType";
	public static final String Local_pushTime = "pushTime";
	public static final String Local_clientId_path = "o_pclient";

	// mMapPhoneInfo key
	public static final String mPhoneInfo_MAC = "p_info_mac";
	/**
	 * Prefix shared by the phone-info map keys, as in mPhoneInfo_MAC ("p_info_mac").
	 */
	public static final String mPhoneInfoBaseSign = "p_info_";

	/**
	 * Fully qualified class name, the same form isServiceWork compares with RunningServiceInfo
	 * class names.
	 */
	public static final String Brasaria_Push_Server_Name = "brasaria.android."
			+ "PushServer.Brasaria_PushServer";

	/**
	 * Key in brasaria.cfg that Brasaria_Push_Net reads to get its request URL.
	 */
	public static final String PushNetUrl = "initPushUrl";

	public static boolean IsNull(String val) {
		return Brasaria_Statics.IsNull(val);
	}

	/**
	 * Returns 32 lowercase hex characters. The input is turned into bytes with the platform
	 * default charset, so non-ASCII text can hash differently on different devices.
	 */
	public static String Brasaria_Md5(String src) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		}
		md5.update(src.getBytes());
		byte[] dataArr = md5.digest();
		int len = dataArr.length;
		char[] arrchar = new char[len * 2];
		int k = 0;
		for (int i = 0; i < len; i++) {
			// The byte is sign-extended before the shift, and the mask keeps only the high nibble:
			// byte 0xA3 (-93) shifted gives -6, masked gives 10, so 'a' is written, then 3 gives
			// '3'.
			arrchar[(k++)] = hexDigits[(dataArr[i] >> 4 & 0xF)];
			arrchar[(k++)] = hexDigits[(dataArr[i] & 0xF)];
		}
		return new String(arrchar);
	}

	/**
	 * Returns null if the package lookup or label read throws.
	 */
	public static String getAppName(Context context) {
		String appName = null;
		String packName = context.getPackageName();
		try {
			ApplicationInfo app = context.getPackageManager()
					.getApplicationInfo(packName, PackageManager.GET_META_DATA);
			appName = context.getPackageManager().getApplicationLabel(app)
					.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * 获取渠道号 assets文件夹下以"0"开头并且包含"0-brasaria-"的文件里
	 * */
	public static String getChannel(Context mContext) {

		String rs = null;
		String[] filename = null;
		String Cha_filename = "";
		try {
			AssetManager assetManager = mContext.getAssets();
			// Lists the asset root. The loop stops at the first name whose first character sorts
			// after '0', so the listing is expected in ascending order; names that begin with
			// characters below '0' are skipped over.
			filename = assetManager.list("");
			if (null != filename) {
				for (int i = 0; i < filename.length; i++) {
					if (IsNull(filename[i])) {
						Logs.i(Push_LogTag, "filename is null or string len is 0");
						continue;
					}
					Cha_filename = filename[i].trim();
					if (Cha_filename.startsWith("0")) {
						if (Cha_filename.contains("0-brasaria-")) {
							// The channel id is the trimmed file name with its first 12 characters
							// removed; null is returned when no such name is found or listing
							// fails.
							rs = Cha_filename.substring(12);
							Logs.i(Push_LogTag, "getChannel, channelId == " + rs
									+ ", i == " + i);
							break;
						}
					} else if (Cha_filename.charAt(0) > '0') {
						Logs.i(Push_LogTag,
								"assets has not file startwith 0, i == " + i);
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e(Push_LogTag, "getChannel is error!!!");
		}
		return rs;
	}

	/**
	 * Maps null or empty to "0", so header fields are never blank.
	 */
	public static String getHeaderValue(String val) {
		String rs = val;
		if (TextUtils.isEmpty(val)) {
			rs = "0";
		}
		return rs;
	}

	/**
	 * Takes the first line printed by reading the wlan0 address file through a shell process; if
	 * that gives nothing, it reads the eth0 address file, upper-cases it and keeps 17 characters,
	 * the length of a colon-separated MAC.
	 */
	@SuppressLint("DefaultLocale")
	private static String getMacAddress() {
		String strMacAddr = null;
		try {
			Process process = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader isr = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(isr);
			String line = "";
			while (null != line) {
				line = input.readLine();
				if (null != line) {
					strMacAddr = line.trim();
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("msg", "getMacAddress from wlan0, Exception ex == " + e);
		}

		if (null == strMacAddr || "".equals(strMacAddr)) {
			try {
				strMacAddr = loadFileAsString("/sys/class/net/eth0/address").toUpperCase()
						.substring(0, 17);
			} catch (IOException e) {
				e.printStackTrace();
				// Null here tells getPhoneMAC that both sources failed.
				strMacAddr = null;
			}
		}
		return strMacAddr;
	}

	public static String getNotNull(String str) {
		if (str == null) {
			return "";
		} else {
			return str;
		}
	}

	// 获取设备MAC
	public static String getPhoneMAC(Context mContext) {
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
			Logs.i("msg", "info.getMacAddress(), mac == " + mac);
			// A value counts as usable only if it has 17 characters and is neither all zeros nor
			// 02:00:00:00:00:00; otherwise getMacAddress is tried with the same test, and "" is
			// returned when both fail or anything throws.
			if (mac != null && mac.length() == 17
					&& !"00:00:00:00:00:00".equals(mac)
					&& !"02:00:00:00:00:00".equals(mac)) {
				return mac;
			} else {
				mac = getMacAddress();
				Logs.i("msg", "this.getMacAddress(), mac == " + mac);
				if (mac != null && mac.length() == 17
						&& !"00:00:00:00:00:00".equals(mac)
						&& !"02:00:00:00:00:00".equals(mac)) {
					return mac;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String getPropertyString(Properties p, String key) {
		// Properties.load reads bytes as ISO-8859-1, so re-encoding to bytes and decoding as UTF-8
		// recovers UTF-8 text from the file. A missing key makes getBytes throw, and null is
		// returned.
		String value = p.getProperty(key);
		try {
			value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
		}
		return value;
	}

	public static boolean isRoot() {
		return Brasaria_Statics.isRoot();
	}

	/**
	 * Looks at no more than 40 running services and needs an exact class-name match; anything
	 * beyond that count is reported as not running.
	 */
	public static boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> runningService = activityManager.getRunningServices(40);
		if (runningService.size() > 0) {
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService.get(i).service.getClassName()
						.equals(serviceName)) {
					isWork = true;
					break;
				}
			}
		}
		return isWork;
	}

	private static String loadFileAsString(String path) throws IOException {
		// Reads the whole file in 1024-character chunks, keeping line breaks, so callers must trim
		// or cut the result themselves.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(path));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			fileData.append(String.valueOf(buf, 0, numRead));
		}
		reader.close();
		return fileData.toString();
	}

	/**
	 * Reopens and parses brasaria.cfg on every call. A missing file, a missing key or an empty
	 * value all come back as "0" through getHeaderValue.
	 */
	public static String parseLocalData(Context mContext, String val) {
		Properties p = new Properties();
		String rs = null;
		try {
			InputStream in = mContext.getAssets().open("brasaria.cfg");
			p.load(new BufferedInputStream(in));
			in.close();
			rs = getPropertyString(p, val);
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(Push_LogTag, "parseLocalData, e == " + e);
		}
		return getHeaderValue(rs);
	}

}
