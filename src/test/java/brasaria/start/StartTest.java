package brasaria.start;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry_Model;

public class StartTest extends ProgramTest {

	@Test
	public void theGameComesUpAndTheSdkInitRunsAgainstTheServer() throws Exception {
		assertEquals(program.game, UnityPlayer.currentActivity);
		assertEquals("palm.platform.ucenter.init", server("palm.platform.ucenter.init").service);
		waitFor("session id", () -> Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		assertEquals("0101", program.call("GetChannelId"));
	}
}
