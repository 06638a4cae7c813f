/*
 * Abstract base for one channel's adapter. Subclasses must implement initialisation, channel-info
 * parsing, login, pay, user center, account switching, logout, the floating window, Destroyed and
 * the activity lifecycle hooks. Every other method has a default: the boolean ones return false,
 * except Channel_EnableMusic, which returns true. The reporting defaults only log their arguments
 * through Logs, and the rest do nothing.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.tools.android.logs.Logs;

public abstract class Brasaria_Base_Charging {
	/**
	 * Tag shared with subclasses and used in the default log lines.
	 */
	protected static final String Log_Tag = "Base_Charging";
	
	/**
	 * 初始渠道信息
	 */
	public abstract void Init();
	/**
	 * 分析渠道信息
	 * @param json 渠道信息
	 */
	public abstract boolean Analysis_ChargrInfo(JSONObject json);
	/**
	 * 获得渠道接口
	 */
	public abstract String GetEnableInterface();

    /**
     * 分析渠道后各渠道的注册登陆方式
     */
    public abstract boolean Login();

    /**
     * 分析渠道后各渠道的充值方式
     */
    public abstract boolean Pay();

    /**
     * 渠道个人中心
     */
    public abstract void Goto_UserCenter();
	/**
	 *切换账号
	 */
	public abstract void SwitchAccount();

    /**
     * logout
     */
    public abstract void logout();


    /**
     * 暂停 (影响Pause事件优先级)
     */
    public boolean Action_Pause() {
        // The default does not claim the pause event; a subclass returns true to claim it.
        return false;
    }

	/**
	 * 退出 (影响Exit事件优先级)
	 */
	public boolean Exit(){

		// The default does not claim the exit event.
		return false;
		
	}

	/**
	 * 渠道是否开启音乐
	 * @return true is ,false no
	 */
	public boolean Channel_EnableMusic(){
		return true;
	}
	
	/**
	 * 聚合SDK替换订单号
	 */
	public void Channel_ReplaceOrder(){
		Logs.i("info", ""+Log_Tag+" do Channel_ReplaceOrder ");
	}
	
	/**
	 * 渠道通用推广事件
	 * @param map 参数
	 * @param datas 保留为空
	 */
	public String Channel_Spreads(HashMap<String, Object> map,Object ... datas){
			// Both Channel_Spreads overloads only log and return null; the varargs array is joined
			// into the string as an array, so the log shows its identity string, not its elements.
			Logs.i("info", ""+Log_Tag+" Channel_Spreads data ="+datas);
		return null;
	}
	/**
	 * 渠道通用推广事件
	 * @param data 保留参数
	 */
	public String Channel_Spreads(String ... data){
		Logs.i("info", ""+Log_Tag+" Channel_Spreads data ="+data);
	return null;
}
	/**
	 * 发送角色信息
	 * type:登录和升级发送数据
	 */
	public void sendRoleInfo(int type, String serverid, String rolename, String roleid){
		Logs.i("info", "sendRoleInfo, type == " + type + ", serverid == " + serverid 
				+ ", rolename == " + rolename + ", roleid == " + roleid);
	}
    
    /**
     * 显示悬浮窗
     */
    public abstract void ShowFloatFrame();
    
    /**
     * 关闭悬浮窗
     */
    public abstract void CloseFloatFrame();
    

	/**
	 * 第三方分享
	 */
	public void GoSnsShare(int type, String sharetitle, String sharecontent,
			String sharelocalimg, String sharenetlimg) {
		Logs.i("info", "GoSnsShare, thirdType == " + type + ", shareTitle == "
				+ sharetitle + ", shareContent == " + sharecontent
				+ ", shareLocalImgPath == " + sharelocalimg + ", shareNetUrl == "
				+ sharenetlimg);
	}

	public abstract void Destroyed();

	public boolean ChannelsDispatcher(Activity activity, HashMap<String, Object>data, Brasaria_DispatcherCallBack callBack){
		// The default never invokes callBack and reports false.
		return false;
	}

	public void onNewIntent(Intent intent) {
		Logs.i("info", "onNewIntent()");
	}

	public abstract void onRestart();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onConfigurationChanged(Configuration newConfig);

	/**
	 * No-op default; a subclass overrides it to receive the base context.
	 */
	public void attachBaseContext(Context base) {
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		Logs.i("info", ""+Log_Tag+" onActivityResultBrasariaPay requestCode ="+requestCode+",resultCode = "+resultCode+",data = "+data);

	}

	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The default returns false for this and dispatchKeyEvent, so neither event is consumed
		// here.
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onBackPressed() {
	}

	/**
	 * No-op default; the permission results are dropped unless a subclass overrides it.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
	}
}
