/*
 * Covers the prompt page that opens before login and the protocol popup shown at launch.
 * initWithTheNoticeOnAndAnUpdate waits for the start-up init to end, switches the notice on and
 * sets an update of type 2 in UcenterArea, then reruns the net init. It waits until the new update
 * info is in place, so the page is built from those values. The protocol test drives the popup's
 * buttons over several launches and reads the activities the app starts, in order, through next.
 */
package brasaria.android.account.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import com.unity3d.player.UnityPlayer;
import com.velrara.sdkmgr.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.Arrays;

import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Init_Net;
import brasaria.android.update.UpdateManager;
import brasaria.standin.server.UcenterArea;
import brasaria.start.Page;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class PromptTest extends ProgramTest {

	@Test
	public void theInitReplyOpensThePromptPageBeforeLoginAndItsDownloadGoesToTheServersPackage() throws Exception {
		initWithTheNoticeOnAndAnUpdate();

		PackageInfo downloads = new PackageInfo(); // a device has the download provider
		downloads.packageName = "com.android.providers.downloads";
		shadowOf(Program.app().getPackageManager()).installPackage(downloads);
		// Login now opens the prompt page instead of answering the game right away.
		program.call("Login");
		Page page = Page.shown();
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl(), page.url());
		// invokeSdkGetPromptInfo returns a JSON string holding noticeInfo and gameUpdateInfo
		// objects.
		JSONObject info = new JSONObject(page.call("invokeSdkGetPromptInfo", ""));
		assertEquals("1", info.getJSONObject("noticeInfo").getString("switch"));
		JSONObject update = info.getJSONObject("gameUpdateInfo");
		assertEquals(UcenterArea.updateVersion, update.getString("version"));
		// The download call answers the string "true" when it accepts the URL and size.
		assertEquals("true", page.call("invokeSdkDownloadGame", new JSONObject().put("url", update.getString("updateUrl"))
				.put("fileSize", update.getString("fileSize")).toString()));
		// on SDK 35 the package goes to the browser, which fetches it
		String url = next().getDataString();
		assertEquals(update.getString("updateUrl"), url);
		// Fetching the URL from the test server checks that the Content-Length it serves equals
		// the fileSize the page was given.
		assertEquals(update.getString("fileSize"), String.valueOf(new URL(url).openConnection().getContentLength()));
		// No LoginCallback may reach Unity while the page is still open.
		assertFalse(UnityPlayer.messages.stream().anyMatch(m -> m.contains("LoginCallback")));

		// Closing the page releases the held login, which then answers Unity.
		page.send("invokeSdkCloseWebiew", "");
		unity("LoginCallback");
	}

	@Test
	public void aNoticeBeforeAnyUpdateInfoStillGivesThePageItsNotice() throws Exception {
		initWithTheNoticeOnAndAnUpdate();
		// the update check's own callback, posted before its thread ends, reads the info once more
		waitFor("the update check's end", () -> !Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(e -> e.getClassName().startsWith(UpdateManager.class.getName() + "$")));
		// Runs callbacks the check already posted to the main looper, before the field is cleared.
		Program.idle();
		Brasaria_Entry_Model.getInstance().mUpdateInfo = null; // as when the update check has not answered

		program.call("Login");
		JSONObject info = new JSONObject(Page.shown().call("invokeSdkGetPromptInfo", ""));
		assertEquals("1", info.getJSONObject("noticeInfo").getString("switch"));
		// With no update info, gameUpdateInfo is still present but empty.
		assertEquals(0, info.getJSONObject("gameUpdateInfo").length());
	}

	/** The next start's init, with the notice switched on and an update of type 2 in its update check. */
	private static void initWithTheNoticeOnAndAnUpdate() {
		Brasaria_Init_Net init = Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net;
		// bStart false means the net init is no longer running. Both conditions are needed so the
		// rerun below does not overlap the first init.
		waitFor("first init", () -> Brasaria_Entry_Model.getInstance().mUpdateInfo != null && !init.bStart);
		UcenterArea.noticeSwitch = "1";
		UcenterArea.updateCode = 2;
		init.start(Brasaria_Init_Net.INIT_NET_INIT);
		// mUpdateInfo is already non-null from the first init, so the wait is on the type the
		// rerun brings.
		waitFor("update", () -> Brasaria_Entry_Model.getInstance().mUpdateInfo.getUpdateType() == 2);
	}

	@Test
	public void theProtocolIsAskedUntilAcceptedDecliningFinishesAndTheLogoLeadsToTheGame() throws Exception {
		// Resets the saved protocol flag so that the first launch asks again.
		Brasaria_Prompt_Protocol_Activity.saveProtocolFlag(Program.app(), "");
		Activity launcher = launch();
		// Cancel finishes the launcher and starts no other activity.
		assertTrue(Program.click(protocol().getContentView(), "brasaria_tip_cancel_btn"));
		assertTrue(launcher.isFinishing());
		assertNull(next());

		PopupWindow declined = protocol();
		launch();
		// A new popup proves that declining did not save acceptance.
		assertTrue(protocol() != declined && Program.click(protocol().getContentView(), "brasaria_tip_confirm_btn"));
		Intent logo = next();
		assertEquals(Brasaria_LogoScreen_Activity.class.getName(), logo.getComponent().getClassName());

		PopupWindow accepted = protocol();
		launch();
		// The same popup object on the third launch means no new one was shown: acceptance was
		// saved, and the launcher goes straight to the logo.
		assertTrue(protocol() == accepted);
		assertEquals(logo.getComponent(), next().getComponent());
		Program.startActivity(logo);
		// The logo activity starts the game's activity later, so next is polled until it returns
		// an intent.
		assertEquals(UnityPlayerActivity.class.getName(), waitFor("the game's activity", PromptTest::next).getComponent().getClassName());
	}

	private static Activity launch() {
		return Robolectric.buildActivity(Brasaria_Prompt_Protocol_Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	private static PopupWindow protocol() {
		return shadowOf(Program.app()).getLatestPopupWindow();
	}

	private static Intent next() {
		return shadowOf(Program.app()).getNextStartedActivity();
	}
}
