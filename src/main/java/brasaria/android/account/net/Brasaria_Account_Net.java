/*
 * Base for the current account requests. A subclass sets Url and builds a service JSON,
 * startGetdata fetches the reply on a new thread, and a handler made on the UI thread routes the
 * result to Response. This Response checks the shared envelope of status, errorCode, errorDesc and
 * an optional login limit, and reports failures itself. Subclasses call it first and read their
 * own fields from data only when it returns true.
 */
package brasaria.android.account.net;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetData;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;

public class Brasaria_Account_Net {

	protected Context mContext;
	protected String RandomDeviceId;
	protected Account_Net_callback mCallback;
	protected String message;
	private Brasaria_Handler mBrasaria_Handler_account_net;
	protected Brasaria_Tip mBrasaria_Tip;
	//用户中心地址
	protected String Url;
	protected String QuickUserName;
	protected String QuickUserPwd;

	public Brasaria_Account_Net(Context context,Account_Net_callback net_callback) {

		mCallback = net_callback;
		mContext = context;

		// The handler is constructed on the main thread, so the field stays null until this
		// runnable has run.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrasaria_Handler_account_net = new Brasaria_Handler();
			}
		});
	}

	//限制登录
	private boolean LimitLogin(String isLimit,final String limitDesc){
		try {
			if (isLimit.equals("1")) {
				//用户被限制登录
				mBrasaria_Tip  =  new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), null,limitDesc,new Brasaria_Tip.OnTipClickListener() {
							@Override
							public void onClickConfirm() {
								mBrasaria_Tip.cancel();
								Brasaria_Statics.IsExecute = false;
								if (mCallback != null) {
									mCallback.Fail(10,limitDesc);
								}
							};
							@Override
							public void onClickCancel() {
							}
						});
				mBrasaria_Tip.show();
				return true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected boolean IsUrl() {
		if (Url != null && Url.length() > 0) {
			return true;
		}
		if (mCallback != null) {
			mCallback.Fail(-2, Brasaria_GetResId.GetString(mContext, "brasaria_net_usercenterurl_error"));
		}
		return false;
	}

	protected void startGetdata(final int function){
		startGetdata(function, null);
	}

	//json 请求直接发往 Url，加密方式同 Brasaria_Account_BaseNet.GetData
	protected void startGetdata(final String params){
		startGetdata(0, params);
	}

	/**
	 * With no params it asks Brasaria_GetData for the numbered request. Otherwise it borrows
	 * Brasaria_Account_BaseNet.GetData, with this object's Url and a null callback, for the same
	 * encryption.
	 */
	private void startGetdata(final int function, final String params){
		new Thread(new Runnable() {
			@Override
			public void run() {
                String postdata;
                if (params == null) {
                    postdata = Brasaria_GetData.getdata(function,Brasaria_Entry_Model.mActivity);
                } else {
                    Brasaria_Account_BaseNet baseNet = new Brasaria_Account_BaseNet(mContext, null);
                    baseNet.Url = Url;
                    postdata = baseNet.GetData(params);
                }
                // If the UI-thread handler does not exist yet, the reply is discarded and no
                // callback fires.
                if (mBrasaria_Handler_account_net != null) {
                    Message msg = new Message();
                    msg.obj = postdata;
                    mBrasaria_Handler_account_net.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
                        @Override
                        public void handlerCallBack(String result) {
                            Response(result);
                        }
                    });
                    mBrasaria_Handler_account_net.sendMessage(msg);
                }
			}
		}).start();

	}

	/**
	 * Returns true only for status "1" without an active limit. Example:
	 * {"status":"0","errorCode":"E5","errorDesc":"bad"} calls Fail(0, "bad[E5]"). A non-numeric
	 * status makes parseInt throw, and the generic catch reports -6. The message field keeps
	 * errorDesc, which subclasses later use as failure text.
	 */
	protected boolean Response(String ret){
        boolean result = false;
		if (Brasaria_Statics.IsNull(ret)) {
			if (mCallback != null) {
				mCallback.Fail(-3, Brasaria_GetResId.GetString(mContext,"brasaria_http_error_nodata"));
			}
		}else {
			try {
				JSONObject jsons = new JSONObject(ret);
				message = jsons.getString("errorDesc");
				String status = jsons.getString("status");
				String errorCode = jsons.getString("errorCode");
				if ("1".equals(status)) {

					JSONObject json = jsons.getJSONObject("data");
					if (json.has("limit")) {
						JSONObject limit = json.getJSONObject("limit");
						if (LimitLogin(limit.getString("isLimit"),limit.getString("limitDesc"))) {
							// A limited login returns false here without calling Fail; the dialog
							// reports code 10 once confirmed.
							return false;
						}
					}
					result = true;

				}else {
					if (mCallback != null) {
						mCallback.Fail(Integer.parseInt(status), message+"["+errorCode+"]");
					}
				}
            } catch (JSONException e) {
                e.printStackTrace();
                if (mCallback != null) {
                    mCallback.Fail(-6, Brasaria_GetResId.GetString(mContext,"brasaria_http_error_nodata"));
                }
            }catch (Exception e){
                e.printStackTrace();
                if (mCallback != null) {
                    mCallback.Fail(-6, Brasaria_GetResId.GetString(mContext,"brasaria_http_error_nodata"));
                }
            }
		}

		return result;
	}

	public interface Account_Net_callback{

		public void Success(String userId, JSONObject json);
		public void Fail(int error_num, String message);

	}



}
