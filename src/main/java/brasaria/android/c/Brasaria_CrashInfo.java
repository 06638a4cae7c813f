/*
 * Gathers device, network, app and SIM details from a Context and assembles them into a header
 * map. It also reads keys from the bundled brasaria.cfg asset. One instance is cached by
 * getInstance and holds the Context plus the telephony and connectivity services fetched at
 * construction. Identifiers fall back in chains: the Android ID, then the device id, then a random
 * UUID kept on external storage; for the MAC address, the Wi-Fi MAC first, then sysfs files.
 * Missing values mostly become "" or "0" rather than exceptions.
 */
package brasaria.android.c;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_CrashInfo {
	/**
	 * Folder under the external storage root that holds the saved UUID file.
	 */
	private static final String SD_Path = "/DCIM/data/o_our/";
	private static final String RandomUUIDFileName = "UUIDFile";
	private Context mContext;
	private ConnectivityManager mConnectivityManager;
	private TelephonyManager mTelephonyManager;

	private static Brasaria_CrashInfo mBrasaria_CrashInfo;

	public Brasaria_CrashInfo(Context ctx) {
		this.mContext = ctx;
		this.mTelephonyManager = (TelephonyManager) this.mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.mConnectivityManager = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Reads the whole file one byte at a time. It returns null when storage is not mounted, the
	 * file is missing or unreadable, or the file is empty.
	 */
	private byte[] GetDataFromSD(String FileName) {
		byte[] data = null;
		String SD_FolderPath = GetSDCardPath();
		try {
			if (SD_FolderPath != null) {
				ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
				String DataFilePath = SD_FolderPath + SD_Path;
				File mFile = new File(DataFilePath + FileName);
				FileInputStream is = new FileInputStream(mFile);
				int i;
				while ((i = is.read()) != -1) {
					mByteArrayOutputStream.write(i);
				}

				// An empty file yields null, so getRandomUUID generates and saves a fresh UUID.
				if (0 < mByteArrayOutputStream.size()) {
					data = mByteArrayOutputStream.toByteArray();
				}

				mByteArrayOutputStream.close();
				is.close();
			}
			return data;
		} catch (Exception e) {
			Log.i("msg", "GetDataFromSD is err,e == " + e);
		}

		return null;
	}

	/**
	 * Null unless the storage state equals MEDIA_MOUNTED, and also null if the query throws.
	 */
	private String GetSDCardPath() {
		String Path = null;

		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				Path = Environment.getExternalStorageDirectory().toString();
			}
		} catch (Exception e) {
		}

		return Path;
	}

	/**
	 * Below API 23 (M), permissions are granted at install time, so this returns true. From M on,
	 * it checks READ_PHONE_STATE at runtime.
	 */
	private boolean checkREAD_PHONEPermission() {
		int sdk = Integer.parseInt(getAndroidVersion());
		Logs.i("msg", "checkREAD_PHONEPermission, sdkVersion == " + sdk);
		if (sdk < Build.VERSION_CODES.M) {
			return true;
		}
		int permission = mContext
				.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Creates the folder and file when needed, then overwrites the contents. It returns false when
	 * storage is not mounted or any step throws.
	 */
	private boolean SaveDataToSD(byte[] Data, String FileName) {
		String SD_FolderPath = GetSDCardPath();
		if (SD_FolderPath != null) {
			try {
				String DataFilePath = SD_FolderPath + SD_Path;
				File mFolder = new File(DataFilePath);
				File mFile = new File(DataFilePath + FileName);
				if (!mFolder.exists()) {
					Log.i("msg", "create DataFilePath");
					mFolder.mkdirs();
				}
				if (!mFile.exists()) {
					Log.i("msg", "create DataFilePath/" + FileName);
					mFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(mFile);
				fos.write(Data);
				fos.close();
				return true;
			} catch (Exception e) {
				Log.i("msg", "SaveDataToSD is err,e == " + e);
			}
		}

		return false;
	}

	/**
	 * Null or empty becomes "0" so every header slot holds a value; for example, an empty firmware
	 * string makes the third oUa field "0".
	 */
	private static String getHeaderValue(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}

	/**
	 * The Context from the first call is kept, and contexts passed later are ignored.
	 */
	public static Brasaria_CrashInfo getInstance(Context ctx) {
		if (mBrasaria_CrashInfo == null) {
			mBrasaria_CrashInfo = new Brasaria_CrashInfo(ctx);
		}
		return mBrasaria_CrashInfo;
	}

	@SuppressLint("DefaultLocale")
	private String getMacAddress() {
		String mac = null;

		// first non-null line of the wlan0 address file
		String line = "";
		BufferedReader input = null;
		try {
			Process process = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(
					process.getInputStream());
			input = new LineNumberReader(ir);
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					mac = line.trim();
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("msg",
					"getMacAddress from wlan0, Exception ex == " + e);
		}

		if (mac == null || "".equals(mac)) {
			try {
				mac = this.loadFileAsString("/sys/class/net/eth0/address")
						.toUpperCase().substring(0, 17);
			} catch (IOException e) {
				e.printStackTrace();
				mac = null;
			}
		}

		return mac;
	}

	/**
	 * Reuses the UUID saved on storage so it stays the same across runs. A newly generated UUID is
	 * returned only if saving succeeded; otherwise the result is "".
	 */
	private String getRandomUUID() {
		String uuid = "";
		byte[] data = this.GetDataFromSD(RandomUUIDFileName);

		if (data != null) {
			uuid = new String(data);
		} else {
			uuid = UUID.randomUUID().toString();
			boolean isSuc = this.SaveDataToSD(uuid.getBytes(),
					RandomUUIDFileName);
			if (!isSuc) {
				uuid = "";
			}
		}

		return uuid;
	}

	/**
	 * Reads the whole text file in 1024-char chunks.
	 */
	private String loadFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			fileData.append(String.valueOf(buf, 0, numRead));
		}
		reader.close();
		return fileData.toString();
	}

	/**
	 * Writes two lowercase hex digits per byte, so bytes {0x0A, (byte) 0xFF} give "0aff". %02x
	 * prints a negative byte as its unsigned value.
	 */
	private static String toHex(byte[] buffer) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buffer.length; i++) {
			sb.append(String.format("%02x", buffer[i]));
		}
		return sb.toString();
	}

	@SuppressLint("DefaultLocale")
	public boolean ApnIsNet() {
		NetworkInfo mNetworkInfo = this.mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String apn = mNetworkInfo.getExtraInfo();
		if (apn != null) {
			apn = apn.toLowerCase();
		}
		if (apn != null && apn.indexOf("wap") >= 0) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Runs getprop for ro.product.cpu.abi and joins its output lines in lower case. If exec or
	 * stream setup throws before the builder exists, the result is "armeabi".
	 */
	public String GetCpuABI() {
		Runtime runtime = Runtime.getRuntime();
		Process proc = null;
		StringBuilder sb = null;
		try {
			proc = runtime.exec("getprop ro.product.cpu.abi");

			InputStream inputstream = proc.getInputStream();
			InputStreamReader inputstreamreader = new InputStreamReader(
					inputstream);
			BufferedReader bufferedreader = new BufferedReader(
					inputstreamreader);
			String str = "";
			sb = new StringBuilder(str);
			while ((str = bufferedreader.readLine()) != null) {
				sb.append(str);
			}

			Log.i("info", "  sb  = " + sb);

			// A non-zero exit is only printed, and the collected text is still returned.
			if (proc.waitFor() != 0) {
				System.err.println("exit value = " + proc.exitValue());
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		String abi = "armeabi";
		if (sb != null) {
			abi = sb.toString().toLowerCase(Locale.getDefault());
		}
		return abi;
	}

	public boolean MobileNetIsEnable() {
		NetworkInfo mobileNetworkInfo = this.mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobileNetworkInfo.getState() == State.CONNECTED;
	}

	/**
	 * Fetches ConnectivityManager again instead of using the cached field. It is false when there
	 * is no active network or that network is unavailable.
	 */
	public boolean NetworkIsAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		} else {
			return networkinfo.getState() == State.CONNECTED;
		}
	}

	public boolean WifiNetIsEnable() {
		NetworkInfo wifiNetworkInfo = this.mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo.getState() == State.CONNECTED;
	}

	public String getAndroidId() {
		String android_id = "";
		try {
			android_id = Secure.getString(mContext.getContentResolver(),
					Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return android_id;
	}

	public String getAndroidVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Returns "2" when the phone type is PHONE_TYPE_NONE, "1" for any other type, and "0" if the
	 * query throws. getNetState uses "2" to skip the mobile checks.
	 */
	public String getDeviceType() {
		String deviceType = "0";
		try {
			int type = this.mTelephonyManager.getPhoneType();
			if (type == TelephonyManager.PHONE_TYPE_NONE) {
				deviceType = "2";
			} else {
				deviceType = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceType;
	}

	/**
	 * Builds a name-based UUID (MD5, version 3) from the Android ID, so the same ID always maps to
	 * the same UUID. For the one listed ID, it uses the device id instead, or else the stored
	 * random UUID.
	 */
	public String getDeviceUdid() {
		String androidId = "";
		String uuid = "";
		androidId = Secure.getString(mContext.getContentResolver(),
				Secure.ANDROID_ID);
		try {
			// this Android ID is shared by many devices, so the device id or a stored random UUID is used instead
			if (!"9774d56d682e549c".equals(androidId)) {
				uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
						.toString();
			} else {
				String deviceId = ((TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
				if (deviceId != null) {
					uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
							.toString();

				} else {
					uuid = this.getRandomUUID();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		return uuid;
	}

	/**
	 * Reads the asset in 64-byte chunks and decodes it as UTF-8. It returns null for an empty
	 * asset or an IOException, and try-with-resources closes the stream either way.
	 */
	public String getFile_Assets(String Assets_FileName) {
		try (InputStream is = mContext.getAssets().open(Assets_FileName)) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buf = new byte[64];
			int len = -1;

			while ((len = is.read(buf)) > -1) {
				output.write(buf, 0, len);
			}
			if (0 < output.size()) {
				return new String(output.toByteArray(), "UTF-8");
			}

		} catch (IOException e) {
			e.printStackTrace();

			Logs.e("info", "getFile_Assets is error, e == " + e);
			return null;
		}

		return null;
	}

	public String getFirmwareOS() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns the trimmed versionName, or "" if anything throws, including a null versionName.
	 */
	public String getGameVersion() {
		String ver = "";
		try {
			ver = this.mContext
					.getPackageManager()
					.getPackageInfo(this.mContext.getPackageName(), 0).versionName
					.trim();
		} catch (Exception e) {
		}
		return ver;
	}

	/**
	 * Rebuilds the map on each call. oUa is model|firmware|udid and so on in fixed pipe-separated
	 * slots, led by "0" and an empty slot shown as "0". version is SDKVER|gameVersion|0, for
	 * example "x|1.2|0".
	 */
	public HashMap<String, String> getHeader() {
		HashMap<String, String> mHeader = new HashMap<String, String>();
		mHeader.put(
				"oUa",
				"0|" + getHeaderValue(this.getPhoneModel()) + "|"
						+ getHeaderValue(this.getFirmwareOS()) + "|"
						+ getHeaderValue("") + "|"
						+ getHeaderValue(this.getDeviceUdid()) + "|"
						+ getHeaderValue(this.getSimType()) + "|"
						+ getHeaderValue(Brasaria_Statics.base64encode(this.getPhoneNumber()))
						+ "|" + getHeaderValue(this.getPhoneBrand()));
		mHeader.put(
				"version",
				getHeaderValue(Brasaria_Statics.SDKVER) + "|"
						+ getHeaderValue(this.getGameVersion()) + "|"
						+ getHeaderValue(""));
		// These CrashHandler ids are put as-is, without the "0" default that getHeaderValue
		// applies elsewhere.
		mHeader.put("oService", Brasaria_CrashHandler.getInstance().mServiceId);
		mHeader.put("oChannel", Brasaria_CrashHandler.getInstance().mChannelId);
		// The MAC is followed by two fixed zero slots, so the value is "0|0|0" when getPhoneMAC
		// returns "".
		mHeader.put("device", getHeaderValue(this.getPhoneMAC()) + "|"
				+ 0 + "|" + 0);
		mHeader.put("oUser", "");
		mHeader.put("oToken", "");
		mHeader.put("oRole", "");
		mHeader.put("oServer", "");
		mHeader.put("actionId", "0");

		mHeader.put("gameType", getHeaderValue(GameInfo.GameType));

		mHeader.put("deviceGroupId", Brasaria_CrashHandler.getInstance().mDeviceGroupId);

		mHeader.put("localeId", Brasaria_CrashHandler.getInstance().mLocaleId);

		// Bypasses getHeaderValue, so this may be "" or whatever getDeviceId returns.
		mHeader.put("deviceIM", this.getPhoneIMEI());

		mHeader.put("cpuInfo", Brasaria_Statics.GetHeaderCpuInfo());
		
		mHeader.put("deviceAndroidId", getHeaderValue(this.getAndroidId()));
		// When phone info was collected elsewhere, its APK digest and sign key are sent
		// base64-encoded. Otherwise apkMd5 is "" and the sign key is computed here from the
		// package signature.
		if (Brasaria_Statics.mMapPhoneInfo != null) {
			mHeader.put("apkMd5", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo
					.get("p_info_ApkMD5"))));
			mHeader.put("signKey", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo
					.get("p_info_ApkSignKey"))));
		} else {
			mHeader.put("apkMd5", "");
			mHeader.put("signKey", getHeaderValue(Brasaria_Statics.base64encode(getInstance(mContext)
					.getSign())));
		}

		return mHeader;
	}

	/**
	 * Codes are "0" for none, "1" for Wi-Fi, "2" for mobile with a non-wap APN and "3" for mobile
	 * wap. Devices of type "2" check only Wi-Fi.
	 */
	public String getNetState() {
		String netstate = "0";
		if (this.getDeviceType().equals("2")) {
			if (this.WifiNetIsEnable()) {
				netstate = "1";
			}
		} else {
			if (this.WifiNetIsEnable()) {
				netstate = "1";
			} else if (this.MobileNetIsEnable()) {
				if (this.ApnIsNet()) {
					netstate = "2";
				} else {
					netstate = "3";
				}
			}
		}
		return netstate;
	}

	public String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * Returns "" when READ_PHONE_STATE is missing on M or later, or when the query throws;
	 * otherwise the telephony device id.
	 */
	public String getPhoneIMEI() {

		if (!checkREAD_PHONEPermission()) {
			return "";
		}
		try {
			return this.mTelephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public String getPhoneIMSI() {
		return "";
	}

	/**
	 * Tries WifiManager first and then getMacAddress. A value is accepted only if it is 17
	 * characters long and is neither of the two placeholders; otherwise the result is "".
	 */
	public String getPhoneMAC() {
		try {
			String mac = ((WifiManager) this.mContext
					.getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();

			Logs.i("msg", "info.getMacAddress(), mac == "
					+ mac);

			// placeholder addresses are treated as unknown
			if (mac != null && mac.length() == 17) {
				if ("00:00:00:00:00:00".equals(mac)
						|| "02:00:00:00:00:00".equals(mac)) {
				} else {
					return mac;
				}
			}
			mac = this.getMacAddress();

			Logs.i("msg", "this.getMacAddress(), mac == "
					+ mac);
			if (mac != null && mac.length() == 17) {
				if ("00:00:00:00:00:00".equals(mac)
						|| "02:00:00:00:00:00".equals(mac)) {
					mac = "";
				} else {
					return mac;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * Returns "" without the permission, when the line number is null or "0", or when the query
	 * throws.
	 */
	public String getPhoneNumber() {

		if (!checkREAD_PHONEPermission()) {
			return "";
		}
		String phone = null;
		try {
			phone = this.mTelephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();

		}

		if (phone == null || "0".equals(phone)) {
			return "";
		} else {
			return phone;
		}
	}

	/**
	 * Creates a WebView only to read its default user agent string, and returns "" if that throws.
	 */
	public String getPhoneUA() {
		String phone_UA = "";
		try {
			WebSettings webSettings = new WebView(this.mContext).getSettings();
			phone_UA = webSettings.getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return phone_UA;
	}

	@SuppressLint("PackageManagerGetSignatures")
	public String getSign() {
		String sign = "";
		Signature[] sigs;

		try {
			sigs = this.mContext
					.getPackageManager()
					.getPackageInfo(this.mContext.getPackageName(),
							PackageManager.GET_SIGNATURES).signatures;
			Signature sig = sigs[0];
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sig.toByteArray());
			sign = toHex(md.digest());
		} catch (Exception e) {
		}

		return sign;
	}

	/**
	 * Returns the SIM operator code, or "0" only if the call throws.
	 */
	public String getSimType() {
		String simType = "0";
		try {
			simType = this.mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return simType;
	}

	/**
	 * Loads brasaria.cfg into Properties on every call. Properties.load reads bytes as ISO-8859-1,
	 * so the value is re-encoded and decoded as UTF-8 to recover non-ASCII text. The result is
	 * null when the asset or the key is missing.
	 */
	public String get_cfg_value(String KeyName) {
		String cfg = this.getFile_Assets("brasaria.cfg");
		String value = null;
		if (cfg != null) {
			Properties appProperties = new Properties();
			try {
				appProperties.load(new ByteArrayInputStream(cfg.getBytes()));
				value = appProperties.getProperty(KeyName);
				if (value == null) {
					value = null;
				} else {
					value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
				}

			} catch (Exception e) {
				Logs.e("info", "get_cfg_value is error, e == " + e);
			}
		}
		return value;
	}
}
