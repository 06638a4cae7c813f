/*
 * Sends one encrypted request to the user-center URL on an AsyncTask and screens the decrypted
 * reply before subclasses read it. A subclass builds a JSON string and calls net_execute.
 * ExecuteTask runs GetData off the main thread, then calls Response on the main thread, where a
 * subclass override usually calls this base Response first. The URL is read once, when the object
 * is built, and setNetStop lets the owner silence a reply after the task has started.
 */
package brasaria.android.account.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

@Deprecated
public class Brasaria_Account_BaseNet {

	//用户中心地址
	protected String Url;
	protected Context mContext;
	/**
	 * Text that subclasses use for their failure callbacks; the base class never reads this field.
	 */
	protected String message;
	protected Account_Net_callback mCallback;
	protected ExecuteTask mTask;
	/**
	 * When true, onPostExecute skips Response, so neither the reply nor a failure reaches the
	 * callback.
	 */
	private boolean Net_stop = false;


	public Brasaria_Account_BaseNet(Context context,Account_Net_callback net_callback) {

		mCallback = net_callback;
		mContext = context;
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"";
	}


	/**
	 * Encrypts params with DES under Brasaria_Statics.SecretKey and sends it as the jsonStr form
	 * field together with the dk value. The reply is decrypted with the same key. Any exception is
	 * printed and swallowed, so a failure before the request returns gives null.
	 */
	protected String GetData(String params) {
		String response = null;
		try {
			Logs.i("info"," GetDataGetDataGetData  new  ");
			Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);

			String data = DK_CreateSecret.EncryptByDESFromStringKey(params,Brasaria_Statics.SecretKey);
            Logs.i("info","GetData DecryptByDESFromStringKey  req = " +params);

            params = "jsonStr="+data+"&dk="+Brasaria_Statics.SecretDK;


			response =	mBrasaria_Go_Http.Get_HttpString(Url, params,false,true, Brasaria_Statics.getHeader(),0);

			if(response!=null){
                response = DK_CreateSecret.DecryptByDESFromStringKey(response, Brasaria_Statics.SecretKey);
            }

            Logs.i("info","GetData DecryptByDESFromStringKey  res = " +response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Checks only that Url is non-null and non-empty. When it is not, -2 is reported to the
	 * callback, and the caller must not send.
	 */
	protected boolean IsUrl() {
		boolean isurl_ok = false;
		if (Url != null && Url.length() > 0) {
			isurl_ok = true;
		}else {
			if (mCallback != null) {
				mCallback.AccountNetFail(-2,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_usercenterurl_error", "string")));
			}
		}
		return isurl_ok;
	}

	/**
	 * Every path first hides the loading indicator. Returns true only for a parseable reply that
	 * is not the status 1 and reset 1200 case; that case returns false without calling mCallback
	 * and posts the dialog to the activity's UI thread. Empty input reports -3, and so does a
	 * reply that lacks desc, status or reset.
	 */
	protected boolean Response(String ret){

		boolean response_ok = false;
		Brasaria_Loading.stop_Loading();
		if (ret!= null&&ret.length()>0) {
			try {
				JSONObject jsons = new JSONObject(ret);
				final String message = jsons.getString("desc");
				String status = jsons.getString("status");
				String reset = jsons.getString("reset");
				//status 1 且 reset 1200 时弹出提示，可选择退出游戏
				if ("1".equals(status)&&"1200".equals(reset)) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable(){
						public void run(){
							new Brasaria_Tip(mContext, false,
									Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"),
									Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"),message, 
									new Brasaria_Tip.OnTipClickListener() {
								@Override
								public void onClickConfirm() {
									Brasaria_Statics.exitGame();
								}
								@Override
								public void onClickCancel() {
									Brasaria_Loading.stop_Loading();
								}
							}).show();
						}
					});
				}else{
					response_ok = true;
				}




			} catch (JSONException e) {
				e.printStackTrace();
				if (mCallback != null) {
					mCallback.AccountNetFail(-3, Brasaria_GetResId.GetString(mContext,"brasaria_http_error_nodata"));
				}
			}
		}else {
			if (mCallback != null) {
				mCallback.AccountNetFail(-3, Brasaria_GetResId.GetString(mContext,"brasaria_http_error_nodata"));
			}
		}

		return response_ok;
	}




	protected class ExecuteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			return GetData(params[0]);

		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task is treated like an empty reply, so Response reports -3 unless the
			// owner has stopped it.
			if (isCancelled()) {
				result = null;
			}
			if (!Net_stop) {
				Response(result);
			}

		}
	}



	/**
	 * Each call builds a fresh task because an AsyncTask runs only once; mTask keeps the latest
	 * one. Only the first argument is sent.
	 */
	protected void net_execute(String... params) {
		mTask = new ExecuteTask();
		mTask.execute(params);
	}

	public interface Account_Net_callback{

		public void AccountNetSuccess(String userId, JSONObject json);
		public void AccountNetFail(int error_num, String message);

	}


	public void setNetStop(boolean stop){
		Net_stop = stop;
	}


}
