/*
 * Each operation ends in plain success, or in failure with an int code.
 */
package brasaria.android.callback;

/**
 * Account operation results (bind, change password, ...).
 */
public interface Brasaria_AuthorityCallBack {

	void Brasaria_Success();

	void Brasaria_Fail(int code);
}
