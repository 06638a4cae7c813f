package brasaria.android.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.account.Brasaria_Account;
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

		String deviceId = new JSONObject(page.call("invokeSdkGetFastLoginDeviceId", "")).getString("deviceId");
		server("palm.platform.ucenter.createRandomDeviceId");
		JSONObject guest = new JSONObject().put("userId", "300001").put("userName", "").put("palmId", "P300001")
				.put("nickName", "guest").put("loginType", "speedyRegister").put("originalUserType", "speedy")
				.put("currentUserType", "speedy").put("deviceId", deviceId);
		assertEquals("true", page.call("invokeSdkRegisterNotify", guest.toString()));
		assertEquals("true", page.call("invokeSdkUserModifyNickNameNotify", "{\"userId\":\"300001\",\"nickName\":\"Ana\"}"));
		JSONObject saved = new JSONArray(page.call("invokeSdkGetLoginedUsers", "")).getJSONObject(0);
		assertEquals("Ana", saved.getString("nickName"));

		JSONObject login = new JSONObject(page.call("invokeSdkUserLogin", "{\"userId\":\"300001\"}"));
		assertEquals("0", login.getString("status"));
		assertEquals("speedy", new JSONObject(login.getString("data")).getJSONObject("data").getString("currentUserType"));
		assertEquals(deviceId, server("palm.platform.ucenter.speedyLogin").json().getString("deviceId"));
	}
}
