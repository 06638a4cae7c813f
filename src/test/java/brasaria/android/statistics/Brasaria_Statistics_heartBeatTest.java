/*
 * Checks three things about the statistics heartbeat: its beats reach the server every period, a
 * destroy followed by a create leaves a single worker loop, and a type 9 reply stops it. The rule
 * sets a one-second log period before the test, and stopHeartbeat destroys the heartbeat
 * afterwards. heartbeats reads beats out of the server's records, and loops finds worker threads
 * by their stack frames, so the tests observe the background threads only from outside.
 */
package brasaria.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import brasaria.standin.server.StandinServer;
import brasaria.standin.server.StatisticsArea;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class Brasaria_Statistics_heartBeatTest extends ProgramTest {

	/** A 1 s period from the first upload on (the stand-in answers the period the SDK sends). */
	@Rule
	public final ExternalResource period = new ExternalResource() {
		@Override
		protected void before() {
			Brasaria_Statistics_Data.setLogPeriod(1);
		}
	};

	/** As the activity's onDestroy does, so no beat reaches a later test's server. */
	@After
	public void stopHeartbeat() {
		Brasaria_Statistics_Entry.getInstance().destroyStatistics();
	}

	/** The heartbeat values the statistics server took from this program (its packets carry the test's role). */
	static List<JSONObject> heartbeats() throws JSONException {
		List<JSONObject> beats = new ArrayList<JSONObject>();
		for (StandinServer.Record r : StandinServer.received()) {
			JSONObject packet = r.path.equals(StatisticsArea.PATH) ? r.json() : null;
			// Packets without role stat-r1, such as beats sent before the test set its role, are
			// skipped.
			if (packet == null || !packet.getJSONObject("role").getString("roleId").equals("stat-r1")) continue;
			JSONArray logs = packet.getJSONArray("logs");
			for (int i = 0; i < logs.length(); i++) {
				// A beat is a log with id "1" whose val is itself JSON text; it is parsed into the
				// object the tests read.
				if (logs.getJSONObject(i).getString("id").equals("1")) beats.add(new JSONObject(logs.getJSONObject(i).getString("val")));
			}
		}
		return beats;
	}

	/** A beat pings for up to 10 s where ping is installed. */
	static void waitForBeats(int count) throws JSONException {
		// Up to 600 rounds of 0.1 s, about 60 s in all, which leaves room for several pings of up
		// to 10 s each.
		for (int i = 0; i < 600 && heartbeats().size() < count; i++) Program.waitSeconds(0.1);
		// The message carries the count reached, so a timeout shows how many beats arrived.
		assertTrue("heartbeats: " + heartbeats().size(), heartbeats().size() >= count);
	}

	@Test
	public void theHeartbeatReportsTheMonitorUrlEveryPeriod() throws Exception {
		program.call("EnterGame", Brasaria_Statistics_ModeTest.ROLE);
		waitForBeats(2);
		JSONObject beat = heartbeats().get(0);
		assertEquals("1", beat.getString("test_switch"));
		assertEquals(StandinServer.baseUrl() + StatisticsArea.MONITOR_PATH, beat.getString("test_url"));
		assertTrue(beat.has("packetloss") && beat.has("http_code"));
	}

	/** The threads in the heartbeat's loop. */
	static Set<Thread> loops() {
		// Matching the exact class name keeps other classes' run methods out, and collecting into
		// a set counts each thread once.
		return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
				.anyMatch(f -> f.getClassName().equals(Brasaria_Statistics_heartBeat.class.getName()) && f.getMethodName().equals("run")))
				.map(Map.Entry::getKey).collect(Collectors.toSet());
	}

	/** A create after a destroy, while the worker still sleeps: the old worker ends, the new one beats on. */
	@Test
	public void aCreateAfterADestroyLeavesOneLoop() throws Exception {
		Brasaria_Statistics_ModeTest.waitForTheStartsUploads(); // the program's own heartbeat is under way by then
		// before holds the program's own loop, so the new worker is the one thread that is not in
		// it.
		Set<Thread> before = loops();
		Brasaria_Statistics_heartBeat heartBeat = new Brasaria_Statistics_heartBeat();
		heartBeat.CreateStatisticsHeartBeat();
		Thread first = waitFor("the worker", () -> loops().stream().filter(t -> !before.contains(t)).findFirst().orElse(null));
		heartBeat.DestroyStatisticsHeartBeat();
		heartBeat.CreateStatisticsHeartBeat();
		// The old worker may still be sleeping when destroy is called, so the test waits for it to
		// end. Exactly one more loop than before must then remain: the new worker.
		waitFor("the old worker ended", () -> !first.isAlive());
		assertEquals(before.size() + 1, loops().size());
		// The test's own instance is destroyed here so that its worker does not run on past the
		// test.
		heartBeat.DestroyStatisticsHeartBeat();
	}

	@Test
	public void aType9ReplyStopsTheHeartbeatAtTheNextLog() throws Exception {
		Brasaria_Statistics_ModeTest.waitForTheStartsUploads();
		// Set before the call, so the reply to the EnterGame log already carries type 9.
		StatisticsArea.type = 9;
		program.call("EnterGame", Brasaria_Statistics_ModeTest.ROLE); // its reply carries type 9
		waitForBeats(1); // with the role: its reply carries type 9 too
		waitFor("type 9 taken", () -> Brasaria_Statistics_Data.getLogType() == 9);

		program.call("CreateRole", Brasaria_Statistics_ModeTest.ROLE); // not a fixed log: dropped
		// the heartbeat ends its beat under way (a ping takes 10 s where ping is installed), then stops
		waitFor("the heartbeat stopped", () -> !Brasaria_Statistics_ModeTest.running("Brasaria_Statistics_heartBeat.run")
				&& !Brasaria_Statistics_ModeTest.running("Brasaria_Statistics_Mode.sendHeartBeatHttpData"));
		// Log 6 must be neither sent nor left waiting in state "0".
		assertNull(Brasaria_Statistics_ModeTest.packetWith("6"));
		assertFalse(Brasaria_Statistics_ModeTest.queue("0").contains("6"));
	}
}
