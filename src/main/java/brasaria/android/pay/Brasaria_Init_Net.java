/*
 * Runs the network init request, one at a time, and reports the result through Init_Net_callback.
 * start fetches data on a new thread with Brasaria_GetData.getdata and parses it into the shared
 * model's netInitData. It then posts "success" or "fail" to a Brasaria_Handler, whose callback
 * notifies the caller and clears bStart.
 */
package brasaria.android.pay;

import android.os.Message;

import brasaria.android.sdkjni.brasaria_android_SdkJni;

public class Brasaria_Init_Net {
	private int mFlag = INIT_NET_INIT;
	private Init_Net_callback mCallback;
	private Brasaria_Handler mBrasaria_Handler;
	public boolean bStart = false;
	public static int INIT_NET_INIT = 0;
	public static int INIT_NET_LOGIN = 1;
	public static int INIT_NET_LOGINSWITCH = 2;

	public boolean isStarted() {
		return bStart;
	}
	
	
	public Brasaria_Init_Net(Init_Net_callback callback) {
		this.mCallback = callback;
		mBrasaria_Handler = new Brasaria_Handler();
	}
	
	public void setflag(int flag) {
		this.mFlag = flag;
	}

	/**
	 * Calls made while bStart is true are ignored and no callback is made for them. If initUrl is
	 * null, InitFail is reported at once with type and bStart stays false. The callback reports
	 * mFlag, so a setflag call made before the reply arrives changes the value that is reported.
	 */
	public void start(int type) {
		if (!bStart) {
			if (Brasaria_Entry_Model.getInstance().localInitData.initUrl == null) {
				mCallback.InitFail(type);
				return;
			}
			bStart = true;
			mFlag = type;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String message = Response(Brasaria_GetData.getdata(Brasaria_Statics.INIT, Brasaria_Entry_Model.mActivity));
					Message msg = new Message();
					msg.obj = message;
					// The result is delivered back through the handler
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						@Override
						public void handlerCallBack(String message) {
							if ("success".equals(message)) {
								brasaria_android_SdkJni.AnalysisAppinfo(Brasaria_Entry_Model.getInstance().netInitData
										.getAnalysisAppinfoRes());
								mCallback.InitSuccess(mFlag);
							} else {
								mCallback.InitFail(mFlag);
							}
							bStart = false;
						}
					});
					mBrasaria_Handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * A null or empty response counts as failure without being parsed.
	 */
	private String Response(String message) {
		if (message == null || message.length() <= 0) {
			return "fail";
		}
		return Brasaria_Entry_Model.getInstance().parseNetInitData(message) ? "success" : "fail";
	}

	public interface Init_Net_callback {
		public void InitSuccess(int type);
		public void InitFail(int type);
	}
}
