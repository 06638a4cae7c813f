/*
 * Wraps the latest shown Brasaria_Webview_Base and its BridgeWebView so a test can act as the page
 * script. send calls the bridge's JavaScript interface directly, passing a handler name, the data
 * and a fresh callback id. answer waits until the webview evaluates script that names that id as
 * responseId, then pulls responseData out of it. call joins the two steps.
 */
package brasaria.start;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import brasaria.android.utils.jsbridge.BridgeWebView;
import brasaria.android.view.Brasaria_Webview_Base;

/**
 * Plays an SDK web page, whose script does not run under Robolectric: what its webview loaded, and
 * the page's calls of the native bridge handlers.
 */
public class Page {

	public final Brasaria_Webview_Base dialog;
	public final BridgeWebView view;
	/**
	 * Numbers the callback ids of this Page; the first call gets page_cb_1.
	 */
	private int callbacks;

	private Page(Brasaria_Webview_Base dialog) {
		this.dialog = dialog;
		this.view = dialog.mWebView;
	}

	/** The SDK web dialog showing last (waits for it). */
	public static Page shown() {
		// Both the type and isShowing are checked, so a dismissed web dialog is never taken.
		return new Page(ProgramTest.waitFor("an SDK web page", () -> ShadowDialog.getLatestDialog() instanceof Brasaria_Webview_Base
				&& ShadowDialog.getLatestDialog().isShowing() ? (Brasaria_Webview_Base) ShadowDialog.getLatestDialog() : null));
	}

	public ShadowWebView web() {
		return shadowOf(view);
	}

	public String url() {
		return web().getLastLoadedUrl();
	}

	/** Calls a handler with the page's data and waits for its answer. */
	public String call(String handler, String data) throws Exception {
		return answer(send(handler, data));
	}

	/** Calls a handler; returns the call's callback id. */
	public String send(String handler, String data) {
		String id = "page_cb_" + (++callbacks);
		((BridgeWebView.BridgeInterface) web().getJavascriptInterface(BridgeWebView.JS_INTERFACE)).send(handler, data, id);
		return id;
	}

	public String answer(String id) throws Exception {
		String js = ProgramTest.waitFor("answer " + id, () -> {
			String last = web().getLastEvaluatedJavascript();
			// Matching on responseId keeps an earlier answer from being taken for this call.
			return last != null && last.contains("\"responseId\":\"" + id + "\"") ? last : null;
		});
		// The evaluated script is a function call with a JSON argument. The text between the first
		// "(" and the last ")" is parsed, and a missing responseData yields "".
		return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).optString("responseData");
	}
}
