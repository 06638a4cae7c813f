/*
 * After a login, CreateRole, EnterGame and UserUpLevelCallBack are sent role JSON. The test checks
 * the role-register and role-login statistics requests at StandinServer, the bindGame request with
 * the role id, and the role info handed to the channel's User. A role with an empty name must
 * report nothing.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;

import org.junit.Test;

import brasaria.standin.server.StandinServer;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class RoleReportTest extends ProgramTest {

	/**
	 * Every field is fixed except the name and level. Each call uses a new level so channelRole
	 * can tell which report reached the channel.
	 */
	private static String role(String name, String lv) {
		return "{\"serverName\":\"s1\",\"serverId\":\"1\",\"roleName\":\"" + name + "\",\"lv\":\"" + lv
				+ "\",\"roleId\":\"r1\",\"vipLevel\":\"0\",\"roleCTime\":\"1700000000\"}";
	}

	private static boolean statistics(String logKey) {
		return StandinServer.received().stream().anyMatch(r -> r.path.startsWith("/statis/") && r.body.contains(logKey));
	}

	private GameRoleInfo channelRole(String level) {
		return waitFor("channel role at level " + level, () -> {
			GameRoleInfo info = User.getInstance().getGameRoleInfo();
			// Only info at the asked level is returned. For example, waiting for "2" skips the
			// info still at "1" from CreateRole.
			return info != null && level.equals(info.getGameUserLevel()) ? info : null;
		});
	}

	@Test
	public void createEnterAndLevelUpReportTheRoleToTheServerAndTheChannel() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		program.call("CreateRole", role("hero", "1"));
		waitFor("log 6", () -> statistics("role-register"));
		assertEquals("hero", channelRole("1").getGameRoleName());
		assertTrue(User.getInstance().isCreateRole());

		program.call("EnterGame", role("hero", "2"));
		assertEquals("r1", server("palm.platform.ucenter.bindGame").json().getString("roleId"));
		waitFor("log 7", () -> statistics("role-login"));
		assertEquals("1700000000", channelRole("2").getRoleCreateTime());
		// EnterGame turns the channel's create-role flag back off after CreateRole set it.
		assertFalse(User.getInstance().isCreateRole());

		program.call("UserUpLevelCallBack", role("hero", "9"));
		assertEquals("hero", channelRole("9").getGameRoleName());
	}

	@Test
	public void anEmptyRoleNameReportsNothing() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		program.call("CreateRole", role("", "1"));
		// Absence is checked after a fixed three seconds, since there is nothing to wait for.
		Program.waitSeconds(3);
		assertFalse(statistics("role-register"));
		assertNull(User.getInstance().getGameRoleInfo());
	}
}
