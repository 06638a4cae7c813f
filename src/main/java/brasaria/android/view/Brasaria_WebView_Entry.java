/*
 * Each open moves to the UI thread of Brasaria_Entry_Model.mActivity, so callers may be on any
 * thread. Both the isShowing check and the dialog creation happen on that one thread.
 */
package brasaria.android.view;

import android.view.View;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * Opens a given URL in the SDK's plain web dialog (Brasaria_Webview_Base, with the base bridge
 * handlers only).
 */
public class Brasaria_WebView_Entry {

	private static Brasaria_WebView_Entry mInstance;

	public static Brasaria_WebView_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_WebView_Entry();
		}
		return mInstance;
	}

	public void OpenSpecificWebView(String url) {
		// The one-argument form shows the close bar.
		OpenSpecificWebView(url, true);
	}

	/** showNavbar: whether the close bar shows (the page's oppage-usetype meta may change it). */
	public void OpenSpecificWebView(final String url, final boolean showNavbar) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only one SDK web dialog shows at a time.
				if (Brasaria_Webview_Base.isShowing) {
					Logs.i("info", "OpenSpecificWebView, a webview is showing, url == " + url);
					return;
				}
				Brasaria_Webview_Base webview = new Brasaria_Webview_Base(Brasaria_Entry_Model.mActivity,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				webview.show_webview(url);
				// Applied after show_webview has run, so it replaces whatever visibility the bar
				// had at that point.
				webview.mcloselayout.setVisibility(showNavbar ? View.VISIBLE : View.GONE);
			}
		});
	}
}
