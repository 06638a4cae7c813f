/*
 * Acts as the process Application and hands its lifecycle to a second Application built by
 * reflection. In attachBaseContext it creates that object, calls its setApplication with this
 * instance and then its attachBaseContext. After that, configuration, create, memory and terminate
 * callbacks reach it through mBaseApplication. That field is the only shared state: it is set
 * once, and each override first runs the super call and then forwards when the field is not null.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.quicksdk.QuickSdkApplication;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.tools.android.logs.Logs;

/**
 * Application entry that reflectively loads the class named by Our_Application_Name and forwards
 * lifecycle callbacks to it. If that class cannot be created, only the crash handler setup in
 * Brasaria_attachBaseContext runs.
 */
public class Brasaria_Channels_Application extends QuickSdkApplication{
	/**
	 * For the wrapping to take effect, the class must have a public no-argument constructor and
	 * public setApplication(Application) and attachBaseContext(Context) methods, because getMethod
	 * only finds public members. Otherwise the call is logged and skipped.
	 */
	private static final String Our_Application_Name = "brasaria.android.application.Brasaria_Application"; 
	
	private Application mBaseApplication;
	
	/**
	 * Finds the public method by name and parameter types on the named class and invokes it on
	 * instance. A null instance stops after the lookup. Every exception, including one thrown
	 * inside the invoked method, is logged and swallowed, so callers never see a failure.
	 */
	private void Application_invoke(Object instance, String ClassName,String MethodName, Class<?>[] argsType,
			Object... args) {
		
		try {
		    Class classz = Class.forName(ClassName);
		    if(classz != null){
		        Method method = classz.getMethod(MethodName, argsType);
		        Log.i("info", " Brasaria_Channels_Application Application_invoke init_Application = " + instance );
		        if(instance != null){
		        	method.invoke(instance, args);
		        }
		    }
		} catch (IllegalAccessException e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke ClassNotFoundException e = " + e.getMessage());
		} catch (Exception e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke Exception e = " + e.getMessage());
		}		
	}
	
	public static void Init(Application application){
		Logs.i("msg", "Brasaria_Channels_Application, Init");
	}
	
	public static void Brasaria_attachBaseContext(Application application,Context base){
		Logs.i("msg", "Brasaria_Channels_Application, Brasaria_attachBaseContext");
		Brasaria_CrashHandler.getInstance().init(base);
	}
	
	/**
	 * newInstance needs an accessible no-argument constructor. The new object is returned even
	 * when the follow-up method call fails, because Application_invoke swallows that error. The
	 * result is null only when loading or construction fails.
	 */
	private Object init_Application(String ClassName,String MethodName, Class<?>[] argsType,
			Object... args) {
		Object instance = null;
		try {
		    Class classz = Class.forName(ClassName);
		    if(classz != null){
		        instance = classz.newInstance();
		        Application_invoke(instance, ClassName, MethodName, argsType, args);
		    }
		} catch (InstantiationException e) {
			Logs.i("info", " Brasaria_Channels_Application base InstantiationException e = " + e.getMessage());
		} catch (IllegalAccessException e) {
			Logs.i("info", " Brasaria_Channels_Application base IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Logs.i("info", " Brasaria_Channels_Application base ClassNotFoundException e = " + e.getMessage());
		} catch (Exception e) {
			Logs.i("info", " Brasaria_Channels_Application base Exception e = " + e.getMessage());
		}
		return instance;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		
		super.attachBaseContext(base);
		Logs.i("msg", "Brasaria_Channels_Application, attachBaseContext");
		// The null check keeps a repeated attachBaseContext call from building a second wrapped
		// instance.
		if(mBaseApplication == null){
			// If the created object is not an Application this cast throws, and nothing in this
			// method catches it.
			mBaseApplication = (Application) init_Application(Our_Application_Name, "setApplication", new Class[] { Application.class }, this);
		}
		if(mBaseApplication != null){
			// The wrapped object receives this application, not base, as its context argument.
			Application_invoke(mBaseApplication, Our_Application_Name, "attachBaseContext", new Class[]{Context.class}, this);
		}else{
			// The crash handler is set up only on this fallback path. When a wrapped instance
			// exists, it is left to that instance.
			Brasaria_attachBaseContext(this,base);
		}
	}

	/**
	 * Each callback reaches the parent application, then is forwarded when a wrapped instance exists.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mBaseApplication != null){
			mBaseApplication.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logs.i("msg", "Brasaria_Channels_Application, onCreate");
		if(mBaseApplication != null){
			mBaseApplication.onCreate();
		}
		// Runs after the wrapped onCreate whether or not a wrapped instance exists.
		Init(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mBaseApplication != null){
			mBaseApplication.onLowMemory();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if(mBaseApplication != null){
			mBaseApplication.onTerminate();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if(mBaseApplication != null){
			mBaseApplication.onTrimMemory(level);
		}
	}
}
