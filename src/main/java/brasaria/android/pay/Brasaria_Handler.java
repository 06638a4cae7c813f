/*
 * Built on the main looper whatever thread creates it, so handleMessage runs on the UI thread. The
 * callback sits in one field, so a later setHandlerCallback also redirects messages that are
 * already queued.
 */
package brasaria.android.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a worker thread's reply (msg.obj, a String) to the callback on the main thread. The
 * callback is read when the message is handled, so callers set it right before sendMessage.
 */
public class Brasaria_Handler extends Handler {

	public interface Brasaria_HandlerCallBack {
		void handlerCallBack(String msg);
	}

	private Brasaria_HandlerCallBack mCallBack;

	public Brasaria_Handler() {
		super(Looper.getMainLooper());
	}

	public void setHandlerCallback(Brasaria_HandlerCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		// With no callback set, the message is dropped; msg.obj must be a String or null, or the
		// cast throws.
		if (mCallBack != null) {
			mCallBack.handlerCallBack((String) msg.obj);
		}
	}
}
