package brasaria.android.statistics;

import android.app.Activity;

import java.util.HashMap;

/**************************************************
 * 游戏统计接口类
 **************************************************
 */
public class Brasaria_Statistics_Entry {
	// 当前Activity
	public Activity mActivity;
	
	private Brasaria_Statistics_Entry(){
		
	}

	// 接口类对象
	private static Brasaria_Statistics_Entry mBrasaria_Statistics_Entry;

	/**
	 * Lazily created single instance. mActivity is the only state kept here.
	 */
	public static Brasaria_Statistics_Entry getInstance() {
		if (mBrasaria_Statistics_Entry == null) {
			mBrasaria_Statistics_Entry = new Brasaria_Statistics_Entry();
			return mBrasaria_Statistics_Entry;
		}
		return mBrasaria_Statistics_Entry;
	}

	/**
	 * 初始化日志相关数据
	 * @param activity
	 * @return void
	 */
	public void initStatisticsLog(Activity activity) {
		mActivity = activity;
		// Every call builds a new Brasaria_Statistics_Mode; this class keeps no Mode between calls.
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.initStatisticsLog(activity);
	}
	
	/**
	 * 初始化统计日志服务器接口
	 * @param mServerUrl
	 * @return void
	 */
	public synchronized void SendInitStatistics(String mServerUrl) {
		// The send methods are synchronized on the singleton, so only one runs at a time. The
		// save, attribute and destroy methods are not synchronized and can run alongside them.
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.SendInitStatistics(mServerUrl);
	}

	/**
	 * 注册账号日志
	 * @return void
	 */
	public synchronized void sendAccountRegister() {
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.sendAccountRegister();
	}

	/**
	 * 登陆账号日志
	 * @return void
	 */
	public synchronized void sendAccountLogin() {
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.sendAccountLogin();
	}

	/**
	 * 登陆失败日志
	 * @param userID
	 * @param userPwd
	 * @param loginMsg
	 * @return void
	 */
	public synchronized void sendAccountLogonFail(String userID, String userPwd, String loginMsg) {
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.sendAccountLogonFail(userID, userPwd, loginMsg);
	}

	/**
	 * 登出账号日志
	 * @return void
	 */
	public synchronized void sendAccountLogout() {
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.sendAccountLogout();
	}
	
	/**
	 * 游戏日志
	 * @param logId
	 * @param logKey
	 * @param mDataHashMap
	 * @return void
	 */
	public synchronized void sendGameInfoLog(String logId, String logKey, HashMap<String, Object> mDataHashMap) {
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.sendGameInfoLog(logId, logKey, mDataHashMap);
	}
	
	/**
	 * 保存游戏日志
	 * @param logId
	 * @param logKey
	 * @param mDataHashMap
	 * @return void
	 */
	public void saveGameInfoLog(String logId, String logKey, HashMap<String, Object> mDataHashMap) {
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.saveGameInfoLog(logId, logKey, mDataHashMap);
	}
	
	/**
	 * 设置业务特有属性
	 * @param tempHashMap
	 * @return void
	 */
	public void setSpecialAttributes(HashMap<String, String> tempHashMap){
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.setSpecialAttributes(tempHashMap);
	}
	
	/**
	 * 清空业务特有属性
	 * @return void
	 */
	public void cleanSpecialAttributes(){
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		mStatistics_Mode.cleanSpecialAttributes();
	}
	
	/**
	 * 系统日志（销毁）
	 * @return void
	 */
	public void destroyStatistics(){
		Brasaria_Statistics_Mode mStatistics_Mode = new Brasaria_Statistics_Mode();
		// Destroying only stops the heartbeat log; mActivity stays set.
		mStatistics_Mode.stopHeartBeatLog();
	}
}
