// Stands in for the SDK's statistics server (the init reply's statisUrl, brasaria.cfg
// initStatisticsUrl) and its debug-log endpoint: keeps what is sent and answers the log settings.
package brasaria.standin.server;

import org.json.JSONObject;

public class StatisticsArea implements StandinServer.Area {

	public static final String PATH = "/statis/sdk.do";
	/** Brasaria_Statistics_SendDebugLogs' path on the statistics host. */
	public static final String DEBUG_LOG_PATH = "/logmonitor/sdk/stat/ac";

	/** The settings handed back with every statistics reply (Brasaria_Statistics_Data.saveServerLogInfo). */
	public static volatile int pageSize;
	/** Seconds between statistics heartbeats. */
	public static volatile int period;
	/** Send mode: 0 sends at once; 9 stops the statistics heartbeat. */
	public static volatile int type;

	@Override
	public void install() {
		pageSize = 20;
		period = 300;
		type = 0;
		// body: Brasaria_Statics.getNewReq of the statistics packet JSON
		StandinServer.route(PATH, r -> {
			r.decode(StandinServer.unwrapNewReq(r.body));
			if (r.json == null) {
				return null;
			}
			return new JSONObject().put("pagesize", pageSize).put("period", String.valueOf(period))
					.put("type", String.valueOf(type)).put("url", StandinServer.baseUrl() + PATH).put("version", "1.0")
					.toString();
		});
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
