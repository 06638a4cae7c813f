package brasaria.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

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
		String sid = waitFor("session id", () -> Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		assertTrue(UcenterArea.sessions.containsKey(sid));
		// InitSuccess: the update check in that session and the launch statistics
		assertEquals(sid, server("palm.platform.ucenter.checkUpdate").json().getString("sessionId"));
		waitFor("launch statistics", () -> StandinServer.received().stream()
				.anyMatch(r -> r.path.startsWith("/statis/") && r.body.contains("\"lauch\"")));
		assertEquals("0101", program.call("GetChannelId"));
	}
}
