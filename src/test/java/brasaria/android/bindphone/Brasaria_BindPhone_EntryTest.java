/*
 * Tests phone binding through the game's calls. Each test logs in, then calls isBindPhone,
 * getVerifyCode or collectUserPhoneNumber and reads the answer Unity receives. AccountArea on the
 * test server keeps the codes it sent and the phones it bound, so the test can read a valid code
 * and check the result.
 */
package brasaria.android.bindphone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import brasaria.standin.server.AccountArea;
import brasaria.standin.server.StandinServer;
import brasaria.start.ProgramTest;

public class Brasaria_BindPhone_EntryTest extends ProgramTest {

	private static final String PHONE = "13800000000";

	@Test
	public void aVerifyCodeBindsThePhone() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		program.call("isBindPhone");
		assertEquals("0", unity("IsBindPhoneCallback"));
		program.call("getVerifyCode", PHONE);
		assertEquals("1", unity("GetVerifyCodeCallback"));
		program.call("collectUserPhoneNumber", PHONE, AccountArea.verifyCodes.get(PHONE));
		assertEquals("1", unity("IscollectUserPhoneNumber"));
		// The server keys bound phones by user id, and 100001 is the user this login gives.
		assertEquals(PHONE, AccountArea.collectedPhones.get("100001"));
	}

	@Test
	public void anErrorReplyShowsItsTextAndAnswers0() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		program.call("collectUserPhoneNumber", PHONE, "000000");
		assertEquals("0", unity("IscollectUserPhoneNumber"));
		// The toast shows the error text from the server's reply.
		assertEquals("wrong verify code", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheServerGoneTheRepliesAreLoggedAndNothingCrashes() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		// With the server stopped, each reply is null. The test passes once both null replies are
		// logged, which also shows neither call crashed.
		StandinServer.stop();
		program.call("getVerifyCode", PHONE);
		waitFor("the empty verify-code reply", () -> logged("getVerifyCode result == null"));
		program.call("collectUserPhoneNumber", PHONE, "000000");
		waitFor("the empty collect reply", () -> logged("collectUserPhoneNumber===null"));
	}

	private static boolean logged(String msg) {
		// Matches a whole log message under any tag.
		return ShadowLog.getLogs().stream().anyMatch(l -> msg.equals(l.msg));
	}
}
