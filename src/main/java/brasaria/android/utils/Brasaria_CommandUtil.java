/*
 * A shared instance with no state; each exec starts its own process and waits for it to end before
 * returning.
 */
package brasaria.android.utils;

import java.io.ByteArrayOutputStream;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Runs a shell command line through "sh -c" and returns what it printed on stdout.
 */
public class Brasaria_CommandUtil {
	private static Brasaria_CommandUtil mInstance = null;

	private Brasaria_CommandUtil() {
	}

	public static synchronized Brasaria_CommandUtil getSingleInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_CommandUtil();
		}
		return mInstance;
	}

	/**
	 * Returns the command's stdout (whatever its exit code), or null if it could not be run.
	 */
	public String exec(String command) {
		Process process = null;
		try {
			// Running through sh -c lets the line use pipes and quoting, where
			// Runtime.exec(String) would split it on spaces instead.
			process = Runtime.getRuntime().exec(new String[] { "sh", "-c", command });
			// Closing stdin means a command that reads input sees end of file at once instead of
			// waiting.
			process.getOutputStream().close();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Brasaria_Go_Http.copy(process.getInputStream(), bos);
			process.waitFor();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Logs.e("command", "exec is error, e == " + e);
			return null;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}
}
