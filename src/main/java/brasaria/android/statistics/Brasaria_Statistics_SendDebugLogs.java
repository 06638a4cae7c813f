/*
 * Sends debug log entries to a statistics endpoint built from the configured statistics url, and
 * keeps any entry that did not get code 200 back in a local SQLite table for a later retry.
 * SendLog wraps a log value in a JSON record with time, app name, user and role fields. It builds
 * a form-style request with a CRC32 id and sends it on a new thread. ReSendLogs, also on its own
 * thread, walks every stored row, resends it in the same format one second apart, and deletes rows
 * the server answers with code 200. Both paths build their url from mHost, which the constructor
 * sets.
 */
package brasaria.android.statistics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_Statistics_SendDebugLogs {
	/**
	 * Endpoint path appended to mHost in both send paths.
	 */
	private final static String path = "/logmonitor/sdk/stat/ac";
	/**
	 * Appended to the text before hashing, so the id depends on both the log and this tag.
	 */
	private final static String CRC32_TAG = "IT is a good day to play.";

	private final static String LOGS_DB_Name = "LOGS_Info_v1.db";
	private final static String LOGS_DB_Table_Name = "LOGS_Info_Table";
	private final static int LOGS_DB_Version = 1;
	/**
	 * Index 0 is the autoincrement key used for deletion; indexes 1 and 2 are the columns SendLog
	 * writes and ReSendLogs reads back.
	 */
	private final static String LOGS_DB_Field[] = { "DK_ID", "logid", "logvalue" };
	/**
	 * Table name paired with its column declarations for OpenWriteDB; the declared names must
	 * match LOGS_DB_Field.
	 */
	private final static String LOGS_DB_Info[][] = new String[][] { { LOGS_DB_Table_Name, "DK_ID integer primary key autoincrement,"
			+ LOGS_DB_Field[1] + " text,"
			+ LOGS_DB_Field[2] + " text"
	} };

	private String mHost = null;

	@SuppressLint("DefaultLocale")
	public Brasaria_Statistics_SendDebugLogs(Context c) {
		mContext = c;

		// keep only scheme and host of the statistics url
		String temp = Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url();
		if (null != temp) {
			if (temp.toLowerCase().startsWith("http://")) {
				temp = temp.substring("http://".length());
				int index = temp.indexOf("/");
				// An index of 0 means the remainder starts with "/"; that case keeps the whole
				// remainder, like the no-slash case.
				if (index > 0) {
					temp = temp.substring(0, index);
				} else {
					temp = temp.substring(0, temp.length());
				}
				mHost = new StringBuilder().append("http://").append(temp).toString();
			} else if (temp.toLowerCase().startsWith("https://")) {
				temp = temp.substring("https://".length());
				int index = temp.indexOf("/");
				if (index > 0) {
					temp = temp.substring(0, index);
				} else {
					temp = temp.substring(0, temp.length());
				}
				mHost = new StringBuilder().append("https://").append(temp).toString();
			}
		}
	}

	private Context mContext;

	/**
	 * Uses a new helper for each call and closes it on both paths; an exception is only printed,
	 * so that entry is not stored.
	 */
	private void SaveLOG(Context ctx, ContentValues cv) {
		DK_UseSqlLite usl = new DK_UseSqlLite(ctx);
		try {
			usl.OpenWriteDB(LOGS_DB_Name, LOGS_DB_Version, LOGS_DB_Info);
			usl.AddDatatoDB(cv, LOGS_DB_Table_Name);
			usl.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			usl.CloseDB();
		}
	}

	// CRC32 of the log value with a fixed tag appended, sent as the request id
	private String getId(String logValue) {
		// Concatenation turns a null value into the text "null". getBytes uses the platform
		// default charset.
		byte[] logValue_byte = ("" + logValue + CRC32_TAG).getBytes();
		CRC32 logValue_crc32 = new CRC32();

		logValue_crc32.update(logValue_byte);
		// getValue holds the unsigned 32-bit checksum in a long, so the id is a decimal string
		// from 0 to 4294967295.
		return "" + logValue_crc32.getValue();
	}

	/**
	 * Maps null to an empty string so that every JSON field is still written.
	 */
	private String isStringNull(String data) {
		if (data == null)
			return "";
		return data;
	}

	/**
	 * Retries the rows that SendLog stored. A row is removed only when the server returns code
	 * 200; every other row stays for the next call.
	 */
	public void ReSendLogs() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int resultCode = 0;
				DK_UseSqlLite usl = new DK_UseSqlLite(mContext);
				try {
					usl.OpenWriteDB(LOGS_DB_Name, LOGS_DB_Version, LOGS_DB_Info);
					Cursor cur = usl.QueryDB(LOGS_DB_Table_Name, null, null, null, null, null, null, null);
					// No cursor means there is nothing to walk, so the database is closed and the
					// thread ends.
					if (cur == null) {
						usl.CloseDB();
						return;
					}
					int nRow = cur.getCount();
					// Walks exactly nRow rows, advancing with moveToNext at the end of each pass.
					cur.moveToFirst();
					for (int i = 0; i < nRow; ++i) {
						HashMap<String, String> map = new HashMap<String, String>();
						for (int j = 0; j < LOGS_DB_Field.length; ++j) {
							String value = cur.getString(cur.getColumnIndex(LOGS_DB_Field[j]));
							map.put(LOGS_DB_Field[j], value);
						}

						String url = new StringBuilder().append(mHost).append(path).toString();
						Logs.i("logs", "url = " + url + "");

						String logid = map.get("logid");
						String servid = Brasaria_Entry_Model.getInstance().localInitData.serviceId;
						String logValue = map.get("logvalue");
						Logs.i("logs", "logStr = <" + logValue + ">");
						// The stored value is the JSON string SendLog hashed, so the id matches
						// the one from the first attempt.
						String id = getId(logValue);
						// An encoding exception here reaches the outer catch, which abandons the
						// remaining rows.
						String req = new StringBuilder().append("depart=").append("androidDebug").append("&logid=").append(logid).append("&serviceId=").append(servid).append("&id=").append(id).append("&logStr=").append(URLEncoder.encode(logValue, "UTF-8")).toString();

						Logs.i("logs", "req = <" + req + ">");

						Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
						String response = http.Get_HttpString(url, Brasaria_Statics.getNewReq(req), false, true, Brasaria_Statics.getHeader(), 0);

						Logs.i("logs", "response = <" + response + ">");
						if (null != response) {
							try {
								JSONObject data = new JSONObject(response);
								resultCode = data.getInt("code");
								// A missing or unparsable response, or any other code, leaves the
								// row in place.
								if (resultCode == 200) {
									// Deletes by the DK_ID value read from this row.
									boolean del = usl.DeleteDataFromDB(LOGS_DB_Table_Name, LOGS_DB_Field[0], map.get(LOGS_DB_Field[0]));
									Logs.i("logs", "ReSendLogs, delete data, isok = " + del);
								}
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						}
						// Spaces requests one second apart. An interrupt here also falls to the
						// outer catch.
						Thread.sleep(1000);
						cur.moveToNext();
					}
					cur.close();
					usl.CloseDB();
				} catch (Exception e) {
					e.printStackTrace();
					usl.CloseDB();
				}
			}
		}).start();
	}

	/**
	 * Reads the log switch on the caller's thread; the value "0" skips both sending and storing.
	 */
	public void SendLog(final String mlogid, final String logValue) {
		String closeLog = Brasaria_Entry_Model.getInstance().netInitData.getLogSwitch();
		if ("0".equals(closeLog)) {
			Logs.i("logs", "sendlog return");
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int intCode = 0;
				String url = new StringBuilder().append(mHost).append(path).toString();
				Logs.i("logs", "url = " + url + "");

				String logid = mlogid;
				String servid = Brasaria_Entry_Model.getInstance().localInitData.serviceId;
				String logStr = "";
				JSONObject logJson = new JSONObject();
				try {
					String appName = "";
					try {
						appName = Brasaria_GetResId.GetString(mContext, "app_name");
					} catch (Exception e) {
						e.printStackTrace();
					}
					String temp = Brasaria_Statics.getTimeDate();
					logJson.put("logtime", temp);
					logJson.put("appName", appName);
					// PhoneMac is always sent as an empty string.
					logJson.put("PhoneMac", isStringNull(""));
					temp = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
					logJson.put("userId", isStringNull(temp));
					temp = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
					logJson.put("roleId", isStringNull(temp));
					temp = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
					logJson.put("roleName", isStringNull(temp));
					logJson.put("logValue", isStringNull(logValue));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If a put throws, logJson holds only the fields added before it.
				logStr = logJson.toString();
				Logs.i("logs", "logStr = <" + logStr + ">");
				// The hash covers the whole JSON string, including logtime, so the same log value
				// gets a different id at different times.
				String id = getId(logStr);
				String req = null;
				try {
					req = new StringBuilder().append("depart=").append("androidDebug").append("&logid=").append(logid).append("&serviceId=").append(servid).append("&id=").append(id).append("&logStr=").append(URLEncoder.encode(logStr, "UTF-8")).toString();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Logs.i("logs", "req = <" + req + ">");

				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
				String response = http.Get_HttpString(url, Brasaria_Statics.getNewReq(req), false, true, Brasaria_Statics.getHeader(), 0);
				Logs.i("logs", "response = <" + response + ">");
				if (null != response) {
					try {
						JSONObject data = new JSONObject(response);
						// intCode stays 0 when there is no response or it cannot be parsed, and
						// the check below counts that as a failure.
						intCode = data.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// keep the log for ReSendLogs when sending failed
				if (!(intCode == 200)) {
					ContentValues cv = new ContentValues();
					cv.put(LOGS_DB_Field[1], logid);
					cv.put(LOGS_DB_Field[2], logStr);
					// Stores the JSON string rather than the raw value, so ReSendLogs can resend
					// it unchanged.
					SaveLOG(Brasaria_Entry_Model.mActivity, cv);
				}
			}
		});
		thread.start();
	}
}
