/*
 * The varargs carry any number of string values for each action.
 */
package brasaria.android.callback;

/**
 * Channel extension results, by action id.
 */
public interface Brasaria_SpreadsCallBack {

	void Brasaria_Spreads(String actionId, String... data);
}
