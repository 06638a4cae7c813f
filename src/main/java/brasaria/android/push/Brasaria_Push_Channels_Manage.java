/*
 * A singleton that loads one push channel implementation by reflection and forwards data and
 * activity lifecycle calls to it. init clears the current channel, then reads a package name and a
 * class name from Brasaria_Channels_Info through its getPackageName and getClassName methods. It
 * creates that class as a Brasaria_Base_Push and calls its Init. The loaded channel sits in a
 * static field shared by every caller. Each forwarding method only logs and returns while no
 * channel is loaded, so init must run before the lifecycle calls can reach the channel.
 */
package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Channels_Manage {

	private static Brasaria_Push_Channels_Manage mCharging = null;
	/**
	 * Null means no channel is loaded, either because init has not run yet or because loading
	 * failed.
	 */
	private  static Brasaria_Base_Push mCharging_Base = null;
	private static final String Log_MSG = "Brasaria_Push_Channels_Manage >> ";
	private static final String Log_Tag = "our_push";

	private Brasaria_Push_Channels_Manage() {}
	
	public static Brasaria_Push_Channels_Manage getInstance() {
		if (mCharging == null) {
			// 双重检查加锁创建单例
			synchronized (Ourplam_Push_Entry.class) {
				if (mCharging == null) {
					mCharging = new Brasaria_Push_Channels_Manage();
				}
			}
		}
		return mCharging;
	}

	private  int init_BaseClass() throws IllegalAccessException, InstantiationException, ClassNotFoundException{
		// A missing Info class throws out to init, which logs it and leaves no channel.
		Class<?> clazz_Info = Class.forName("brasaria.android.channels.Push.Info.Brasaria_Channels_Info");
		Method getPackageNameMethod = null;
		Method getClassNameMethod = null;
		// 获取 Info 包名；
		String packageName = null, className = null;
		try {
			getPackageNameMethod = clazz_Info.getDeclaredMethod("getPackageName");
			getClassNameMethod = clazz_Info.getDeclaredMethod("getClassName");

			// Each invoke runs on its own new instance, so Brasaria_Channels_Info needs an
			// accessible no-argument constructor; otherwise the instantiation errors go to init's
			// catches.
			packageName = (String) getPackageNameMethod.invoke(clazz_Info.newInstance());
			className = (String) getClassNameMethod.invoke(clazz_Info.newInstance());
			Logs.i(Log_Tag, Log_MSG+"  channels packageName = " + packageName + " ,className = " + className);

		} catch (SecurityException e) {
			Logs.i(Log_Tag, Log_MSG+"  SecurityException e = " + e);
		} catch (NoSuchMethodException e) {
			Logs.i(Log_Tag, Log_MSG+"  NoSuchMethodException e = " + e);
		} catch (IllegalArgumentException e) {
			Logs.i(Log_Tag, Log_MSG+"  IllegalArgumentException e = " + e);
		} catch (InvocationTargetException e) {
			Logs.i(Log_Tag, Log_MSG+"  InvocationTargetException e = " + e);
		}
		// Reflection errors above are only logged and leave the names null, so no channel is
		// loaded. For example, package "a.b" and class "C" load "a.b.C". That class needs a
		// no-argument constructor and must be an Brasaria_Base_Push.
		if(!Brasaria_Statics.IsNull(packageName)&&!Brasaria_Statics.IsNull(className))
		{
			Class<?> clazz_Channel =  Class.forName(packageName + "." + className);
	    	// IllegalAccessException and InstantiationException from this call also reach init,
	    	// which logs them and leaves the field null.
	    	mCharging_Base =  (Brasaria_Base_Push) clazz_Channel.newInstance();
	    	return 0;
		}
		return 0;
	}
	
	/**
	 * The map is passed on unchanged to the channel.
	 */
	public void Channel_Spreads(HashMap<String, Object> data){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->Channel_Spreads() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Channel_Spreads(data);
	}
	/**
	 * 配置发生变化时
	 */
	public void ConfigurationChanged(Configuration newConfig){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onConfigurationChanged(newConfig);
	}
	/**
	 * 销毁时通知渠道
	 */
	public void Destroyed( ){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->Destroyed() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Destroyed();
	}
	
	/**
	 * May return null when no channel is loaded.
	 */
	public Brasaria_Base_Push getCharging_Base() {
		return mCharging_Base;
	}

	public void init(Context context){
		// Cleared first so that a failed load leaves no channel from an earlier init.
		mCharging_Base =null;
		try{
			Logs.i(Log_Tag, Log_MSG+"   init+++++++++++++++++++++++++++++");
			// init_BaseClass returns 0 on every path, so only the null check decides whether Init
			// runs.
			if (init_BaseClass()!=1) {
				if(mCharging_Base!=null){
					mCharging_Base.Init(context);
				}
			}
		} catch (ClassNotFoundException e) {
			Logs.i(Log_Tag, Log_MSG+ "ClassNotFoundException, e = " + e);
		} catch (IllegalAccessException e) {
			Logs.i(Log_Tag, Log_MSG+ "IllegalAccessException, e = " + e);
		} catch (InstantiationException e) {
			Logs.i(Log_Tag, Log_MSG+ "InstantiationException, e = " + e);
		}
		
	}
	
	/**
	 * Passes the activity result through unchanged; if no channel is loaded, the result is dropped
	 * after logging.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, final Intent data){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}
	/**
	 * This and the forwarders below mirror the Activity callback of the same name one to one.
	 */
	public void onCreate(Bundle savedInstanceState ){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->onCreate() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onCreate(savedInstanceState);
	}
	public void onNewIntent(Intent intent){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->onNewIntent() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onNewIntent(intent);
	}
	/**
	 * Like the other forwarders, this does nothing beyond a log line when init has not loaded a
	 * channel.
	 */
	public void onPause(){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->onPause() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onPause();
	}
	public void onRestart(){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->onRestart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onRestart();
	}
	
	public void onResume(){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->onResume() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onResume();
	}
	public void onStart(){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->onStart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStart();
	}
	/**
	 * The host must call this from its own onStop for the channel to see the stop.
	 */
	public void onStop(){
		if(mCharging_Base==null)
		{
			Logs.i(Log_Tag, Log_MSG+"--->onStop() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStop();
	}
}
