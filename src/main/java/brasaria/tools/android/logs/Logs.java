/*
 * Prefixes each log message with the caller's class simple name, method and line number, found by
 * walking the current thread's stack, and then passes it to android.util.Log. Debug, info, verbose
 * and warn output is written only while either public flag is true, while errors are always
 * written.
 */
package brasaria.tools.android.logs;

import android.text.TextUtils;
import android.util.Log;

public class Logs {
	/**
	 * Either flag being true turns on d, i, v and w; nothing in this class resets them.
	 */
	public static boolean isShowLog_1 = false;

	public static boolean isShowLog = false;
	
	public static void d(String TAG, String Msg) {
		if (isShowLog || isShowLog_1) {
			Log.d(TAG, getLocation() + Msg);
		}
	}
	
	public static void e(String TAG, String Msg) {
		Log.e(TAG, getLocation() + Msg);
	}
	
	public static void i(String TAG, String Msg) {
		if (isShowLog || isShowLog_1) {
			Log.i(TAG, getLocation() + Msg);
		}
	}
	
	public static void v(String TAG, String Msg) {
		if (isShowLog || isShowLog_1) {
			Log.v(TAG, getLocation() + Msg);
		}
	}
	
	public static void w(String TAG, String Msg) {
		if (isShowLog || isShowLog_1) {
			Log.w(TAG, getLocation() + Msg);
		}
	}

	/**
	 * method @name: getClassName
	 * @param enclosingClass
	 * @return String 
	 */
	private static String getClassName(Class<?> enclosingClass) {
		// Anonymous classes have an empty simple name, so the method climbs through enclosing
		// classes until it finds a named one; a null class yields an empty string.
		return (enclosingClass != null) ? !TextUtils.isEmpty(enclosingClass.getSimpleName()) ? enclosingClass.getSimpleName() : getClassName(enclosingClass.getEnclosingClass()) : "";
	}

	/**
	 * method @name: getLocation
	 * @return String 
	 */
	private static String getLocation() {
		final String className = Logs.class.getName();
		final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		boolean found = false;
		// The frames before the first Logs frame belong to the thread and runtime. Once a Logs
		// frame is seen, the next frame outside Logs is the caller, giving for example
		// "[MainActivity:onCreate:42]: ". Nested classes of Logs also count as Logs frames because
		// the match is by prefix.
		for (StackTraceElement trace : traces)
			try {
				if (found) {
					if (!trace.getClassName().startsWith(className)) {
						// If the class cannot be loaded, the exception is swallowed and the search
						// moves on to the next frame.
						Class<?> clazz = Class.forName(trace.getClassName());
						return "[" + getClassName(clazz) + ":" + trace.getMethodName() + ":" + trace.getLineNumber() + "]: ";
					}
				} else if (trace.getClassName().startsWith(className)) {
					found = true;
					continue;
				}
			} catch (ClassNotFoundException e) {
			}
		// Returned when no caller frame outside Logs was found.
		return "[]: ";
	}
	
}
