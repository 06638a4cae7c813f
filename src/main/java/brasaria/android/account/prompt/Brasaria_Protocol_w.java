/*
 * Shows a full-screen popup that holds a WebView loaded with the given url, and a confirm button
 * that first walks back through the page history and then closes the popup. showProtocol inflates
 * the layout and makes the WebView transparent. It installs a WebViewClient that keeps link
 * navigation inside the view, stops the shared Brasaria_Loading indicator when a page finishes or
 * an SSL error occurs, and closes the popup when a finished url contains "event=close". backCount
 * lives on the instance between presses and between showProtocol calls. Only the button's own
 * close paths reset it.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Protocol_w {
	
	  private Context mContext;
	  private View popupWindow_view;
	  private PopupWindow popupWindow;
	  private Button confirm;
	  
	  private WebView mWebView;
	  /**
	   * Counts the goBack calls made since the last reset, starting at 1. showProtocol does not
	   * reset it, and neither does a close triggered by the page, so a later showing on the same
	   * instance continues the old count.
	   */
	  private int backCount = 1;
	  
	  public Brasaria_Protocol_w(Context context) {
		  
		    Log.i("msg","Brasaria_Protocol_w");
		    this.mContext = context;
		  }

		  public void dismiss() {
			    if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
			      this.popupWindow.dismiss();
			      this.popupWindow = null;
			    }
			  }
		  
		  /**
		   * The url goes to loadUrl unchanged. Each call creates a new view, popup and WebView and
		   * overwrites the fields that held the previous ones.
		   */
		  public void showProtocol(final Activity context, String url)
		  {
			  
			  Logs.i("msg", "showProtocols");
			  
			  popupWindow_view = context.getLayoutInflater().inflate(
			          Brasaria_GetResId.GetId(this.mContext, "brasaria_protocol_w",
			          "layout"), null, false);

			  popupWindow_view.setFocusable(true);
			  popupWindow_view.setFocusableInTouchMode(true);

			  DisplayMetrics metrics = new DisplayMetrics();
			  context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			  int disHeight = metrics.heightPixels;
			  int disWidth = metrics.widthPixels;

			  popupWindow = new PopupWindow(popupWindow_view, disWidth, disHeight,
					  false);

			  popupWindow.setFocusable(false);
			  popupWindow.setOutsideTouchable(false);

			  // Swallow the back key so the protocol can only be closed with the confirm button
			  popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
				    public boolean onKey(View v, int keyCode, KeyEvent event) {
				      return keyCode == KeyEvent.KEYCODE_BACK;
				    }
				  });
			  
			  mWebView = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_webview", "id"));

			  // The color resource, then a transparent color and alpha 0 on the background drawable, make the
			  // WebView transparent so the popup layout shows through.
			  mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mContext, "brasaria_service_transparent", "color"));
			  mWebView.setBackgroundColor(Color.TRANSPARENT);
			  mWebView.getBackground().setAlpha(0);

			  mWebView.setVisibility(View.VISIBLE);
			  mWebView.requestFocus(View.FOCUS_DOWN);

			  WebViewClient wClient = new WebViewClient() {
			    // Returning true tells the WebView that the app handled the link, and the loadUrl
			    // above loads it in this same view, so navigation stays inside the popup.
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			      Logs.i("info", "shouldOverrideUrlLoading, url == " + url);

			      view.loadUrl(url);

			      return true;
			    }

			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			      Logs.i("info", "onPageStarted, url == " + url);
			      super.onPageStarted(view, url, favicon);
			    }

			    // Runs for every page that finishes, including the bundled error page, so the
			    // loading indicator is also stopped after a failed load.
			    public void onPageFinished(WebView view, String url) {
			      Logs.i("info", "onPageFinished, url == " + url);
			        Brasaria_Loading.stop_Loading();
			      super.onPageFinished(view, url);
			      // The page asks to be closed through an "event=close" url
			      if(url.indexOf("event=close") != -1)
			      {
			    	  dismiss();
			      }
			      
			    }

			    public void onLoadResource(WebView view, String url) {
			      Logs.i("info", "onLoadResource, url == " + url);
			      super.onLoadResource(view, url);
			    }

			    // Replaces the failed page with an html file bundled in the app assets; finishing
			    // that page then runs onPageFinished as usual.
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			    {
			      Log.i("msg", "onReceivedError, 404 404 " + "description = "
			              + description + " failingUrl = " + failingUrl);

			      view.loadUrl("file:///android_asset/ourpalmbase_html/brasaria_error.html");
			    }

			    // Cancelling through the handler stops the load, so a page with a certificate
			    // error is not displayed, and the loading indicator is stopped here as well.
			    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			    {
			      Logs.i("info", "onReceivedSslError, url == " + error.toString());

			      super.onReceivedSslError(view, handler, error);

			      handler.cancel();

			      Brasaria_Loading.stop_Loading();
			    }
			  };
			  mWebView.setWebViewClient(wClient);

			  // Each override only hands the call to the default WebChromeClient behaviour.
			  WebChromeClient chromeClient = new WebChromeClient() {
			    public void onProgressChanged(WebView view, int newProgress) {
			      super.onProgressChanged(view, newProgress);
			    }

			    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			    {
			      return super.onJsAlert(view, url, message, result);
			    }

			    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
			    {
			      return super.onJsConfirm(view, url, message, result);
			    }

			    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
			    {
			      return super.onJsPrompt(view, url, message, defaultValue, result);
			    }
			  };
			  mWebView.setWebChromeClient(chromeClient);

			  mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			  mWebView.getSettings().setSupportZoom(false);
			  mWebView.getSettings().setBuiltInZoomControls(false);
			  mWebView.getSettings().setLoadsImagesAutomatically(true);
			  // Scripts on the loaded pages run.
			  mWebView.getSettings().setJavaScriptEnabled(true);
			  mWebView.setVerticalScrollBarEnabled(false);
			  mWebView.setHorizontalScrollBarEnabled(false);
			  // Each load goes to the network.
			  mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			  Logs.i("info", "Brasaria_Authority_Webview url == " + url);

			  mWebView.loadUrl(url);
			  
			  
			  confirm = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
			  
			  // Go back through the web history a limited number of times, then close
			  confirm.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	
				    	 // Example with history: press one goes back (backCount 1 to 2), press two
				    	 // goes back (2 to 3), press three closes. backCount is reset to 1 whenever
				    	 // this button closes the popup.
				    	 if(mWebView.canGoBack())
				 		 { 
				    		 
				    		 Log.i("msg", "canGoBack！！！！！"+backCount);
				    		 if(backCount > 2)
				    		 {
							    	 dismiss();
							    	 backCount = 1;
				    		 }
				    		 else
				    		 {
				    			 mWebView.goBack();	
				    			 backCount++;
				    		 }
				    		 
						 }else
						 {
							 Log.i("msg", "dismiss！！！！！"+backCount);
							 dismiss(); 
							 backCount = 1;
						 }
					      
					  }
			  });
			  
			  // With zero offsets and a popup as large as the display, the popup covers the whole
			  // screen.
			  popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);
			  
		  }

}
