/*
 * Builds the JSON request body that uploads stored statistics logs, and keeps the server-supplied
 * log settings in static fields that every instance shares. saveServerLogInfo fills those settings
 * from a server reply. getStatisticsLogsInfo loads database rows, plus one live entry for some
 * levels, into mDataInfo and sets mSendingLogNumber. Each createStatisticsRequestPacket call then
 * takes one page of that count through getLogsInfo. Account, role and device data are read from
 * Brasaria_Entry_Model and Brasaria_Statics when each packet is built.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**************************************************
 * 统计日志数据类
 **************************************************
 */
public class Brasaria_Statistics_Data {
	
	// 服务器地址
	private static String mStatisticsUrl;
	// 服务器版本(升级)
	private static String mVersion = "1.0";
	// 日志间隔周期
	private static int mPeriod = 300;
	// 日志发送模式
	private static int mType = 0;
	// 每页日志条数
	private static int mPageSize = 20;
	// 业务特有属性
	private static String mSpecialAttr = "";
	// 此次打包有效日志
	private static String[] validLogsInfo;
	// 特殊日志
	private static LogConfigsInfo[] logConfigsInfo;
	// 此次发送日志条数
	private int mSendingLogNumber;
	// 玩家账号信息
	private LogAccountInfo mAccountInfo = new LogAccountInfo();
	// 玩家角色信息
	private LogRoleInfo mRoleInfo = new LogRoleInfo();
	// 日志数据信息
	private LogDataInfo[] mDataInfo = null;
	// SDK默认有效日志
	private final static String[] DefaultValidLogID ={"0","1","2","3","4","5","6","7","8","9","91","92","10","11","12","13","14","15","16","110","114","115","116","117","118","11001","11002","11003","11004","1001","1002","1003","2001","70001","70002","21000",};

	/**创建子元素*/
	private JSONObject createSubUpdateData(String id, String key, String val){
        // A JSONException is only logged, so the caller still gets an object holding whatever keys
        // were set before the failure.
        JSONObject obj = new JSONObject();
        try {
			obj.put("id", id);
	        obj.put("key", key);
	        obj.put("val", val);
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = "+e);
		}
        
        return obj;
    }

	/**设备信息*/
	private JSONObject getDeviceObject(){
        // deviceUniqueId, idfa and openuuid are always sent as empty strings. A null map value, a
        // map not yet cached or a null server URL drops that key, because JSONObject.put removes
        // the mapping when the value is null.
        JSONObject deviceObject = new JSONObject();
        JSONObject deviceSdkInfo = null;
        JSONObject launchObject = null;

        try {
        	deviceSdkInfo = new JSONObject();
        	deviceObject.put("deviceUniqueId", "");
            deviceObject.put("idfa", "");
            deviceObject.put("imei", Brasaria_Statics.mMapPhoneInfo == null ? null : Brasaria_Statics.mMapPhoneInfo.get("p_info_imei"));

            launchObject = new JSONObject();
            launchObject.put("url", mStatisticsUrl);
            deviceObject.put("lauchServer", launchObject);

            deviceObject.put("mac", Brasaria_Statics.mMapPhoneInfo == null ? null : Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
            deviceObject.put("openuuid", "");

            // Only JSONException is caught, so a null localInitData throws a NullPointerException
            // out of this method.
            deviceSdkInfo.put("platform", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
            deviceSdkInfo.put("locale", Brasaria_Entry_Model.getInstance().localInitData.localeId);

            deviceObject.put("sdkInfo", deviceSdkInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = "+e);
		}
        return deviceObject;
    }
    
	/**
	 * 获取服务器版本
	 * @return Version
	 */
	public static String getServerVersion(){
		return mVersion;
	}

	/**
	 * 获取服务器返回日志类型
	 * @return LogType
	 */
	public static int getLogType(){
		return mType;
	}
	
	/**
	 * 获取日志发送间隔时间
	 * @return LogPeriod
	 */
	public static int getLogPeriod(){
		return mPeriod;
	}
	
	/**
	 * 设置日志发送间隔时间
	 * @param period
	 */
	public static void setLogPeriod(int period){
		mPeriod = period;
	}
	
	/**
	 * 设置日志发送类型
	 * @param type
	 */
	public static void setLogType(int type){
		mType = type;
	}
	
	/**
	 * 设置每页日志条数
	 * @param pageSize
	 */
	public static void setPageSize(int pageSize){
		mPageSize = pageSize;
	}
	
	/**
	 * 获取每页日志条数
	 * @return PageSize
	 */
	public static Integer getPageSize(){
		// The int is boxed here and unboxed again by callers such as getLogsInfo.
		return mPageSize;
	}
	
	/**
	 * 设置业务特有属性
	 * @param extends_attr
	 */
	public static void setSpecialAttr(String extends_attr){
		mSpecialAttr = extends_attr;
	}
	
	/**
	 * 清除业务特殊属性
	 */
	public static void cleanSpecialAttr(){
		mSpecialAttr = "";
	}
	
	/**
	 * 获取业务特有属性
	 * @return SpecialAttr
	 */
	public static String getSpecialAttr(){
		return mSpecialAttr;
	}
	
	/**
	 * 设置服务器返回Version
	 * @param ver
	 */
	public static void setServerVersion(String ver){
		mVersion = ver;
	}
	
	/**
	 * 公共值处理
	 * @param tempString
	 * @return 为空时返回空字符串
	 */
	private String getPublicValue(String tempString){
		// TextUtils.isEmpty treats null and "" alike, so a null value becomes "".
		if(TextUtils.isEmpty(tempString)){
			return "";
		}else{
			return tempString;
		}
	}
	
	/**
	 * 设置封包有效日志
	 * @return void
	 */
	public void initValidLogsInfo(){
		// Overwrites the shared static list, including any list already stored by
		// saveServerLogInfo.
		int tempLength = DefaultValidLogID.length;
		validLogsInfo = new String[tempLength];
		for(int i=0; i<tempLength; i++){
			validLogsInfo[i] = DefaultValidLogID[i];
		}
	}

	/**
	 * 封包服务器有效日志表 boolean true代表有效日志 false代表无效日志
	 * @param tempID
	 * @return boolean
	 */
	public boolean DetermineLegalLog(String tempID){
		// 未设置有效日志表
		if(validLogsInfo == null){
			// Before initValidLogsInfo or a server reply has set the list, every log ID is
			// rejected.
			return false;
		}
		// 有效日志表为空时全部有效
		if(validLogsInfo.length==0){
			// An empty list from the server is read as "no filter", which is the opposite of the
			// null case above.
			return true;
		}
			
		int tempLength = validLogsInfo.length;
		for(int i=0; i<tempLength; i++){
			// The list has at least one entry here, so a null tempID throws.
			if(tempID.equals(validLogsInfo[i])){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 封包服务器特殊属性日志
	 * @param key
	 * @return int 日志发送周期
	 */
	public int DetermineSpecialLogs(String key){
		// 如果特殊日志配置为空
		if(logConfigsInfo == null){
			// 2 is used both when no config exists and when no entry matches the key.
			return 2; // 默认小周期
		}
		int tempLength = logConfigsInfo.length;
		for(int i=0; i<tempLength; i++){
			if(key.equals(logConfigsInfo[i].logId)){
				// The first matching entry wins. Periodicity is stored as text, so a non-numeric
				// value throws NumberFormatException to the caller.
				return Integer.valueOf(logConfigsInfo[i].periodicity);
			}
		}
		return 2;
	}

	/**
	 * 统计日志请求数据包
	 * @return String
	 */
	public String createStatisticsRequestPacket(int tempPage, Context context){
		// Account and role are read again on every packet, so each page carries the current login
		// and role.
		setAccountInfo();
		setRoleInfo();
		
		JSONObject tempObject = new JSONObject();
		JSONObject accountObject = null;
        JSONObject roleObject = null;
        JSONObject ucenterObject = null;
        try {
        	accountObject = new JSONObject();
        	roleObject = new JSONObject();
        	tempObject.put("device", getDeviceObject());
        	accountObject.put("accountName", mAccountInfo.accountName);
        	ucenterObject = new JSONObject();
        	ucenterObject.put("url", mAccountInfo.ucenter);
        	accountObject.put("ucenter", ucenterObject);
			accountObject.put("uid", mAccountInfo.uid);
			tempObject.put("account", accountObject);
			roleObject.put("logicDeployNodeCode", mRoleInfo.logicDeployNodeCode);
			roleObject.put("roleId", mRoleInfo.roleId);
			roleObject.put("roleName", mRoleInfo.roleName);
			tempObject.put("role", roleObject);
			tempObject.put("specAttr", getSpecialAttr());
			// 日志数组
			tempObject.put("logs", getLogsInfo(tempPage));
			// 每页日志条数
			tempObject.put("pagesize", getPageSize());
			// 日志周期
			tempObject.put("period", String.valueOf(getLogPeriod()));
			// 时间戳
			tempObject.put("time", Brasaria_Statics.getTimeDate());
			// 日志发送模式
			tempObject.put("type", String.valueOf(getLogType()));
			// 服务器版本
			tempObject.put("version", getServerVersion());
			// With the phone-info map cached, both values come from it. Otherwise the signature
			// MD5 is computed here, and apkMd5 is sent empty.
			if(Brasaria_Statics.mMapPhoneInfo != null){
				tempObject.put("signKey", Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo.get("p_info_ApkSignKey")));
				tempObject.put("apkMd5", Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo.get("p_info_ApkMD5")));
			}else{
				tempObject.put("signKey", Brasaria_Statics.base64encode(getSign(context)));
				tempObject.put("apkMd5", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("info", "JSONException e = "+e);
		}
		return tempObject.toString();
	}

	/**转换签名*/
	private String toHex(byte[] input){
		final StringBuffer md5Str = new StringBuffer();
		for(int i = 0; i < input.length; i++){
			// "%02x" writes a byte as two lowercase hex digits, and a negative byte is shown
			// unsigned, so -1 becomes "ff" and a 16-byte MD5 becomes 32 characters.
			md5Str.append(String.format("%02x", input[i]));
		}
		return md5Str.toString();
	}

	/**获取应用签名的MD5*/
	private String getSign(Context context){
		String sign = "";
		try {
			// Only the first signing certificate is hashed.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature rawSign = info.signatures[0];
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(rawSign.toByteArray());
			sign = toHex(md5.digest());
		} catch(Exception e){}
		return sign;
	}

	/**日志数组信息*/
	private JSONArray getLogsInfo(int pageSelected){
		JSONArray mJSONArray = new JSONArray();
		// With no data the count is left unchanged and an empty array is sent.
		if((mDataInfo == null) || mDataInfo.length<=0){
			return mJSONArray;
		}
		int tempTotal = mSendingLogNumber;
		int tempSize = getPageSize();
		int tempPage = 0;
		// Worked example with 45 logs and page size 20: page 0 sends indices 0-19 and leaves 25,
		// page 1 sends 20-39 and leaves 5, page 2 sends 40-44 and leaves 0. Pages must be
		// requested as 0, 1, 2… in step with the count.
		if(tempTotal < tempSize){
			tempPage = tempTotal;
			mSendingLogNumber = 0;
		}else{
			tempPage = tempSize;
			mSendingLogNumber = mSendingLogNumber - tempSize;
		}
		for(int i=pageSelected*tempSize; i<pageSelected*tempSize+tempPage; i++){
			mJSONArray.put(createSubUpdateData(mDataInfo[i].logId, mDataInfo[i].logKey, mDataInfo[i].logVal));
		}
		return mJSONArray;
	}
	
	/**获取总日志数量*/
	public int getSendingLogNumber(){
		return mSendingLogNumber;
	}

	/**
	 * 返回数据库信息
	 * @param logLevel
	 * @param logKey
	 * @param value
	 * @param state
	 * @param context
	 * @return 数据库日志ID数组
	 */
	public String[] getStatisticsLogsInfo(int logLevel, String logKey, String value, String state, Context context){
		String[][] tempLogsInfo;
		// A null context falls back to Brasaria_Entry_Model.mActivity.
		if(context != null){
			// Each returned row is used as [0] database ID, [1] log ID, [2] key and [3] value.
			tempLogsInfo = Brasaria_StatisticsDb_Option.queryStatisticsInfo(context, state);
		}else{
			tempLogsInfo = Brasaria_StatisticsDb_Option.queryStatisticsInfo(Brasaria_Entry_Model.mActivity, state);
		}

		Logs.i("info", "getStatisticsLogsInfo logId = "+logLevel + "");

		// 发送日志为null,且非获取日志等级
		if(tempLogsInfo == null && (logLevel != 1 && logLevel != 114 && logLevel != 118)){
			return null;
		}
		
		String[] logsInfoIDs = null;
		int tempdbLength = 0;
		if(tempLogsInfo != null){
			tempdbLength = tempLogsInfo.length;
			if(tempdbLength > 0){
				logsInfoIDs = new String[tempdbLength];
				for (int j = 0; j < tempdbLength; j++) {
					// Only column 0 is returned, so the caller gets the database IDs of the stored
					// rows and never an ID for the live entry.
					logsInfoIDs[j] = tempLogsInfo[j][0];
				}
			}
		}
		// Example: 3 stored rows at level 114 give 4 entries, with the new log at index 0 and the
		// rows at 1-3.
		int tempLogsLength = (logLevel == 1 || logLevel == 114 || logLevel == 118) ? tempdbLength + 1 : tempdbLength; // 日志条数

		mDataInfo = new LogDataInfo[tempLogsLength];
		if((logLevel == 0) || (logLevel == 1) || (logLevel == 114) || (logLevel == 118)){
			mDataInfo[0] = new LogDataInfo();
			if(logLevel == 0){
				// At level 0 the last stored row is moved to the front. The loop below then copies
				// rows 0 to n-2 into slots 1 to n-1, so rows r0, r1, r2 become r2, r0, r1.
				mDataInfo[0].logId = tempLogsInfo[tempdbLength-1][1];
				mDataInfo[0].logKey = tempLogsInfo[tempdbLength-1][2];
				mDataInfo[0].logVal = tempLogsInfo[tempdbLength-1][3];
			}else if(logLevel == 1 || logLevel == 114 || logLevel == 118){
				mDataInfo[0].logId = logLevel + "";
				mDataInfo[0].logKey = logKey;
				mDataInfo[0].logVal = value;
			}
			for (int j = 0; j < tempLogsLength-1; j++) {
				mDataInfo[j+1] = new LogDataInfo();
				mDataInfo[j+1].logId = tempLogsInfo[j][1];
				mDataInfo[j+1].logKey = tempLogsInfo[j][2];
				mDataInfo[j+1].logVal = tempLogsInfo[j][3];
			}
		}else{
			for (int j = 0; j < tempdbLength; j++) {
				mDataInfo[j] = new LogDataInfo();
				mDataInfo[j].logId = tempLogsInfo[j][1];
				mDataInfo[j].logKey = tempLogsInfo[j][2];
				mDataInfo[j].logVal = tempLogsInfo[j][3];
			}
		}
		// The count includes the live entry, and getLogsInfo pages through it.
		mSendingLogNumber = tempLogsLength;
		return logsInfoIDs;
	}
	
	/**获取游戏统计服务器地址*/
	public static String getStatisticsUrl(){
		return mStatisticsUrl;
	}
	
	/**
	 * 设置游戏统计服务器地址
	 * @param tempUrl
	 * @return void
	 */
	public static void setStatisticsUrl(String tempUrl){
		// An empty URL is ignored, which keeps the previous address.
		if(tempUrl.length()>0){
			mStatisticsUrl = tempUrl;
		}
	}
	
	/**
	 * 账号日志参数
	 * @return void
	 */
	public void setAccountInfo(){
		if(Brasaria_Entry_Model.getInstance().userInfo != null){
			mAccountInfo.accountName = getPublicValue(Brasaria_Entry_Model.getInstance().userInfo.getUserName()); // 账号名
			// Appending "" turns a null user URL into the text "null", which getPublicValue does
			// not blank.
			mAccountInfo.ucenter = getPublicValue(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + ""); // 用户中心
			mAccountInfo.uid = getPublicValue(Brasaria_Entry_Model.getInstance().userInfo.getUserID()); // 用户ID
		}else{
			mAccountInfo.accountName = ""; // 账号名
			mAccountInfo.ucenter = ""; // 用户中心
			mAccountInfo.uid = ""; // 用户ID
		}
	}
	
	/**
	 * 角色日志参数
	 * @return void
	 */
	public void setRoleInfo(){
		if(Brasaria_Entry_Model.getInstance().mGameInfo != null){
			mRoleInfo.logicDeployNodeCode = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()); // 游戏服务器组ID
			mRoleInfo.roleId = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()); // 角色ID
			mRoleInfo.roleName = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName()); // 角色名称
		}else{
			mRoleInfo.logicDeployNodeCode = ""; // 游戏服务器组ID
			mRoleInfo.roleId = ""; // 角色ID
			mRoleInfo.roleName = ""; // 角色名称
		}
	}
	
	/**账号信息*/
	class LogAccountInfo{
		String accountName = "";
		String ucenter = "";
		String uid = "";
	}
	
	/**日志数据包*/
	class LogDataInfo{
		String logId = "";
		String logKey = "";
		String logVal = "";
	}
	
	/**特殊日志发送周期*/
	class LogConfigsInfo{
		/**
		 * Filled from one logConfigs entry. The periodicity text is parsed only when
		 * DetermineSpecialLogs finds a match.
		 */
		String logId = "";
		String logKey = "";
		String periodicity = "";
	}
	
	/**角色信息*/
	class LogRoleInfo{
		String logicDeployNodeCode = "";
		String roleId = "";
		String roleName = "";
	}
	
	/**
	 * 接收服务器返回日志相关信息
	 * @param result
	 * @return boolean
	 */
	public boolean saveServerLogInfo(String result){
		try {
			JSONObject tempObject = new JSONObject(result);
			
			// The required keys are applied in order, and a missing or bad one aborts with false.
			// Example: a reply without "url" keeps the new page size, period and type, but leaves
			// the URL, version and both lists unchanged.
			setPageSize(tempObject.getInt("pagesize")); // 每页日志条数
			setLogPeriod(Integer.valueOf(tempObject.getString("period"))); // 日志周期
			setLogType(Integer.valueOf(tempObject.getString("type"))); // 上传日志方式
			setStatisticsUrl(tempObject.getString("url")); // 统计日志地址
			setServerVersion(tempObject.getString("version")); // 版本控制参数
			
			JSONArray serverlogArray = null;
			// 服务器有效日志表
			serverlogArray = tempObject.optJSONArray("validLogs");
			// An absent validLogs array keeps the previous list, while an empty array makes every
			// log valid.
			if(serverlogArray != null){
				int tempLength = serverlogArray.length();
				validLogsInfo = new String[tempLength];
				for(int i=0; i<tempLength; i++){
					validLogsInfo[i] = serverlogArray.getString(i); // 日志ID
				}
			}
			// 服务器特殊属性日志
			serverlogArray = tempObject.optJSONArray("logConfigs");
			if(serverlogArray != null){
				int tempLength = serverlogArray.length();
				// The array is replaced before it is filled, so a failure partway through leaves
				// later slots null.
				logConfigsInfo = new LogConfigsInfo[tempLength];
				for(int i=0; i<tempLength; i++){
					// A non-object entry gives null here, and the getString call below then
					// throws; the catch turns that into a false return.
					JSONObject temp = serverlogArray.optJSONObject(i);
					logConfigsInfo[i] = new LogConfigsInfo();
					logConfigsInfo[i].logId = temp.getString("logId");
					logConfigsInfo[i].logKey = temp.getString("logKey");
					logConfigsInfo[i].periodicity = temp.getString("periodicity");
				}
			}
		} catch (Exception e) {
			Logs.e("info", "Exception e = "+e);
			return false;
		}
		return true;
	}
	
	/**
	 * Package-private, so instances can be created only inside this package.
	 */
	Brasaria_Statistics_Data(){
	
	}
}
