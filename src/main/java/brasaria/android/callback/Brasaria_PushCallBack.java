/*
 * Both outcomes carry one string: the result JSON or an error message.
 */
package brasaria.android.callback;

/**
 * Push token results.
 */
public interface Brasaria_PushCallBack {

	void Success(String msg);

	void Fail(String msg);
}
