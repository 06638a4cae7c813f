/*
 * Checks how statistics log rows move from the local queue table to the statistics server, and
 * reads both sides. packetWith scans the records StandinServer received at StatisticsArea.PATH for
 * a packet whose logs array holds a given id. queue reads the rows still stored in the statistics
 * database in a given state. Uploads run on background threads, so the tests poll these two views
 * instead of sleeping for fixed times. Server behaviour is set through StatisticsArea's static
 * fields (down, type, logConfigs) before the call that triggers a send.
 */
package brasaria.android.statistics;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import brasaria.standin.server.StandinServer;
import brasaria.standin.server.StatisticsArea;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class Brasaria_Statistics_ModeTest extends ProgramTest {

	/**
	 * The roleId stat-r1 is also how heartbeats in Brasaria_Statistics_heartBeatTest picks out
	 * this program's packets.
	 */
	static final String ROLE = "{\"serverName\":\"S1\",\"serverId\":\"1\",\"roleName\":\"Hero\",\"lv\":\"3\",\"roleId\":\"stat-r1\",\"vipLevel\":\"0\",\"roleCTime\":\"1700000000\"}";

	/** The packet the statistics server took that holds this log id, or null. */
	static JSONObject packetWith(String logId) {
		for (StandinServer.Record r : StandinServer.received()) {
			// Records at other paths, or records without a JSON body, give null logs, so the inner
			// loop is skipped for them.
			JSONArray logs = r.path.equals(StatisticsArea.PATH) && r.json() != null ? r.json().optJSONArray("logs") : null;
			for (int i = 0; logs != null && i < logs.length(); i++) {
				// The first matching packet in arrival order wins; a later packet that carries the
				// same id is never seen.
				if (logs.optJSONObject(i).optString("id").equals(logId)) return r.json();
			}
		}
		return null;
	}

	/** The queued log ids in that state ("0" queued, "1" sending), or "" for none. */
	static String queue(String state) {
		String[][] rows = Brasaria_StatisticsDb_Option.queryStatisticsInfo(Program.app(), state);
		StringBuilder ids = new StringBuilder();
		// Column 1 of each row is the log id, and ids are joined with spaces, so rows 6 and 7 read
		// "6 7".
		for (int i = 0; rows != null && i < rows.length; i++) ids.append(rows[i][1]).append(' ');
		return ids.toString().trim();
	}

	static boolean queueEmpty() {
		return queue("0").isEmpty() && queue("1").isEmpty();
	}

	/** Whether a thread is in this method (Class.method), as an upload or the heartbeat is while it runs. */
	static boolean running(String method) {
		// Matching on the end of "class.method" lets a short name such as
		// Brasaria_Statistics_Mode.SendHttpData match a fully qualified frame. This is only a
		// snapshot of the threads at the moment of the call.
		return Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
				.anyMatch(e -> (e.getClassName() + "." + e.getMethodName()).endsWith(method));
	}

	/** The start's uploads end with the launch row's; a reply still under way would set the settings it carries. */
	static void waitForTheStartsUploads() {
		// Waiting for the launch row alone is not enough: the reply of an upload still running
		// could overwrite the StatisticsArea settings a test is about to use.
		waitFor("the start's uploads", () -> packetWith("0") != null && !running("Brasaria_Statistics_Mode.SendHttpData"));
	}

	@Test
	public void theInitRowAndARoleRowReachTheServerAndLeaveTheQueue() throws Exception {
		JSONObject init = waitFor("launch row", () -> packetWith("0"));
		assertEquals("lauch", init.getJSONArray("logs").getJSONObject(0).getString("key"));
		waitFor("queue emptied", () -> queueEmpty());

		program.call("CreateRole", ROLE);
		JSONObject role = waitFor("role row", () -> packetWith("6"));
		assertEquals("stat-r1", role.getJSONObject("role").getString("roleId"));
		assertEquals("Hero", role.getJSONObject("role").getString("roleName"));
		waitFor("queue emptied", () -> queueEmpty());
	}

	@Test
	public void withTheServerDownTheRowStaysQueuedAndGoesOutWithTheNextSend() throws Exception {
		waitFor("launch row sent", () -> packetWith("0") != null && queueEmpty());
		StatisticsArea.down = true;
		program.call("CreateRole", ROLE);
		waitFor("refused role row", () -> packetWith("6"));
		// With down set, the packet is still recorded, so packetWith finds it, but the refused row
		// goes back to state "0" instead of being deleted.
		waitFor("role row back in the queue", () -> queue("0").equals("6"));

		StatisticsArea.down = false;
		// Clearing the records means the next packetWith("6") can only find the resend, which must
		// be the very packet that holds log 7.
		StandinServer.clearReceived();
		program.call("EnterGame", ROLE);
		JSONObject packet = waitFor("both rows", () -> packetWith("6"));
		assertEquals(packet.toString(), packetWith("7").toString());
		waitFor("queue emptied", () -> queueEmpty());
	}

	/** 0 sends at once, 1 only stores, 2 sends at once only with type 0; stored rows go with the next send. */
	@Test
	public void logConfigsDecideWhichLogsAreSentAtOnce() throws Exception {
		waitForTheStartsUploads();
		StatisticsArea.type = 1;
		StatisticsArea.logConfigs = new JSONArray().put(config("2", "account-register", "0"))
				.put(config("6", "role-register", "1")).put(config("7", "role-login", "2"));
		program.call("LoadResource"); // its log's reply carries the settings
		waitFor("settings taken", () -> Brasaria_Statistics_Data.getLogType() == 1 && queueEmpty());

		program.call("Login");
		// Log 2 has periodicity 0, so it leads its own packet. Under type 1, logs 6 and 7 are only
		// stored, so each one turns up later in a packet led by log 118.
		assertEquals("2", firstLogOfPacketWith("2"));
		program.call("CreateRole", ROLE);
		assertEquals("118", firstLogOfPacketWith("6"));
		program.call("EnterGame", ROLE);
		assertEquals("118", firstLogOfPacketWith("7"));
	}

	/** Two sends on one object: each upload sends and clears its own row, whenever the other ends. */
	@Test
	public void twoSendsOnOneObjectBothLeaveTheQueue() throws Exception {
		waitForTheStartsUploads();
		Brasaria_Statistics_Mode mode = new Brasaria_Statistics_Mode();
		HashMap<String, Object> log = new HashMap<String, Object>();
		log.put("level", "3");
		// Both sends are queued while the test holds the Brasaria_StatisticsDb_Option class
		// monitor, so the two uploads overlap. The test checks that neither upload clears the
		// other's row.
		synchronized (Brasaria_StatisticsDb_Option.class) { // the first upload clears its rows after the second send
			mode.sendGameInfoLog("6", "role-register", log);
			mode.sendGameInfoLog("7", "role-login", log);
		}
		waitFor("both rows", () -> packetWith("6") != null && packetWith("7") != null);
		waitFor("queue emptied", () -> queueEmpty());
	}

	/**
	 * Builds one logConfigs entry in the shape the server hands out.
	 */
	private static JSONObject config(String logId, String logKey, String periodicity) throws Exception {
		return new JSONObject().put("logId", logId).put("logKey", logKey).put("periodicity", periodicity);
	}

	private static String firstLogOfPacketWith(String logId) {
		// A missing id gives "" from optString, so the caller's assertEquals fails instead of
		// throwing.
		return waitFor("log " + logId, () -> packetWith(logId)).optJSONArray("logs").optJSONObject(0).optString("id");
	}
}
