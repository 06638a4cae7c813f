/*
 * Gets a deep link through two HTTP requests on a worker thread and hands the result to a
 * PW_Net_callback. GetWDeeplink checks the page URL. GetData then loads that page with the given
 * Referer, sends its body with the order id to the billing getDeepLink endpoint and decrypts the
 * reply. The result goes through a Brasaria_Handler to Response, which calls Success or Fail.
 */
package brasaria.android.pay.gw.chargtype;

import android.content.Context;
import android.os.Message;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GWPWNET {

	protected Context mContext;
	/**
	 * Shared by several steps. The constructor sets the user URL, GetWDeeplink replaces it with
	 * the page URL, and GetData then replaces it with the billing endpoint.
	 */
	protected String Url;
	protected String message;
	public interface PW_Net_callback {

		public void Fail(int code, String message);

		public void Success(String data);

	}


	protected PW_Net_callback mCallback;
	private Brasaria_Handler mBrasaria_Handler;
	public Brasaria_GWPWNET(Context context, PW_Net_callback pw_Net_callback) {
		mCallback = pw_Net_callback;
		mContext = context;
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();

		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built on the UI thread; the worker started by GetWDeeplink later sends its
				// result through it.
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});

	}

	/**
	 * Returns the decrypted reply. It returns null if anything throws, including URLEncoder.encode
	 * on a null page body, or if the billing request returns null.
	 */
	private String GetData(String orderid, String Referer) {
		String response = null;
		try {
			Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Content-Type", "text/plain");

			String useragent = Brasaria_Statics.mMapPhoneInfo.get("p_info_ua");
			if (!Brasaria_Statics.IsNull(useragent)) {
				map.put("User-Agent", useragent);
			}
			map.put("Referer", Referer);

			String string = mBrasaria_Go_Http.Get_HttpString(Url, "", false,
					true, map, 0);
			Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()
					+ "/palmBilling/weixinH5/getDeepLink.do";
			Logs.i("info", " wechat this.Url = " + Url);

			JSONObject object = new JSONObject();
			object.put("orderId", orderid);
			object.put("param", URLEncoder.encode(string, "UTF-8"));
			String s = mBrasaria_Go_Http.Get_HttpString(Url, object.toString(),
					false, true, Brasaria_Statics.getHeader(), 0);
			if (s != null) {
				response = brasaria_android_SdkJni.DecryptByDESFromKey(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	
    /**
     * When IsUrl fails, Fail(100) has already been reported and no thread is started.
     */
    public void GetWDeeplink(String url,final String orderid,final String Referer) {
    	Url = url;
		if (!IsUrl()) {
			return;
		}
		Logs.i("info", "GetWDeeplink  Referer = " + Referer);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = GetData(orderid, Referer);
				Message msg = new Message();
				msg.obj = data;

				mBrasaria_Handler
						.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
							@Override
							public void handlerCallBack(String response) {
								Response(response);
							}
						});

				mBrasaria_Handler.sendMessage(msg);
			}
		}).start();
	}



	protected boolean IsUrl() {
		if (Url == null || Url == "") {
			mCallback.Fail(
					100,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_tip_payurlerror", "string")));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A null or empty reply, such as the null that GetData returns on any error, is reported as
	 * Fail(106); any other reply goes to Success unparsed.
	 */
	protected boolean Response(String response) {
		Logs.i("info", "Brasaria_GWPWNET Response  data = " + response);
		if (response != null && response.length() > 0) {
			mCallback.Success(response);
			return true;
		}
		mCallback.Fail(106, Brasaria_GetResId
				.GetString(mContext, "brasaria_tip_prasecharginfoerror"));
		return false;
	}
}
