/*
 * Tests the HTTP layer. The first test encrypts a request with the native DES helper, has the test
 * server recover the key from the dk field, and checks decryption in both directions. The others
 * check that a refused init, or no server at all, ends the login with failure code 0 and no
 * LoginCallback, and that the cpuinfo header ends with the CPU name.
 */
package brasaria.android.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Init_Net;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.standin.server.StandinServer;
import brasaria.standin.server.UcenterArea;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class GetHttpDataTest extends ProgramTest {

	@Test
	public void theDkCarriesTheSecretKeyThatSealsRequestAndReply() throws Exception {
		String json = "{\"service\":\"palm.platform.ucenter.init\",\"serviceId\":\"登录\"}";
		// form splits the encrypted body into its fields, among them dk and jsonStr.
		Map<String, String> form = StandinServer.form(brasaria_android_SdkJni.EncryptToDESFromKey(json, Brasaria_Statics.SecretKey));
		String key = StandinServer.dkKey(form.get("dk"));
		assertEquals(Brasaria_Statics.SecretKey, key);
		assertEquals(json, StandinServer.decrypt(form.get("jsonStr"), key));
		String reply = StandinServer.ok(new JSONObject().put("sessionId", "s1"));
		// A reply sealed by the server with the recovered key must decrypt on the client to
		// exactly the same text.
		assertEquals(reply, brasaria_android_SdkJni.DecryptByDESFromKey(StandinServer.encrypt(reply, key)));
	}

	@Test
	public void aRefusedInitOrNoServerEndsInTheInitFailurePath() throws Exception {
		// Waits for the start-up update check, so that it has finished before init is refused.
		server("palm.platform.ucenter.checkUpdate");
		UcenterArea.refuseInit = true;
		initForLogin();
		assertEquals(2, StandinServer.received().stream().filter(r -> "palm.platform.ucenter.init".equals(r.service)).count());
		StandinServer.stop();
		initForLogin();
		// The tabs around the name make only the LoginCallback field match, not another message
		// that contains the word.
		assertFalse(Program.messages().stream().anyMatch(m -> m.contains("\tLoginCallback\t")));
	}

	@Test
	public void theCpuInfoHeaderEndsWithTheCpuNameNotTheProcessorIndex() throws Exception {
		// this machine's /proc/cpuinfo starts with "processor\t: 0"
		String cpu = server("palm.platform.ucenter.init").headers.get("cpuinfo");
		// A header ending in |0 would show the processor index was taken instead of the name.
		assertNotEquals(cpu, "0", cpu.substring(cpu.lastIndexOf('|') + 1));
	}

	/** The net init that a login starts when init has not succeeded; a failure fails the login with 0. */
	private static void initForLogin() {
		// Clearing the log first means the wait below sees only this run's failure line.
		ShadowLog.clear();
		Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.start(Brasaria_Init_Net.INIT_NET_LOGIN);
		waitFor("Login Fail code = 0", () -> ShadowLog.getLogsForTag("QJS").stream()
				.anyMatch(l -> l.msg.equals("Login Fail code = 0")));
	}
}
