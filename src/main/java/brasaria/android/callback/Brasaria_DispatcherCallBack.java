/*
 * A single method delivers the whole result as one string.
 */
package brasaria.android.callback;

/**
 * Result of a channel dispatcher call.
 */
public interface Brasaria_DispatcherCallBack {

	void onFinished(String result);
}
