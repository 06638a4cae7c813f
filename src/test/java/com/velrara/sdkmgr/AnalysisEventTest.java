/*
 * Sends three game events through program.call. It checks that each reaches the events recorded by
 * the ThinkingAnalytics SDK, that the Tutorial event carries its id and message in its properties,
 * and that an sdk-act statistics request naming Tutorial reaches StandinServer.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.standin.server.StandinServer;
import brasaria.start.ProgramTest;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

public class AnalysisEventTest extends ProgramTest {

	/**
	 * Returns the first recorded event whose #event_name equals the name. optString gives "" for
	 * events without a name, so those never match a non-empty name.
	 */
	private static JSONObject tracked(String event) {
		return waitFor("ThinkingData " + event, () -> Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().events
				.stream().filter(e -> event.equals(e.optString("#event_name"))).findFirst().orElse(null));
	}

	@Test
	public void gameEventsGoToThinkingDataAndTheSdkLog() throws Exception {
		program.call("GameInfoAnalysisEvent", "42", "Tutorial", "step 1");
		program.call("LoadResource");
		program.call("SelectServer");
		JSONObject props = tracked("Tutorial").getJSONObject("properties");
		assertEquals("42", props.getString("eventId"));
		assertEquals("step 1", props.getString("message"));
		tracked("LoadResource");
		tracked("SelectServer");
		waitFor("sdk-act log", () -> StandinServer.received().stream()
				.anyMatch(r -> r.path.startsWith("/statis/") && r.body.contains("sdk-act") && r.body.contains("Tutorial")));
	}
}
