/*
 * Checks that when the checkUpdate service answers with a failure, UpdateManager passes type 3 to
 * its callback. The test first waits for the init reply's session id, then swaps the service's
 * reply. The value is read through an AtomicReference because the callback may arrive on another
 * thread.
 */
package brasaria.android.update;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.standin.server.StandinServer;
import brasaria.start.ProgramTest;

public class UpdateManagerTest extends ProgramTest {

	@Test
	public void aRefusedUpdateCheckAnswersNoUpdate() {
		waitFor("session id", () -> Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		StandinServer.service("palm.platform.ucenter.checkUpdate", r -> r.seal(StandinServer.fail("1001", "no update")));
		AtomicReference<Integer> type = new AtomicReference<Integer>();
		new UpdateManager(program.game, type::set).checkUpdate();
		assertEquals(3, (int) waitFor("update callback", type::get));
	}
}
