/*
 * Installing, capturing and uploading are split. init installs the handler and starts an upload
 * pass. uncaughtException only writes a file and starts another pass. sendReports is synchronized
 * and is the one place where files are read, posted and deleted. The instance is a lazily made
 * singleton, and init may run more than once, each run refreshing the context and the four config
 * ids. Reports outlive a restart because the folder is emptied one file at a time, and only on a
 * reply.
 */
package brasaria.android.c;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

import brasaria.android.c.anr.Brasaria_AnrHandler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;

/**
 * Process-wide crash capture. It takes over as the default uncaught-exception handler, writes each
 * crash as a report file (crash-<ms>.txt) with Brasaria_CrashInfo's device info, sends it to the
 * brasaria.cfg key initCrashUrl with Brasaria_CrashInfo's headers, and passes the crash on to the
 * handler it replaced. The ANR part (Brasaria_AnrHandler) writes anr-<ms>.txt/.log into the same
 * folder. A report is deleted once sent; one that could not be sent waits for the next init.
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";

	/**
	 * Made on the first getInstance and kept for the life of the process.
	 */
	private static Brasaria_CrashHandler mInstance;

	public String mServiceId;
	public String mChannelId;
	public String mDeviceGroupId;
	public String mLocaleId;

	private Context mContext;
	/**
	 * The handler that was default when this one was first installed, or null if there was none.
	 * Every crash is passed on to it after the report is written.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Brasaria_CrashHandler() {}

	public static synchronized Brasaria_CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_CrashHandler();
		}
		return mInstance;
	}

	/**
	 * Runs at Application start and at SDK init; the handler and the ANR watch are set up once.
	 */
	public void init(Context context) {
		// In attachBaseContext the application context is not there yet.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Brasaria_CrashInfo info = Brasaria_CrashInfo.getInstance(mContext);
		mServiceId = info.get_cfg_value("serviceId");
		mChannelId = info.get_cfg_value("channelId");
		mDeviceGroupId = info.get_cfg_value("deviceGroupId");
		mLocaleId = info.get_cfg_value("localeId");
		// This check stops a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself. It also keeps the ANR watch from being started
		// twice.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
			Brasaria_AnrHandler.getInstance().doObFileServer(mContext);
		}
		// Runs on every init, so reports left behind by an earlier crash or failed upload are
		// tried again at each start.
		CheckAnr(mContext);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaughtException in " + thread.getName(), ex);
		try {
			Brasaria_CrashInfo info = Brasaria_CrashInfo.getInstance(mContext);
			JSONObject report = new JSONObject();
			report.put("crashmessage", ex.toString());
			report.put("crashdetail", Log.getStackTraceString(ex));
			report.put("thread", thread.getName());
			report.put("crashDateTime", Brasaria_Statics.getTimeDate());
			report.put("sdkVersion", Brasaria_Statics.SDKVER);
			report.put("gameVersion", info.getGameVersion());
			report.put("phoneModel", info.getPhoneModel());
			report.put("phoneBrand", info.getPhoneBrand());
			report.put("firmwareOS", info.getFirmwareOS());
			report.put("androidVersion", info.getAndroidVersion());
			report.put("deviceUdid", info.getDeviceUdid());
			new File(getAnrPath()).mkdirs();
			// The name carries the report type before the first '-'. For example, crash-42.txt is
			// later sent as type=crash.
			FileOutputStream out = new FileOutputStream(getAnrPath() + "crash-" + System.currentTimeMillis() + ".txt");
			out.write(report.toString().getBytes("UTF-8"));
			out.close();
			// Sent from another thread (no network on the main thread), waiting at most 3 s.
			Thread send = CheckAnr(mContext);
			// The process ends once the handler below runs, so this bounded wait gives the upload
			// up to 3 s. A report still unsent stays on disk for the next init.
			send.join(3000);
		} catch (Exception e) {
			Log.e(TAG, "crash report is error, e == " + e);
		}
		// Passing the crash on after the report lets the earlier handler finish as usual. With no
		// earlier handler, the trace is only printed.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	/** The report folder, ending in a separator. */
	public String getAnrPath() {
		// getExternalFilesDir returns null when external storage is unavailable, and then the
		// internal files folder is used.
		File base = mContext.getExternalFilesDir(null);
		if (base == null) {
			base = mContext.getFilesDir();
		}
		// The trailing separator lets callers append a file name directly, e.g.
		// <files>/brasaria_crash/crash-42.txt.
		return base.getAbsolutePath() + File.separator + "brasaria_crash" + File.separator;
	}

	/**
	 * Sends every waiting report (crash and ANR) on a new thread.
	 */
	public Thread CheckAnr(final Context context) {
		Thread send = new Thread(new Runnable() {
			@Override
			public void run() {
				// A null context falls back to the one saved by init, which must have run first.
				sendReports(context != null ? context : mContext);
			}
		});
		send.start();
		return send;
	}

	/**
	 * Posts each x.txt as type=<crash|anr>&log=<x.txt>[&detail=<x.log>] and deletes it once the
	 * server answers.
	 */
	private synchronized void sendReports(Context context) {
		// listFiles returns null when the folder does not exist yet, e.g. before any crash or ANR,
		// so there is nothing to send.
		File[] files = new File(getAnrPath()).listFiles();
		if (files == null) {
			return;
		}
		String url = Brasaria_CrashInfo.getInstance(context).get_cfg_value("initCrashUrl");
		for (File file : files) {
			String name = file.getName();
			// Skips .log detail files and names with no '-', since the type is taken from the text
			// before the first '-'.
			if (!name.endsWith(".txt") || name.indexOf('-') < 0) {
				continue;
			}
			try {
				File detail = new File(file.getPath().replace(".txt", ".log"));
				// For example, anr-42.txt gives type=anr, and its detail comes from anr-42.log if
				// that file exists. Both texts are URL-encoded as UTF-8 form values.
				String body = "type=" + name.substring(0, name.indexOf('-'))
						+ "&log=" + URLEncoder.encode(readFile(file), "UTF-8");
				if (detail.exists()) {
					body += "&detail=" + URLEncoder.encode(readFile(detail), "UTF-8");
				}
				String res = new Brasaria_Go_Http(context).Get_HttpString(url, body, false, true,
						Brasaria_CrashInfo.getInstance(context).getHeader(), 0);
				Log.i(TAG, "send report " + name + ", res == " + res);
				// Any non-null reply counts as received, so both files are deleted. A null reply
				// or an exception keeps them for the next pass.
				if (res != null) {
					file.delete();
					detail.delete();
				}
			} catch (Exception e) {
				Log.e(TAG, "send report " + name + " is error, e == " + e);
			}
		}
	}

	/**
	 * Reads the whole file into memory and decodes it as UTF-8.
	 */
	private static String readFile(File file) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Brasaria_Go_Http.copy(new FileInputStream(file), output);
		return new String(output.toByteArray(), "UTF-8");
	}
}
