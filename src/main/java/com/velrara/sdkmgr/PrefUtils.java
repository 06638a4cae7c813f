/*
 * Reads and writes booleans, ints and strings in the private "tmsk" SharedPreferences file. Each
 * method lazily opens that file into the shared static sp on first use, so later calls reuse it
 * whatever Context they pass.
 */
package com.velrara.sdkmgr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp 工具类
 *
 */
public class PrefUtils {
	/**
	 * Cached from the first Context that reaches any method and never replaced; null until then.
	 */
	private static SharedPreferences sp;
	private static final String PREF_NAME = "tmsk";

	/**读取boolean标示 ,若没有,则返回defValue*/
	public static boolean getBoolean(Context context,String key,boolean defValue){
		if(sp==null){
			sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, defValue);
	}
	/**写入boolean标示*/
	public static void putBoolean(Context context,String key,boolean value){
		if(sp==null){
			sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		// commit() writes synchronously on the calling thread before returning; its boolean result
		// is ignored.
		sp.edit().putBoolean(key, value).commit();
	}

	/**读取int标示 ,若没有,则返回defValue*/
	public static int getInt(Context context,String key,int defValue){
		if(sp==null){
			sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		return sp.getInt(key, defValue);
	}
	/**写入int标示*/
	public static void putInt(Context context,String key,int value){
		if(sp==null){
			sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putInt(key, value).commit();
	}

	/**读取String标示 ,若没有,则返回defValue*/
	public static String getString(Context context,String key,String defValue){
		if(sp==null){
			sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		return sp.getString(key, defValue);
	}
	/**写入String标示*/
	public static void putString(Context context,String key,String value){
		if(sp==null){
			sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putString(key, value).commit();
	}

}
