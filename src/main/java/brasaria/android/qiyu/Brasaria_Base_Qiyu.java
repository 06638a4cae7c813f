/*
 * Reaches the optional class Brasaria_QiYu_Entry only by reflection, so the app still runs when
 * that class is absent. MultiDexInstall reads the app key from the manifest meta-data and calls
 * the class's install method. init_Qiyu must follow it, since it acts only once that key is set,
 * and it raises ishasQiYu_SDK on success. Every later call is skipped while the flag is false, and
 * each reflective failure is logged, not thrown.
 */
package brasaria.android.qiyu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 七鱼SDK的基类
 */
public class Brasaria_Base_Qiyu {

	/**七鱼SDK的APPKEY*/
	private static String qiyu_appkey;
	
	/**用来判断七鱼SDK是否初始化成功的，如果false的时候就不能调用七鱼SDK里面的方法*/
	public static boolean ishasQiYu_SDK  = false;
	
	/**七鱼SDK的MultiDex工具方法*/
	public static void MultiDexInstall(Context context)
	{
		try {
			// If the application has no meta-data bundle, the key lookup below throws, the outer
			// catch only prints the trace, and the key stays null.
			ApplicationInfo mApplicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(mApplicationInfo != null)
			{
				qiyu_appkey = mApplicationInfo.metaData.getString("qiyu_appkey");
				Log.i("msg", "qiyu_appkey == "+qiyu_appkey);
				
				if(qiyu_appkey != null)
				{
					try {
						// The entry class is looked up by name on each call, and invoking with a
						// null target means install must be a static method taking a Context.
						Class mClass = Class.forName("brasaria.android.qiyu.Brasaria_QiYu_Entry");
						Method mMethod = mClass.getDeclaredMethod("install", new Class[]{Context.class});
						mMethod.invoke(null, new Object[]{context});
					}catch(Exception e){
						Log.e("msg","MultiDexInstall is error, e == "+e);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**初始化七鱼SDK*/
	public static void init_Qiyu(Context context)
	{
		if(qiyu_appkey != null)
		{
			try {
				Class mClass = Class.forName("brasaria.android.qiyu.Brasaria_QiYu_Entry");
				Method mMethod = mClass.getDeclaredMethod("initApplication", new Class[]{Context.class, String.class});
				mMethod.invoke(null, new Object[]{context, qiyu_appkey});
				
				// Set only after initApplication returns normally; a failure clears the flag, so
				// the guarded methods below do nothing.
				ishasQiYu_SDK = true;
			}catch(Exception e){
				Log.e("msg", "init_Qiyu is error, e == "+e);
				ishasQiYu_SDK = false;
			}
		}
	}
	
	/**注销七鱼SDK的用户信息*/
	public static void logout()
	{
		// Like the other guarded methods below, this returns silently when initialisation did not
		// succeed.
		if(ishasQiYu_SDK)
		{
			try {
				Class mClass = Class.forName("brasaria.android.qiyu.Brasaria_QiYu_Entry");
				Method mMethod = mClass.getDeclaredMethod("logout");
				mMethod.invoke(null);
			}catch(Exception e){
				Log.e("msg","logout is error, e == "+e);
			}
		}
	}
	
	/**
	 * 设置七鱼SDK的用户信息
	 * @param openId
	 * @param userId
	 * @param nickname
	 * @param roleid
	 * @param serverId
	 * @param rolevip
	 * @param rolelevel
	 * @param rolecareer
	 */
	public static void setUserInfoForQiYu(String openId, String userId, String nickname, String roleid, String serverId,
						String rolevip, String rolelevel, String rolecareer)
	{
		if(ishasQiYu_SDK)
		{
			try {
				Class mClass = Class.forName("brasaria.android.qiyu.Brasaria_QiYu_Entry");
				// The lookup needs a static setUserInfo with exactly eight String parameters in
				// this order; a mismatch is caught and logged.
				Method mMethod = mClass.getDeclaredMethod("setUserInfo", new Class[]{String.class,String.class,String.class,String.class,
																			String.class,String.class,String.class,String.class});
				mMethod.invoke(null, new Object[]{  openId, userId, nickname, roleid, serverId,
		    			  rolevip, rolelevel, rolecareer});
			}catch(Exception e){
				Log.e("msg","setUserInfoForQiYu is error, e == "+e);
			}
		}
	}
	
	/**初始化Activity的方法*/
	public static void initActivity()
	{
		if(ishasQiYu_SDK)
		{
			try {
				Class mClass = Class.forName("brasaria.android.qiyu.Brasaria_QiYu_Entry");
				Method mMethod = mClass.getDeclaredMethod("initActivity");
				mMethod.invoke(null);
			}catch(Exception e){
				Log.e("msg","initActivity is error, e == "+e);
			}
		}
	}
	
	/**打开客服界面的方法*/
	public static void openServiceActivityForQiYu(Context context, String roleInfo, String qiyuPrefs, String title)
	{
		if(ishasQiYu_SDK)
		{
			try {
				Class mClass = Class.forName("brasaria.android.qiyu.Brasaria_QiYu_Entry");
				Method mMethod = mClass.getDeclaredMethod("openServiceActivity", new Class[]{Context.class, String.class, String.class, String.class});
				mMethod.invoke(null, new Object[]{context, roleInfo, qiyuPrefs, title});
			}catch(Exception e){
				Log.e("msg","openServiceActivityForQiYu is error, e == "+e);
			}
		}
	}
	
	
}
