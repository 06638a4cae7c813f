/*
 * Sets up optional SDKs while the process starts, finding most classes by name so absent ones are
 * skipped. attachBaseContext passes brasaria.image1 to Brasaria_GetData.Loadc and runs the
 * Miit_Mdid entry when both its assets exist. It then reads the dahan_appkey meta-data, loads the
 * dahansdk asset, and calls Brasaria_Base_Qiyu.MultiDexInstall. onCreate stores a fresh launch
 * UUID and passes mApplication to the analytics entry and to Qiyu init. Results go into
 * Brasaria_Statics static fields, and failures are logged rather than thrown.
 */
package brasaria.android.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

import brasaria.android.pay.Brasaria_GetData;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;

//渠道分析
public class Brasaria_Application extends Application {
	
	private final String LOG_TAG = "Brasaria_Application_BASE >> ";
	/**
	 * Resolved by name at runtime. If the class is absent, init_Application logs
	 * ClassNotFoundException and analytics setup is skipped.
	 */
	private static final String Our_Application_Name = "brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application";
	private static final String Our_Application_InitMethod = "init_Analytics";
	
	/**
	 * Written only by setApplication and null until then. onCreate passes it on as is.
	 */
	public Application mApplication;
	
	public Brasaria_Application()
	{
		super();
	}
	
	@Override
	public void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		Log.i("info", LOG_TAG+"attachBaseContext...");
		
		//load 图片压缩包
		Brasaria_GetData.Loadc(base, "brasaria.image1");
		//初始化 Miit_Mdid
		InitEntry_Miit_Mdid(base);
		//添加DahanSDK
		load_DaHan(base);
		
		//添加qiyu兼容
		Brasaria_Base_Qiyu.MultiDexInstall(base);
	}
	
	
	private void load_DaHan(Context base)
	{
		try
		{
			// GET_META_DATA is needed for metaData to be filled. Any exception here, such as an
			// unknown package, is caught below and only printed.
			ApplicationInfo appInfo = base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
	        if (appInfo != null)
	        {
	        	Brasaria_Statics.Dahan_AppKey = appInfo.metaData.getString("dahan_appkey");
	        	
	        	Log.i("msg", LOG_TAG+"dahan_appkey"+" == "+Brasaria_Statics.Dahan_AppKey);
		        // The dex is loaded only when the key exists and the dahansdk asset can be opened.
		        // The resulting class loader is kept in Brasaria_Statics.
		        if(Brasaria_Statics.Dahan_AppKey != null
		        		&& FileIsExist_Assets(base, "dahansdk"))
		        {
		        	Log.i("msg", LOG_TAG+"load "+"dahansdk"+"...");
		        	Brasaria_Statics.mDexClassLoader = Brasaria_Statics.Loadc(base, "dahansdk");	
		        }
	        }
		}catch (Exception e) 
        {
			e.printStackTrace();
		}
	}
	
	private static final String Our_Miit_Mdid_Application_Name = "brasaria.tools.android.phoneinfo.Brasaria_Miit_Mdid_App";
	private static final String Our_Miit_Mdid_Application_Method = "InitEntry";
	public void InitEntry_Miit_Mdid(Context base)
	{
		// Both assets must open. The flag is set before the reflective call, so it stays true even
		// if the entry class fails to load.
		if(FileIsExist_Assets(base, "supplierconfig.json")
		&& FileIsExist_Assets(base, "39285EFA.dex"))
		{
			Brasaria_Statics.ishasMiit_Mdid_SDK = true;
			init_Application(base, Our_Miit_Mdid_Application_Name, Our_Miit_Mdid_Application_Method, new Object[]{Context.class});
		}
	}

	
	/**
	 * Opening and closing the asset is the existence test; any IOException, including a missing
	 * file, yields false.
	 */
	private boolean FileIsExist_Assets(Context base,String file)
	{
		boolean isHasAssets = true;
		try
		{
			base.getAssets().open(file).close();
			isHasAssets = true;
		} 
		catch (IOException e) 
		{
			isHasAssets = false;
			Log.i("info", LOG_TAG+"FileIsExist_Assets is error, e == "+ e);
		}
		return isHasAssets;
	}
	
	
	
	//渠道分析调用
	public void init_Analytics(Context context)
	{
		init_Application(context, Our_Application_Name, Our_Application_InitMethod, new Object[]{Context.class});
	}
	
	/**
	 * Loads className, makes an instance with its no-argument constructor, and calls its public
	 * methodName(Context) with base. A missing method or an exception thrown by the invoked method
	 * lands in the last catch, which logs only the message.
	 */
	private void init_Application(Context base,String className,String methodName,Object[] objects)
	{
		Log.i("info", LOG_TAG+"Brasaria_Channels_Application base init_Application...");
		
		try 
		{
			Class<?> clazz = Class.forName(className);
			
			if(clazz != null)
			{
				Object instance = clazz.newInstance();
				
				Method method = clazz.getMethod(methodName, Context.class);
				Log.i("info", LOG_TAG+"Brasaria_Channels_Application base init_Application == "+ instance);		
				
				if(instance != null)
					method.invoke(instance, base);
			}
		} 
		catch (InstantiationException e) 
		{
			Log.i("info", LOG_TAG+"Brasaria_Channels_Application base InstantiationException e = "+ e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			Log.i("info", LOG_TAG+"Brasaria_Channels_Application base IllegalAccessException e = "+ e.getMessage());
		} 
		catch (ClassNotFoundException e) 
		{
			Log.i("info", LOG_TAG+"Brasaria_Channels_Application base ClassNotFoundException e = "+ e.getMessage());
		} 
		catch (Exception e) 
		{
			Log.i("info", LOG_TAG+"Brasaria_Channels_Application base Exception e = "+ e.getMessage());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		Log.i("info", LOG_TAG+"onCreate...");
		super.onCreate();
		
		// A new random UUID on each process start, stored statically so other code can tag this
		// launch.
		Brasaria_Statics.launchUUID = UUID.randomUUID().toString();
		Log.i("msg", "launchUUID == "+ Brasaria_Statics.launchUUID);
		
		//分析
		init_Analytics(mApplication);
		
		Brasaria_Base_Qiyu.init_Qiyu(mApplication);//在此初始化七鱼
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("info", LOG_TAG+"onLowMemory...");
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.i("info", LOG_TAG+"onTrimMemory level == "+level);
	}

	
	/**
	 * Must run before onCreate for the stored Application to reach the analytics and Qiyu init.
	 */
	public void setApplication(Application mApplication) {
		Log.i("info", LOG_TAG+"setApplication...");
		this.mApplication = mApplication;
	}
}
