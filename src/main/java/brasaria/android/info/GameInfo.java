/*
 * Holds the current server, version and role details. Once a Brasaria_RoleInfoCallback is set, the
 * server and role getters query it on every call and ignore the stored fields. The version getters
 * always return the stored fields. clean() resets the server and role fields only. GameType is a
 * static, mutable value shared by all instances.
 */
package brasaria.android.info;

import brasaria.android.callback.Brasaria_RoleInfoCallback;

public class GameInfo {

	/**
	 * This value is static, so a change here affects every GameInfo. It starts as the online value
	 * "1".
	 */
	public static String GameType = "1"; // 游戏分类标识

	public static final String GameType_Online = "1";// 网游

	public static final String GameType_Console = "2";// 主机
	// 游戏区服ID
	private String gameServerId;
	// 游戏区服昵称
	private String gameServerName;
	// 游戏应用版本号
	private String gameVersion;
	// 游戏资源版本号
	private String gameResVersion;

	// 游戏角色ID
	
	private String roleId;
	// 游戏角色昵称
	
	private String roleName;
	// 角色等级
	
	private String roleLv;
	// 角色VIP等级
	
	private String roleVipLv;

	/**
	 * While this is non-null it overrides the six server and role fields. Their setters still
	 * store values, but the getters do not return them.
	 */
	private Brasaria_RoleInfoCallback mBrasaria_RoleInfoCallback = null;

	/**
	 * Fields become "" rather than null. The versions and the callback are left untouched, so a
	 * set callback still supplies values after clean.
	 */
	public void clean() {
		gameServerId = "";
		gameServerName = "";

		roleId = "";
		roleName = "";
		roleLv = "";
		roleVipLv = "";
	}

	public String getGameResVersion() {
		return gameResVersion;
	}

	public String getGameServerId() {
		// Each server and role getter below follows this same rule: the callback wins over the
		// stored field.
		if (mBrasaria_RoleInfoCallback != null) {
			return mBrasaria_RoleInfoCallback.Brasaria_ServerId();
		}
		return gameServerId;
	}

	public String getGameServerName() {
		if (mBrasaria_RoleInfoCallback != null) {
			return mBrasaria_RoleInfoCallback.Brasaria_ServerName();
		}
		return gameServerName;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public String getRoleId() {
		if (mBrasaria_RoleInfoCallback != null) {
			return mBrasaria_RoleInfoCallback.Brasaria_Roleid();
		}
		return roleId;
	}

	public String getRoleLv() {
		if (mBrasaria_RoleInfoCallback != null) {
			return mBrasaria_RoleInfoCallback.Brasaria_RoleLv();
		}
		return roleLv;
	}

	public String getRoleName() {
		if (mBrasaria_RoleInfoCallback != null) {
			return mBrasaria_RoleInfoCallback.Brasaria_RoleName();
		}
		return roleName;
	}

	public String getRoleVipLv() {
		if (mBrasaria_RoleInfoCallback != null) {
			return mBrasaria_RoleInfoCallback.Brasaria_RoleVipLv();
		}
		return roleVipLv;
	}

	public Brasaria_RoleInfoCallback getmBrasaria_RoleInfoCallback() {
		return mBrasaria_RoleInfoCallback;
	}

	public void setGameResVersion(String gameResVersion) {
		this.gameResVersion = gameResVersion;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public void setGameServerName(String gameServerName) {
		this.gameServerName = gameServerName;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLv(String roleLv) {
		this.roleLv = roleLv;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleVipLv(String roleVipLv) {
		this.roleVipLv = roleVipLv;
	}

	public void setmBrasaria_RoleInfoCallback(
			Brasaria_RoleInfoCallback mBrasaria_RoleInfoCallback) {
		// Passing null makes the getters return the stored fields again.
		this.mBrasaria_RoleInfoCallback = mBrasaria_RoleInfoCallback;
	}

}
