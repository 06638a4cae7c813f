// Stands in for the SDK's statistics server (the init reply's statisUrl, brasaria.cfg
// initStatisticsUrl), its heartbeat monitor (monitorUrl) and its debug-log endpoint: keeps what is
// sent and answers the log settings.
package brasaria.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsArea implements StandinServer.Area {

	public static final String PATH = "/statis/sdk.do";
	/** The init reply's monitorUrl, which the statistics heartbeat pings and curls. */
	public static final String MONITOR_PATH = "/monitor";
	/** Brasaria_Statistics_SendDebugLogs' path on the statistics host. */
	public static final String DEBUG_LOG_PATH = "/logmonitor/sdk/stat/ac";

	/** The settings handed back with every statistics reply (Brasaria_Statistics_Data.saveServerLogInfo). */
	public static volatile int pageSize;
	/** Seconds between statistics heartbeats; 0 answers the period the SDK sent. */
	public static volatile int period;
	/** Send mode: 0 sends at once; 9 stops the statistics heartbeat. */
	public static volatile int type;
	/** The log ids to take, or null to leave the client's list; an empty list takes all. */
	public static volatile JSONArray validLogs;
	/** {logId, logKey, periodicity} per log: 0 sends, 1 stores, 2 sends when type is 0; or null. */
	public static volatile JSONArray logConfigs;
	/** The statistics server is down: no statistics request is answered. */
	public static volatile boolean down;

	@Override
	public void install() {
		pageSize = 20;
		period = 0;
		type = 0;
		validLogs = null;
		logConfigs = null;
		down = false;
		// body: Brasaria_Statics.getNewReq of the statistics packet JSON
		StandinServer.route(PATH, r -> {
			r.decode(StandinServer.unwrapNewReq(r.body));
			if (r.json == null || down) {
				return null;
			}
			JSONArray logs = r.json.getJSONArray("logs");
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < logs.length(); i++) {
				ids.append(' ').append(logs.getJSONObject(i).getString("id")).append(' ')
						.append(logs.getJSONObject(i).getString("key"));
			}
			StandinServer.log("statistics logs received:" + ids);
			return new JSONObject().put("pagesize", pageSize)
					.put("period", period == 0 ? r.json.getString("period") : String.valueOf(period))
					.put("type", String.valueOf(type)).put("url", StandinServer.baseUrl() + PATH).put("version", "1.0")
					.putOpt("validLogs", validLogs).putOpt("logConfigs", logConfigs).toString();
		});
		StandinServer.route(MONITOR_PATH, r -> "ok");
		// body: getNewReq of depart=androidDebug&logid=..&serviceId=..&id=..&logStr=<url-encoded JSON>
		StandinServer.route(DEBUG_LOG_PATH, r -> {
			r.decode(StandinServer.unwrapNewReq(r.body));
			if (r.text == null || !StandinServer.form(r.text).containsKey("logStr")) {
				return null;
			}
			return new JSONObject().put("code", 200).toString();
		});
	}
}
