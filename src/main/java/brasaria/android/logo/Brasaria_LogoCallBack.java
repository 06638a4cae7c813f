/*
 * Implemented by Brasaria_LogoScreen_Activity, which starts the game when called.
 */
package brasaria.android.logo;

/**
 * Logo screen finished: present is 1 when the logo video played to its end, 0 otherwise.
 */
public interface Brasaria_LogoCallBack {
	public void refreshActivity(int present);
}
