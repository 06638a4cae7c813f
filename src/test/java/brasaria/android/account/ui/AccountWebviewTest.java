/*
 * Tests the account web pages. On the quick channel, the user centre and service calls go to the
 * channel and not to the SDK's own webview. The SDK's own user centre page's JavaScript handlers
 * register, rename, log in and upgrade a user against the test server and the local user store. An
 * under-age login whose reminder cannot be fetched still reaches LoginCallback. The first two
 * tests log in through the game's Login call and wait for LoginCallback before using the pages.
 */
package brasaria.android.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.view.Brasaria_Webview_Base;
import brasaria.start.Page;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class AccountWebviewTest extends ProgramTest {

	@Test
	public void userCentreAndServicePagesGoWhereTheQuickChannelSendsThem() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		program.call("ShowUserCenter", "0");
		program.call("OpenCSPage");
		program.call("OpenSVIPage");
		program.call("AskQuestionPage", "3", "Ana");
		Program.idle();
		// Only the log line shows the channel took the call, and isShowing false shows that no SDK
		// webview opened.
		assertTrue(ShadowLog.getLogsForTag("msg").stream().anyMatch(l -> l.msg.equals("quick sdk Goto_UserCenter")));
		assertFalse(Brasaria_Webview_Base.isShowing);
	}

	@Test
	public void ownUserCentreOpensAtTheMenuUrlAndItsHandlersWork() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		Brasaria_Account.UserCenter_Menu(program.game); // the float window's click
		Page page = Page.shown();
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getAccount_MenuUrl(), page.url());

		// The page's device id is put into the guest record, so the later guest login can be
		// checked against it.
		String deviceId = new JSONObject(page.call("invokeSdkGetFastLoginDeviceId", "")).getString("deviceId");
		// Waits until the device id request has reached the server.
		server("palm.platform.ucenter.createRandomDeviceId");
		JSONObject guest = new JSONObject().put("userId", "300001").put("userName", "").put("palmId", "P300001")
				.put("nickName", "guest").put("loginType", "speedyRegister").put("originalUserType", "speedy")
				.put("currentUserType", "speedy").put("deviceId", deviceId);
		// Registering stores the guest locally. The rename must then update that stored row, which
		// getLoginedUsers reads back.
		assertEquals("true", page.call("invokeSdkRegisterNotify", guest.toString()));
		assertEquals("true", page.call("invokeSdkUserModifyNickNameNotify", "{\"userId\":\"300001\",\"nickName\":\"Ana\"}"));
		JSONObject saved = new JSONArray(page.call("invokeSdkGetLoginedUsers", "")).getJSONObject(0);
		assertEquals("Ana", saved.getString("nickName"));

		JSONObject login = new JSONObject(page.call("invokeSdkUserLogin", "{\"userId\":\"300001\"}"));
		assertEquals("0", login.getString("status"));
		// The login answer's data field is itself a JSON string that holds a data object.
		assertEquals("speedy", new JSONObject(login.getString("data")).getJSONObject("data").getString("currentUserType"));
		// A guest (speedy) login sends the device id that was stored at registration.
		assertEquals(deviceId, server("palm.platform.ucenter.speedyLogin").json().getString("deviceId"));

		JSONObject upgrade = new JSONObject().put("userId", "300001").put("userName", "ana").put("password", "secret1")
				.put("loginType", "commonRegister").put("currentUserType", "common");
		assertEquals("true", page.call("invokeSdkUserUpgradeNotify", upgrade.toString()));
		// After the upgrade the stored user type is 0 and the user name is the chosen one.
		assertEquals(0, Brasaria_UserInfo.getUserInfo_id(program.game, "300001").getUserType());
		assertEquals("ana", Brasaria_UserInfo.getUserInfo_id(program.game, "300001").getUserName());

		// a user saved before the current user type was kept: an upgraded database has none
		Brasaria_UserInfo channelUser = new Brasaria_UserInfo();
		channelUser.setUserID("100001");
		Brasaria_UserInfo.save(program.game, channelUser);
		// Only the presence of status is checked: the login must answer, not throw, for a row that
		// lacks the user type.
		assertTrue(new JSONObject(page.call("invokeSdkUserLogin", "{\"userId\":\"100001\"}")).has("status"));
	}

	@Test
	public void anUnderAgeLoginWhoseReminderCannotBeHadStillLogsIn() throws Exception {
		// Waits for the start-up init so that its work does not overwrite the user info set below.
		waitFor("init", () -> Brasaria_Entry_Model.getInstance().mUpdateInfo != null
				&& !Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.bStart);
		JSONObject data = new JSONObject().put("userId", "100009").put("userName", "ana").put("palmId", "P100009")
				.put("nickName", "ana").put("loginType", "commonLogin").put("currentUserType", "common")
				.put("identityAuth", new JSONObject().put("status", "1").put("idNum", "").put("realName", "").put("isAdult", "0"));
		// as a login reply reaches the gates after login: the reminder's host is not reachable here
		Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo_Server(data);
		Brasaria_Account_Login login = new Brasaria_Account_Login(program.game);
		login.Returninfo = data.toString();
		// Runs the success path directly with the reply text, without any network login.
		login.loginCallbackResultSuccess();
		// The callback's sid must be the session id that init obtained.
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), new JSONObject(unity("LoginCallback")).getString("sid"));
	}
}
