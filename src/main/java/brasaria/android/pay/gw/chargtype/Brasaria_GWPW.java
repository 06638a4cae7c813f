/*
 * Runs a payment by opening a deep link in another app and then polling the server for the charge
 * result, with a network step when the channel data has no link yet. Pay either launches the link
 * at once or passes "mweb_url" and "Referer" to Brasaria_GWPWNET. The network callback stores the
 * returned "deepLink" and posts code 0, so that pw launches it on the handler's thread. Once the
 * host passes on the activity result, a worker thread waits and calls QuerySSID, and its answer
 * reaches mHandler as success, failure 102 or a retry tip. These steps share isActivityResult,
 * deeplink and the static dialog reference.
 */
package brasaria.android.pay.gw.chargtype;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetData;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Works like Brasaria_GWPQ but reads "deeplink". When the channel data has none, the link is first
 * fetched through Brasaria_GWPWNET from "mweb_url" and "Referer", then launched with request code
 * 21000.
 */
public class Brasaria_GWPW {

	/**
	 * Static and overwritten by each Pay, so closeDialog closes whichever dialog was stored last.
	 */
	public static Brasaria_GW_ShowDialog mBrasaria_GW_ShowDialog = null;
	/**
	 * Pay sets it true. The failure paths in Pay, in pw and in the network Fail callback set it
	 * false, so onActivityResultBrasariaPay skips the status query once a failure has been
	 * reported.
	 */
	private Boolean isActivityResult = true;
	private String deeplink;
	private Brasaria_GWPWNET mBrasaria_GWPWNET;
	public void Pay(JSONObject data,Brasaria_GW_ShowDialog mBrasaria_GW_ShowDialog) {

		Logs.i("info", " Brasaria_GWPW data =  " + data);
		Brasaria_GWPW.mBrasaria_GW_ShowDialog = mBrasaria_GW_ShowDialog;
		isActivityResult = true;
		Brasaria_Entry_Model.getInstance().mChargeInfo.setChannelData(data);
		// Each Pay creates a new network helper wired to mPW_Net_callback, so its reply updates
		// this object's deeplink.
		mBrasaria_GWPWNET = new Brasaria_GWPWNET(Brasaria_Entry_Model.mActivity,
				mPW_Net_callback);
		
		try {

			if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData()
					.has("deeplink")) {
				deeplink = Brasaria_Entry_Model.getInstance().mChargeInfo
						.getChannelData().getString("deeplink");
			}

			// Example: with "deeplink" set, the link launches at once. With it absent but
			// "mweb_url" and "Referer" both non-empty, the link is fetched first. With either of
			// those empty, code 2 reports failure 102. With either key missing, getString throws
			// and the catch reports -4.
			if (!Brasaria_Statics.IsNull(deeplink)) {
				Logs.i("info", " Brasaria_GWPW data payWechat ");
				pw();
			} else {
				// No deep link yet: request it for the weixinH5 page
				String url = Brasaria_Entry_Model.getInstance().mChargeInfo
						.getChannelData().getString("mweb_url");

				String Referer = Brasaria_Entry_Model.getInstance().mChargeInfo
						.getChannelData().getString("Referer");

				if (Brasaria_Statics.IsNull(url)
						|| Brasaria_Statics.IsNull(Referer)) {
					
					isActivityResult = false;
					mHandler.sendEmptyMessage(2);
					
				} else {
					Brasaria_Loading.show_Loading(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId
									.GetString("brasaria_tip_pay_prepareing"),
							false);
					// Returns at once and the reply arrives later through mPW_Net_callback;
					// closeDialog below still runs right away.
					mBrasaria_GWPWNET.GetWDeeplink(url, Brasaria_Entry_Model
							.getInstance().mChargeInfo.getOrderId(), Referer);

				}
			}

		} catch (Exception e) {

			 e.printStackTrace();
			Logs.e("msg", "Analysis_ChargrInfo, e == " + e);
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_tip_prasecharginfoerror"),
					Toast.LENGTH_SHORT);
			isActivityResult = false;
			// This path reports through mChargingResult with the prop id, not through PaymentFail.
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-4, "",
					Brasaria_Entry_Model.getInstance().mChargeInfo
							.getPropId());
		}

		closeDialog();

			
	}

	/**
	 * Tied to the Looper of the constructing thread, as in Brasaria_GWPQ. Worker threads and the
	 * network callback post their outcome here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Logs.i("info", " Brasaria_GWPW handleMessage msg.what = "
					+ msg.what);

			// Code 0 comes from the network Success callback and launches the fetched link; codes
			// 1 to 3 come from QuerySSID.
			switch (msg.what) {
			case 0:
				pw();
				break;
			case 1: // pay succ
				Brasaria_Statics.PaymentSuccess();
				break;
			case 2: // pay fail
				Brasaria_Statics.PaymentFail(102);
				break;
			case 3: // getdata query failed, offer a retry
				Brasaria_Loading.stop_Loading();
				new Brasaria_Tip(Brasaria_Entry_Model.mActivity, false,
						Brasaria_GetResId
								.GetString("brasaria_pay_webchath5_query_retry"), null, Brasaria_GetResId
								.GetString("brasaria_pay_webchath5_query"),
						new Brasaria_Tip.OnTipClickListener() {
							@Override
							public void onClickConfirm() {

                                Brasaria_Loading.show_Loading(
										Brasaria_Entry_Model.mActivity,
										Brasaria_GetResId
												.GetString("brasaria_pay_webchath5_querying"),
										false);
									

								// The retry waits 3 s off the UI thread before it queries again;
								// another unusable answer brings this tip back.
								new Thread(new Runnable() {

									@Override
									public void run() {

										try {
											Thread.sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										QuerySSID(Brasaria_Entry_Model
												.getInstance().mChargeInfo
												.getOrderId());
									}
								}).start();
							}

							@Override
							public void onClickCancel() {
                                Brasaria_Statics.PaymentFail(102);
							}
						}).show();
                break;
            default:
                break;
			}

		}
	};
	
	
	private void pw() {
		// Checked again because Success posts code 0 even when the reply had no "deepLink"; in
		// that case the toast and failure 100 are used.
		if (!Brasaria_Statics.IsNull(deeplink)) {
			
			try{
				Intent intent = new   
						Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
				// Request code 21000 must match the check in onActivityResultBrasariaPay. If no
				// installed app handles the URI, this throws and the payment ends with -4.
				Brasaria_Entry_Model.mActivity.startActivityForResult(intent, 21000);
			    
		    }catch (Exception e){
		    	e.printStackTrace();
		        Brasaria_Toast.makeText_ex(Brasaria_GetResId .GetString(
		        		"brasaria_pay_webchath5_wechatdisable"), Toast.LENGTH_SHORT);

			    isActivityResult = false;
			    Brasaria_Statics.PaymentFail(-4);
		    }

		} else {
			Brasaria_Toast.makeText_ex(Brasaria_GetResId .GetString(
            		"brasaria_pay_webchath5_paydatanull"), Toast.LENGTH_SHORT);
			
			isActivityResult = false;
			Brasaria_Statics.PaymentFail(100);
		}
	}
	public void closeDialog() {
		mBrasaria_GW_ShowDialog.closeDialog();

	}
	

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
			// Ignores other request codes and any result that arrives after a failure was already
			// reported.
			if (requestCode == 21000 && isActivityResult ==true){
				isActivityResult = true;
				Brasaria_Loading.stop_Loading();
                // Blocks for 500 ms, shows the querying view on the UI thread, then blocks 3000 ms
                // more, so the query starts about 3.5 s after the result.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Brasaria_Loading.show_Loading(
										Brasaria_Entry_Model.mActivity,
										Brasaria_GetResId
												.GetString("brasaria_pay_webchath5_querying"),
										false);
                            }
                        });


                        try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                        
                        Logs.i("info", "Brasaria_GWPW  ActivityResult  QuerySSID ");

                        QuerySSID(Brasaria_Entry_Model
                                .getInstance().mChargeInfo
                                .getOrderId());


                    }
                }).start();
			}
	}
	
	/**
	 * Parses the reply the same way as Brasaria_GWPQ. Only status 0 with reset 21000 and payCode 1
	 * posts 1, other parsed values post 2, and a null reply or a JSON error posts 3.
	 */
	private void QuerySSID(String orderid) {
		
		try{
	
		     String getdatares = Brasaria_GetData.getdata(
				        1004,
				        Brasaria_Entry_Model.mActivity);

				Logs.i(
						"brasaria_getdata_msg",
						"Class->[Brasaria_GWPW,QuerySSID], getdatares == "
								+ getdatares);

				if (getdatares != null) {

					JSONObject jsonget = new JSONObject(getdatares);
					JSONObject jsoncommonget = jsonget.getJSONObject("common");
					int statusget = jsoncommonget.getInt("status");
					int resetget = jsoncommonget.getInt("reset");

					JSONObject jsonoptions = jsonget.getJSONObject("options");
					int paycode = jsonoptions.getInt("payCode");

					if (statusget == 0 && resetget == 21000
							&& paycode == 1) {
						
						mHandler.sendEmptyMessage(1);// 只有查询成功且 payCode 为 1
													// 时才是支付成功
					} else {
						mHandler.sendEmptyMessage(2);

					}

				} else {

					mHandler.sendEmptyMessage(3);
				}

		    } catch (Exception e) {

				mHandler.sendEmptyMessage(3);
			}
	}
	
	/**
	 * Called from Brasaria_GWPWNET.Response. Fail marks the attempt as failed and posts 2. Success
	 * reads the key "deepLink", with a capital L unlike the channel-data key, and posts 0.
	 */
	public Brasaria_GWPWNET.PW_Net_callback mPW_Net_callback = new Brasaria_GWPWNET.PW_Net_callback() {

		@Override
		public void Fail(int code, String message) {
			isActivityResult = false;
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void Success(String data) {
			try {
				JSONObject mJsonObjectdeeplink = new JSONObject(data);
				if (mJsonObjectdeeplink.has("deepLink")) {
					deeplink = mJsonObjectdeeplink.getString("deepLink");
				}

				mHandler.sendEmptyMessage(0);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
}
