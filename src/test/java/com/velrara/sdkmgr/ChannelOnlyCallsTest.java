/*
 * Calls the quick channel does not act on. After all of them, XGGetDeviceToken gives "" and
 * Brasaria_Channel_Spreads("GETPAYMONEY") gives "OK", and for a second none of the listed
 * callbacks reach Unity.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class ChannelOnlyCallsTest extends ProgramTest {

	@Test
	public void theQuickChannelIgnoresThemSoNoSpreadsCallbackComes() throws Exception {
		program.call("GetTotalMoney");
		program.call("FBPlayGameFriend");
		program.call("UnFBPlayGameFriend");
		program.call("FB_GetFriendList_next");
		program.call("FB_GetFriendList_previous");
		program.call("InviteFBFriend", "player", "1,2");
		program.call("FBShare", "boss", "message", "task");
		program.call("FBShareImg", "/sdcard/shot.png");
		program.call("OpenQQSession", "3", "player", "20");
		program.call("XGAddTags", "a,b");
		program.call("XGBindTag", "a");
		program.call("XGUnbindTag", "a,b");
		program.call("XGClearTags");
		program.call("requestPermissionAPI");
		program.call("tutorial_complete");
		assertEquals("", program.call("XGGetDeviceToken"));
		assertEquals("OK", Brasaria_Entry.getInstance(program.game).Brasaria_Channel_Spreads("GETPAYMONEY"));
		// Absence cannot be waited for, so a fixed second is allowed; a callback arriving after it
		// would pass unnoticed.
		Program.waitSeconds(1);
		// The tabs around the group make the method field match one of the names exactly.
		assertTrue(Program.messages().stream().noneMatch(m -> m.matches(
				".*\t(TotalMoneyCallback|GetFBFriendListCallback|FBInviteSuccess|IsIconOpenCallback|IsKFShowCallback)\t.*")));
	}
}
