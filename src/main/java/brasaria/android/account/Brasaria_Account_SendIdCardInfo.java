/*
 * Copies the user's real-name status, adult flag, age, platform id and optional extra info into a
 * fresh map in Brasaria_Statics. It then fetches the data for request 1007 through
 * Brasaria_GetData. When that data's realnameLimit.is_limit is "1", it shows a modal tip on the UI
 * thread whose buttons either exit the game or log the user out.
 */
package brasaria.android.account;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetData;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;

/**
 * Stores the user's real-name details in Brasaria_Statics and shows a blocking tip when the data
 * for request 1007 marks the user as limited.
 */
public class Brasaria_Account_SendIdCardInfo {
	/**
	 * Assigned before show() so the button listeners, which run later, can dismiss this same
	 * dialog.
	 */
	private Brasaria_Tip mBrasaria_Tip;
	
	private void showRealTip(String limitCode, final String limit_desc) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String exitGame = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_realname_tipbutton_exitgame");
				String switchAccount = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_realname_tipbutton_switchaccount");
				mBrasaria_Tip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, exitGame, switchAccount, limit_desc, new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						mBrasaria_Tip.dismiss();
						Brasaria_Statics.exitGame();
					}

					@Override
					public void onClickCancel() {
						mBrasaria_Tip.dismiss();
						// Switching account goes through Brasaria_Logout only when the
						// enable-interface JSON lists Logout as "Enabled"; otherwise, or when that
						// JSON cannot be parsed, logout success is reported directly.
						String enableinterface = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetEnableInterface();
						try {
							JSONObject object = new JSONObject(enableinterface);
							if ("Enabled".equals(object.getString("Logout"))) {
								Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Logout();
							} else {
								Brasaria_Statics.LogoutSuccess();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Brasaria_Statics.LogoutSuccess();
						}
					}
				});
				mBrasaria_Tip.show();
			}
		});
	}

	public void sendIdCardInfo(String realnameStatus, String islimit, String age, String mUserPlatformIdCard, JSONObject extendInfo) {
		try {
			// A new map replaces the previous one on each call, so keys from an earlier user do
			// not linger; when extendInfo is null, that key is absent rather than empty.
			Brasaria_Statics.mMapIdCardInfo = new HashMap<String, String>();
			Brasaria_Statics.mMapIdCardInfo.put("isRealnameAuthed", realnameStatus);
			Brasaria_Statics.mMapIdCardInfo.put("isAdult", islimit);
			Brasaria_Statics.mMapIdCardInfo.put("age", age);
			Brasaria_Statics.mMapIdCardInfo.put("platformId", mUserPlatformIdCard);
			if (extendInfo != null) {
				Brasaria_Statics.mMapIdCardInfo.put("extendInfo",extendInfo.toString());
			}

			// --------------------------弹出限制框----------------------------
			String userIsLimited = Brasaria_GetData.getdata(1007, Brasaria_Entry_Model.mActivity);

			// A null reply skips the limit check; a reply without a "data" object throws and is
			// swallowed by the catch below, after the map has already been filled.
			if (userIsLimited != null) {
				JSONObject jsonobject = new JSONObject(userIsLimited);
				JSONObject jsonobjectdata = jsonobject.getJSONObject("data");
				if(jsonobjectdata.has("realnameLimit")){
					JSONObject  jsonobjectrealnameLimit = jsonobjectdata.getJSONObject("realnameLimit");
					if (jsonobjectrealnameLimit.has("is_limit")
							&& "1".equals(jsonobjectrealnameLimit.getString("is_limit"))) {
						showRealTip(jsonobjectrealnameLimit.getString("limit_code"), jsonobjectrealnameLimit.getString("limit_desc"));
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
