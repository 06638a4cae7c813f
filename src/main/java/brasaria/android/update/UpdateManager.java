/*
 * Asks a server on a background thread whether a newer app version exists, then reports an update
 * type to a callback on the UI thread. A reply with status "1" is parsed into the shared
 * Brasaria_Entry_Model instance, and the callback reads the type from there. Every other outcome
 * reports 3.
 */
package brasaria.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UpdateInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetData;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class UpdateManager {
	public static final String PREF_NOT_TOAST_VERSION = "brasaria_not_toast_version";
	
	private UpdateCallback mUpdateCallback;

	public UpdateManager(Context context, UpdateCallback callback) {
		mUpdateCallback = callback;
	}

	public interface UpdateCallback {
		public void Success(int type);
	}
	
	/**
	 * Returns null when the preference was never written; Brasaria_Entry_Model.mActivity must
	 * already be set.
	 */
	public static String getNotToastVersion(){
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		return p.getString(UpdateManager.PREF_NOT_TOAST_VERSION, null);
	}

	/**
	 * 获取更新信息，成功必须到主线程回调
	 */
	public void checkUpdate() {
		// The network fetch runs off the main thread, and every path ends in exactly one
		// runOnUiThread post, so the callback fires once per call.
		new Thread() {
			@Override
			public void run() {
				// No data, a refused check or a reply that can't be read: no update (3).
				Runnable noUpdate = new Runnable(){
					@Override
					public void run() {
						mUpdateCallback.Success(3);
					}
				};
				String data = Brasaria_GetData.getdata(Brasaria_Statics.CHECKUPDATE, Brasaria_Entry_Model.mActivity);
				if (data == null) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(noUpdate);
					return;
				}
				try {
					JSONObject jobj = new JSONObject(data);
					String status = jobj.getString("status");
					if ("1".equals(status)) {
						JSONObject dataObj = jobj.getJSONObject("data");
						// The info is stored before posting, so the runnable, and anything reading
						// the model afterwards, sees the parsed info.
						Brasaria_Entry_Model.getInstance().mUpdateInfo = Brasaria_UpdateInfo.praseToUpdateInfo(dataObj);
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mUpdateCallback.Success(Brasaria_Entry_Model.getInstance().mUpdateInfo.getUpdateType());
							}
						});
					} else {
						Logs.e("info", "check update error,status:"+ status);
						Brasaria_Entry_Model.mActivity.runOnUiThread(noUpdate);
					}
				} catch (Exception e) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(noUpdate);
				}
			}
		}.start();
	}
}
