/*
 * Singleton entry point for the customer-service feedback feature. EnterServiceQuestion opens the
 * QiYu service screen when that SDK is present, and otherwise opens an in-app web view on the UI
 * thread loaded with the question URL. GetNewReplyInfo asks Brasaria_OpService_Net whether there
 * are new replies and maps its JSON result to the 0/1/2 codes of BrasariaOpServiceCallBack. Both
 * paths call setInitUrl first, because the web view and the network request both read initUrl.
 */
package brasaria.android.opservice;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.tools.android.logs.Logs;

/**
 * 
 * 客服问题反馈
 * 
 */
public class Brasaria_OpService_Entry {
	
	/**单例*/
	private static Brasaria_OpService_Entry mBrasaria_Service_Entry;
	
	/**回调接口*/
	private static BrasariaOpServiceCallBack mOpServiceCallBack;
	
	public Brasaria_OpService_WebviewNew mNewWebView;
	
	/**初始化Web页面的地址*/
	private String initUrl;
	
	private Brasaria_OpService_Entry() {}
	
	public static Brasaria_OpService_Entry getInstance() {
		if (mBrasaria_Service_Entry == null) {
			mBrasaria_Service_Entry = new Brasaria_OpService_Entry();
		}
		return mBrasaria_Service_Entry;
	}
	
	/**
	 * Reads the front URL only to log its host: a scheme prefix is stripped and everything from
	 * the first slash is dropped. The URL actually kept is the account question URL, and an empty
	 * front URL leaves initUrl empty and skips both steps.
	 */
	private void setInitUrl(){
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		String initOpUrl = model.netInitData.getGscFrontUrl();
		if(TextUtils.isEmpty(initOpUrl)){
			initUrl = "";
			return;
		}
		String tempInitUrl = "";
		if(initOpUrl.startsWith("http://")){
			tempInitUrl = initOpUrl.substring("http://".length());
		}else if(initOpUrl.startsWith("https://")){
			tempInitUrl = initOpUrl.substring("https://".length());
		}
		
		// 日志中只保留主机部分
		int index = tempInitUrl.indexOf("/");
		if(index>=0){
			initOpUrl = tempInitUrl.substring(0, index);
		}
		Logs.i("info", "service tempInitUrl ="+initOpUrl);
		initUrl = model.netInitData.getAccount_QuestionUrl();
	}
	
	/**
	 * 进入到反馈界面(构建弹出等待框)
	 */
	public void EnterServiceQuestion(){
		if(Brasaria_Base_Qiyu.ishasQiYu_SDK){
			Brasaria_Base_Qiyu.openServiceActivityForQiYu(Brasaria_Entry_Model.mActivity, "问题反馈", "", "");
		}else{
			setInitUrl();
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mNewWebView = new Brasaria_OpService_WebviewNew(Brasaria_Entry_Model.mActivity);
					mNewWebView.show_webview(initUrl);
				}
			});
		}
	}
	
    /**
     * 检查是否有新的回复 
     * @param callBack
     */
    public void GetNewReplyInfo(BrasariaOpServiceCallBack callBack){
    	// Held statically so the anonymous callback below reports to the latest caller.
    	mOpServiceCallBack = callBack;
    	setInitUrl();
    	Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity).getNewReplyInfo(new Brasaria_OpServiceCallBack() {
			
			@Override
			public void Brasaria_Success(JSONObject obj) {
				try {
					// "0" maps to 0 and any other value to 1; a missing myStatus throws and maps
					// to 2, as does a network failure.
					String myStatus = obj.getString("myStatus");
					if (myStatus.equals("0")) {
						mOpServiceCallBack.Brasaria_OpServiceResult(0);
					} else {
						mOpServiceCallBack.Brasaria_OpServiceResult(1);
					}
				} catch (Exception e) {
					mOpServiceCallBack.Brasaria_OpServiceResult(2);
				}
			}
			
			@Override
			public void Brasaria_Fail(JSONObject obj) {
				mOpServiceCallBack.Brasaria_OpServiceResult(2);
			}
		});
    }
    
   public void serviceActivityResult(int requestCode, int resultcode, Intent data) {
   }
		
	/**
	 * 客服问题反馈网络回调接口
	 * */
	public static interface BrasariaOpServiceCallBack {
		// result:0(允许查看问题反馈结果); 1(不允许查看问题反馈结果);2(数据处理过程出现错误)
		public void Brasaria_OpServiceResult(int result);
	}
	
	public String getInitUrl() {
		return initUrl;
	}
}
