/*
 * Opens SDK web pages through the game's calls, and uses Page to act as the page script, checking
 * what the webview loaded and how the bridge handlers answer. openNotice waits for the init
 * reply's session id first, because both the notice URL and the sessionId header come from that
 * reply. The load-error tests call the WebViewClient callbacks by hand, then move the main
 * looper's clock 21 s forward, past the error timer.
 */
package brasaria.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.standin.server.StandinServer;
import brasaria.start.Page;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class WebviewPagesTest extends ProgramTest {

	private Page openNotice() throws Exception {
		waitFor("session id", () -> Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		program.call("OpenActivityNoticeWebView");
		return Page.shown();
	}

	@Test
	public void activityNoticeOpensTheNoticeUrlOfTheInitReply() throws Exception {
		Page page = openNotice();
		assertEquals(StandinServer.baseUrl() + "/sdkpage/index.html#/notice/activity_notice", page.url());
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(),
				page.web().getLastAdditionalHttpHeaders().get("sessionId"));
	}

	@Test
	public void theOwnUserCentreOpensTheIndexRouteOfTheInitReply() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		Brasaria_Account.UserCenter(program.game);
		assertEquals(StandinServer.baseUrl() + "/sdkpage/index.html#/ucenter/index", Page.shown().url());
	}

	@Test
	public void baseHandlersEncryptWithTheSessionKey() throws Exception {
		Page page = openNotice();
		Map<String, String> sealed = StandinServer.form(page.call("invokeSdkEncryptData", "hello page"));
		// jsonStr decrypts with the key StandinServer.dkKey derives from dk, and the decode
		// handler turns it back into the same text.
		assertEquals("hello page", StandinServer.decrypt(sealed.get("jsonStr"), StandinServer.dkKey(sealed.get("dk"))));
		assertEquals("hello page", page.call("invokeSdkDecodeData", sealed.get("jsonStr")));
	}

	@Test
	public void aPageThatNeverReportsLoadedShowsTheErrorTip() throws Exception {
		Page page = openNotice();
		// A finished load with no invokeSdkPageLoadNotify afterwards lets the error tip appear
		// once the looper has idled 21 s.
		page.web().getWebViewClient().onPageFinished(page.view, page.url());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_Tip);
		assertTrue(shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).innerText()
				.contains(Brasaria_GetResId.GetString("brasaria_basewebview_loadurl_error_msg")));
	}

	@Test
	public void aPageLoadedAfterARedirectShowsNoErrorTipOnceItReportsLoaded() throws Exception {
		Page page = openNotice();
		page.web().getWebViewClient().onPageFinished(page.view, page.url());
		// A second start and finish, as after a redirect; the load notify that follows must still
		// stop the tip.
		page.web().getWebViewClient().onPageStarted(page.view, page.url(), null);
		page.web().getWebViewClient().onPageFinished(page.view, page.url());
		assertEquals("true", page.call("invokeSdkPageLoadNotify", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof Brasaria_Tip));
	}

	@Test
	public void clearingTheWebCacheKeepsTheAppsFiles() throws Exception {
		// Written before the page opens, this file must survive invokeSdkClearAppcache.
		File kept = new File(Program.app().getFilesDir(), "kept.txt");
		Files.write(kept.toPath(), "data".getBytes());
		Page page = openNotice();
		assertEquals("true", page.call("invokeSdkClearAppcache", ""));
		assertTrue(kept.exists());
	}

	@Test
	public void updateInfoAskedWithoutJsonAnswersEmpty() throws Exception {
		// Empty data that is not JSON gets "{}" as its answer.
		assertEquals("{}", openNotice().call("invokeSdkGameUpdateInfo", ""));
	}
}
