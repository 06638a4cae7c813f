/*
 * Records statistics logs as rows in a local database and uploads them to the statistics URL. Each
 * public send method builds a JSON value, gives this instance a fresh mStatisticsData, and passes
 * the log id, key and value to sendStrategyLog. That method decides, by log id, whether to store
 * the row, send at once, or stop the heartbeat. A send marks its rows as "1", then starts a thread
 * on a copy whose Action_run posts packets in a loop. When every packet is accepted the rows are
 * deleted; a failed post or a rejected reply sets them back to "0" for a later send.
 */
package brasaria.android.statistics;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Queues statistics logs in the local database and uploads them on a background thread. mLogID,
 * mLogKey, mLogVal, mReq and mStatisticsDataFlag are overwritten by every send call; each upload
 * thread works on a copy taken when it is started, so a later send leaves its rows and data alone.
 */
public class Brasaria_Statistics_Mode {

	/**
	 * Row states in the database: "0" is queued for upload, "1" is claimed by an upload in flight.
	 */
	private static final String DATA_ADD = "0";
	private static final String DATA_SENDING= "1";

	/**
	 * Fixed log ids that sendStrategyLog sends without asking DetermineLegalLog.
	 */
	private final static int InitLogId = 0;
	private final static int HeartBeatLogId = 1;
	private final static int DeviceExceptionLogId = 11;
	private final static int LogonFailLogId = 15;
	private final static int SdkDebugLogId = 114;
	private final static int AnalyticsLogId = 115;
	private final static int SdkEventLogId = 118;
	
	/**
	 * Shared by every instance; created by the first upload that gets a non-empty reply, and torn
	 * down by stopHeartBeatLog.
	 */
	private static Brasaria_Statistics_heartBeat mHeartBeat = null;
	/**
	 * Rows claimed for the current send, as returned by getStatisticsLogsInfo; when null, an
	 * ending upload has no rows to set back or delete.
	 */
	String[] mStatisticsDataFlag =null;
	
	Brasaria_Statistics_Data mStatisticsData;
	
	private int mLogID;
	String mReq;
	private String mLogKey;
	private String mLogVal;
	
	/**
	 * Runs on the copy made by uploadCopy, so mLogID is the id of the send that started it;
	 * heartbeats (id 1) take the retrying path.
	 */
	private Runnable Action_run = new Runnable()
	{
		@Override
		public void run() {
			if(mLogID == HeartBeatLogId){
				sendHeartBeatHttpData(mLogID);
			}else{
				SendHttpData(mLogID);
			}
		}
	};
	
	/**
	 * Posts one packet per round while getSendingLogNumber is above zero, passing the round index
	 * to createStatisticsRequestPacket; the index only advances after saveServerLogInfo accepts
	 * the reply, and the loop relies on that call lowering the sending count to end.
	 */
	private void SendHttpData(int logid){
		int lognum = 0;
		Logs.i("info", "statistics SendHttpData logid == "+logid+",lognumber == "+mStatisticsData.getSendingLogNumber());
		while(mStatisticsData.getSendingLogNumber() >0) {
			// Kept in mReq because sendHttpRequest reads the packet from the field, not from a
			// parameter.
			mReq = this.mStatisticsData.createStatisticsRequestPacket(lognum, null);
			
			String token = sendHttpRequest();
			// upload threads run side by side: only one of them may create the heartbeat
			synchronized (Brasaria_Statistics_Mode.class) {
				if(!Brasaria_Statics.IsNull(token) && mHeartBeat == null) {
					mHeartBeat = new Brasaria_Statistics_heartBeat();
					mHeartBeat.CreateStatisticsHeartBeat();
				}
			}
			if(token != null) {
				// A reply the data object rejects ends the upload like a network failure: the
				// claimed rows go back to "0" so a later send picks them up again.
				if(!mStatisticsData.saveServerLogInfo(token)){  
					if(mStatisticsDataFlag != null) {
						Brasaria_StatisticsDb_Option.updateStatisticsInfoMore(Brasaria_Entry_Model.mActivity, mStatisticsDataFlag, DATA_ADD);
					}
					return;
				}
				lognum++;
			}else{
				if(mStatisticsDataFlag != null) {
					Brasaria_StatisticsDb_Option.updateStatisticsInfoMore(Brasaria_Entry_Model.mActivity, mStatisticsDataFlag, DATA_ADD);
				}
				return;
			}
		}
		// Reached only after every packet was accepted, so the claimed rows are removed for good.
		if(mStatisticsDataFlag != null) {
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(Brasaria_Entry_Model.mActivity, mStatisticsDataFlag);
		}
	}
	
	/**
	 * Same loop as SendHttpData, but each packet is kept in a local variable, sent with the
	 * heartbeat header and retried, and no heartbeat is created.
	 */
	private void sendHeartBeatHttpData(int logid) {
		 
		int lognum = 0;
		while (mStatisticsData.getSendingLogNumber() > 0) {
			String req = mStatisticsData.createStatisticsRequestPacket(
					lognum, null);
			String token = sendHeartRequest(req);
			// With count capped at 2, a packet gets at most three attempts and waits at most 10
			// seconds before the rows are set back to "0".
			int count = 0;
			// retry a failed heartbeat up to two more times, 5 seconds apart
			while (token == null && count < 2) {
				try {
					Thread.sleep(5000);
					token = sendHeartRequest(req);
					count++;
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt ends the retries; token stays null and the failure path runs.
					break;
				}
			}
			if (token != null) {
				if (!mStatisticsData.saveServerLogInfo(token)) {
					if (mStatisticsDataFlag != null) {
						Brasaria_StatisticsDb_Option.updateStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
								mStatisticsDataFlag, DATA_ADD);
					}
					return;
				}
				lognum++;
			} else {
				if (mStatisticsDataFlag != null) {
					Brasaria_StatisticsDb_Option.updateStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
							mStatisticsDataFlag, DATA_ADD);
				}
				return;
			}
		}
		
		if (mStatisticsDataFlag != null) {
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
					mStatisticsDataFlag);
		} 
	}
	
	/**
	 * Returns the reply body, or null when the request throws, since the exception is only
	 * printed; callers treat null as a failed post.
	 */
	private String sendHeartRequest(String req){
		String token = null;
		
		Brasaria_Go_Http http = null;
		String url = Brasaria_Statistics_Data.getStatisticsUrl();
		try {
			http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			token = http.Get_HttpString(url, Brasaria_Statics.getNewReq(req), false,
					false, Brasaria_Statics.getHeartBeatHeader(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}
	/**
	 * Like sendHeartRequest, but posts the packet in mReq with the standard header.
	 */
	private String sendHttpRequest(){
		
		String token = null;
		
		Brasaria_Go_Http http = null;
		String url = Brasaria_Statistics_Data.getStatisticsUrl();
		try {
			http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			token = http.Get_HttpString(url, Brasaria_Statics.getNewReq(mReq), false,
					false, Brasaria_Statics.getHeader(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return token;
	}
	
	/** Sends the current request packet using the given context. */
	String sendPushHttpRequest(Context context){
		
		// Called from the push task on the upload copy, after it has set mReq.
		String token = null;
		
		Brasaria_Go_Http http = null;
		String url = Brasaria_Statistics_Data.getStatisticsUrl();
		try {
			http = new Brasaria_Go_Http(context);
			token = http.Get_HttpString(url, Brasaria_Statics.getNewReq(mReq), false,
					false, Brasaria_Statics.getHeader(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return token;
	}
	
	/**
	 * Does nothing while phone info is unset, so any stored rows stay queued as "0". It reads
	 * mLogID, mLogKey and mLogVal, so sendStrategyLog must set them first.
	 */
	private void sendStatisticsRequest(int logid){
		if(Brasaria_Statics.mMapPhoneInfo != null) {
			// Fetches the matching rows in state "0" and marks them "1" before the thread starts,
			// so the upload owns exactly these rows.
			mStatisticsDataFlag = this.mStatisticsData.getStatisticsLogsInfo(this.mLogID, this.mLogKey, this.mLogVal, DATA_ADD,null);
			if(mStatisticsDataFlag != null) {
				Brasaria_StatisticsDb_Option.updateStatisticsInfoMore(Brasaria_Entry_Model.mActivity, mStatisticsDataFlag, DATA_SENDING);
			}
			// The copy keeps this send's id, data and rows, because the next public call
			// overwrites this instance's fields.
			Thread send = new Thread(uploadCopy().Action_run);
			send.start();
		}
	}

	/** The log id, data and claimed rows of this send, for its upload thread alone. */
	private Brasaria_Statistics_Mode uploadCopy() {
		// Only the id, data object and claimed rows carry over; the upload loop sets mReq itself,
		// and the key and value are no longer needed once the rows are claimed.
		Brasaria_Statistics_Mode upload = new Brasaria_Statistics_Mode();
		upload.mLogID = mLogID;
		upload.mStatisticsData = mStatisticsData;
		upload.mStatisticsDataFlag = mStatisticsDataFlag;
		return upload;
	}

	/** Push logs (70001, 70002): stored, then sent by SendPushTask with the push side's context. */
	public void sendPushLog(Context context, String logid, String logKey, String logValue) {
		this.mStatisticsData = new Brasaria_Statistics_Data();
		// Returns before storing anything when phone info is missing or the id is not legal.
		if(Brasaria_Statics.mMapPhoneInfo == null || !this.mStatisticsData.DetermineLegalLog(logid)) {
			return;
		}
		Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, logKey, logValue, DATA_ADD, context);
		// The push side's context is passed on, so database access and the packet build do not
		// depend on Brasaria_Entry_Model.mActivity.
		mStatisticsDataFlag = this.mStatisticsData.getStatisticsLogsInfo(Integer.valueOf(logid), logKey, logValue, DATA_ADD, context);
		if(mStatisticsDataFlag != null) {
			Brasaria_StatisticsDb_Option.updateStatisticsInfoMore(context, mStatisticsDataFlag, DATA_SENDING);
		}
		new Thread(new Brasaria_Statistics_Mode_SendPushTask(uploadCopy(), Integer.valueOf(logid), context)).start();
	}
	
	/**
	 * Routes a log by id. Fixed ids are sent at once. Any other id is ignored unless it is legal,
	 * and then DetermineSpecialLogs picks the action: 0 stores and sends, 1 only stores, 2 stores
	 * and sends only when the log type is 0. Example: a legal id "3" with result 2 and log type 5
	 * is stored but not sent.
	 */
	private void sendStrategyLog(String logid,String logKey,String logValue){
		int logtype = Brasaria_Statistics_Data.getLogType();
		// A non-numeric id throws NumberFormatException here; sendGameInfoLog swallows it, and the
		// other callers pass fixed numeric ids.
		int logidValue = Integer.valueOf(logid);
		this.mLogKey = logKey;
		this.mLogVal = logValue;
		this.mLogID = logidValue;

		if(logidValue == InitLogId || logidValue == HeartBeatLogId || logidValue == DeviceExceptionLogId || 
				logidValue == LogonFailLogId || logidValue == SdkDebugLogId || logidValue == AnalyticsLogId || 
				logidValue == SdkEventLogId) {
			// Rows for ids 0 and 15 are stored by their callers (SendInitStatistics,
			// sendAccountLogonFail); ids 1, 114 and 118 are sent without a row being added here.
			if(logidValue == DeviceExceptionLogId || logidValue == AnalyticsLogId) {
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, this.mLogKey, this.mLogVal, DATA_ADD,Brasaria_Entry_Model.mActivity);
			}
			sendStatisticsRequest(logidValue);
		}else{
			// With log type 9, a non-fixed id is neither stored nor sent; the heartbeat is stopped
			// instead.
			if(logtype == 9) {
				stopHeartBeatLog();
			}else {
				if(this.mStatisticsData.DetermineLegalLog(logid)) {
					int logMain = this.mStatisticsData.DetermineSpecialLogs(logid);
					switch (logMain) {
					case 0:
						Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, this.mLogKey, this.mLogVal, DATA_ADD,Brasaria_Entry_Model.mActivity);
						sendStatisticsRequest(logidValue);
						break;
					case 1:
						Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, this.mLogKey, this.mLogVal, DATA_ADD,Brasaria_Entry_Model.mActivity);
						break;
					case 2:
						Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, this.mLogKey, this.mLogVal, DATA_ADD,Brasaria_Entry_Model.mActivity);
						if(logtype == 0) {
							sendStatisticsRequest(logidValue);
						}
						break;

					default:
						break;
					}
				}
			}
		}
	}
	
	/**
	 * The launch row is stored even when statisticsUrl is empty; it then waits for a later upload.
	 */
	public void SendInitStatistics(String statisticsUrl) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("time", Brasaria_Statics.getTimeDate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Brasaria_StatisticsDb_Option.addStatisticsInfo("0", "lauch",jo.toString(),DATA_ADD, Brasaria_Entry_Model.mActivity);
		// mStatisticsData must exist before sendStrategyLog, which reads it.
		this.mStatisticsData = new Brasaria_Statistics_Data();
		if(statisticsUrl != null && statisticsUrl.length() > 0) {
			Brasaria_Statistics_Data.setStatisticsUrl(statisticsUrl);
			// The stored row already holds the time, so this call only triggers the send of id 0,
			// with an empty value.
			sendStrategyLog("0", "lauch","");
		}
	}
	
	public void cleanSpecialAttributes() {
		Brasaria_Statistics_Data.cleanSpecialAttr();
	}
	
	public void initStatisticsLog(Context context) {
		
		this.mStatisticsData = new Brasaria_Statistics_Data();
		this.mStatisticsData.initValidLogsInfo();
		// A URL already set, for example by SendInitStatistics, is kept; only an empty one is
		// replaced by the local init data.
		if(Brasaria_Statics.IsNull(Brasaria_Statistics_Data.getStatisticsUrl())) {
			Brasaria_Statistics_Data.setStatisticsUrl(Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl);
		}
	}
	
	/** 存储GameInfo 统计日志*/
	public void saveGameInfoLog(String Action,String LogName,HashMap<String,Object> mapInfo) {
		try {
			// Only stores the log, with no upload. An empty map writes nothing, and a null map
			// ends in the outer catch.
			if(!mapInfo.isEmpty()) {
				
				JSONObject jo = new JSONObject();
				Object objVal = null;
				for (String key : mapInfo.keySet()) {
					objVal = mapInfo.get(key);
					try {
						jo.put(key, objVal);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Brasaria_StatisticsDb_Option.addStatisticsInfo(Action, LogName,jo.toString(), DATA_ADD,Brasaria_Entry_Model.mActivity);
			}
		} catch (Exception e) {
		}
	}
	
	/** 存储LogName 的归属Json 信息日志*/
	public void setSpecialAttributes(HashMap<String,String> mapInfo) {
		// An empty map stores the empty string as the special attribute.
		String tempVal = "";
		if(!mapInfo.isEmpty()) {
			JSONObject jo = new JSONObject();
			Object objVal = null;
			for (String key : mapInfo.keySet()) {
				objVal = mapInfo.get(key);
				try {
					jo.put(key, objVal);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			tempVal = jo.toString();
		}
		Brasaria_Statistics_Data.setSpecialAttr(tempVal);
	}
	
	/** 发送GameInfo 统计日志*/
	public void sendGameInfoLog(String Action,String LogName,HashMap<String,Object> mapInfo) {
		try {
			if(!mapInfo.isEmpty()) {
				
				JSONObject jo = new JSONObject();
				Object objVal = null;
				for (String key : mapInfo.keySet()) {
					objVal = mapInfo.get(key);
					try {
						// For id 118, the eventParams string is parsed into a nested object
						// stamped with the current milliseconds and launchUUID; a value that is
						// not a JSON string throws first, and the inner catch skips that key.
						if(Action.equals(Integer.toString(SdkEventLogId))) {
							if(key.equals("eventParams")) {
								JSONObject jo2 = new JSONObject((String) objVal);
								jo2.put("brasariaTimestamp", System.currentTimeMillis());
								jo2.put("launchUUID", Brasaria_Statics.launchUUID);
								jo.put(key, jo2);
								continue;
							}
						}
						jo.put(key, objVal);
					} catch (Exception e) {
					}
				}
				// Every game info log gets time, uid, role and server fields, using "" where the
				// user or game info is missing.
				jo.put("time", Brasaria_Statics.getTimeDate());
				if(Brasaria_Entry_Model.getInstance().userInfo == null) {
					jo.put("uid", "");
				}else {
					jo.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				}
				if(Brasaria_Entry_Model.getInstance().mGameInfo == null) {
					jo.put("roleId","");
					jo.put("roleName","");
					jo.put("logicDeployNodeCode", "");
				}else {
					String rId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
					if(!Brasaria_Statics.IsNull(rId)) {
						jo.put("roleId",rId);
					}else {
						jo.put("roleId","");
					}
					rId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
					if(!Brasaria_Statics.IsNull(rId)) {
						jo.put("roleName",rId);
					}else {
						jo.put("roleName","");
					}
					rId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
					if(!Brasaria_Statics.IsNull(rId)) {
						jo.put("logicDeployNodeCode", rId);
					}else {
						jo.put("logicDeployNodeCode", "");
					}
				}
				// A fresh data object per send, since the previous one may still be held by a
				// running upload copy.
				mStatisticsData = new Brasaria_Statistics_Data();
				sendStrategyLog(Action,LogName,jo.toString());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Leaves mHeartBeat non-null, so the check in SendHttpData will not create another heartbeat
	 * afterwards.
	 */
	public void stopHeartBeatLog() {
		if(mHeartBeat != null) {
			mHeartBeat.DestroyStatisticsHeartBeat();
		}
	}
	
	/**
	 * Id 1 makes Action_run take the retrying heartbeat path.
	 */
	public void sendHeartBeatLog(String heartLogVal) {
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("1", "heartbeat",heartLogVal);
	}
	
	/** 发送账号注册日志*/
	public void sendAccountRegister() {
		// Needs userInfo to be set: a null userInfo raises a NullPointerException, which the
		// JSONException catch does not handle.
		JSONObject jo = new JSONObject();
		try {
			jo.put("time", Brasaria_Statics.getTimeDate());
			jo.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			jo.put("loginType",Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("2", "account-register",jo.toString());
	}
	
	/** 发送账号登陆日志*/
	public void sendAccountLogin() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("time", Brasaria_Statics.getTimeDate());
			jo.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			jo.put("loginType",Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("3", "account-login",jo.toString());
	}
	
	/** 发送账号登出日志*/
	public void sendAccountLogout() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("time", Brasaria_Statics.getTimeDate());
			jo.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("4", "account-logout",jo.toString());
	}
	
	/** 发送账号登陆失败日志*/
	public void sendAccountLogonFail(String accountState, String reason, String cause) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("time", Brasaria_Statics.getTimeDate());
			// no user info yet (a failure before the SDK init sets it): uid and loginType go out empty
			Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
			String userID = user == null ? null : user.getUserID();
			if(Brasaria_Statics.IsNull(userID)) {
				jo.put("uid", "");
			}else {
				jo.put("uid", userID);
			}
			userID = user == null ? null : user.getUserLoginType();
			if(Brasaria_Statics.IsNull(userID)) {
				jo.put("loginType","");
			}else {
				jo.put("loginType",userID);
			}
			jo.put("code", accountState);
			jo.put("message", reason);
			jo.put("detail", cause);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		// The row is stored here, and because 15 is a fixed id, sendStrategyLog sends it without
		// storing it again.
		Brasaria_StatisticsDb_Option.addStatisticsInfo(LogonFailLogId+"", "account-logon-fail",jo.toString(),DATA_ADD,Brasaria_Entry_Model.mActivity);
		sendStrategyLog(LogonFailLogId+"", "account-logon-fail",jo.toString());
	}
}
