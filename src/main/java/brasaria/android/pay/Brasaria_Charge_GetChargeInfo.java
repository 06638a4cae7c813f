/*
 * Sends payment-info, gift-exchange and QR-code prop-info requests on worker threads and returns
 * the results to the caller through mBrasaria_Handler, which is built on the UI thread.
 * start_getChargeInfo_new and start_GiftExchange put their arguments into static maps on
 * Brasaria_Statics, call Brasaria_GetData.getdata on a new thread, then send the text to the
 * handler, whose callback runs Response. Response parses the JSON and reports to whichever
 * listener is held in mListener at that moment. start_GetPropInfo instead does an HTTP GET,
 * decrypts the reply and gives the text straight to its own listener. Each request sets the
 * handler's callback just before sending its message.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Charge_GetChargeInfo {
	
	private Context mContext;
	/**
	 * Appended to the billing URL from netInitData in start_GetPropInfo.
	 */
	private static final String propInfobyqrcode_url 	= "/queryPayInfoByQRCode.do";	//查询已有道具信息
	
	public static final int GetChargeInfo_Success		= 1000;
	/**
	 * Also passed as the status when the response text is null or empty.
	 */
	public static final int GetChargeInfo_Fail			= -1;
	
	/**
	 * Kept as a field because the Runnable that Response posts to the UI thread reads it after
	 * parsing has finished.
	 */
	private String desc = "";			//检验未通过提示文本
	
	/**
	 * Worker threads post their results through this handler, so it must be assigned before any
	 * request thread reaches sendMessage.
	 */
	private Brasaria_Handler mBrasaria_Handler;
	private GetChargeInfo_Listener mListener;
	
	public Brasaria_Charge_GetChargeInfo(Context context)
	{
		mContext = context;
		
		// Activity.runOnUiThread runs the Runnable at once when called on the UI thread; from any
		// other thread the handler stays null until the UI thread gets to it.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}
	
	/**
	 * GetChargeInfo res
	 */
	public interface GetChargeInfo_Listener
	{
		/**
		 * status and code come from "common.status" and "common.reset"; jsonOption is the
		 * "options" object, or null.
		 */
		void GetChargeInfo_Res(int status, int code, String desc, JSONObject jsonOption);
		/**
		 * Called synchronously on the caller's thread, before the worker thread starts.
		 */
		void start();
	}
	
	private void Response(String info)
	{
		// Defaults reported when parsing fails before these keys are read.
		int result = GetChargeInfo_Fail;
		int status = -1;
		if(info != null && !info.equals(""))
		{
			JSONObject jsonsheet = null;
			try {
				JSONObject json = new JSONObject(info);
				// Any missing key throws, and the listener still gets the values read so far. For
				// example, if "reset" is absent, status holds the parsed value while result stays
				// -1.
				JSONObject jsonoption = json.getJSONObject("common");
				jsonsheet = json.getJSONObject("options");
				status = jsonoption.getInt("status");
				result = jsonoption.getInt("reset");
				desc = jsonoption.getString("desc");
				
				
				// For status 1 with code 26000, a tip dialog replaces the listener call;
				// confirming it reports PaymentFail(-4).
				if(status == 1 && result == 26000)
				{
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							new Brasaria_Tip(mContext, true, Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"), "", desc,
									new Brasaria_Tip.OnTipClickListener() {
										
										@Override
										public void onClickConfirm() {
											Brasaria_Statics.PaymentFail(-4);
										}
										
										@Override
										public void onClickCancel() {
										}
									}).show();
						}
					});
					return;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Reached both after a successful parse and after a caught exception.
			if(mListener != null)
			{
				mListener.GetChargeInfo_Res(status, result, desc, jsonsheet);
			}
		}
		else
		{
			if(mListener != null)
			{
				// Null or empty text is reported as a network failure, with no options object.
				mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -1, Brasaria_GetResId.GetString(mContext, "brasaria_tip_opennetwork"), null);
			}
		}
	}
	
	/**
	 * 扫描二维码
	 * @param res
	 */
	
	public interface GetPropInfo_Listener {
		void result(String info);
	}
	
	public void start_GetPropInfo(final String propInfo,final GetPropInfo_Listener res) {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_prepareing"), false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuilder url = new StringBuilder();
				url.append(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url())
				   .append(propInfobyqrcode_url);
				Logs.i("info", "start_GetPropInfo, url == " + url.toString());
				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
				String result = http.Get_HttpString(url.toString(), "jsonStr=" + propInfo, false, true, Brasaria_Statics.getHeader(),0);
				String infoString = null;
				// When the GET returns null, decryption is skipped and the listener receives null.
				if (result != null) {
					infoString = brasaria_android_SdkJni.DecryptByDESFromKey(result);
				}
				
				Message msg = new Message();
				msg.obj = infoString;
				mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {

					@Override
					public void handlerCallBack(String msg) {
						// Runs in the handler's callback, so the loading view is closed before the
						// result is handed on.
						Brasaria_Loading.stop_Loading();
						res.result(msg);
					}
				});
				mBrasaria_Handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 游戏礼包兑换
	 * 
	 */
	public void start_GiftExchange(GetChargeInfo_Listener res,
			String GiftCode, String url,
			String extendParams)
	{
		// Replaces any earlier listener, so the response to an earlier call goes to the listener
		// set last.
		this.mListener = res;
		if(mListener != null)
		{
			mListener.start();
		}
		
		// getdata receives only the GIFT type, so these values reach the request only through this
		// static map, which is filled before the thread starts.
		Brasaria_Statics.mMapGiftInfo = new HashMap<String, String>();
		Brasaria_Statics.mMapGiftInfo.put("GiftCode", GiftCode);
		Brasaria_Statics.mMapGiftInfo.put("URL", url);
		Brasaria_Statics.mMapGiftInfo.put("extendParams", extendParams);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = Brasaria_GetData.getdata(Brasaria_Statics.GIFT, Brasaria_Entry_Model.mActivity);
				Logs.i("brasaria_getdata_msg", 
						"Class->"
						+ "[Brasaria_Charge_GetChargeInfo,start_GiftExchange], "
						+ "getdatares == " + result);
				
				Message msg = new Message();
				msg.obj = result;
				mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
					
					@Override
					public void handlerCallBack(String msg) {
						Response(msg);
					}
				});
				mBrasaria_Handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * 获取支付类型
	 * @param propId
	 * @param res
	 */
	public void start_getChargeInfo_new(
			String propId, String propName, String propcount,
			String chargeCash, String currencyType, String Params,
			String gameurl, String virtualCoinUnit, String virtualCoin,
			GetChargeInfo_Listener res,
			String rolelv, String roleviplv,
			String orderCode, 
			String uniqueCode, String roleId, String roleName, String serverId)
	{
		this.mListener = res;
		if(mListener != null)
		{
			mListener.start();
		}
		
		// Each call builds a new map, so values from an earlier payment do not carry over.
		Brasaria_Statics.mMapPayInfo = new HashMap<String, String>();
		Brasaria_Statics.mMapPayInfo.put("propid", propId);
		Brasaria_Statics.mMapPayInfo.put("propname", propName);
		Brasaria_Statics.mMapPayInfo.put("propcount", propcount);
		Brasaria_Statics.mMapPayInfo.put("chargeCash", chargeCash);
		Brasaria_Statics.mMapPayInfo.put("currencyType", currencyType);
		Brasaria_Statics.mMapPayInfo.put("Params", Params);
		Brasaria_Statics.mMapPayInfo.put("gameurl", gameurl);
		Brasaria_Statics.mMapPayInfo.put("virtualCoinUnit", virtualCoinUnit);
		Brasaria_Statics.mMapPayInfo.put("virtualCoin", virtualCoin);
		Brasaria_Statics.mMapPayInfo.put("rolelv", rolelv);
		Brasaria_Statics.mMapPayInfo.put("roleviplv", roleviplv);
		Brasaria_Statics.mMapPayInfo.put("orderCode", orderCode);
		Brasaria_Statics.mMapPayInfo.put("uniqueCode", uniqueCode);
		Brasaria_Statics.mMapPayInfo.put("roleId", roleId);
		Brasaria_Statics.mMapPayInfo.put("roleName", roleName);
		Brasaria_Statics.mMapPayInfo.put("serverId", serverId);
		
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Blocking fetch, kept off the UI thread.
				String result = Brasaria_GetData.getdata(Brasaria_Statics.PAYMENT, Brasaria_Entry_Model.mActivity);
				
				Message msg = new Message();
				msg.obj = result;
				mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
					
					@Override
					public void handlerCallBack(String msg) {
						Response(msg);
					}
				});
				mBrasaria_Handler.sendMessage(msg);
			}
		}).start();
		
	}
}
