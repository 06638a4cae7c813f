/*
 * Finds the main thread through the main Looper and formats it as a header of name and state,
 * followed by one tab-indented "at" line per frame.
 */
package brasaria.android.c.anr;

import android.os.Looper;

/**
 * The detail of an ANR: the main thread's stack at the moment the ANR is handled.
 */
public class Brasaria_ANRError {

	public static String getAnrErrorMsg() {
		Thread main = Looper.getMainLooper().getThread();
		StringBuilder sb = new StringBuilder(main.getName() + " (" + main.getState() + ")\n");
		for (StackTraceElement element : main.getStackTrace()) {
			sb.append("\tat ").append(element).append("\n");
		}
		return sb.toString();
	}
}
