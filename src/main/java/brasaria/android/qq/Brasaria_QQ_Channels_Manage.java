/*
 * Picks a QQ channel implementation at runtime. init reads a package and class name from a channel
 * info class found by reflection, instantiates that class as a Brasaria_Base_QQ and calls its Init
 * with the activity. The chosen implementation lives in a static field, so init must run before
 * the other methods can do anything useful. Each later call checks that field and forwards its
 * arguments, and getCharging_Base hands the same object to other code.
 */
package brasaria.android.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Tip.OnTipClickListener;
import brasaria.tools.android.logs.Logs;

/**
 * Forwards lifecycle events and QQ calls to an Brasaria_Base_QQ implementation loaded by class name
 * in init. When none is loaded, lifecycle calls only log, and user-facing calls show a tip on
 * Brasaria_QQ_Entry.mActivity.
 */
public class Brasaria_QQ_Channels_Manage {

	private final static String TAG = "Brasaria_QQ_Channels_Manage -- ";

	/**
	 * Created lazily by getInstance without locking; the forwarding state is the static
	 * implementation field, not this object.
	 */
	private static Brasaria_QQ_Channels_Manage mBrasaria_QQ_Channels_Manage = null; 

	private Brasaria_QQ_Channels_Manage() {}

	public static Brasaria_QQ_Channels_Manage getInstance()
	{
		if(mBrasaria_QQ_Channels_Manage == null)
		{
			mBrasaria_QQ_Channels_Manage = new Brasaria_QQ_Channels_Manage();
		}
		return mBrasaria_QQ_Channels_Manage;
	}

	/**
	 * Set only inside init_BaseClass and cleared at the start of each init, so it holds the
	 * implementation from the latest successful load, or null.
	 */
	private static Brasaria_Base_QQ mBrasaria_Base_QQ = null;

	/**
	 * Reads the implementation's package and class name from Brasaria_Channels_Info, creating a
	 * fresh Info instance for each call. Reflection failures inside the try are logged and leave
	 * the names null, so nothing is loaded. ClassNotFoundException for either class is passed to
	 * init. The result is always 0.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int init_BaseClass() throws IllegalAccessException,
	InstantiationException, ClassNotFoundException {

		String strClassPackageName = null;
		String strClassName = null;

		Class mClass = Class
				.forName("brasaria.android.channels.qq.Info.Brasaria_Channels_Info");
		try {

			Method getClassPackageName = mClass
					.getDeclaredMethod("getPackageName");
			Method getClassName = mClass
					.getDeclaredMethod("getClassName");

			strClassPackageName = (String) getClassPackageName
					.invoke(mClass.newInstance());
			strClassName = (String) getClassName
					.invoke(mClass.newInstance());

			Logs.i("info", TAG
					+ " init_BaseClass " + " channels packageName = "
					+ strClassPackageName
					+ " ,className = " + strClassName);


		} catch (SecurityException e) {
			e.printStackTrace();
			Logs.i("info", TAG
					+ " init_BaseClass " + " SecurityException e = " + e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.i("info", TAG
					+ " init_BaseClass " + " NoSuchMethodException e = " + e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.i("info", TAG
					+ " init_BaseClass " + " IllegalArgumentException e = "
					+ e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.i("info", TAG
					+ " init_BaseClass " + " InvocationTargetException e = "
					+ e);
		}
		
		// Both names must pass the IsNull check; if either fails, the method returns without
		// touching mBrasaria_Base_QQ, which init has just set to null.
		if (!Brasaria_Statics.IsNull(strClassPackageName)
				&& !Brasaria_Statics.IsNull(strClassName)) {
			
			
			// For example, package "a.b" and class "C" give "a.b.C". That class needs a
			// no-argument constructor and must be an Brasaria_Base_QQ, or instantiation or the cast
			// throws.
			strClassName = strClassPackageName + "." + strClassName;

			mClass = Class.forName(strClassName);

			// A ClassCastException thrown here is not among the exceptions init catches, so it
			// reaches init's caller.
			mBrasaria_Base_QQ = (Brasaria_Base_QQ) mClass.newInstance();
		}
		return 0;
	}

	/**
	 * None of the forwarding methods tries to load the implementation itself, so they stay inert
	 * until init has succeeded in this process.
	 */
	public void ConfigurationChanged(Configuration newConfig) {
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->ConfigurationChanged(Configuration newConfig) mBrasaria_Base_QQ is NULL!!!");
			return;
		}
		mBrasaria_Base_QQ.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Destroyed does not clear the static implementation, so later calls still reach the same
	 * object.
	 */
	public void Destroyed()
	{
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->Destroyed() mBrasaria_Base_QQ is NULL!!!");
			return;
		}
		mBrasaria_Base_QQ.Destroyed();
	}
	
	/**
	 * With no implementation this shows the fixed "plugin not detected" tip. Both click handlers
	 * are empty, so the tip only informs. Brasaria_QQ_Entry.mActivity must already be set.
	 */
	public void Brasaria_GetTenPayAddr()
	{
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->Brasaria_GetTenPayAddr() mBrasaria_Base_QQ is NULL!!!");
			
			new Brasaria_Tip(
					Brasaria_QQ_Entry.mActivity,
					true,
					Brasaria_GetResId.GetString(
							Brasaria_QQ_Entry.mActivity,
							"brasaria_dialog_confirm"),
					null,
					"未检测到QQ插件暂无法使用！",
					new OnTipClickListener() {

						@Override
						public void onClickConfirm() {
						}

						@Override
						public void onClickCancel() {
						}
					}).show();
			return;
		}
		mBrasaria_Base_QQ.Brasaria_GetTenPayAddr();
	}
	
	
	/**
	 * Same fallback as Brasaria_GetTenPayAddr: the confirm label comes from the string resource
	 * brasaria_dialog_confirm, looked up on Brasaria_QQ_Entry.mActivity, and the tip shows the
	 * fixed message.
	 */
	public void Brasaria_GetUserInfo()
	{
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->Brasaria_GetUserInfo() mBrasaria_Base_QQ is NULL!!!");
			
			new Brasaria_Tip(
					Brasaria_QQ_Entry.mActivity,
					true,
					Brasaria_GetResId.GetString(
							Brasaria_QQ_Entry.mActivity,
							"brasaria_dialog_confirm"),
					null,
					"未检测到QQ插件暂无法使用！",
					new OnTipClickListener() {

						@Override
						public void onClickConfirm() {
						}

						@Override
						public void onClickCancel() {
						}
					}).show();
			return;
		}
		mBrasaria_Base_QQ.Brasaria_GetUserInfo();
	}
	
	public void Brasaria_GetVipUserInfo()
	{
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->Brasaria_GetVipUserInfo() mBrasaria_Base_QQ is NULL!!!");
			
			new Brasaria_Tip(
					Brasaria_QQ_Entry.mActivity,
					true,
					Brasaria_GetResId.GetString(
							Brasaria_QQ_Entry.mActivity,
							"brasaria_dialog_confirm"),
					null,
					"未检测到QQ插件暂无法使用！",
					new OnTipClickListener() {

						@Override
						public void onClickConfirm() {
						}

						@Override
						public void onClickCancel() {
						}
					}).show();
			return;
		}
		mBrasaria_Base_QQ.Brasaria_GetVipUserInfo();
	}
	
	/**
	 * Same null check and tip as the methods above; only the forwarded call differs.
	 */
	public void Brasaria_GetVipUserRichInfo()
	{
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->Brasaria_GetVipUserRichInfo() mBrasaria_Base_QQ is NULL!!!");
			
			new Brasaria_Tip(
					Brasaria_QQ_Entry.mActivity,
					true,
					Brasaria_GetResId.GetString(
							Brasaria_QQ_Entry.mActivity,
							"brasaria_dialog_confirm"),
					null,
					"未检测到QQ插件暂无法使用！",
					new OnTipClickListener() {

						@Override
						public void onClickConfirm() {
						}

						@Override
						public void onClickCancel() {
						}
					}).show();
			return;
		}
		mBrasaria_Base_QQ.Brasaria_GetVipUserRichInfo();
	}
	
	public void Brasaria_OpenBuluo()
	{
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->Brasaria_OpenBuluo() mBrasaria_Base_QQ is NULL!!!");
			
			new Brasaria_Tip(
					Brasaria_QQ_Entry.mActivity,
					true,
					Brasaria_GetResId.GetString(
							Brasaria_QQ_Entry.mActivity,
							"brasaria_dialog_confirm"),
					null,
					"未检测到QQ插件暂无法使用！",
					new OnTipClickListener() {

						@Override
						public void onClickConfirm() {
						}

						@Override
						public void onClickCancel() {
						}
					}).show();
			return;
		}
		mBrasaria_Base_QQ.Brasaria_OpenBuluo();
	}
	
	/**
	 * The url is passed to the implementation as given; when none is loaded it is dropped and only
	 * the tip appears.
	 */
	public void Brasaria_OpenUrl(String url)
	{
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->Brasaria_OpenUrl() mBrasaria_Base_QQ is NULL!!!");
			
			new Brasaria_Tip(
					Brasaria_QQ_Entry.mActivity,
					true,
					Brasaria_GetResId.GetString(
							Brasaria_QQ_Entry.mActivity,
							"brasaria_dialog_confirm"),
					null,
					"未检测到QQ插件暂无法使用！",
					new OnTipClickListener() {

						@Override
						public void onClickConfirm() {
						}

						@Override
						public void onClickCancel() {
						}
					}).show();
			return;
		}
		mBrasaria_Base_QQ.Brasaria_OpenUrl(url);
	}
	
	/**
	 * Unlike the other tips, this one appends the Bundle's text after a line break, so the user
	 * sees which request could not be served. Otherwise Type and params are forwarded unchanged.
	 */
	public void Ourpam_InvokeQQ(int Type,Bundle params)
	{
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->Ourpam_InvokeQQ() mBrasaria_Base_QQ is NULL!!!");
			
			new Brasaria_Tip(
					Brasaria_QQ_Entry.mActivity,
					true,
					Brasaria_GetResId.GetString(
							Brasaria_QQ_Entry.mActivity,
							"brasaria_dialog_confirm"),
					null,
					"未检测到QQ插件暂无法使用！\r\n"+params.toString(),
					new OnTipClickListener() {

						@Override
						public void onClickConfirm() {
						}

						@Override
						public void onClickCancel() {
						}
					}).show();
			return;
		}
		mBrasaria_Base_QQ.Ourpam_InvokeQQ(Type, params);
	}
	
	/**
	 * May return null before init, after a failed load, or when the info class names no
	 * implementation, so callers must check.
	 */
	public Brasaria_Base_QQ getCharging_Base()
	{
		return mBrasaria_Base_QQ;
	}

	/**
	 * Clearing the field first means a failed reload leaves no implementation rather than the
	 * previous one. Only the three checked reflection exceptions are caught. Runtime exceptions
	 * from the cast or from the implementation's Init reach the caller, and in the Init case the
	 * field stays set.
	 */
	public void init(Activity context) {
		mBrasaria_Base_QQ = null;

		try {
			Logs.i(
					"info",
					TAG
							+ " init_BaseClass " + " init+++++++++++++++++++++++++++++");

			init_BaseClass();

			// No names were configured, so there is nothing to initialise.
			if (mBrasaria_Base_QQ == null) {
				
				return;
			}

			mBrasaria_Base_QQ.Init(context);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logs.i("info", TAG
					+ " init_BaseClass " + " ClassNotFoundException, e = "
					+ e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logs.i("info", TAG
					+ " init_BaseClass " + " IllegalAccessException, e = " + e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Logs.i("info", TAG
					+ " init_BaseClass " + " InstantiationException, e = " + e);
		}
	}

	/**
	 * Activity results reach the implementation only through this method; with none loaded, the
	 * result is logged and dropped.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		if (mBrasaria_Base_QQ == null) {
			Logs.i(
					"info",
					TAG
							+ " --->onActivityResultBrasariaPay() mBrasaria_Base_QQ is NULL!!!");
			
			return;
		}
		mBrasaria_Base_QQ.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * The lifecycle methods below pass their arguments unchanged and add nothing of their own, so
	 * the implementation sees callbacks only in the order the caller delivers them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (mBrasaria_Base_QQ == null) {
			Logs.i("info", TAG + " --->onCreate() mBrasaria_Base_QQ is NULL!!!");
			return;
		}
		mBrasaria_Base_QQ.onCreate(savedInstanceState);
	}

	public void onNewIntent(Intent newIntent) {
		if (mBrasaria_Base_QQ == null) {
			Logs.i("info", TAG + " --->onNewIntent() mBrasaria_Base_QQ is NULL!!!");
			return;
		}
		mBrasaria_Base_QQ.onNewIntent(newIntent);
	}

	public void onPause() {
		if (mBrasaria_Base_QQ == null) {
			Logs.i("info", TAG + " --->onPause() mBrasaria_Base_QQ is NULL!!!");
			return;
		}
		mBrasaria_Base_QQ.onPause();
	}

	public void onRestart() {
		if (mBrasaria_Base_QQ == null) {
			Logs.i("info", TAG + " --->onRestart() mBrasaria_Base_QQ is NULL!!!");
			return;
		}
		mBrasaria_Base_QQ.onRestart();
	}

	public void onResume() {
		if (mBrasaria_Base_QQ == null) {
			Logs.i("info", TAG + " --->onResume() mBrasaria_Base_QQ is NULL!!!");
			return;
		}
		mBrasaria_Base_QQ.onResume();
	}

	public void onStart() {
		if (mBrasaria_Base_QQ == null) {
			Logs.i("info", TAG + " --->onStart() mBrasaria_Base_QQ is NULL!!!");
			return;
		}
		mBrasaria_Base_QQ.onStart();
	}

	public void onStop() {
		if (mBrasaria_Base_QQ == null) {
			Logs.i("info", TAG + " --->onStop() mBrasaria_Base_QQ is NULL!!!");
			return;
		}
		mBrasaria_Base_QQ.onStop();
	}
	

}
