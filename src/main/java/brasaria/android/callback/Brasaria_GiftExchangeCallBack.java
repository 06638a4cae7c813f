/*
 * Success gives the package id and extra data; failure gives an int code.
 */
package brasaria.android.callback;

/**
 * Gift code results.
 */
public interface Brasaria_GiftExchangeCallBack {

	void Brasaria_Success(String packageId, String extendData);

	void Brasaria_Fail(int code);
}
