/*
 * Order placement and final success or failure share one argument triple; only the method called
 * tells them apart.
 */
package brasaria.android.callback;

/**
 * Pay results: code, order id (ssid), prop id (pbid).
 */
public interface Brasaria_PaymentCallBack {

	void Brasaria_PaymentSuccess(int code, String ssid, String pbid);

	void Brasaria_PaymentFail(int code, String ssid, String pbid);

	void Brasaria_OrderSuccess(int code, String ssid, String pbid);
}
