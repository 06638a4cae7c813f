/*
 * Builds JSON requests for three phone-binding calls, DES-encrypts them, sends them on a
 * background thread and passes the decrypted reply to a caller-supplied listener. Each public
 * method stores its listener in a static field and then calls GetData. The static Handler reads
 * that field when the reply arrives, so a later call replaces the listener that an earlier,
 * still-pending reply will reach. A loading view opens before the worker thread starts and closes
 * in handleMessage, whether the request succeeded or failed.
 */
package brasaria.android.bindphone;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.http.Brasaria_Go_Http;

public class Brasaria_BindPhone_Entry {

	private String mUrl;

	/**
	 * Shows the loading view, then on a new thread encrypts req with Brasaria_Statics.SecretKey,
	 * fetches url, decrypts the reply and posts it as message 1 to mHandler. The caller's thread
	 * returns at once, before any reply exists.
	 */
	private void GetData(final Context context, final String req,
			final String url) {

		Brasaria_Loading.show_Loading(
				context,
				Brasaria_GetResId.GetString(context, "brasaria_tip_loading"),
				false);
		new Thread(new Runnable() {
			public void run() {
				try {
					Brasaria_Go_Http mBrasaria_Go_Http;
					mBrasaria_Go_Http = new Brasaria_Go_Http(context);
					String encryptedReq = brasaria_android_SdkJni
							.EncryptToDESFromKey(req, Brasaria_Statics.SecretKey);
					// the request carries the session id and verify code, so only its size is logged
					Log.i("brasaria_bindphone",
							"GetData DecryptByDESFromStringKey  req length = " + req.length());

					String res = mBrasaria_Go_Http.Get_HttpString(url, encryptedReq,
							false, true, Brasaria_Statics.getHeader(), 0);
					// A null reply skips decryption and reaches the callback as null, the same as
					// the exception path.
					res = res == null ? res : brasaria_android_SdkJni
							.DecryptByDESFromKey(res);
					Log.i("brasaria_bindphone",
							"GetData DecryptByDESFromStringKey  res = " + res);

					// Posting through mHandler runs the callback on the handler's thread rather
					// than the worker thread.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = res;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();

					Log.i("brasaria_bindphone", "GetData is error, e == " + e);
					// as with no reply: the loading closes and the callback gets null
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Treats every message the same regardless of what: closes the loading view and hands obj to
	 * whichever listener was stored last. On failure obj is null.
	 */
	private static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Brasaria_Loading.stop_Loading();

			mBrasaria_BindphoneCallBackListener.callback((String) msg.obj);

		}
	};

	/**
	 * Shared by all three request methods, and each one overwrites it before sending.
	 */
	private static Brasaria_BindphoneCallBackListener mBrasaria_BindphoneCallBackListener;

	private static Brasaria_BindPhone_Entry mBrasaria_BindPhone_Entry;

	public static Brasaria_BindPhone_Entry getInstance() {
		if (mBrasaria_BindPhone_Entry == null) {
			mBrasaria_BindPhone_Entry = new Brasaria_BindPhone_Entry();
		}
		return mBrasaria_BindPhone_Entry;
	}

	/**
	 * Sends the phone number and the code from getVerifyCode to the user URL under
	 * collectUserPhoneNumServer, along with the current session id.
	 */
	public void collectUserPhoneNumber(Context context, String phone,
			String phoneValidCode,
			Brasaria_BindphoneCallBackListener bindphoneCallBackListener) {
		// netInitData must already be loaded, because this lookup runs before the try block and
		// its failures are not turned into a null callback.
		mUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		mBrasaria_BindphoneCallBackListener = bindphoneCallBackListener;

		JSONObject json = new JSONObject();
		try {
			json.put("service",
					"palm.platform.ucenter.collectUserPhoneNumServer");
			json.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData
					.getSessionId());
			json.put("phoneNum", phone);
			json.put("verifyCode", phoneValidCode);

			GetData(context, json.toString(), mUrl);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("brasaria_bindphone", "collectUserPhoneNumber is error, e =="
					+ e);

			mBrasaria_BindphoneCallBackListener.callback(null);
		}
	}

	/**
	 * Requests an SMS code through the userCore URL. orderService names collectUserPhoneNumServer,
	 * the same service that collectUserPhoneNumber later calls with the code.
	 */
	public void getVerifyCode(Context context, String phone,
			Brasaria_BindphoneCallBackListener bindphoneCallBackListener) {
		mUrl = Brasaria_Entry_Model.getInstance().netInitData.getUserCore_url();
		mBrasaria_BindphoneCallBackListener = bindphoneCallBackListener;

		JSONObject json = new JSONObject();
		try {
			json.put("service",
					"palm.platform.ucenter.sendCommonPhoneVerifyCode");
			json.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData
					.getSessionId());
			json.put("phone", phone);
			json.put("orderService",
					"palm.platform.ucenter.collectUserPhoneNumServer");

			GetData(context, json.toString(), mUrl);

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("brasaria_bindphone", "getVerifyCode is error, e ==" + e);

			mBrasaria_BindphoneCallBackListener.callback(null);
		}
	}

	/**
	 * Asks for the phone collection status using only the session id.
	 */
	public void isBindPhone(Context context,
			Brasaria_BindphoneCallBackListener bindphoneCallBackListener) {
		mUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		mBrasaria_BindphoneCallBackListener = bindphoneCallBackListener;

		JSONObject json = new JSONObject();
		try {
			json.put("service",
					"palm.platform.ucenter.getPhoneNumCollectStatusServer");
			json.put("sessionId", Brasaria_Entry_Model.getInstance().netInitData
					.getSessionId());

			GetData(context, json.toString(), mUrl);

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("brasaria_bindphone", "isBindPhone is error, e ==" + e);

			mBrasaria_BindphoneCallBackListener.callback(null);
		}
	}

	public interface Brasaria_BindphoneCallBackListener {
		/**
		 * Receives the decrypted reply text, or null when building, sending or reading the request
		 * failed.
		 */
		void callback(String response);
	}

}
