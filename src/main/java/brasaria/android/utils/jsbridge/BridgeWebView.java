/*
 * messageHandlers holds the native handlers that the page calls by name. responseCallbacks holds
 * the callbacks of native calls that are waiting for the page's answer, keyed by generated ids.
 * Calls through the JavaScript interface arrive on a WebView background thread. Both entry points
 * and every script sent to the page therefore go through runOnMain before they touch the maps or
 * evaluateJavascript.
 */
package brasaria.android.utils.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * WebView with a JS bridge that needs no WebViewClient of its own (the SDK's web dialogs set
 * theirs). The page talks to native through the JavaScript interface {@link #JS_INTERFACE}:
 * send(handlerName, data, callbackId) calls a registered handler, response(responseId, data)
 * answers a callHandler. Native talks to the page by evaluating
 * WebViewJavascriptBridge._handleMessageFromNative({handlerName, data, callbackId}) or
 * ({responseId, responseData}). The page itself must define window.WebViewJavascriptBridge
 * (registerHandler, callHandler, _handleMessageFromNative) on top of that interface.
 * Handlers and callbacks run on the main thread.
 */
public class BridgeWebView extends WebView {

	public static final String JS_INTERFACE = "BrasariaBridge";

	/**
	 * Registering the same name again replaces the earlier handler.
	 */
	private final HashMap<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	/**
	 * An entry leaves only when its answer arrives; a call the page never answers stays here for
	 * the life of the view.
	 */
	private final HashMap<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private long uniqueId = 0;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		// Added in the constructor, before any page loads, so the first page already sees
		// window.BrasariaBridge.
		addJavascriptInterface(new BridgeInterface(), JS_INTERFACE);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		Log.i("msg", "BridgeWebView loadUrl, url == " + url);
		super.loadUrl(url, additionalHttpHeaders);
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		messageHandlers.put(handlerName, handler);
	}

	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		try {
			JSONObject message = new JSONObject();
			message.put("handlerName", handlerName);
			message.put("data", data);
			if (callBack != null) {
				// Example: the third call with a callback gets java_cb_3, which is stored before
				// dispatch so that the answer always finds its entry.
				String callbackId = "java_cb_" + (++uniqueId);
				responseCallbacks.put(callbackId, callBack);
				message.put("callbackId", callbackId);
			}
			dispatchToPage(message);
		} catch (JSONException e) {
			Logs.e("info", "BridgeWebView callHandler e == " + e);
		}
	}

	private void dispatchToPage(final JSONObject message) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// message.toString() is a JSON literal and therefore valid JavaScript, so it is
				// spliced in as the argument; the script's result is ignored.
				evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message.toString() + ");", null);
			}
		});
	}

	private void runOnMain(Runnable r) {
		// On the main thread the work runs at once, in order with the caller; from any other
		// thread it is queued on the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	/** The object the page reaches as window.BrasariaBridge. */
	public class BridgeInterface {

		@JavascriptInterface
		public void send(final String handlerName, final String data, final String callbackId) {
			runOnMain(new Runnable() {
				@Override
				public void run() {
					BridgeHandler handler = messageHandlers.get(handlerName);
					// An unknown name is only logged, so the page's callback for that call never
					// fires.
					if (handler == null) {
						Logs.i("info", "BridgeWebView no handler for " + handlerName);
						return;
					}
					handler.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(String responseData) {
							// A page call without a callbackId expects no answer, so the handler's
							// response is dropped.
							if (callbackId == null || callbackId.length() == 0) {
								return;
							}
							try {
								JSONObject message = new JSONObject();
								message.put("responseId", callbackId);
								message.put("responseData", responseData);
								dispatchToPage(message);
							} catch (JSONException e) {
								Logs.e("info", "BridgeWebView onCallBack e == " + e);
							}
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void response(final String responseId, final String data) {
			runOnMain(new Runnable() {
				@Override
				public void run() {
					// remove makes each answer one-shot: a repeated or unknown responseId finds
					// nothing and is ignored.
					CallBackFunction callBack = responseCallbacks.remove(responseId);
					if (callBack != null) {
						callBack.onCallBack(data);
					}
				}
			});
		}
	}
}
