/*
 * Loads one share-channel implementation by reflection and forwards share requests and activity
 * lifecycle callbacks to it. The manager holds no state of its own. The loaded Brasaria_Base_Share
 * lives in a static field that init(Activity) clears, fills through init_BaseClass, and then
 * initializes with the activity. Every forwarding method checks that field first and only logs
 * when it is null, so calls made before init, or after a failed load, do nothing. init has to run
 * before the lifecycle and share methods for them to reach a channel.
 */
package brasaria.android.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Share_Channels_Manage {
	private static final String TAG = "Brasaria_Share_Channels_Manage -- ";
	/**
	 * Created on the first getInstance call; the constructor is private, so getInstance is the
	 * only way to obtain the manager.
	 */
	private static Brasaria_Share_Channels_Manage mCharging = null;
	/**
	 * Static, so it is shared by every caller. Null means no channel is loaded, which turns every
	 * forwarding method below into a log-only call.
	 */
	private static Brasaria_Base_Share mCharging_Base = null;

	private Brasaria_Share_Channels_Manage() {

	}

	/**
	 * Creates the manager on the first call and returns that same object on every later call.
	 */
	public static Brasaria_Share_Channels_Manage getInstance() {
		if (null == mCharging) {
			mCharging = new Brasaria_Share_Channels_Manage();
		}
		return mCharging;
	}

	/**
	 * Reads the package and class names from Brasaria_Channels_Info, then instantiates
	 * "package.class" through its no-arg constructor. The returned value is always 0. Failures
	 * while calling the getters are logged and swallowed, so the names stay null and nothing is
	 * loaded.
	 */
	private int init_BaseClass() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		int iClass = 0;
		String packageName = null;
		String className = null;
		// 获取虚拟类
		Class<?> Brasaria_Channels_InfoClass = Class.forName("brasaria.android.channels.Share.Info.Brasaria_Channels_Info");

		// A ClassNotFoundException from the lookup above is not caught here; it propagates to
		// init, which logs it and leaves no channel loaded.
		try {

			// 获取方法
			Method getPackageName = Brasaria_Channels_InfoClass
					.getDeclaredMethod("getPackageName");
			Method getClassName = Brasaria_Channels_InfoClass
					.getDeclaredMethod("getClassName");

			// 执行方法
			packageName = (String) getPackageName.invoke(Brasaria_Channels_InfoClass.newInstance());

			// A separate info instance is created for each getter, so the info class needs an
			// accessible no-arg constructor and the two names are read independently.
			className = (String) getClassName.invoke(Brasaria_Channels_InfoClass.newInstance());
			Logs.i("info", TAG + " init_BaseClass "
					+ " channels packageName = " + packageName + " ,className = " + className);
		} catch (SecurityException e) {
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass " + " SecurityException e = " + e);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass " + " NoSuchMethodException e = " + e);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass " + " IllegalArgumentException e = " + e);

		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.i("info", TAG + " init_BaseClass " + " InvocationTargetException e = " + e);

		}
		
		
		// Returns here when either name is missing, including when a getter failed in the catch
		// blocks above, so mCharging_Base keeps the null that init set.
		if (Brasaria_Statics.IsNull(packageName) || Brasaria_Statics.IsNull(className)) {
			return iClass;
		}
		
		
		// The fully qualified name is the two parts joined by a dot: package "a.b" and class "C"
		// give "a.b.C". The cast throws ClassCastException if the loaded class is not a
		// Brasaria_Base_Share, and nothing here catches it.
		Class<?> mCharging_Class = Class.forName(packageName + "."
				+ className);
		mCharging_Base = (Brasaria_Base_Share) mCharging_Class.newInstance();

		return iClass;
	}

	public void ConfigurationChanged(Configuration newConfig) {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.onConfigurationChanged(newConfig);
		}
	}

	public void Destroyed() {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->Destroyed() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.Destroyed();
		}
	}

	/**
	 * Type, bundle and Callback are passed to the channel unchanged; when no channel is loaded the
	 * callback is never called.
	 */
	public void Brasaria_SendShare(int Type, Bundle bundle, Brasaria_Share_Callback Callback) {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->Brasaria_SendShare() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.Brasaria_SendShare(Type, bundle, Callback);
		}
	}

	/**
	 * Returns null until init has loaded a channel, and again after a later init fails.
	 */
	public Brasaria_Base_Share getCharging_Base() {
		return mCharging_Base;
	}

	public void init(Activity mActivity) {
		// Cleared first so that a reload which fails leaves no channel from an earlier call
		// behind.
		mCharging_Base = null;
		try {
			Logs.i("info", TAG
					+ " init_BaseClass "
					+ " init+++++++++++++++++++++++++++++");
			init_BaseClass();
			// Null here means the info class gave no usable names, so Init is skipped and the
			// activity goes nowhere.
			if (mCharging_Base == null) {
				return;
			}
			mCharging_Base.Init(mActivity);
		} catch (ClassNotFoundException e) {
			Logs.i("info", TAG
					+ " init_BaseClass "
					+ " ClassNotFoundException, e = " + e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logs.i("info", TAG
					+ " init_BaseClass "
					+ " IllegalAccessException, e = " + e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Logs.i("info", TAG
					+ " init_BaseClass "
					+ " InstantiationException, e = " + e);
		}
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->onCreate() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.onCreate(savedInstanceState);
		}
	}

	public void onNewIntent(Intent intent) {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->onNewIntent() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.onNewIntent(intent);
		}
	}

	public void onPause() {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->onPause() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.onPause();
		}
	}

	public void onRestart() {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->onRestart() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.onRestart();
		}
	}

	public void onResume() {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->onResume() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.onResume();
		}
	}

	public void onStart() {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->onStart() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.onStart();
		}
	}

	public void onStop() {
		if (mCharging_Base == null) {
			Logs.i("info", TAG + "--->onStop() mCharging_Base is NULL!!!");
		} else {
			mCharging_Base.onStop();
		}
	}


}
