/*
 * Holds one account's login state and converts it between three forms: the JSON a login response
 * returns, a row of the UserInfo SQLite table, and the plain getters and setters the rest of the
 * program reads. praseToBaseInfo_Server and praseToBaseInfo_Web fill an instance from response
 * JSON. Both derive the numeric user type from currentUserType, and when a value is missing they
 * fall back to the locally stored row for the same userId through getUserInfo_id. compactValue and
 * build are the two halves of the row mapping used by save and the query methods; the password is
 * encrypted on the way in and decrypted on the way out with the same key. Every static database
 * method opens its own Brasaria_SQLiteOpenHelper and closes it before returning, so no connection
 * is shared between calls. A phone token per user is kept apart from the table, in
 * SharedPreferences keyed by user ID.
 */
package brasaria.android.info;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_UserInfo {
	
	/**
	 * Column names of the UserInfo table, shared by build, compactValue and the query methods so
	 * the read and write mappings agree; _ID and _COUNT come from BaseColumns, and the private
	 * constructor keeps it from being instantiated.
	 */
	public class Columns implements BaseColumns {
		public static final String USERID = "userid";
		public static final String USERID_OTHER = "user_other";
		public static final String USERNAME = "username";
		public static final String USERPALMID = "palmid";
		public static final String USERTOKEN = "usertoken";
		public static final String USERTOKEN_OTHER = "usertoken_other";
		public static final String USERAUTOLOGIN = "userautologin";
		public static final String USERNICK = "usernick";
		public static final String USERPWD = "userpwd";
		public static final String USERPHONE = "userphone";
		public static final String USEREMAIL = "useremail";
		public static final String USERHEADURL = "userheadurl";
		public static final String USERETYPE = "usertype";
		public static final String USERLOGINTYPE = "userlogintype";
		public static final String USERLOGINFLAG = "userloginflag";
		public static final String USERRETURNJSON = "returnjson";
		public static final String USERRANDMDEVICEID = "userrandomDeviceId";
		/**
		 * Holds the login time string; getUserInfoList sorts on it descending, and the "yyyy-MM-dd
		 * HH:mm:ss" text the parse methods generate as a fallback sorts in time order when
		 * compared as text.
		 */
		public static final String UPDATETIME = "updatetime";
		public static final String ORIGINALUSERTYPE = "originalusertype";
		public static final String CURRENTUSERTYPE = "currentusertype";
		
		private Columns() {
		}
	}
	
	/**
	 * table name
	 */
	public static final String TABLE_NAME = "UserInfo";
	
	/**
	 * 默认存储顺序
	 */
	public static final String DEFAULT_SORT_ORDER = "sort asc";
	
	/**
	 * 普通用户
	 */
	public static final int USER_TYPE_Member = 0;
	
	/**
	 * 游客
	 */
	public static final int USER_TYPE_Tourist = 1;
	
	/**
	 * 平台游客
	 */
	public static final int USER_TYPE_OtherUser = 2;
	
	/**
	 * One of the USER_TYPE_* constants, derived by the parse methods from currentUserType and
	 * stored in the usertype column that getUserInfoList filters on.
	 */
	private int UserType;
	
	private String UserID;
	
	/**
	 * 运营商接口ID
	 */
	private String UserID_Other;
	
	private String UserName;
	
	private String UserPalmId;
	
	private String UserToken;
	
	private String UserToken_Other;
	
	private String UserAutoLogin;
	
	private String UserNick;
	
	private String UserPwd;
	
	private String UserEmail;
	
	private String UserPhone;
	
	private String UserHeadUrl;

	private String UserLoginType;

	/**
	 * Either USER_LOGIN_AUTOM or USER_LOGIN_MANUAL; getUserInfoList with its flag set returns only
	 * rows stored with USER_LOGIN_AUTOM, and cleanUserInfo resets this to USER_LOGIN_MANUAL.
	 */
	private int UserLoginFlag;
	
	public static final int USER_LOGIN_AUTOM = 0;
	
	public static final int USER_LOGIN_MANUAL = 1;
	
	/**
	 * userReturnJson 
	 */
	private JSONObject UserReturnJson;
	
	public static final String ImplicitLogin_RandomDeviceId = "RandomDeviceId";
	
	/**
	 * 隐式登录参数：RandomDeviceId
	 */
	private String UserRandomDeviceId;
	
	/**
	 * 是否需要绑定
	 */
	private int BindPhoneisNeed;
	
	/**
	 * 登录时间
	 * */
	private String UserLoginTime;
	
	//身份信息
	private String UserIdentity;
	private String UserIdentity_IdNum;
	private String UserIdentity_RealName;
	/**
	 * Starts as an empty object, and cleanUserInfo resets it to a new empty one, so getID_CardInfo
	 * returns null only if setID_CardInfo was given null.
	 */
	private JSONObject ID_CardInfo = new JSONObject();
	/**身份信息结束**/
	
	/**
	 * 限制登录
	 */
	private int isLimit;
	private String limitDesc;//限制说明;
	
	/**
	 * 用户类型（普通、游客、其它）
	 */
	private String originalUserType;
	/**
	 * Starts as "" and its setter turns null into "", so the parse methods can call equals on it
	 * without a null check.
	 */
	private String currentUserType = "";
	
	/*--是否是自有渠道用户的标识--*/
	public static final int USER_Flag_ISBrasariaUser = 0;
	public static final int USER_Flag_ISBrasariaUser_No = 1;
	private int UserIsBrasariaUser = USER_Flag_ISBrasariaUser;		//0是自有渠道

	private String PhoneToken;


	public int getUserIsBrasariaUser() {
		return UserIsBrasariaUser;
	}

	public void setUserIsBrasariaUser(int userFlag) {
		this.UserIsBrasariaUser = userFlag;
	}

	public String getUserIdentity() {
		return UserIdentity;
	}
	
	public void setUserIdentity(String userIdentity) {
		this.UserIdentity = userIdentity;
	}
	
	public String getUserIdentity_IdNum() {
		return UserIdentity_IdNum;
	}

	public void setUserIdentity_IdNum(String userIdentity_IdNum) {
		this.UserIdentity_IdNum = userIdentity_IdNum;
	}
	
	public String getUserIdentity_RealName() {
		return UserIdentity_RealName;
	}

	public void setUserIdentity_RealName(String userIdentity_RealName) {
		this.UserIdentity_RealName = userIdentity_RealName;
	}

	public JSONObject getID_CardInfo() {
		return ID_CardInfo;
	}

	public void setID_CardInfo(JSONObject iD_CardInfo) {
		ID_CardInfo = iD_CardInfo;
	}

	
	public String getCurrentUserType() {
		return currentUserType;
	}

	/**
	 * Example: build passes the result of cursor.getString for a NULL column, which is null; it is
	 * stored as "", and a later equals("speedy") returns false instead of throwing.
	 */
	public void setCurrentUserType(String currentUserType) {
		if (currentUserType == null) {
			this.currentUserType = "";
		}else {
			this.currentUserType = currentUserType;
		}
	}

	public String getOriginalUserType() {
		return originalUserType;
	}

	public void setOriginalUserType(String originalUserType) {
		this.originalUserType = originalUserType;
	}

	public String getUserLoginTime() {
		return UserLoginTime;
	}

	public void setUserLoginTime(String userLoginTime) {
		this.UserLoginTime = userLoginTime;
	}

	public String getUserRandomDeviceId() {
		return UserRandomDeviceId;
	}

	public void setUserRandomDeviceId(String userRandomDeviceId) {
		UserRandomDeviceId = userRandomDeviceId;
	}

	public int getBindPhoneisNeed() {
		return BindPhoneisNeed;
	}

	public void setBindPhoneisNeed(int bindPhoneisNeed) {
		BindPhoneisNeed = bindPhoneisNeed;
	}

	public JSONObject getUserReturnJson() {
		return UserReturnJson;
	}

	public void setUserReturnJson(JSONObject userReturnJson) {
		UserReturnJson = userReturnJson;
	}

	/**
	 * Used by build with the stored column text. When Brasaria_Statics.IsNull holds for the text,
	 * an empty object is stored. Text that cannot be parsed only prints a stack trace and leaves
	 * the field unchanged, which on a fresh instance from build means it stays null.
	 */
	public void setUserReturnJson(String userReturnJson) {
		try {
			if (Brasaria_Statics.IsNull(userReturnJson)) {
				UserReturnJson = new JSONObject();
			} else {
				UserReturnJson = new JSONObject(userReturnJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUserLoginType() {
		return UserLoginType;
	}

	public void setUserloginType(String userLoginType) {
		this.UserLoginType = userLoginType;
	}

	public int getUserLoginFlag() {
		return UserLoginFlag;
	}

	public void setUserLoginFlag(int userLoginFlag) {
		this.UserLoginFlag = userLoginFlag;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	public String getUserID_Other() {
		return UserID_Other;
	}

	public void setUserID_Other(String userID_Other) {
		this.UserID_Other = userID_Other;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getUserPalmId() {
		return UserPalmId;
	}

	public void setUserPalmId(String palmId) {
		this.UserPalmId = palmId;
	}

	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String userToken) {
		this.UserToken = userToken;
	}

	public String getUserToken_Other() {
		return UserToken_Other;
	}

	public void setUserToken_Other(String userToken_Other) {
		this.UserToken_Other = userToken_Other;
	}

	public String getUserAutoLogin() {
		return UserAutoLogin;
	}

	public void setUserAutoLogin(String userAutoLogin) {
		this.UserAutoLogin = userAutoLogin;
	}

	public String getUserNick() {
		return UserNick;
	}

	public void setUserNick(String userNick) {
		this.UserNick = userNick;
	}

	public String getUserPwd() {
		return UserPwd;
	}

	public void setUserPwd(String userPwd) {
		this.UserPwd = userPwd;
	}

	public String getUserEmail() {
		return UserEmail;
	}

	public void setUserEmail(String userEmail) {
		this.UserEmail = userEmail;
	}

	public String getUserPhone() {
		return UserPhone;
	}

	public void setUserPhone(String userPhone) {
		this.UserPhone = userPhone;
	}

	public String getUserHeadUrl() {
		return UserHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.UserHeadUrl = userHeadUrl;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		this.UserType = userType;
	}
	
	public int getUserIsLimit() {
		return isLimit;
	}

	public void setUserIsLimit(int isLimit) {
		this.isLimit = isLimit;
	}
	
	public String getUserLimitDesc(){
		return limitDesc;
	}
	
	public void setUserLimitDesc(String limitDesc){
		this.limitDesc = limitDesc;
	}

	public String getPhoneToken() {
		return PhoneToken;
	}

	public void setPhoneToken(String phoneToken) {
		this.PhoneToken = phoneToken;
	}
	
	private String isNeedActivate;
	private String activateToken;
	public String getIsNeedActivate() { return isNeedActivate;}
	public void setIsNeedActivate(String isActivate) { this.isNeedActivate = isActivate; }
	
	public String getActivateToken() { return activateToken; }
	public void setActivateToken(String activateToken) { this.activateToken = activateToken; }
	
	/**
	 * 设置公共属性
	 * @param mJsonObject
	 * @throws JSONException 
	 */
	@SuppressLint("SimpleDateFormat")
	public void praseToBaseInfo_Server(JSONObject mJsonObject) throws JSONException {
		// Accepts either an envelope with a "data" object or the data object itself. userId,
		// userName, palmId and nickName are read with getString, so a missing key throws
		// JSONException and leaves this instance partly filled.
		JSONObject mDataObject = null;
		if (mJsonObject.has("data")) {
			mDataObject = mJsonObject.getJSONObject("data");
		}else {
			mDataObject = mJsonObject;
		}
		this.setUserID(mDataObject.getString("userId"));
		if (mDataObject.has("userPlatformId")) {
			this.setUserID_Other(mDataObject.getString("userPlatformId"));
		}
		this.setUserName(mDataObject.getString("userName"));
		this.setUserPalmId(mDataObject.getString("palmId"));
		this.setUserNick(mDataObject.getString("nickName"));
		// Three cases for phone: a missing key sets "", the literal text "null" leaves the current
		// value untouched, and any other value is stored as is.
		if (mDataObject.has("phone")) {
			String phoneString = mDataObject.getString("phone");
			if (!"null".equals(phoneString)) {
				this.setUserPhone(phoneString);
			}
		}else {
			this.setUserPhone("");
		}
		if (mDataObject.has("email")) {
			this.setUserEmail(mDataObject.getString("email"));
		}
		 
		 // A non-empty returnJson must be a JSON object, because getJSONObject throws otherwise.
		 // An empty one keeps the copy saved in the local table for the same userId, read through
		 // Brasaria_Entry_Model.mActivity as the context. Without the key, the field is not
		 // touched.
		 if (mDataObject.has("returnJson")) {
			if (!Brasaria_Statics.IsNull(mDataObject.getString("returnJson"))) {
				this.setUserReturnJson(mDataObject.getJSONObject("returnJson"));
			}else {
				Brasaria_UserInfo userInfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, mDataObject.getString("userId"));
				if (userInfo != null) {
					if (!Brasaria_Statics.IsNull(userInfo.getUserReturnJson().toString())) {
						this.setUserReturnJson(userInfo.getUserReturnJson());
					}
				}
			}
		}

		if (mDataObject.has("loginType")) {
			this.setUserloginType(mDataObject.getString("loginType"));
		}
		
		if (mDataObject.has("originalUserType")) {
			this.setOriginalUserType(mDataObject.getString("originalUserType"));
		}
		if (mDataObject.has("currentUserType")) {
			this.setCurrentUserType(mDataObject.getString("currentUserType"));

		}else {
			this.setCurrentUserType("");
		}
		// "speedy" maps to USER_TYPE_Tourist; "common", "phone" and "phoneVerifyCode" map to
		// USER_TYPE_Member; anything else maps to USER_TYPE_OtherUser. Example: a response without
		// currentUserType sets "", which matches none of these, so UserType becomes 2.
		if (this.getCurrentUserType().equals("speedy")) {//游客登录
			this.setUserType(Brasaria_UserInfo.USER_TYPE_Tourist);
		}else if (this.getCurrentUserType().equals("common")) {//账号登录
			this.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
		}else if (this.getCurrentUserType().equals("phone") | this.getCurrentUserType().equals("phoneVerifyCode") ) {//手机登陆
			this.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
		}
		else {
			this.setUserType(Brasaria_UserInfo.USER_TYPE_OtherUser);//其它游客
		}
		

		if (mDataObject.has("bindPhone")) {
			JSONObject bindPhoneObject = mDataObject.getJSONObject("bindPhone");
			// isNeed arrives as a string and goes through Integer.parseInt, so a non-numeric value
			// throws NumberFormatException, which is not the declared JSONException. The bind
			// token is kept in UserToken.
			this.setBindPhoneisNeed(Integer.parseInt(bindPhoneObject.getString("isNeed")));//是否必须绑定
			this.setUserToken(bindPhoneObject.getString("bindTokenId"));
		}

		
		if (mDataObject.has("limit")) {
			JSONObject limitObject = mDataObject.getJSONObject("limit");
			// Same parsing as isNeed: isLimit must be numeric text, and limitDesc is required once
			// the limit object exists.
			this.setUserIsLimit(Integer.parseInt(limitObject.getString("isLimit")));//是否限制登录
			this.setUserLimitDesc(limitObject.getString("limitDesc"));//限制说明
		}

		//是否身份验证
		if (mDataObject.has("identityAuth")) {
			// All three keys are required once identityAuth is present; a missing one throws after
			// the earlier fields are already set.
			JSONObject identityAuthObject = mDataObject.getJSONObject("identityAuth");
			this.setUserIdentity(identityAuthObject.getString("status"));//身份认证状态
			this.setUserIdentity_IdNum(identityAuthObject.getString("idNum"));//身份证号码
			this.setUserIdentity_RealName(identityAuthObject.getString("realName"));//身份证姓名
		}
		
		//登录时间
		if (mDataObject.has("loginTime")) {
			this.setUserLoginTime(mDataObject.getString("loginTime"));
		}else{
			// Without a server loginTime, the device's current clock is used, formatted in the
			// device's default locale and time zone.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			this.setUserLoginTime(date);
		}
		//身份认证返回数据
		if (mDataObject.has("realnameLimit")) {
			// Replaces the whole identity-card object with the server's realnameLimit object.
			this.setID_CardInfo(mDataObject.getJSONObject("realnameLimit"));
		}

		if (mDataObject.has("loginToken")){
			this.setPhoneToken(mDataObject.getString("loginToken"));
		}

		// Here each activate key is optional, whereas praseToBaseInfo_Web requires both.
		if (mDataObject.has("activate")){
			JSONObject activateObject = mDataObject.getJSONObject("activate");
			if (activateObject.has("isNeedActivate")){
				this.setIsNeedActivate(activateObject.getString("isNeedActivate"));
			}

			if (activateObject.has("activateTokenId")){
				this.setActivateToken(activateObject.getString("activateTokenId"));
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public void praseToBaseInfo_Web(JSONObject obj) throws JSONException {
		
		// Same envelope handling as praseToBaseInfo_Server. This variant reads flat keys such as
		// needBindPhone, isLimit and identityAuthStatus instead of nested objects, and it also
		// requires loginType, originalUserType and currentUserType, throwing JSONException if any
		// is missing.
		JSONObject mDataObject = null;
		if (obj.has("data")) {
			mDataObject = obj.getJSONObject("data");
		}else {
			mDataObject = obj;
		}
		this.setUserID(mDataObject.getString("userId"));
		if (mDataObject.has("userPlatformId")) {
			this.setUserID_Other(mDataObject.getString("userPlatformId"));
		}
		
		this.setUserName(mDataObject.getString("userName"));
		this.setUserPalmId(mDataObject.getString("palmId"));
		this.setUserNick(mDataObject.getString("nickName"));
		this.setUserloginType(mDataObject.getString("loginType"));
		this.setOriginalUserType(mDataObject.getString("originalUserType"));
		this.setCurrentUserType(mDataObject.getString("currentUserType"));
		
		// Same mapping as in praseToBaseInfo_Server; here currentUserType is always present, so
		// the fallback to USER_TYPE_OtherUser comes from an unlisted value, not from a missing
		// key.
		if (this.getCurrentUserType().equals("speedy")) {//游客登录
			this.setUserType(Brasaria_UserInfo.USER_TYPE_Tourist);
		}else if (this.getCurrentUserType().equals("common")) {//账号登录
			this.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
		}else if (this.getCurrentUserType().equals("phone") | this.getCurrentUserType().equals("phoneVerifyCode") ) {//手机登陆
				this.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
			}
		else {
			this.setUserType(Brasaria_UserInfo.USER_TYPE_OtherUser);//其它游客
		}
		
		if(mDataObject.has("bindPhone")){
			// bindPhone and bindEmail are written to the shared userInfo of
			// Brasaria_Entry_Model.getInstance(), not to this instance, so this object's phone and
			// email keep their previous values unless the two are the same object.
			Brasaria_Entry_Model.getInstance().userInfo.setUserPhone(mDataObject.getString("bindPhone"));
		}
		
		if(mDataObject.has("bindEmail")){
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mDataObject.getString("bindEmail"));
		}

		if(mDataObject.has("bindTokenId")){
			this.setUserToken(mDataObject.getString("bindTokenId"));
		}

		
		if(mDataObject.has("needBindPhone")){
			// needBindPhone must be numeric text, as Integer.parseInt throws NumberFormatException
			// otherwise.
			this.setBindPhoneisNeed(Integer.parseInt(mDataObject.getString("needBindPhone")));//是否绑定手机
		}

		if(mDataObject.has("isLimit")){
			this.setUserIsLimit(Integer.parseInt(mDataObject.getString("isLimit")));//是否限制登录
		}
		
		if(mDataObject.has("limitDesc")){
			this.setUserLimitDesc(mDataObject.getString("limitDesc"));//限制说明
		}
		
		if(mDataObject.has("deviceId")){
			this.setUserRandomDeviceId(mDataObject.getString("deviceId"));//设备唯一识别码
		}
		
		//登录时间
		if (mDataObject.has("loginTime")) {
			this.setUserLoginTime(mDataObject.getString("loginTime"));
		}else{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			this.setUserLoginTime(date);
		}
		
		// Stays true only when returnJson exists, is not empty by Brasaria_Statics.IsNull, and
		// getJSONObject can read it as an object. A value that is not an object makes
		// getJSONObject throw, which is caught, leaving jsonObject null.
		boolean isHasJSONObjet = true;
		JSONObject jsonObject = null;
		if (mDataObject.has("returnJson")) {
			String returnJson = mDataObject.getString("returnJson");
			
			try{
				jsonObject = mDataObject.getJSONObject("returnJson");
			}catch(Exception e){
				e.printStackTrace();
			}
			
			if (Brasaria_Statics.IsNull(returnJson) || jsonObject == null || jsonObject.length() < 0) {
				isHasJSONObjet = false;
			}
		}else{
			isHasJSONObjet = false;
		}
		
		// The else branch reuses the returnJson saved locally for the same userId, so a response
		// without one keeps the last known value instead of clearing it.
		if (isHasJSONObjet) {
				this.setUserReturnJson(mDataObject.getJSONObject("returnJson"));
		}else {
			Brasaria_UserInfo userInfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, mDataObject.getString("userId"));
			if (userInfo != null) {
				if (!Brasaria_Statics.IsNull(userInfo.getUserReturnJson().toString())) {
					this.setUserReturnJson(userInfo.getUserReturnJson());
				}
			}
		}
		
		if(mDataObject.has("password")){
			this.setUserPwd(mDataObject.getString("password"));
		}else{
			//容错处理-当有些接口有不返回密码字段时,从本地查询
			Brasaria_UserInfo userInfo = Brasaria_UserInfo.getUserInfo_id(Brasaria_Entry_Model.mActivity, mDataObject.getString("userId"));
			if (userInfo != null) {
					this.setUserPwd(userInfo.getUserPwd());
			}
		}
		
		if(mDataObject.has("identityAuthStatus")){
			this.setUserIdentity(mDataObject.getString("identityAuthStatus"));//身份认证状态
		}
		
		if(mDataObject.has("identityAuthIdNum")){
			this.setUserIdentity_IdNum(mDataObject.getString("identityAuthIdNum"));//身份证号码
		}
		
		if(mDataObject.has("identityAuthRealName")){
			this.setUserIdentity_RealName(mDataObject.getString("identityAuthRealName"));//身份证姓名
		}
		
		if (mDataObject.has("realnameLimit")) {
			this.setID_CardInfo(mDataObject.getJSONObject("realnameLimit"));
		}

		if (mDataObject.has("loginToken")){
			this.setPhoneToken(mDataObject.getString("loginToken"));
		}

		// Both keys are required here, so an activate object without either throws JSONException.
		if (mDataObject.has("activate")){
			JSONObject mActivateJsonObject = mDataObject.getJSONObject("activate");
			this.setIsNeedActivate(mActivateJsonObject.getString("isNeedActivate"));
			this.setActivateToken(mActivateJsonObject.getString("activateTokenId"));
		}
	}
	

	/**
	 * Resets only the fields listed, in memory only, not in the table. UserPalmId,
	 * originalUserType, UserRandomDeviceId, the limit, bind-phone, login-time, phone-token and
	 * activation fields keep their values. String fields become "" instead of null.
	 */
	public void cleanUserInfo() {
		UserID = "";
		UserID_Other = "";//运营商接口ID
		UserName = "";//userName
		UserToken = "";
		UserToken_Other = "";//运营商token
		UserAutoLogin = "";
		UserNick = "";
		UserPwd = "";
		UserEmail = "";
		UserPhone = "";
		UserHeadUrl = "";
		UserReturnJson = new JSONObject();
		UserLoginType = "";
		UserType = 0;
		UserLoginFlag = USER_LOGIN_MANUAL;//显示式登录
		UserIsBrasariaUser = 0;		//0是自有渠道
		UserIdentity = "";//身份认证状态
		UserIdentity_IdNum = "";//身份证号码
		UserIdentity_RealName = "";//身份证姓名
		currentUserType = "";//账号类型（账号、游客、其它用户）
		ID_CardInfo = new JSONObject();//身份证认证JSONObject
	}

	/**
	 * Reads the row the cursor is currently on, so the caller must position it first. The password
	 * column is decrypted with the same key compactValue encrypts with, and updatetime becomes
	 * UserLoginTime. Identity, limit, bind and activation fields have no column and stay at their
	 * defaults.
	 */
	public static Brasaria_UserInfo build(Cursor cursor) {
		int userIdColumn = cursor.getColumnIndex(Columns.USERID);
		int userPalmIdColumn = cursor.getColumnIndex(Columns.USERPALMID);
		int userPwdColumn = cursor.getColumnIndex(Columns.USERPWD);
		int userTokenColumn = cursor.getColumnIndex(Columns.USERTOKEN);
		int userAutoLoginColumn = cursor.getColumnIndex(Columns.USERAUTOLOGIN);
		int userID_OtherColumn = cursor.getColumnIndex(Columns.USERID_OTHER);
		int userToken_OtherColumn = cursor.getColumnIndex(Columns.USERTOKEN_OTHER);
		int userNameColumn = cursor.getColumnIndex(Columns.USERNAME);
		int userNickColumn = cursor.getColumnIndex(Columns.USERNICK);
		int userEmailColumn = cursor.getColumnIndex(Columns.USEREMAIL);
		int userPhoneColumn = cursor.getColumnIndex(Columns.USERPHONE);
		int userHeadUrlColumn = cursor.getColumnIndex(Columns.USERHEADURL);
		int userETypeColumn = cursor.getColumnIndex(Columns.USERETYPE);
		int userLoginTypeColumn = cursor.getColumnIndex(Columns.USERLOGINTYPE);
		int userLoginFlagColumn = cursor.getColumnIndex(Columns.USERLOGINFLAG);
		int userReturnJsonColumn = cursor.getColumnIndex(Columns.USERRETURNJSON);
		int userUpdateTimeColumn = cursor.getColumnIndex(Columns.UPDATETIME);
		int userRandomDeviceIdColumn = cursor.getColumnIndex(Columns.USERRANDMDEVICEID);
		
		int originalUserTypeColumn = cursor.getColumnIndex(Columns.ORIGINALUSERTYPE);
		int currentUserTypeColumn = cursor.getColumnIndex(Columns.CURRENTUSERTYPE);

		Brasaria_UserInfo info = new Brasaria_UserInfo();
		info.setUserID(cursor.getString(userIdColumn));
		info.setUserPalmId(cursor.getString(userPalmIdColumn));
		info.setUserPwd(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(userPwdColumn), Brasaria_Statics.Brasaria_kkey));
		info.setUserToken(cursor.getString(userTokenColumn));
		info.setUserAutoLogin(cursor.getString(userAutoLoginColumn));
		info.setUserID_Other(cursor.getString(userID_OtherColumn));
		info.setUserToken_Other(cursor.getString(userToken_OtherColumn));
		info.setUserName(cursor.getString(userNameColumn));
		info.setUserNick(cursor.getString(userNickColumn));
		info.setUserEmail(cursor.getString(userEmailColumn));
		info.setUserPhone(cursor.getString(userPhoneColumn));
		info.setUserHeadUrl(cursor.getString(userHeadUrlColumn));
		info.setUserType(cursor.getInt(userETypeColumn));
		info.setUserloginType(cursor.getString(userLoginTypeColumn));
		info.setUserLoginFlag(cursor.getInt(userLoginFlagColumn));
		info.setUserLoginTime(cursor.getString(userUpdateTimeColumn));
		info.setUserReturnJson(cursor.getString(userReturnJsonColumn));
		info.setUserRandomDeviceId(cursor.getString(userRandomDeviceIdColumn));
		
		info.setOriginalUserType(cursor.getString(originalUserTypeColumn));
		info.setCurrentUserType(cursor.getString(currentUserTypeColumn));
		
		return info;
	}

	@SuppressLint("SimpleDateFormat")
	public static ContentValues compactValue(Brasaria_UserInfo info) {
		ContentValues values = new ContentValues();
		values.put(Columns.USERID, info.getUserID());
		values.put(Columns.USERPALMID, info.getUserPalmId());
		values.put(Columns.USERPWD, DK_CreateSecret.EncryptByDESFromStringKey(info.getUserPwd(), Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERTOKEN, info.getUserToken());
		values.put(Columns.USERAUTOLOGIN, info.getUserAutoLogin());
		values.put(Columns.USERID_OTHER, info.getUserID_Other());
		values.put(Columns.USERTOKEN_OTHER, info.getUserToken_Other());
		values.put(Columns.USERNAME, info.getUserName());
		values.put(Columns.USERNICK, info.getUserNick());
		values.put(Columns.USEREMAIL, info.getUserEmail());
		values.put(Columns.USERPHONE, info.getUserPhone());
		values.put(Columns.USERHEADURL, info.getUserHeadUrl());
		values.put(Columns.USERETYPE, info.getUserType());
		values.put(Columns.USERLOGINTYPE, info.getUserLoginType());
		values.put(Columns.USERLOGINFLAG, info.getUserLoginFlag());
		values.put(Columns.UPDATETIME, info.getUserLoginTime());
		values.put(Columns.USERRANDMDEVICEID, info.getUserRandomDeviceId());
		values.put(Columns.USERRETURNJSON, (info.getUserReturnJson() == null) ? "":info.getUserReturnJson().toString());

		values.put(Columns.ORIGINALUSERTYPE, info.getOriginalUserType());
		values.put(Columns.CURRENTUSERTYPE, info.getCurrentUserType());
		Logs.i("info", "Brasaria_UserInfo compactValue USERLOGINFLAG =  "
							+ info.getUserLoginFlag());
		return values;
	}

	
	public static void savePhoneToken(Context context,String uid,String token){
		Logs.i("msg", "savePhoneToken, uid == "+uid);
		// Mode 0 is Context.MODE_PRIVATE; each user ID is one key, so saving again for the same
		// uid replaces the token.
		SharedPreferences settings = context.getSharedPreferences("brasaria_user_phonetoken", 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(uid, token);
		// commit writes synchronously on the calling thread and its success result is ignored.
		editor.commit();
	}

	public static String getPhoneToken(Context context,String uid){
		SharedPreferences settings = context.getSharedPreferences("brasaria_user_phonetoken", 0);
		// Returns "" when no token was saved for this uid.
		String phonetoken = settings.getString(uid,"");
		Logs.i("msg", "getPhoneToken, uid == "+uid);
		return phonetoken;
	}
	
	/**
	 * Updates the row with the same userId if one exists, otherwise inserts one, so saving a user
	 * twice leaves a single row. Any exception is swallowed, and the caller is not told that
	 * nothing was written.
	 */
	public static void save(Context context, Brasaria_UserInfo info) {

		Brasaria_SQLiteOpenHelper oh = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = oh.getReadableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ").append(TABLE_NAME).append(" where ")
			.append(Columns.USERID).append(" = ?");

			// String.valueOf turns a null user ID into the text "null", which is then matched
			// literally.
			cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(info.getUserID()) });
			if (cursor != null && cursor.getCount() > 0) {
				db.update(TABLE_NAME, compactValue(info),
							Columns.USERID + " = ?",
							new String[] { String.valueOf(info.getUserID()) });
			} else {
				db.insert(TABLE_NAME, null, compactValue(info));
			}
			Logs.i("info", "Brasaria_UserInfo savesave userinfo =  "
								+ info.getUserLoginFlag());
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		} 
		finally {
			if (cursor != null) {
				cursor.close();
			}
			oh.close();
		}
	}
	
	
	public static void delete(Context context,String name) {
		Brasaria_SQLiteOpenHelper oh = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = oh.getWritableDatabase();
		// An empty name skips the delete, but the database is still opened and closed.
		if (!Brasaria_Statics.IsNull(name)) {
			db.delete(TABLE_NAME, Columns.USERNAME + "=?", new String[] { name });
		}
		db.close();
		oh.close();
	}
	
	
	/**
	 * Removes every stored account row; the phone tokens in SharedPreferences are not touched.
	 */
	public static void DeleteAll(Context context) {
		Brasaria_SQLiteOpenHelper oh = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = oh.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
		oh.close();
	}
	
	public static void deleteforid(Context context,String userID) {
		Brasaria_SQLiteOpenHelper oh = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = oh.getWritableDatabase();
		// Same guard as delete, keyed on the userid column instead of username.
		if (!Brasaria_Statics.IsNull(userID)) {
			db.delete(TABLE_NAME, Columns.USERID + "=?", new String[] { userID });
		}
		db.close();
		oh.close();
	}
	
	/**
	 * Returns the first row with this username, in whatever order SQLite yields it, or null if any
	 * step throws. Unlike getUserInfo_id, it calls build without checking moveToFirst.
	 */
	public static Brasaria_UserInfo getUserInfo(Context context, String userName) {

		Brasaria_SQLiteOpenHelper oh = new Brasaria_SQLiteOpenHelper(context);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		Brasaria_UserInfo info = null;
		try {
			db = oh.getReadableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ").append(TABLE_NAME).append(" where ")
			.append(Columns.USERNAME).append(" = ?");

			cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(userName) });
			if (cursor != null) {
				cursor.moveToFirst();
				info = build(cursor);
			}
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			oh.close();
		}
		return info;
	}
	
	

	/**
	 * Builds the query from the two flags using only the int constants. Example: (true, true)
	 * gives "select * from UserInfo where userloginflag = 0 and usertype = 0 order by updatetime
	 * desc ", while (false, false) gives all rows. Rows are newest first by updatetime, and an
	 * exception returns whatever was collected so far, possibly an empty list.
	 */
	public static ArrayList<Brasaria_UserInfo> getUserInfoList(Context context, boolean UserLoginFlag, boolean memberUser) {

		ArrayList<Brasaria_UserInfo> infoList = new ArrayList<Brasaria_UserInfo>();
		Brasaria_SQLiteOpenHelper oh = new Brasaria_SQLiteOpenHelper(context);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = oh.getReadableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ").append(TABLE_NAME);
			
			if (UserLoginFlag) 
			{
				sql.append(" where ").append(Columns.USERLOGINFLAG)
				.append(" = ").append(USER_LOGIN_AUTOM);
				
				if (memberUser) {//登录的账号
					sql.append(" and ").append(Columns.USERETYPE)
					.append(" = ").append(USER_TYPE_Member);
				}
			}
			else 
			{
				if (memberUser) {//单独显示账号
					sql.append(" where ").append(Columns.USERETYPE)
					.append(" = ").append(USER_TYPE_Member);
				}
			}
			
			sql.append(" order by ")
			.append(Columns.UPDATETIME).append(" desc ");
			
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					Brasaria_UserInfo info = build(cursor);
					// The relabel to "speedyLogin" applies only to the returned objects; the
					// stored row keeps its original loginType.
					if (info.getUserLoginType() != null && info.getUserLoginType().endsWith("11")) {
						info.setUserloginType("speedyLogin");
					}
					infoList.add(info);
					cursor.moveToNext();
				}
			}
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			oh.close();
		}
		return infoList;
	}
	
	

	/**
	 * Lookup used by both parse methods for their fallbacks. It returns null when no row has this
	 * userid, because build runs only after moveToFirst succeeds, and also when any step throws.
	 */
	public static Brasaria_UserInfo getUserInfo_id(Context context, String user_id) {

		Brasaria_SQLiteOpenHelper oh = new Brasaria_SQLiteOpenHelper(context);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		Brasaria_UserInfo info = null;
		try {
			db = oh.getReadableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ").append(TABLE_NAME).append(" where ")
			.append(Columns.USERID).append(" = ?");

			cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(user_id) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					info = build(cursor);
				}
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			oh.close();
		}
		return info;
	}
}
