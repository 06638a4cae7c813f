/*
 * Success and failure take the same JSONObject parameter, so one handler can serve both.
 */
package brasaria.android.callback;

import org.json.JSONObject;

/**
 * Customer-service request results (the reply JSON, or null).
 */
public interface Brasaria_OpServiceCallBack {

	void Brasaria_Success(JSONObject obj);

	void Brasaria_Fail(JSONObject obj);
}
