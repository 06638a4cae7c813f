/*
 * Drives the gift-exchange call the way Unity does, and checks both the reply on
 * GiftExchangeCallback and what reaches StandinServer. loginAndExchange consumes the login
 * callback first. exchange clears UnityPlayer.messages before each call, so an earlier callback
 * cannot be taken for this one.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import brasaria.standin.server.StandinServer;
import brasaria.start.ProgramTest;

public class GiftExchangeTest extends ProgramTest {

	private String loginAndExchange(String code) throws Exception {
		program.call("Login");
		unity("LoginCallback");
		return exchange(code);
	}

	private String exchange(String code) throws Exception {
		UnityPlayer.messages.clear();
		program.call("GiftExchange", code, "u1", "http://game/refer");
		return unity("GiftExchangeCallback");
	}

	@Test
	public void aKnownCodeGivesItsPackage() throws Exception {
		assertEquals("success|pkg_1001|http://game/refer", loginAndExchange("BRASARIA2024"));
		assertEquals("BRASARIA2024", server("0003").json().getJSONObject("options").getString("GiftCode"));
	}

	@Test
	public void anEmptyOrRefusedCodeFailsWithItsCodeAndToast() throws Exception {
		assertEquals("fail|111", loginAndExchange(""));
		assertEquals("请输入正确的礼包码", ShadowToast.getTextOfLatestToast());
		// An empty code is refused before any request is made: no record for service 0003 is ever
		// received.
		assertFalse(StandinServer.received().stream().anyMatch(r -> "0003".equals(r.service)));
		assertEquals("fail|21181", exchange("NOSUCHCODE"));
		assertEquals("未知错误[21181]", ShadowToast.getTextOfLatestToast());
	}
}
