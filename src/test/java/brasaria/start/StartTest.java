/*
 * Checks the launch against StandinServer. The game activity becomes UnityPlayer.currentActivity,
 * the SDK init request carries the configured service and channel ids, and the session id the SDK
 * gets is one that UcenterArea holds. That session is then used for the update check, and launch
 * statistics follow. A second test checks that the Application passes configuration changes, low
 * memory and trim calls to registered ComponentCallbacks2 in call order.
 */
package brasaria.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.standin.server.StandinServer;
import brasaria.standin.server.UcenterArea;

public class StartTest extends ProgramTest {

	@Test
	public void theGameComesUpAndTheSdkInitRunsAgainstTheServer() throws Exception {
		assertEquals(program.game, UnityPlayer.currentActivity);
		JSONObject init = server("palm.platform.ucenter.init").json();
		assertEquals(StandinServer.cfg("serviceId"), init.getString("serviceId"));
		assertEquals(StandinServer.cfg("channelId"), init.getString("channelId"));
		// waitFor accepts any non-null id, including an empty string, and the containsKey check
		// then decides.
		String sid = waitFor("session id", () -> Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		assertTrue(UcenterArea.sessions.containsKey(sid));
		// InitSuccess: the update check in that session and the launch statistics
		assertEquals(sid, server("palm.platform.ucenter.checkUpdate").json().getString("sessionId"));
		waitFor("launch statistics", () -> StandinServer.received().stream()
				.anyMatch(r -> r.path.startsWith("/statis/") && r.body.contains("\"lauch\"")));
		assertEquals("0101", program.call("GetChannelId"));
	}

	@Test
	public void configurationChangesAndTrimRequestsReachTheApplicationsCallbacks() {
		List<Object> got = new ArrayList<>();
		Application app = RuntimeEnvironment.getApplication();
		app.registerComponentCallbacks(new ComponentCallbacks2() {
			@Override public void onConfigurationChanged(Configuration newConfig) { got.add(newConfig); }
			@Override public void onLowMemory() { got.add("low memory"); }
			@Override public void onTrimMemory(int level) { got.add(level); }
		});
		// The configuration is a copy of the current one, and the list comparison below uses
		// equals.
		Configuration config = new Configuration(app.getResources().getConfiguration());
		app.onConfigurationChanged(config);
		app.onLowMemory();
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		// The list must match in order and length, so a callback that fires twice or out of order
		// fails.
		assertEquals(List.of(config, "low memory", ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN), got);
	}
}
