/*
 * Collects device and network attributes as strings for the push subsystem. getInstance keeps one
 * process-wide instance holding the first Context given plus telephony and connectivity managers.
 * Getters query the system or Build and, where they catch exceptions, return a fallback such as
 * "0" or "". getNetState combines device type with Wi-Fi and mobile state into a code. getPhoneMAC
 * tries the Wi-Fi API, then the wlan0 and eth0 sysfs files, accepting only 17-character addresses
 * that are neither of two placeholder values.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import brasaria.tools.android.logs.Logs;

/**
 * 设备类型判断
 */
@SuppressLint("DefaultLocale")
public class Brasaria_PushServer_DK_GetPhoneInfo {

	private  ConnectivityManager mConnectivityManager;
	private TelephonyManager mTelephonyManager;
	private Context mContext;
	
	public Brasaria_PushServer_DK_GetPhoneInfo(Context context) {
		this.mContext = context;
		mTelephonyManager = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static Brasaria_PushServer_DK_GetPhoneInfo mDK_GetPhoneInfo;
	/**
	 * The first caller's Context is kept for the life of the process; contexts passed on later
	 * calls are ignored.
	 */
	public static Brasaria_PushServer_DK_GetPhoneInfo getInstance(Context context){
		if(mDK_GetPhoneInfo == null){
			mDK_GetPhoneInfo = new Brasaria_PushServer_DK_GetPhoneInfo(context);
		}
		return mDK_GetPhoneInfo;
	}
	
	/**
	 * 判断手机类型
	 * 判断手机是否为平板。
	 */
	public String getDeviceType()
	{
		// "2" when the device reports no telephony radio, "1" otherwise, and "0" only if the query
		// throws.
		String deviceType = "0";
		try {
			//获取手机类型
			int type = mTelephonyManager.getPhoneType(); 
			if(type==TelephonyManager.PHONE_TYPE_NONE)  deviceType = "2";
			else  deviceType = "1";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceType;
	}

	
	/**
	 * 获取队列号，判断是哪个移动服务商
	 * @return
	 */
	public String getSimType()
	{
		String SimType = "0";
		try {
			// Returns the SIM's operator code string; "0" survives only when the call throws.
			SimType= mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SimType;
	}
	

	/**
	 * 获取设备硬件序列号
	 * @return
	 */
	public String getDeviceUdid()
	{
		String Guid = "";
		final String  GUIDKEY = "9774d56d682e549c";

		//获取guid
		String androidId = Settings.Secure.getString( mContext.getContentResolver() ,Settings.Secure.ANDROID_ID);
		String deviceId = null;
		try {
			// A name-based UUID of the Android ID's UTF-8 bytes, so the same ID always gives the
			// same string; when the ID equals GUIDKEY the result is discarded and "" is returned.
			deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
			//判断guid是否为默认的值
			if (GUIDKEY.equals(androidId)) 
			{
				deviceId = null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(deviceId != null) 	Guid = deviceId;

		return Guid;
	}
	
	/**
	 * 获取SDK版本
	 * @return
	 */
	public String getAndroidVersion(){
		return String.valueOf(android.os.Build.VERSION.SDK_INT);    
	}
	
	/**
	 * 检查是否获取READ_PHONE_STATE权限
	 * @return
	 */
	private boolean checkREAD_PHONEPermission() {
		int sdkVersion = Integer.parseInt(getAndroidVersion());// 获取Android的版本
		Logs.i("msg", "checkREAD_PHONEPermission, sdkVersion == " +sdkVersion);
		// Below API 23 permissions are granted at install time, so the check is treated as passed.
		if(sdkVersion >= 23) {
			int result = mContext.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
			if(result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 为空返回空字符串
	 * @return
	 */
	public String getPhoneNumber() {
		String phoneNumber = "";
		
		if(!checkREAD_PHONEPermission()) {
			return phoneNumber;
		}
		
		try {
			//获取手机号
			phoneNumber = mTelephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null or "0" line number is normalised to "", so callers only see a number or the empty
		// string.
		if(phoneNumber==null || "0".equals(phoneNumber)) phoneNumber = ""; 
		return phoneNumber;
	}
	
	/**
	 * 获取手机型号
	 * @return
	 */
	public String getPhoneModel()
	{
		return android.os.Build.MODEL;		
	}

	
	/**
	 * 手机品牌 
	 * @return
	 */
	public String getPhoneBrand()
	{
		return android.os.Build.BRAND;		
	}
	
	
	/**
	 * 固件操作系统
	 * @return
	 */
	public String getFirmwareOS()
	{
		return android.os.Build.VERSION.RELEASE;
	}

	

	/**
	 * 网络状态
	 * @return 0 =无网络 1=连接到wifi 2=连接到CMNet 3=连接到CMWAP
	 * 		   (注意如果连接到wifi，则这儿显示1，客户端要判断是不是wifi，如果不是wifi，客户统一设定为:2)
	 */
	
	public String getNetState()
	{
		String NetType = "0";
		
		// Devices without telephony can only report "1" (Wi-Fi connected) or "0".
		if(this.getDeviceType().equals("2"))//平板,pad
		{
			if(this.WifiNetIsEnable())//如果wifi可用
				NetType = "1";
		}
		else //手机,包括pod,pad,手机
		{
			if(this.WifiNetIsEnable())//如果wifi可用
				NetType = "1";
			else
			{
				// Example: Wi-Fi off, mobile connected with an APN containing "wap" gives "3"; any
				// other APN gives "2"; a connected Wi-Fi always gives "1" first.
				if(this.MobileNetIsEnable())//如果数据网络可用
				{
					if(this.ApnIsNet())//如果是net
						NetType ="2";
					else 
						NetType = "3";
				}
			}
		}
		
		return NetType;		
	}
	
	// 网络是否可用？
	public boolean NetworkIsAvailable() {
		ConnectivityManager cm =  (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null
				&& info.getState() == NetworkInfo.State.CONNECTED
				&& info.isAvailable()) {
			return true;
		}

		return false;
	}
	
	
	// wifi网络是否可用？
	public boolean WifiNetIsEnable()  
	{
		NetworkInfo.State wifiState = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifiState == NetworkInfo.State.CONNECTED) 
		{  
			return true; 
		}
		else 
		{
			return false;
		}
	}
	
	// 数据网络是否可用？
	public boolean MobileNetIsEnable() 
	{ 
		NetworkInfo.State mobileState = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		if (mobileState == NetworkInfo.State.CONNECTED) 
		{  
			return true;  
		}
		else 
		{
			return false; 
		}
	}
	
	// 手机联网接入点为Net（非Wap）？
	public boolean ApnIsNet() 
	{ 
		String apn = ""; 
		apn = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
		
		// A null extra-info string is treated as a net APN, the same as one without "wap".
		if (apn != null)
		{
			apn = apn.toLowerCase();
			if (apn.indexOf("wap") >= 0) 
			{
				return false; 
			}
			else
			{
				return true;
			}
		}
		return true;
	}
	

	
	/**
	 * 获取手机设备号
	 * @return
	 */
	public String getPhoneIMEI() {
		// Returns "" whether or not READ_PHONE_STATE is granted; the permission check only changes
		// which return is taken.
		String phoneIMEI = "";

		if(!checkREAD_PHONEPermission()) {
			return  phoneIMEI;
		}
		
		return phoneIMEI;
	}
	
	/**
	 * 获取手机IMSI
	 * @return
	 */
	public String getPhoneIMSI() {
		return "";
	}
	
	/**
	 * 获取mac地址
	 * @return
	 */
	public String getPhoneMAC() {
		String mac = "";
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);//通过系统服务获得wifi管理器
			WifiInfo info = wifiManager.getConnectionInfo();//获得连接信息
			//如果wi-fi没打开，MAC地址是为空的
			mac = info.getMacAddress();//获得MAC地址
			Logs.i("msg", "info.getMacAddress(), mac == " +mac);
			// 17 characters is six two-digit hex pairs with five colons; the all-zero and
			// 02:00:00:00:00:00 values are rejected and the next source tried.
			if(mac != null && mac.length() == 17 
					&& (!"00:00:00:00:00:00".equals(mac) && ((!"02:00:00:00:00:00".equals(mac)))) ) {
				return mac;
			}
			mac = this.getMacAddress();
			Logs.i("msg", "this.getMacAddress(), mac == "+mac);
			if(mac != null && mac.length() == 17 
					&& (!"00:00:00:00:00:00".equals(mac) && ((!"02:00:00:00:00:00".equals(mac)))) ) {
			    return mac;
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        return "";
	}
	private  String getMacAddress() {
		String mac = null;
		String line = "";
		String macSerial = "";
		try {
			// Reads the wlan0 address through a shell cat; only the first line returned is kept,
			// trimmed.
			Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");

			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			while (null != line) {
				line = input.readLine();
				if (line != null) {
					macSerial = line.trim();
					break;
				}
			}
			mac= macSerial;
		} catch (Exception ex) {
			ex.printStackTrace();
			Logs.i("msg", "getMacAddress from wlan0, Exception ex == " + ex);
		}
		if(mac == null || "".equals(mac)) {   	
			try {
				// Fallback when wlan0 gave nothing: the eth0 file is upper-cased and cut to 17
				// characters, dropping the trailing newline.
				mac = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (IOException e) {
				e.printStackTrace();
				mac = null;
			}
		}
		return mac;
	}
	private  String loadFileAsString(String fileName) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		char[] buf = new char[1024];
		int numRead = 0;
		// Reads in 1024-character chunks until read returns -1, appending only the characters
		// actually read.
		while ((numRead = reader.read(buf)) != -1) {
			fileData.append(String.valueOf(buf, 0, numRead));
		}
		reader.close();
		return fileData.toString();
	}

	/**
	 * 获取手机的ua
	 * @return
	 */
	public String getPhoneUA() {
		String ua = "";
		try {
			// A throwaway WebView is built just to read its default user agent string; any failure
			// leaves "".
			WebView webview = new WebView(mContext);
			WebSettings webSettings = webview.getSettings();
			ua = webSettings.getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ua;
	}
	
	@SuppressLint("NewApi")
	public String getSERIAL() {
		String serial = "";
		try {
			// Any exception while reading Build.SERIAL is logged and "" is returned.
			serial = Build.SERIAL;
		} catch (Exception e) {
			Logs.e("msg", "getSERIAL is error, e == " +e);
		}
		return serial;
	}
}
