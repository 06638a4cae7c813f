/*
 * Runs one payment by opening the "protocolUrl" link from the channel data in another app, then
 * asks the server whether the charge went through. Pay stores the channel data in the shared
 * charge info, shows a loading view and starts an ACTION_VIEW intent with request code 21100. The
 * host must pass its activity result to onActivityResultBrasariaPay, which waits on a worker
 * thread and then calls QuerySSID. QuerySSID posts a code to mHandler, and mHandler reports
 * success, reports failure 102 or offers a retry. These steps share the isActivityResult flag and
 * the static dialog reference.
 */
package brasaria.android.pay.gw.chargtype;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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

public class Brasaria_GWPQ {
	
	/**
	 * Static, so closeDialog closes the dialog that the most recent Pay call stored; Pay must set
	 * it before closeDialog runs.
	 */
	public static Brasaria_GW_ShowDialog mBrasaria_GW_ShowDialog = null;
	/**
	 * Request code for startActivityForResult. onActivityResultBrasariaPay ignores results that
	 * carry any other code.
	 */
	private final int ActivityResultRequestCode = 21100;
	/**
	 * Gate for onActivityResultBrasariaPay. Pay sets it back to true, and each path that has
	 * already reported PaymentFail sets it false, so a later result with code 21100 does not start
	 * a status query.
	 */
	private Boolean isActivityResult = true;
	private String deeplink;
	public void Pay(JSONObject data,Brasaria_GW_ShowDialog mBrasaria_GW_ShowDialog) {
		
		Logs.i("info", " Brasaria_GWPQ data =  " + data);
		Brasaria_GWPQ.mBrasaria_GW_ShowDialog = mBrasaria_GW_ShowDialog;
		isActivityResult = true;
		// Cleared so that a link from an earlier payment is not launched when this channel data
		// has no "protocolUrl".
		deeplink = null;

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString("brasaria_tip_loading"), false);
		
		Brasaria_Entry_Model.getInstance().mChargeInfo.setChannelData(data);

		try {

			if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData()
					.has("protocolUrl")) {
				deeplink = Brasaria_Entry_Model.getInstance().mChargeInfo
						.getChannelData().getString("protocolUrl");
			}

			// A missing or IsNull link shows a toast and reports PaymentFail(-4) instead of
			// starting an intent.
			if (!Brasaria_Statics.IsNull(deeplink)) {
				pq();
			} else {

				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
						.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
				isActivityResult = false;
				Brasaria_Statics.PaymentFail(-4);
			}

		} catch (Exception e) {

			 // getString throws JSONException if the value cannot be read; that case gets the same
			 // toast and failure code -4 as a missing link.
			 e.printStackTrace();
			Logs.e("msg", "Analysis_ChargrInfo, e == " + e);
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_tip_prasecharginfoerror"),
					Toast.LENGTH_SHORT);
			isActivityResult = false;
			Brasaria_Statics.PaymentFail(-4);
		}

		// Runs on every path, so the dialog closes whether the intent started or the payment
		// already failed.
		closeDialog();

			
	}

	/**
	 * Built during field initialisation with the no-argument constructor, so it is bound to the
	 * Looper of the thread that creates this object. The query threads post here so that the
	 * success, failure and tip calls run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Logs.i("info", "Brasaria_GWPQ handleMessage msg.what == "
					+ msg.what);

			switch (msg.what) {
			case 0:
				pq();
				break;
			case 1: // pay succ
				Brasaria_Statics.PaymentSuccess();
				break;
			case 2: // pay fail
				Brasaria_Statics.PaymentFail(102);
				break;

			case 3: // getdata query failed, offer a retry

                Brasaria_Loading.stop_Loading();
				// Code 3 ends nothing until the user chooses. Confirm queries again after 3 s on a
				// new thread, and that query can come back here with code 3. Cancel reports
				// failure 102.
				new Brasaria_Tip(Brasaria_Entry_Model.mActivity, false,
						Brasaria_GetResId
								.GetString( "brasaria_pay_webchath5_query_retry"), null, Brasaria_GetResId
								.GetString("brasaria_pay_webchath5_query"),
						new Brasaria_Tip.OnTipClickListener() {
							@Override
							public void onClickConfirm() {

                                Brasaria_Loading.show_Loading(
										Brasaria_Entry_Model.mActivity,
										Brasaria_GetResId.GetString(
												"brasaria_pay_webchath5_querying"),
										false);
									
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
	
	

	/**
	 * startActivityForResult throws ActivityNotFoundException when no installed app handles the
	 * URI; the catch then ends the payment with -4.
	 */
	private void pq() {

		try{
			Intent intent = new   
					Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
	        Brasaria_Entry_Model.mActivity.startActivityForResult(intent, ActivityResultRequestCode);
		
	    }catch (Exception e){
	    	e.printStackTrace();
	        Brasaria_Toast.makeText_ex(Brasaria_GetResId .GetString(
            		"brasaria_pay_webchath5_qqdisable"), Toast.LENGTH_SHORT);

			    isActivityResult = false;
			    Brasaria_Statics.PaymentFail(-4);
	    }

			
			
	}
	public void closeDialog() {
		mBrasaria_GW_ShowDialog.closeDialog();

	}
	

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
			// Ignores other request codes and any result that arrives after a failure was already
			// reported.
			if (requestCode == this.ActivityResultRequestCode && isActivityResult ==true){
				isActivityResult = true;
				Brasaria_Loading.stop_Loading();
                // The wait and the query block, so they run off the UI thread. The querying view
                // is shown 500 ms after the result and QuerySSID starts 3000 ms later, about 3.5 s
                // in all.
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
										Brasaria_GetResId.GetString(
												"brasaria_pay_webchath5_querying"),
										false);
                            }
                        });
                        
                        try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

                        Logs.i("info", "Brasaria_GWPQ ActivityResult  QuerySSID ");
                        QuerySSID(Brasaria_Entry_Model
                                .getInstance().mChargeInfo
                                .getOrderId());


                    }
                }).start();
			}
	}
	
	/**
	 * Blocking call made from worker threads. Only common.status 0 with common.reset 21000 and
	 * options.payCode 1 posts 1. A parsed reply with payCode 0 posts 2, as does any other parsed
	 * set. A null reply or a parse error, such as a missing "options" object, posts 3 and so
	 * offers a retry.
	 */
	private void QuerySSID(String orderid) {
		
		try{
	
		     String getdatares = Brasaria_GetData.getdata(
				        1004,
				        Brasaria_Entry_Model.mActivity);

				Logs.i(
						"brasaria_getdata_msg",
						"Class->[Brasaria_GWPQ,QuerySSID], getdatares == "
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
	
}
