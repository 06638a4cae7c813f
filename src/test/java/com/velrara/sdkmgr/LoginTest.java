/*
 * Login flows against the ucenter and account services of StandinServer: channel login with its
 * token check, logout and relogin, a channel account switch, refused checks, the heartbeat with
 * its limit tip and restart, the SDK's own account calls, and the stored account list. Helpers
 * count the login checks and a session's heartbeats among received requests and list the Unity
 * methods sent so far in order. Tests compare those lists with exact sequences.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quicksdk.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.account.net.Brasaria_Account_Net_VerificationUser;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.standin.server.AccountArea;
import brasaria.standin.server.StandinServer;
import brasaria.standin.server.UcenterArea;
import brasaria.start.Program;
import brasaria.start.ProgramTest;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

public class LoginTest extends ProgramTest {

	private static final String CHECK = "palm.platform.ucenter.thirdLoginCheck";
	private static final String BEAT = "palm.platform.ucenter.heartbeat";

	@Test
	public void loginChecksTheChannelTokenAndGivesUnityTheSession() throws Exception {
		program.call("Login");
		JSONObject login = new JSONObject(unity("LoginCallback"));
		// The id is read after LoginCallback arrived, when init has already made the session.
		String sid = Brasaria_Entry_Model.getInstance().netInitData.getSessionId();
		assertEquals(sid, login.getString("sid"));
		assertEquals("velrara", login.getString("strPlatName"));
		assertEquals("10001", login.getString("strAppId"));
		JSONObject check = server(CHECK).json();
		assertEquals(sid, check.getString("sessionId"));
		assertEquals("base", check.getString("channel_code"));
		// AccountArea refuses a check with an empty uid or token (2001), so both are expected to
		// be filled.
		assertFalse(check.getString("uid").isEmpty() || check.getString("token").isEmpty());
		// The user id the SDK keeps must be the one the login check put on the server session.
		assertEquals(UcenterArea.sessions.get(sid).userId, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		List<String> events = Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().events.stream()
				.map(e -> e.optString("#event_name")).collect(Collectors.toList());
		// Passing events.toString() as the message shows the recorded names when the check fails.
		assertTrue(events.toString(), events.contains("RegisterLog") && events.contains("LoginLog"));
	}

	@Test
	public void logoutTellsUnityAndLogsInAgain() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		program.call("LoginOut");
		// waitFor polls until the list equals these three exactly, so an extra or missing message
		// fails after a minute. The second LoginCallback comes with no further Login call.
		waitFor("logout and new login", () -> sent().equals(List.of("LoginCallback", "LoginOutCallback", "LoginCallback")));
		program.call("ReLogin");
		waitFor("relogin", () -> sent().size() == 5);
		assertEquals(List.of("LoginCallback", "LoginOutCallback", "LoginCallback", "LoginOutCallback", "LoginCallback"), sent());
		// Three checks means each of the three logins went through thirdLoginCheck: the first, the
		// one after logout, and the one after ReLogin.
		assertEquals(3, checks());
	}

	@Test
	public void aChannelSwitchLogsOutAndInWithTheNewAccount() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		UcenterArea.Session session = UcenterArea.sessions.get(Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		String before = session.userId;
		User.nextTokenEmpty = true;
		User.getInstance().switchAccount();
		// With nextTokenEmpty set, the first switch's check is expected to be refused: two checks
		// reach the server while Unity keeps only the first LoginCallback.
		waitFor("refused switch check", () -> checks() == 2);
		// The extra second gives a late logout or login callback time to show up in sent().
		Program.waitSeconds(1);
		assertEquals(List.of("LoginCallback"), sent());
		User.getInstance().switchAccount();
		waitFor("switch", () -> sent().size() == 3);
		assertEquals(List.of("LoginCallback", "LoginOutCallback", "LoginCallback"), sent());
		// The session object is the one read before the switch, and the new account's check
		// replaces its userId.
		assertNotEquals(before, session.userId);
		assertEquals(session.userId, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
	}

	@Test
	public void aRefusedCheckOrAnEmptyTokenFailsTheLoginWithTheServersCode() throws Exception {
		// loginCheck answers 2002 before it looks at uid and token. The flag is cleared before the
		// second login so that the empty token reaches the 2001 branch.
		AccountArea.refuseLoginCheck = true;
		program.call("Login");
		waitFor("Login Fail code = 2002", () -> logged("Login Fail code = 2002"));
		AccountArea.refuseLoginCheck = false;
		User.nextTokenEmpty = true;
		program.call("Login");
		waitFor("Login Fail code = 2001", () -> logged("Login Fail code = 2001"));
		assertEquals(2, checks());
		// Both checks reached the server, yet neither failed login sent anything to Unity.
		assertEquals(List.of(), sent());
	}

	@Test
	public void theHeartbeatAfterLoginShowsTheLimitTip() throws Exception {
		String limit = "Playing time is over for today";
		// The tip is later looked for by this same text.
		UcenterArea.heartbeatLimit = limit;
		program.call("Login");
		unity("LoginCallback");
		// the heartbeat comes every heartBeatInterval minutes (1) after init
		String sid = Brasaria_Entry_Model.getInstance().netInitData.getSessionId();
		JSONObject beat = null;
		// The loop waits up to 90 one-second steps, longer than waitFor's minute, because the
		// first beat is due about a minute after init.
		for (int i = 0; i < 90 && beat == null; i++) {
			Program.waitSeconds(1);
			// Only beats whose body contains this session id count.
			beat = StandinServer.received().stream().filter(r -> BEAT.equals(r.service) && r.body.contains(sid))
					.map(StandinServer.Record::json).findFirst().orElse(null);
		}
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), beat.getString("userId"));
		waitFor("limit tip", () -> {
			Dialog tip = ShadowDialog.getLatestDialog();
			// texts collects the text of every TextView under the decor view, so the limit may sit
			// in any child.
			return tip != null && tip.isShowing() && texts(tip.getWindow().getDecorView()).contains(limit);
		});
		// the next heartbeat's limit finds the tip still up and shows no second one
		for (int i = 0; i < 90 && !ShadowLog.getLogs().stream()
				.anyMatch(l -> l.msg.endsWith("Brasaria_Account_HeartBeat run...count == 2")); i++) {
			Program.waitSeconds(1);
		}
		Program.idle();
		// Every shown dialog still showing the limit text is counted, and exactly one may remain.
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(limit)).count());
	}

	@Test
	public void aHeartbeatStoppedAndStartedAgainBeatsOnceAnInterval() throws Exception {
		// The restart happens only once init has filled mUpdateInfo and bStart is false.
		waitFor("init", () -> Brasaria_Entry_Model.getInstance().mUpdateInfo != null
				&& !Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.bStart);
		Brasaria_Account_HeartBeat heartbeat = Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat;
		// The time is taken before the stop and start, so the 65 s window below is measured from
		// the restart.
		long restart = System.currentTimeMillis();
		heartbeat.stopHeartbeat(); // as on logout and the login that follows
		heartbeat.startHeartbeat();
		// the first loop beat a minute after init, the new one a minute after now
		String sid = Brasaria_Entry_Model.getInstance().netInitData.getSessionId();
		// For example, with init at 0 s and the restart at 2 s, a loop left running would beat at
		// about 60 s and the new one at about 62 s. By restart plus 65 s the count must be exactly
		// one.
		for (int i = 0; i < 90 && beats(sid) == 0; i++) {
			Program.waitSeconds(1);
		}
		while (System.currentTimeMillis() < restart + 65000) {
			Program.waitSeconds(1);
		}
		assertEquals(1, beats(sid));
		// Stopping the loop keeps it from beating after this test.
		heartbeat.stopHeartbeat();
	}

	@Test
	public void theOwnAccountCallsAnswerTheirOwnCallbacks() throws Exception {
		waitFor("init", () -> Brasaria_Entry_Model.getInstance().mUpdateInfo != null
				&& !Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.bStart);
		Brasaria_Account_Interface.Brasaria_Quicklogin();
		JSONObject login = new JSONObject(unity("LoginCallback"));
		String sid = Brasaria_Entry_Model.getInstance().netInitData.getSessionId();
		assertEquals(sid, login.getString("sid"));
		assertEquals(UcenterArea.sessions.get(sid).userId, Brasaria_Entry_Model.getInstance().userInfo.getUserID());

		Brasaria_Account_Interface.Brasaria_Regist("ana", "secret1");
		// The registration signs in again and brings a second LoginCallback, so two messages are
		// waited for.
		waitFor("registration login", () -> sent().size() == 2);
		assertEquals("ana", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
		// the stand-in does not serve binding: it fails as an empty reply does
		int[] bind = { 0 };
		Brasaria_Account_Interface.Brasaria_BindAccount("ana", "secret1", new Brasaria_AuthorityCallBack() {
			public void Brasaria_Success() {
				bind[0] = 1;
			}

			public void Brasaria_Fail(int code) {
				bind[0] = code;
			}
		});
		// Only a Brasaria_Fail with -3 ends the wait; a success sets 1 and never matches.
		waitFor("bind result", () -> bind[0] == -3);

		new Brasaria_Account_Net_VerificationUser(program.game, null).Verification("ana");
		// server() matches the request by "0002" in its path, and the body must carry the verified
		// user name.
		assertEquals("ana", server("0002").json().getString("userName"));
	}

	@Test
	public void everyStoredAccountIsListedAndDeleteAllWipesThem() throws Exception {
		Brasaria_UserInfo noType = new Brasaria_UserInfo(); // the server sent no loginType
		noType.setUserID("400001");
		noType.setUserLoginTime("2");
		Brasaria_UserInfo speedy = new Brasaria_UserInfo();
		speedy.setUserID("400002");
		speedy.setUserLoginTime("1");
		speedy.setUserloginType("11");
		Brasaria_UserInfo.save(program.game, noType);
		Brasaria_UserInfo.save(program.game, speedy);
		// The expected order is 400001 then 400002, while their login times are "2" and "1". The
		// account saved without a login type is listed too.
		List<Brasaria_UserInfo> users = Brasaria_UserInfo.getUserInfoList(program.game, false, false);
		assertEquals(List.of("400001", "400002"), users.stream().map(Brasaria_UserInfo::getUserID).collect(Collectors.toList()));
		Brasaria_UserInfo.DeleteAll(program.game);
		assertEquals(List.of(), Brasaria_UserInfo.getUserInfoList(program.game, false, false));
	}

	/** The Unity methods sent so far, in order. */
	private static List<String> sent() {
		// Field 2 of each tab-split message is the Unity method name, as ProgramTest.unity reads
		// it.
		return Program.messages().stream().map(m -> m.split("\t", -1)[2]).collect(Collectors.toList());
	}

	/**
	 * The session id is looked for anywhere in the request body.
	 */
	private static long beats(String sid) {
		return StandinServer.received().stream().filter(r -> BEAT.equals(r.service) && r.body.contains(sid)).count();
	}

	private static long checks() {
		return StandinServer.received().stream().filter(r -> CHECK.equals(r.service)).count();
	}

	private static boolean logged(String text) {
		// The whole log message must equal the text; a longer line does not match.
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(text));
	}

	private static String texts(View v) {
		// Depth first: a TextView adds its text and a newline, a ViewGroup adds its children in
		// order, and other views add nothing.
		StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}
}
