/*
 * Failures carry only an int code. Login and account switch hand the game a token and a user-info
 * string, and the switch also carries a success flag.
 */
package brasaria.android.callback;

/**
 * The game's SDK listener: init, login, logout, account switch and exit results.
 */
public interface Brasaria_CallBackListener {

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String token, String userInfo);

	void Brasaria_LoginFail(int code);

	void Brasaria_SwitchingAccount(boolean success, String token, String userInfo);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_ExitGame();

	void Brasaria_PayInventorySuccess(String resultInfo, String productInfo);
}
