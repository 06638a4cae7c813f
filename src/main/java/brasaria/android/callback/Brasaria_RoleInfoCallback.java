/*
 * Pulled on demand: each getter returns one role field as a string, the levels included.
 */
package brasaria.android.callback;

/**
 * Supplies the current role's data to GameInfo.
 */
public interface Brasaria_RoleInfoCallback {

	String Brasaria_ServerId();

	String Brasaria_ServerName();

	String Brasaria_Roleid();

	String Brasaria_RoleLv();

	String Brasaria_RoleName();

	String Brasaria_RoleVipLv();
}
