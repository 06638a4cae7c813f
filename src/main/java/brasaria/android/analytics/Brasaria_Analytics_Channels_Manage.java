/*
 * Picks one channel analytics implementation at runtime and forwards Activity lifecycle,
 * permission, activity-result and event-logging calls to it. init() clears the held instance.
 * init_BaseClass then reads a package and class name from a fixed info class by reflection and
 * instantiates that class as Brasaria_Base_Analytics, after which init() calls its Init(). The
 * instance sits in a static field behind a lazily created singleton. Each forwarding method only
 * logs while that field is null, so calls made before init(), on the GW channel, or after a failed
 * lookup are dropped.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_Channels_Manage {
	
	private final static String TAG = "Brasaria_Analytics_Channels_Manage";
	
	/**
	 * The active channel implementation. Only init() and init_BaseClass write it; every forwarder
	 * and getCharging_Base read it.
	 */
	private static Brasaria_Base_Analytics mCharging_Base = null;
	/**
	 * Created on the first getInstance() call and returned by every later one.
	 */
	private static Brasaria_Analytics_Channels_Manage mCharging = null;

	
	private Brasaria_Analytics_Channels_Manage()
	{
		
	}
	
	public static Brasaria_Analytics_Channels_Manage getInstance()
	{
		if(mCharging == null)
		{
			mCharging = new Brasaria_Analytics_Channels_Manage();
		}
		return mCharging;
	}
	
	//动态获取需要实例化的Channels_BaseClass
	private int init_BaseClass() throws IllegalAccessException, InstantiationException, ClassNotFoundException
	{
		// Both names stay null if reflection fails, and the null check before instantiation then
		// skips it. For example, a missing getClassName method throws before either invoke,
		// leaving both null.
		String packageName = null;
		String className = null;

		// Not caught here: a missing info class propagates to init(), which logs it.
		Class<?> mChargingInfo = Class.forName("brasaria.android.channels.analyticsInfo.Brasaria_Channels_Info");
		try 
		{
			// getDeclaredMethod finds only methods declared on the info class itself, not
			// inherited ones.
			Method mPackageNameMethod = mChargingInfo.getDeclaredMethod("getPackageName");
			Method mClassNameMethod = mChargingInfo.getDeclaredMethod("getClassName");
			// Each getter is invoked on its own instance, made through the no-argument
			// constructor.
			packageName = (String)mPackageNameMethod.invoke(mChargingInfo.newInstance());
			className = (String)mClassNameMethod.invoke(mChargingInfo.newInstance());
			
			Logs.i("info", "Analytics init_BaseClass "+" channels packageName = "+packageName+" ,className = "+className);
			// Returning 1 makes init() skip Init(). Since init() already cleared the field, every
			// forwarder then only logs.
			if(packageName!=null && "brasaria.android.channels.GW".equals(packageName))//如果是GW的渠道，无需实例化渠道类
			{
				return 1;
			}
		}
		catch (SecurityException e) 
		{
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass "+" SecurityException e = "+e);
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass "+" NoSuchMethodException e = "+e);
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass "+" IllegalArgumentException e = "+e);
		} 
		catch (InvocationTargetException e) 
		{
			// Reflection failures are logged and swallowed. If invoking getClassName throws after
			// packageName was read, className stays null and no instance is made.
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass "+" InvocationTargetException e = "+e);
		}			
		
		// Builds the full class name, e.g. package "a.b" and class "C" give "a.b.C". That class
		// must extend Brasaria_Base_Analytics.
		if(Brasaria_Statics.IsNull(packageName) == false && Brasaria_Statics.IsNull(className) == false)
			mCharging_Base = (Brasaria_Base_Analytics)Class.forName(packageName+"."+className).newInstance();
		
		// 0 only means "not GW". An instance may or may not exist, so init() checks for null.
		return 0;
	}
	
	
	public void ConfigurationChanged(Configuration newConfig)
	{
		// Same guard as every forwarder below: log and return when no channel instance is set.
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
		else
			mCharging_Base.onConfigurationChanged(newConfig);
	}
	
	public void Destroyed()
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->Destroyed() mCharging_Base is NULL!!!");
		else
			mCharging_Base.Destroyed();
	}
	
	public void Brasaria_SendAnalyticsInfoLog(String methods, String eventName, HashMap<String, Object> data)
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->Brasaria_SendAnalyticsInfoLog() mCharging_Base is NULL!!!");
		else
			mCharging_Base.SendAnalyticsInfoLog(methods, eventName, data);
	}
	
	/**
	 * Returns null before init(), on the GW channel, or after a failed lookup.
	 */
	public Brasaria_Base_Analytics getCharging_Base()
	{
		return mCharging_Base;
	}
	
	public void init()
	{
		// Resetting first stops an earlier instance from surviving a later GW result or failed
		// lookup.
		mCharging_Base = null;
		try
		{
			Logs.i("info", "Analytics init_BaseClass "+" init+++++++++++++++++++++++++++++");
			if(init_BaseClass() != 1)
			{
				// Null when the names were missing or reflection failed without throwing out of
				// init_BaseClass.
				if(mCharging_Base != null)
					mCharging_Base.Init();
			}
		}
		catch (ClassNotFoundException e) 
		{
			// Thrown when the info class or the named channel class cannot be loaded; analytics
			// then stays off.
			Logs.i("info", "Analytics init_BaseClass "+" ClassNotFoundException, e = "+e);
		}
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass "+" IllegalAccessException, e = "+e);
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			Logs.i("info", "Analytics init_BaseClass "+" InstantiationException, e = "+e);
		}
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode,Intent data)
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
		else
			mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->onCreate() mCharging_Base is NULL!!!");
		else
			mCharging_Base.onCreate(savedInstanceState);
	}
	
	public void onNewIntent(Intent intent)
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->onNewIntent() mCharging_Base is NULL!!!");
		else
			mCharging_Base.onNewIntent(intent);
	}
	
	public void onPause()
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->onPause() mCharging_Base is NULL!!!");
		else
			mCharging_Base.onPause();
	}
	
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->onRequestPermissionsResult() mCharging_Base is NULL!!!");
		else
			mCharging_Base.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void onRestart()
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->onRestart() mCharging_Base is NULL!!!");
		else
			mCharging_Base.onRestart();
	}
	
	public void onResume()
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->onResume() mCharging_Base is NULL!!!");
		else
			mCharging_Base.onResume();
	}
	
	public void onStart()
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->onStart() mCharging_Base is NULL!!!");
		else
			mCharging_Base.onStart();
	}
	
	public void onStop()
	{
		if(mCharging_Base == null)
			Logs.i("info", TAG+"--->onStop() mCharging_Base is NULL!!!");
		else
			mCharging_Base.onStop();
	}
	
	
}
