/*
 * Collects device, system and network facts from an Activity's system services, Build fields and
 * Linux /proc and /sys files, and returns each as a string or flag. Callers get an object from
 * getInstance, which caches one object for the last Activity passed in. The constructor fetches
 * TelephonyManager and ConnectivityManager once for the instance methods to use, while the static
 * helpers read kernel files and need no instance. getDeviceUdid falls back in turn from ANDROID_ID
 * to IMEI to a UUID kept in a file on external storage (through getRandomUUID, GetDataFromSD and
 * SaveDataToSD) to Build.SERIAL. Many getters catch exceptions and return "", "0" or null instead
 * of throwing.
 */
package brasaria.tools.android.phoneinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class DK_GetPhoneInfo
{
	/**
	 * ConnectivityManager实例
	 */
	private ConnectivityManager mConnectivityManager;
	/**
	 * 电话管理器
	 */
	private TelephonyManager mTelephonyManager;
	
	/**
	 * 文件名称
	 */
	private static final String RandomUUIDFileName = "UUIDFile";
	/**
	 * SDCARD的存储路径（相对于SDCARD）
	 */
	private static final String SD_Path = "/DCIM/data/o_our/";
	
	/**
	 * Activity实例
	 */
	private Activity mActivity;
	
	/**
	 * DK_GetPhoneInfo实例
	 */
	private static DK_GetPhoneInfo mDK_GetPhoneInfo = null;
	
	/**
	 * 调试使用的tag
	 */
	private static final String mTag = "op_android_sdk";
	
	/*
	 * Constructor
	 */
	public DK_GetPhoneInfo(Activity activity){
		// The two system services are looked up only here, so every method that uses the fields
		// sees the managers of the Activity this object was built for.
		mActivity = activity;
		mTelephonyManager = (TelephonyManager) this.mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.mConnectivityManager = (ConnectivityManager) this.mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/*
	 * Function:从SD卡获取数据
	 */
	private byte[] GetDataFromSD(String fileName)
	{
		// data stays null when storage is not mounted, the file is missing or empty, or reading
		// throws; getRandomUUID takes null to mean nothing is stored yet.
		byte[] data = null;
		String sDpath = GetSDCardPath();
		try{
			if (null != sDpath){
				// 读取文件内容
				ByteArrayOutputStream bops = new ByteArrayOutputStream();
				// The full path is the storage root, then SD_Path, then the file name; a root of
				// "/storage/emulated/0" gives "/storage/emulated/0/DCIM/data/o_our/UUIDFile".
				String strPath = sDpath+SD_Path;
				File f = new File(strPath+fileName);
				FileInputStream fis = new FileInputStream(f);
				
				int b = 0;
				while(true){
					// Reads one byte per call with no buffer, which is enough for the short UUID
					// text this class stores.
					b = fis.read();
					if(-1 != b){
						bops.write(b);
					}else{
						break;
					}
				}
				
				// An empty file is treated the same as a missing one and gives null.
				if(bops.size() > 0){
					data = bops.toByteArray();
				}
				
				bops.close();
				fis.close();
			}
		}catch (Exception e){
			Log.i("msg", "GetDataFromSD is err,e == "+e);
		}
		
		return data;
	}
	
	/**
	 * 获取SD卡路径
	 */
	private String GetSDCardPath()
	{
		// null means external storage is not in the MEDIA_MOUNTED state (for example removed or
		// read-only); both storage helpers then skip all file access.
		String path = null;

		String sDStateString = android.os.Environment.getExternalStorageState();
		if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED))
		{
			File SDFile = android.os.Environment.getExternalStorageDirectory();
			path = SDFile.toString();
		}

		return path;
	}
	
	/**
	 * 存储内容到SD卡
	 */
	private boolean SaveDataToSD(byte[] data,String fileName){
		String sDpath;

		sDpath = GetSDCardPath(); 
		if (null != sDpath)
		{
			try
			{
				String strPath = sDpath+SD_Path;
				File filePath = new File(strPath);
				File f = new File(strPath+fileName);
				if (!filePath.exists()) {
					Log.i("msg", "create DataFilePath");
					// mkdirs creates the whole DCIM/data/o_our chain on the first save; if it
					// fails, opening the output stream throws and the method returns false.
					filePath.mkdirs();
				}
				if (!f.exists()){
					Log.i("msg", "create DataFilePath/"+fileName);
					f.createNewFile();
				}
				// Opening the stream truncates the file, so afterwards it holds exactly the bytes
				// of this call.
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(data);
				fos.close();
				return true;
			}catch (Exception e){
				Log.i("msg", "SaveDataToSD is err,e == "+e);
			}
		}
		return false;
	}
	
	/**
	 * 检查android6.0的 READ_PHONE_STATE权限
	 * @return true：表示有权限  false：无权限
	 */
	private boolean checkREAD_PHONEPermission() 
	{
		//确定手机android版本
		if (Integer.parseInt(getAndroidVersion()) < 23) 
		{// 如果android版本小于23，则默认有该权限
			// Runtime permissions begin at API level 23, so on older versions the install-time
			// grant is assumed.
			return true;
		}
		
		//判断应用为该权限
		int hasReadPhonePermiss = this.mActivity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
		// Any result other than PERMISSION_GRANTED counts as no permission.
		if (hasReadPhonePermiss != PackageManager.PERMISSION_GRANTED) 
		{// 取得权限失败
			return false;
		} 
		else 
		{//取得权限成功
			return true;
		}
	}
	
	/**
	 * 检查android6.0的 WRITE_EXTERNAL_STORAGE权限
	 * @return true：表示有权限  false：无权限
	 */
	private boolean check_WRITE_EXTERNAL_STORAGE_Permission()
	{
		//确定手机android版本
		if (Integer.parseInt(getAndroidVersion()) < 23) 
		{// 如果android版本小于23，则默认有该权限
			return true;
		}
		
		//判断应用为该权限
		int hasWriteStoragePermiss = this.mActivity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Same rule as the phone-state check; getRandomUUID gives up and returns "" when this
		// fails.
		if (hasWriteStoragePermiss != PackageManager.PERMISSION_GRANTED) 
		{// 取得权限失败
			return false;
		} 
		else 
		{//取得权限成功
			return true;
		}
	}

	/**
	 * CPU名称
	 */
	public static String getCpuName()
	{
		String cpuInfoPath = "/proc/cpuinfo";
		String cpuInfo = "";
		FileReader fr = null;
		BufferedReader localBufferedReader = null;
		try
		{
			// Reads the whole of /proc/cpuinfo into memory before searching it, since the CPU name
			// line can appear anywhere in the file.
			fr = new FileReader(cpuInfoPath);
			localBufferedReader = new BufferedReader(fr);
			StringBuffer stringBuffer = new StringBuffer();
			char[] c = new char[1024];
			int len = 0;
			while ((len = localBufferedReader.read(c)) != -1)
			{
				stringBuffer.append(String.valueOf(c, 0, len));
			}

			cpuInfo = stringBuffer.toString();
			// Takes the value of the first line that names the CPU (Processor, model name or Hardware);
			// "Processor\t: AArch64 rev 4\n..." gives "AArch64 rev 4". No such line gives "".
			java.util.regex.Matcher m = Pattern.compile("(?m)^(?:Processor|model name|Hardware)\\s*:\\s*(.*)$").matcher(cpuInfo);
			return m.find() ? m.group(1) : "";
		}
		catch (FileNotFoundException e)
		{
			// Read errors fall through to the final return, so callers get "" rather than an
			// exception.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fr != null)
			{
				try
				{
					fr.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			if (localBufferedReader != null)
			{
				try
				{
					localBufferedReader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return "";
	}
	
	/**
	 * 获得DK_GetPhoneInfo实例
	 */
	public static DK_GetPhoneInfo getInstance(Activity activity)
	{
		// Another Activity gets a new instance, so a destroyed one is not kept.
		if (mDK_GetPhoneInfo == null || mDK_GetPhoneInfo.mActivity != activity) 
		{
			// The cached object lives in a static field; calls with the same Activity reuse it and
			// its managers.
			mDK_GetPhoneInfo = new DK_GetPhoneInfo(activity);
		}
		
		return mDK_GetPhoneInfo;
	}
	
	/*
	 * Function:获取MAC地址
	 */
	@SuppressLint("DefaultLocale")
	private String getMacAddress()
	{
		String mac = null;
		Process process = null;
		InputStreamReader isr = null;
		LineNumberReader mlnr = null;

		try
		{
			// Runs "cat" as a child process and reads its standard output; only the first line,
			// the address text, is kept.
			process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			isr = new InputStreamReader(process.getInputStream());
			mlnr = new LineNumberReader(isr);

			// The loop ends at the first non-null line; a process with no output leaves mac null,
			// which triggers the eth0 fallback below.
			for (String str = ""; str != null;)
			{
				str = mlnr.readLine();
				if (null != str)
				{
					mac = str.trim();
					Log.i("msg", "getMacAddress from wlan0, mac == "+mac);
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.e("msg", "getMacAddress from wlan0, Exception ex == "+ex);
		}
		finally
		{
			try
			{
				if (mlnr != null)
				{
					mlnr.close();
				}

				if (isr != null)
				{
					isr.close();
				}

				if (process != null)
				{
					// waitFor lets the child process finish before destroy releases it.
					process.waitFor();
					process.destroy();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		// Falls back to eth0 when wlan0 gave nothing, an empty line, or one of two fixed
		// addresses.
		if (mac == null || "".equals(mac) || "00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac))
		{
			try
			{
				String eth0Addr = loadFileAsString("/sys/class/net/eth0/address");
				// Keeps the first 17 characters, the length of "AA:BB:CC:DD:EE:FF", which also
				// drops the trailing newline; shorter content throws and mac keeps its wlan0
				// value.
				mac = eth0Addr.toUpperCase().substring(0, 17);
				Log.i("msg", "getMacAddress from eth0, mac == "+mac);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Log.e("msg", "getMacAddress from eth0, Exception ex == "+ex);
			}
		}

		return mac;
	}
	
	/**
	 * 读取CPU频率
	 */
	public static String getMaxCpuFreq()
	{
		String result = "";
		Float size = (float) 0.0;
		
		FileReader fr = null;
		BufferedReader br = null;
		DecimalFormat powerdecimalFormat = new DecimalFormat("#.00'GHz'");
		try
		{
			// Only cpu0's maximum is read; it is taken as the figure for the whole CPU.
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			br = new BufferedReader(fr);
			String line = br.readLine();
			// An empty file leaves result as ""; a non-numeric line throws NumberFormatException,
			// caught by the general handler, with the same result.
			if (line != null)
			{
				// The value is in kHz. 1804800 gives 1.80 and "1.80GHz". Values
				// below 1 drop the leading zero: 900000 gives ".90GHz".
				size = Float.parseFloat(line.trim()) / 1000 / 1000;
				result = powerdecimalFormat.format(size);
			}
			
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e){
			
		}
		finally
		{
			if (fr != null)
			{
				try
				{
					fr.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	/**
	 * CPU核数
	 */
	public static int getNumCores()
	{
	    // Matches "cpu" plus exactly one digit, so entries such as cpufreq and cpuidle are left
	    // out, and so are cpu10 and above; cpu0 to cpu7 gives 8.
	    class CpuFilter implements FileFilter  
	    {
	        @Override
	        public boolean accept(File pathname) {
	            //Check if filename is "cpu", followed by a single digit number
	            if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }      
	    }
	    // 1 stays the answer when listing throws; an unreadable directory yields a null array,
	    // whose length access throws and is caught here.
	    int result = 1;

	    try 
	    {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        //Return the number of cores (aka virtual CPU devices)
	        result = files.length;
	    } 
	    catch(Exception e) 
	    {
	        e.printStackTrace();
	    }
	    
	    return result;
	}
	
	/**
	 * 获取随机提取的UUID，并存储到sd卡
	 * @return 随机提取的UUID
	 */
	private String getRandomUUID()
	{
	    // Without write permission this returns "" at once without reading the stored file, which
	    // sends getDeviceUdid on to the SERIAL fallback.
	    String uuid = "";
		if (!this.check_WRITE_EXTERNAL_STORAGE_Permission()) 
		{
			return uuid;
		}

		// Reusing the stored value keeps the same UUID across calls for as long as the file
		// remains.
		byte[] bytes = GetDataFromSD(RandomUUIDFileName);
		if (null != bytes) 
		{
			// 用读取到的数据
			uuid = new String(bytes);
		} 
		else 
		{
			// 没有读取到存储的内容,则重新获取UUID，存入SD卡

			uuid = UUID.randomUUID().toString();
			// If saving fails the fresh UUID is dropped and "" returned, so only a persisted value
			// is ever handed out.
			if (!this.SaveDataToSD(uuid.getBytes(), RandomUUIDFileName)) 
			{
				uuid = "";
			}
		}

	    return uuid;
	}
	
	/**
	 * 内存的总量
	 */
	public static String getTotalMemory()
	{
		Float size = (float) 0.0;
		String result = "";

		DecimalFormat powerdecimalFormat = new DecimalFormat("#.00'GB'");
		try
		{
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			// Takes the second whitespace-separated token of the first line; "MemTotal:  3809876
			// kB" gives "3809876".
			String memory = br.readLine().split("\\s+")[1];
			br.close();
			if (memory != null)
			{
				size = Float.parseFloat(memory);
				// The figure is in kB, so dividing twice by 1024 gives GB; 3809876 becomes about
				// 3.63 and "3.63GB". An empty file makes readLine return null and lands in the
				// catch with "".
				size = size / 1024 / 1024;
				result = powerdecimalFormat.format(size);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 加载文件
	 */
	private String loadFileAsString(String fileName) throws IOException
	{
		// IOException reaches the caller; getMacAddress catches it and keeps its earlier value.
		StringBuffer stringBuffer = new StringBuffer(1000);
		BufferedReader localBufferedReader = new BufferedReader(new FileReader(fileName));
		char[] c = new char[1024];
		int len = 0;
		while ((len = localBufferedReader.read(c)) != -1)
		{
			stringBuffer.append(String.valueOf(c, 0, len));
		}

		localBufferedReader.close();
		return stringBuffer.toString();
	}
	
	/**
	 * 移动网络接入点是否为net方式（非wap）
	 */
	@SuppressLint("DefaultLocale")
	public boolean ApnIsNet() 
	{
		boolean flag = false;
		if (this.mConnectivityManager != null) 
		{
			NetworkInfo activeNetInfo = this.mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			String apn = activeNetInfo.getExtraInfo();
			if (apn != null) 
			{
				apn = apn.toLowerCase();
			}
			// An APN of null counts as net; otherwise the lowercased name must not contain "wap",
			// so "cmwap" gives false and "cmnet" true.
			if (apn == null || apn.indexOf("wap") < 0) 
			{
				flag = true;
			}
		}

		return flag;
	}
	
	/**
	 * 移动网络是否能够使用
	 */
	public boolean MobileNetIsEnable()
	{
		if (this.mConnectivityManager == null) 
		{
			return false;
		} 
		else 
		{
			NetworkInfo activeNetInfo = this.mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Only CONNECTED counts; CONNECTING, SUSPENDED and other states give false.
			if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) 
			{
				return true;
			} 
			else 
			{
				return false;
			}
		}
	}
	
	/**
	 * 设备是否已联网
	 */
	public boolean NetworkIsAvailable()
	{
		//ConnectivityManager连接管理器类，通过Context.getSystemService(Context.CONNECTIVITY_SERVICE);获取对象
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		//NetworkInfo是网络连接信息类，由2个重要方面：连接 Connectivity（CS）和 详细情况 DetailedState(DS)
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();

		// All three conditions must hold: an active network exists, it is CONNECTED, and it
		// reports itself available.
		if (networkinfo == null || !networkinfo.getState().equals(NetworkInfo.State.CONNECTED)|| !networkinfo.isAvailable()) 
		{
		 	return false;
		} 
		else 
		{
		 	return true;
		}
	}
	
	/**
	 * WIFI网络是否已连接
	 */
	public boolean WifiNetIsEnable()
	{
		if (this.mConnectivityManager == null) 
		{
			return false;
		} 
		else 
		{
			NetworkInfo activeNetInfo = this.mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) 
			{// connected to the internet
				return true;
			} 
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * 获取androidId
	 */
	public String getAndroidId() 
	{
		String str = "";
		try 
		{
			str = android.provider.Settings.Secure.getString(
					this.mActivity.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} 
		catch (Exception e) 
		{

		}
		
		// Any exception from the settings lookup leaves str as "".
		Log.e(mTag, "androidId == "+str);
		return str;
	}
	
	/**
	 * 获取安卓版本
	 */
	public String getAndroidVersion() 
	{
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	/**
	 * 获取电话类型
	 */
	public String getDeviceType() 
	{
		String str = "0";
		try 
		{
			if (this.mTelephonyManager != null) 
			{
				// "0" means no TelephonyManager or an exception, "2" a phone type of NONE (no
				// telephony radio), "1" any other type; getNetState tests for "2".
				str = mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? "2"
						: "1";
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return str;
	}
	
	/**
	 * androidId的MD5值
	 */
	public String getDeviceUdid() 
	{
		String deviceid = "";

		try 
		{
			String androidId = android.provider.Settings.Secure.getString(
					this.mActivity.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			// 取得android_id
			if (!(("9774d56d682e549c").equals(androidId))) 
			{// androidID取得正常，使用androidId生成机器码
				deviceid = UUID.nameUUIDFromBytes(
						androidId.getBytes("UTF-8")).toString();

			} 
			else 
			{// androidID取得不正常，使用imei生成机器码
				String imei = null;
				
				// IMEI is read only when the phone-state permission check passes; otherwise imei
				// stays null and the stored UUID is used.
				if (this.checkREAD_PHONEPermission()) 
				{
					TelephonyManager TelephonyMgr = (TelephonyManager) this.mActivity
							.getSystemService(Context.TELEPHONY_SERVICE);
					imei = TelephonyMgr.getDeviceId();
				}

				if (imei != null) 
				{// 取得imei
					deviceid = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8"))
							.toString();
				} 
				else 
				{// 取得imei失败
					deviceid = this.getRandomUUID();
				}
				
				// SERIAL is the last resort and is also hashed into a name-based UUID, so this
				// branch ends with a UUID string unless an exception occurs.
				if (null == deviceid || "".equals(deviceid)) 
				{//取得随机UUID失败，使用SERIAL生成机器码
					
					String serial = this.getSERIAL();
					deviceid = UUID.nameUUIDFromBytes(serial.getBytes("UTF-8"))
							.toString();

				}
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e("msg", "getDeviceUdid is error, e == "+e);
		}
		Log.e(mTag, "udid == "+deviceid);
		return deviceid;
	}
	
	/**
	 * android操作系统
	 */
	public String getFirmwareOS() 
	{
		Log.e(mTag, "android version == "+android.os.Build.VERSION.RELEASE);
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取网络状态
	 */
	public String getNetState() 
	{
		// Codes: "0" no link, "1" Wi-Fi, "2" mobile with a net-style APN, "3" mobile with a wap
		// APN; Wi-Fi wins when both are connected.
		String netstate = "0";
		// Devices with phone type NONE are only checked for Wi-Fi.
		if (this.getDeviceType().equals(String.valueOf(2))) 
		{
			if (this.WifiNetIsEnable()) 
			{
				netstate = "1";
			} 
		} 
		else 
		{
			if (this.WifiNetIsEnable())
			{
				netstate = "1";
			} 
			else if (this.MobileNetIsEnable())
			{
				if (this.ApnIsNet()) 
				{
					netstate = "2";
				} 
				else 
				{
					netstate = "3";
				}
			}
		}
		return netstate;
	}
	
	/**
	 * 通过网络接口wlan0获取MAC
	 */
	@SuppressLint("NewApi")
	public String getNewMac()
	{
		String newmac = null;
		try 
		{
			// Scans every network interface and uses the first whose name is "wlan0", compared
			// ignoring case.
			List<NetworkInterface> allNetInterfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface netInterface : allNetInterfaces) 
			{
				if (netInterface.getName().equalsIgnoreCase("wlan0")) 
				{
					byte[] macBytes = netInterface.getHardwareAddress();
					if (macBytes != null) 
					{
						StringBuilder macBuilder = new StringBuilder();
						for (byte b : macBytes) 
						{
							// Each byte becomes two uppercase hex digits and a colon; bytes 0x1A
							// and 0xAA give "1A:AA:", with negative bytes printed as their
							// unsigned value.
							macBuilder.append(String.format("%02X:", b));
						}
						if (macBuilder.length() > 0) 
						{
							// Removes the final colon, so six bytes give the 17-character form.
							macBuilder.deleteCharAt(macBuilder.length() - 1);
						}
						newmac = macBuilder.toString();
						Log.e(mTag, "newamc == "+newmac);
						return newmac;
					}
					// A wlan0 interface with no hardware address returns null at once; no wlan0 or
					// an exception returns null at the end.
					return newmac;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		Log.e(mTag, "newamc == ");
		return newmac;
	}
	
	/**
	 * 手机品牌
	 */
	public String getPhoneBrand()
	{
		String brand = android.os.Build.BRAND;
		Log.e(mTag, "brand = "+brand);
		return brand;
	}
	
	/**
	 * 手机IMEI
	 */
	public String getPhoneIMEI()
	{
		String str = "";
		// Without the phone-state permission this returns "" without touching TelephonyManager.
		if (this.checkREAD_PHONEPermission()) 
		{
			try 
			{
				if (this.mTelephonyManager != null) 
				{
					str = mTelephonyManager.getDeviceId();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		Log.e(mTag, "imei == "+str);
		return str;
	}
	
	/**
	 * 获取手机imsi
	 */
	public String getPhoneIMSI()
	{
		// Always returns "", the same as getPhoneNumber.
		return "";
	}
	
	/**
	 * 获取手机MAC
	 */
	public String getPhoneMAC()
	{
		String phoneMAC = "";
		try 
		{
			WifiManager wifiMan = (WifiManager) this.mActivity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiMan.getConnectionInfo();

			phoneMAC = info.getMacAddress();

			// The WifiInfo value is used only if it is 17 characters and not one of two fixed
			// addresses; otherwise the /sys files are read.
			if (phoneMAC == null || phoneMAC.length() != 17 || "00:00:00:00:00:00".equals(phoneMAC) || "02:00:00:00:00:00".equals(phoneMAC))
			{
				phoneMAC = getMacAddress();
			}

				// The same test is applied again to the final value and anything failing it
				// becomes "", so callers get a 17-character address or "".
				if (phoneMAC != null && phoneMAC.length() == 17 && !"00:00:00:00:00:00".equals(phoneMAC) && !"02:00:00:00:00:00".equals(phoneMAC))
				{

				}
				else
				{
					phoneMAC = "";
				}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			phoneMAC = "";
		}
		
		Log.e(mTag, "mac == "+phoneMAC);
		return phoneMAC;
	}
	
	/**
	 * 获取手机型号
	 */
	public String getPhoneModel()
	{
		String model = android.os.Build.MODEL;
		Log.e(mTag, "model = "+model);
		return model;
	}
	
	/**
	 * 获取手机号
	 */
	public String getPhoneNumber()
	{
		return "";
	}
	
	/**
	 * 获取ua
	 */
	public String getPhoneUA()
	{
		String str = "";
		try
		{
			// A throwaway WebView is built only to read its default user-agent string; WebView
			// must be created on the Activity's UI thread.
			str = new WebView(this.mActivity).getSettings().getUserAgentString();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Log.e(mTag, "ua = "+str);
		return str;
	}
	
	/**
	 * SERIAL
	 */
	@SuppressLint("NewApi")
	public String getSERIAL() 
	{
		String serial = "";
		try 
		{
			// Any exception leaves serial as "", and getDeviceUdid then hashes that empty string.
			serial = android.os.Build.SERIAL;
		} 
		catch (Exception e) 
		{
			Log.e("msg", "getSERIAL is error, e == "+e);
		}
		Log.e(mTag, "serial == "+serial);
		return serial;
	}
	
	/**
	 * 获取屏幕大小
	 */
	public String getScreenSize()
	{
		DisplayMetrics dm = new DisplayMetrics();
		
		// getRealMetrics counts the full display including system bars, in the current
		// orientation, giving text such as "1080*2340".
		this.mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

		int horizontalpixel = dm.widthPixels;  
		int verticalpixel = dm.heightPixels;  
		
		return horizontalpixel + "*" + verticalpixel;
	}
	
	/**
	 * 获取手机运营商
	 */
	public String getSimType()
	{
		String str = "0";
		try 
		{
			if (this.mTelephonyManager != null) 
			{
				// Replaces the "0" default with the operator code string reported for the SIM.
				str = mTelephonyManager.getSimOperator();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		Log.e(mTag, "simtype == "+str);
		return str;
	}
}
