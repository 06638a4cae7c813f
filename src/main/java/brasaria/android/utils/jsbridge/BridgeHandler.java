/*
 * data is the page's payload as sent, and the answer may come later.
 */
package brasaria.android.utils.jsbridge;

/**
 * A native handler the page calls by name; it answers through function.
 */
public interface BridgeHandler {

	void handler(String data, CallBackFunction function);
}
