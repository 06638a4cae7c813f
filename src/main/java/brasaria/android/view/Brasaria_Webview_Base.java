/*
 * Shows a full-screen dialog around a BridgeWebView that loads SDK web pages and gives the page
 * native services through named bridge handlers. After the first page of each load finishes,
 * callJS_pageInit sends the page a Base64-encoded JSON bundle of SDK, user, game and device data
 * and starts a 20 s watchdog; the page cancels it through invokeSdkPageLoadNotify, or the timeout
 * handler clears the caches, rebuilds the WebView setup and offers a reload. A meta tag probe
 * reports through Brasaria_Meta whether the page is an "sdk2.0" page, and that result decides
 * whether the back key is passed to the page or closes the dialog. The static isShowing flag lets
 * only one instance show at a time, and onStop destroys the WebView, so every callback that can
 * run late checks mWebView for null.
 */
package brasaria.android.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.ui.Brasaria_Account_Webview;
import org.apache.commons.codec.binary.Base64;
import brasaria.android.opservice.Brasaria_OpService_Activity;
import brasaria.android.opservice.Brasaria_OpService_Update_Image_Model;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Init_Net;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.BridgeWebView;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

/**
 * webview的封装
 * 
 *
 */
@SuppressLint("NewApi")
public class Brasaria_Webview_Base extends Dialog {

	/**
	 * Context given to the constructor, used for resources, cache directories and starting the
	 * browser. Several handlers use Brasaria_Entry_Model.mActivity instead.
	 */
	private Context mContext;
	/**
	 * 通过此回调方法可以做一些后续处理
	 * 
	 *
	 */
	public interface Brasaria_Webview_Base_Close_callback {
		/**
		 * Called from onStop after the WebView has been destroyed and set to null, so an
		 * implementation must not touch mWebView.
		 */
		public void Close_Webview();
	}

	/**
	 * Picks what the back key does in dispatchKeyEvent: true asks the page through pageBack, false
	 * closes the dialog at once. MetaCallback sets it after each page finishes.
	 */
	protected boolean isBrasaria_Web = true;
	/**
	 * Set by onReceivedError when the local error page is loaded and cleared by onPageStarted.
	 * While it is true, MetaCallback ignores its result, so the error page cannot change the close
	 * button or back-key mode.
	 */
	protected boolean isError = false;

	/**
	 * Assigned in init and set to null in onStop. Bridge callbacks, the timeout handler and
	 * shouldOverrideUrlLoading can run after that, which is why they check for null.
	 */
	public BridgeWebView mWebView;
	protected ImageView mClosebtn;

	/**
	 * Holds the native close button. init hides it, and MetaCallback shows it only for pages that
	 * are not marked "sdk2.0".
	 */
	protected RelativeLayout mcloselayout;

	/**
	 * Shared by every instance. show_webview returns at once while any instance is showing, and
	 * only onStop sets it back to false.
	 */
	public static boolean isShowing = false;

	protected Brasaria_Webview_Base_Close_callback mClose_callback;

	/**
	 * With this constructor mClose_callback stays null, so onStop sends no close notification.
	 */
	public Brasaria_Webview_Base(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public Brasaria_Webview_Base(Context context, int theme,
			Brasaria_Webview_Base_Close_callback callback) {
		super(context, theme);
		this.mContext = context;
		this.mClose_callback = callback;
	}

	/**
	 * 清理缓存
	 */
	private void clearWebViewCache() {

        //清理Webview缓存数据
        mWebView.clearCache(true);
        // Runs after clearCache(true). Both the page timeout handler and invokeSdkClearAppcache
        // call this method, and it needs mWebView to be non-null.
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearDisappearingChildren();
        mWebView.clearFocus();
        mWebView.clearMatches();
        // After the in-memory state is cleared, the files, cookies and databases on disk are
        // removed.
        mWebView.clearSslPreferences();

        //WebView 缓存文件
        clearWebviewCacheFile();
	}

	/**
	 * 清理Webview缓存文件
	 */
	private void clearWebviewCacheFile() {

	    //清理Web缓存文件
		File appCacheDir = mContext.getCacheDir();
		// Deleting the whole cache directory also removes the "webviewCache" subdirectory that
		// init_webview creates. The later deleteFile on that subdirectory then usually only logs
		// that it is missing, and init_webview creates it again.
		deleteFile(appCacheDir);

        //5.0清理Cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21+ path. Both removals run asynchronously with no callback, so cookies may
            // still exist when this method returns.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
        } else {
            //清理Cookie
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncManager.stopSync();
        }
        // A failure to delete one of these databases is logged, and the directory cleanup below
        // still runs.
        try {
            //删除webview 数据库
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
        } catch (Exception e2) {
            e2.printStackTrace();
        }

	    //清理数据缓存
        File webviewCacheDir = new File(mContext.getCacheDir().getAbsolutePath()+"/webviewCache");
		deleteFile(webviewCacheDir);

        //删除webview缓存目录
        String webviewCacheDB = mContext.getApplicationContext().getDir("webview", Context.MODE_PRIVATE).getAbsolutePath();
        File webviewCacheDBDir = new File(webviewCacheDB);
        deleteFile(webviewCacheDBDir);
	}

	/**
	 * 删除文件；如果传入的是目录，则递归删除其中所有内容后再删除目录本身
	 * 
	 * @param file
	 */
	private void deleteFile(File file) {
		// Deletes depth-first. For a directory holding a file and a subdirectory, each child is
		// removed by a recursive call before the directory itself is deleted below. A plain file
		// also reaches that final delete, which then finds nothing left to remove.
		if (file.exists()) {// 判断文件是否存在
			if (file.isFile()) {// 判断是否是文件
				file.delete();// 删除文件
			} else if (file.isDirectory()) {// 否则如果它是一个目录
				File[] files = file.listFiles();// 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
					Logs.i("info",
							"BridgeWebViewClient webviewCacheDir deleteFiledeleteFile i  == "
									+ i + " path = "
									+ files[i].getAbsolutePath());
					deleteFile(files[i]);// 把每个文件用这个方法进行迭代
				}
			}
			file.delete();
		} else {
			// A path that does not exist is only logged.
			Logs.i("info",
					"BridgeWebViewClient webviewCacheDir deleteFile exists ");
		}
	}

	/**
	 * Runs once from init and again from the timeout handler after the caches are cleared. Each
	 * run reinstalls the clients and settings and registers every bridge handler again on the same
	 * WebView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init_webview() {
		mWebView.setBackgroundColor(0x7a);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
		// WebView timers are shared by every WebView in the process, so this resumes them for all
		// of them.
		mWebView.resumeTimers();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            // A fixed 100% text zoom keeps page layout independent of the system font-size
            // setting.
            mWebView.getSettings().setTextZoom(100);
        }
		// Every override only calls super, so alerts, confirms, prompts and progress keep the
		// default WebChromeClient behaviour.
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					android.webkit.JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			};
		};
		mWebView.setWebChromeClient(wvcc);
		// Load handling lives in this client: the loading indicator, pageInit, the close and
		// payment-result URLs, and error pages.
		mWebView.setWebViewClient(new Brasaria_BridgeWebViewClient());
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false); // 不支持放大缩小
		mWebView.getSettings().setBuiltInZoomControls(false); // 不显示放大缩小按钮
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		// JavaScript is needed for both the bridge calls and the meta-tag probe injected in
		// onPageFinished.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

        // 开启应用程序缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        // 设置应用程序缓存文件路径
        String appCachePath = mContext.getCacheDir().getAbsolutePath()+"/webviewCache";
        // The same path is used as the app-cache and database path. clearWebviewCacheFile deletes
        // it, so it is created again here when missing.
        File appDir = new File(appCachePath);
        if (!appDir.exists()){
            appDir.mkdirs();
        }
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setDatabasePath(appCachePath);
        //设置应用程序缓存文件大小
        mWebView.getSettings().setAppCacheMaxSize(5*1024*1024);
        //支持数据缓存
        mWebView.getSettings().setDatabaseEnabled(true);
        //支持DOM Storage
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSavePassword(false);//屏蔽密码保存提示
        // 设置缓存模式
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21+ an HTTPS page cannot load any HTTP subresource.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Only API 19 and above, which is strictly greater than JELLY_BEAN_MR2, get a software
        // layer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 使用软件渲染
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

        // The object appears to scripts as window.Brasaria_Meta. The probe script in
        // onPageFinished calls its MetaCallback.
        mWebView.addJavascriptInterface(new Brasaria_Base_JavaScriptInterface(), "Brasaria_Meta");

        // Each call below registers one handler name on the bridge. The methods are protected so a
        // subclass can override a registration. The list of names sent to the page in
        // callJS_pageInit is kept by hand, apart from this list.
        invokeSdkGameUpdateInfo();
		invokeSdkSetUpdatePrompt();
		invokeSdkOpenBrowser();
		invokeSdkEncryptData();
		invokeSdkDecodeData();
		invokeSdkNativeToast();
		invokeSdkCloseWebiew();
		invokeSdkQuitApp();
		invokeSdkGetCurrentUser();
		invokeSdkGetActivateInfo();
		invokeSdkCloseKeyboard();
		invokeSdkClipboardCopy();
		invokeSdkOPenKeyboard();
		invokeSdkUploadImg();
		invokeSdkClearAppcache();
		invokeSdkIdentityAuthBindNotify();
		invokeSdkReloadSessionId();
		invokeSdkDelUserByUserName();
		invokeSdkPageLoadNotify();
		invokeSdkPrintConsole();
		invokeSdkLogOut();
		invokeSdkSwitchAccount();
		invokeSdkGetStaticSource();
		invokeSdkOpenWebview();
		invokeSdkScreenShot();
		invokeEnterServiceQuestion();
	}

	class Brasaria_Base_JavaScriptInterface {
		@JavascriptInterface
		public void MetaCallback(final String jsResult) {

			Logs.i("info",
					"BridgeWebViewClient Brasaria_Base_JavaScriptInterface, MetaCallback == " + jsResult);
			if (!isError) {
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A page whose "oppage-usetype" meta content is "sdk2.0" keeps the close
						// button hidden and handles back itself. Any other result, including ''
						// when the meta is missing, cancels the pageInit watchdog, shows the close
						// button and makes back close the dialog.
						if ("sdk2.0".equals(jsResult)) {
							mcloselayout.setVisibility(View.GONE);

							isBrasaria_Web = true;
						} else {
							if (mHandler != null) {
								mHandler.removeCallbacks(runnable);
							}

							mcloselayout.setVisibility(View.VISIBLE);
							isBrasaria_Web = false;
						}
					}
				});
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates the dialog, because no Looper is passed.
	 * Message 1 is the page-load timeout posted by the runnable armed in callJS_pageInit.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Logs.i("info",
						"pageInit mHandler mHandler 清楚缓存并提示错误页面");
				/** 页面加载超时计时监听，若20s后界面未加载完则提示加载失败，供用户选择重新加载 */
				HashMap<String, Object> analyticsPageInfo = new HashMap<String, Object>();
				// Reports the stalled page to Brasaria_SendGameInfoLog. waitTime "20" matches the
				// 20 * 1000 ms delay in callJS_pageInit.
				analyticsPageInfo.put("pageUrl", mWebView != null ? mWebView.getUrl() : "");
				analyticsPageInfo.put("waitTime", "20");
				analyticsPageInfo.put("errorType", "0");
				analyticsPageInfo.put("errorInfo", "");
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog(
						"11003",
						"sdk-crash-page",
						analyticsPageInfo);
				// The dialog may already have been stopped when the timeout fires. Otherwise the
				// caches are cleared, init_webview runs again, and a tip is shown whose confirm
				// reloads the current URL with the SDK headers.
				if (mWebView!=null){
					clearWebViewCache();
					init_webview();
					new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true,
							Brasaria_GetResId
									.GetString("brasaria_dialog_confirm"),
									"", Brasaria_GetResId.GetString("brasaria_basewebview_loadurl_error_msg"),
							new Brasaria_Tip.OnTipClickListener() {

								@Override
								public void onClickConfirm() {
									if(mWebView != null){
										mWebView.loadUrl(mWebView.getUrl(), Brasaria_Statics.getHeader());
									}

								}

								@Override
								public void onClickCancel() {
									
								}
							}).show();
				}

				break;

			default:
				break;
			}
		}
	};
	/**
	 * The pending timeout task. callJS_pageInit replaces it each time. It is removed before being
	 * replaced, by invokeSdkPageLoadNotify, and by MetaCallback for non-"sdk2.0" pages.
	 */
	protected Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialog calls onCreate on the first show(), so init, and with it mWebView, exists only
		// after show_webview has called show().
		init();
	}

	public void init() {

		// This flag chooses whether show_webview rewrites URLs to the bundled bridge page and
		// whether onPageFinished stops the loading indicator at once or after 1 s.
		if (Brasaria_Statics.FileIsExist_Assets("brasaria_jsBridge/index.html")) {
			isExist_brasaria_jsBridge = true;
		}


		// The layout and view ids are looked up by resource name through Brasaria_GetResId.
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_ui_baseview_webview", "layout"));

		mClosebtn = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_ui_webview_closebtn", "id"));

		mcloselayout = findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_ui_webview_closelayout", "id"));
		mcloselayout.setVisibility(View.GONE);

		mClosebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeBtnOnClick();
			}
		});

		mWebView = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_ui_webview", "id"));

		// Must come after findViewById, because init_webview dereferences mWebView at once.
		init_webview();
	}

	/**
	 * Defaults to false and is set only in init, so it is valid only once the dialog has been
	 * created.
	 */
	private boolean isExist_brasaria_jsBridge = false;

	/**
	 * Base64-encodes the string's default-charset bytes, so "true" becomes "dHJ1ZQ==". A value
	 * that Brasaria_Statics.IsNull rejects becomes "". Only invokeSdkGetStaticSource uses this
	 * copy; the other handlers call Brasaria_Statics.WebViewDataEnCode.
	 */
	public String WebViewDataEnCode(String data) {
		if(!Brasaria_Statics.IsNull(data)){
			return new String(Base64.encodeBase64(data.getBytes()));
		}else{
			return "";
		}
	}

	/**
	 * Builds the page's start-up bundle from the header map, Brasaria_Entry_Model init data and
	 * phone info. It sends the bundle as the encoded payload of the "pageInit" bridge call and
	 * then arms the 20 s watchdog. onPageFinished calls it once per load.
	 */
	protected void callJS_pageInit() {

		Logs.i("info", "  Brasaria_Webview_Base  callJS_pageInit ");

		ConnectivityManager cm = (ConnectivityManager) Brasaria_Entry_Model.mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active. info.getType() then throws, the catch below logs
		// it, and networkSubType stays 0.
		NetworkInfo info = cm.getActiveNetworkInfo();

		HashMap<String, String> headers = Brasaria_Statics.getHeader();
		JSONObject pageInitInfo = new JSONObject();
		JSONObject sdkDataJson = new JSONObject();

		int networkType = 0;
		try {
			networkType = info.getType();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			// A NameNotFoundException here skips every field below it. The catch is outside the
			// build, so the partly built pageInitInfo is still sent.
			String gameName = Brasaria_Entry_Model.mActivity
					.getPackageManager()
					.getPackageInfo(Brasaria_Entry_Model.mActivity.getPackageName(),
							0).applicationInfo
							.loadLabel(Brasaria_Entry_Model.mActivity
									.getPackageManager()).toString();

			sdkDataJson.put("devicePlatformId", "0");

			sdkDataJson.put("opid", headers.get("opid"));
			sdkDataJson.put("advertising", "0");
			sdkDataJson.put("oService", headers.get("oService"));
			sdkDataJson.put("deviceGroupId", headers.get("deviceGroupId"));
			sdkDataJson.put("localeId", headers.get("localeId"));
			sdkDataJson.put("oChannel", headers.get("oChannel"));
			sdkDataJson.put("version", headers.get("version"));
			sdkDataJson.put("gameType", headers.get("gameType"));
			// The URL and switch values come from the init response held in netInitData. Most are
			// passed through getNotNull before being stored.
			sdkDataJson.put("ucenterEntryUrl", Brasaria_Statics.getNotNull(Brasaria_Entry_Model
					.getInstance().netInitData.getUser_url()));
			sdkDataJson.put("ucenterCoreUrl", Brasaria_Statics.getNotNull(Brasaria_Entry_Model
					.getInstance().netInitData.getUserCore_url()));
			sdkDataJson.put("bcenterUrl", Brasaria_Statics.getNotNull(Brasaria_Entry_Model
					.getInstance().netInitData.getBilling_Url()));
			sdkDataJson.put("statisUrl", Brasaria_Statics.getNotNull(Brasaria_Entry_Model
					.getInstance().netInitData.getStatistics_url()));
			sdkDataJson.put("sdkLogSwitch", Brasaria_Statics.getNotNull(Brasaria_Entry_Model
							.getInstance().netInitData.getLogSwitch()));
			sdkDataJson.put("protocolSwitch", Brasaria_Entry_Model
					.getInstance().netInitData.getProtocolSwitch());
			sdkDataJson.put("gscFrontUrl", Brasaria_Statics.getNotNull(Brasaria_Entry_Model
					.getInstance().netInitData.getGscFrontUrl()));
			sdkDataJson.put("actionId", "01");

			sdkDataJson.put("nativeLanguage", Brasaria_Entry_Model.mActivity
					.getResources().getConfiguration().locale.toString());
			// Reports "landscape" or "portrait" from Brasaria_Statics.IsLANDSCAPE.
			sdkDataJson.put("screenOrientation", (Brasaria_Statics.IsLANDSCAPE() ? "landscape" : "portrait"));
			sdkDataJson.put("pushServerUrl", Brasaria_Entry_Model
					.getInstance().netInitData.getPushServer_Url());
			sdkDataJson.put("identityAuthUrl", Brasaria_Entry_Model
					.getInstance().netInitData.getIdentityAuthUrl());
			sdkDataJson.put("identityAuthUrl", Brasaria_Entry_Model
					.getInstance().netInitData.getIdentityAuthUrl());
			sdkDataJson.put("identityAuth", Brasaria_Entry_Model
					.getInstance().netInitData.getIdentityAuth());
			sdkDataJson.put("debug", Logs.isShowLog);
			sdkDataJson.put("forceBindUIShowSwitch", Brasaria_Entry_Model
					.getInstance().netInitData.getPayUpgrade_switch());
		 	sdkDataJson.put("sandBoxSwitch", Brasaria_Entry_Model
					.getInstance().netInitData.getSandBoxSwitch());
			//强制绑定开关
			sdkDataJson.put("forceTouristBindSwitch", Brasaria_Entry_Model
					.getInstance().netInitData.getForceTouristBindSwitch());
			//是否需要实名制
			sdkDataJson.put("forceIdentityAuthBindSwitch", String.valueOf(Brasaria_Entry_Model
					.getInstance().netInitData.getPayIdentityAuth()));


			pageInitInfo.put("sdkData", sdkDataJson);

			JSONObject userDataJson = new JSONObject();
			userDataJson.put("sessionId", headers.get("sessionId"));
			userDataJson.put("oUser", headers.get("oUser"));
			userDataJson.put("userName", headers.get("userName"));
			userDataJson.put("palmId", headers.get("palmId"));

			// 清空此字段
			userDataJson.put("userPhone", "0");
			userDataJson.put("userEmail", headers.get("userEmail"));

			pageInitInfo.put("userData", userDataJson);

			JSONObject gameDataJson = new JSONObject();
			gameDataJson.put("gameName", gameName);

			// 该游戏服务器编号, 游戏中的服代码
			gameDataJson.put("oServer", headers.get("oServer"));
			// 该游戏中的角色代码
			gameDataJson.put("oRole", headers.get("oRole"));
			// 角色名称
			gameDataJson.put(
					"oRoleName",
					Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model
							.getInstance().mGameInfo.getRoleName()));

			// Sends "1" when the Brasaria_Base_Qiyu SDK flag is set and "0" otherwise.
			if(Brasaria_Base_Qiyu.ishasQiYu_SDK){
				gameDataJson.put("useQiyu", "1");
			}else{
				gameDataJson.put("useQiyu", "0");
			}

			pageInitInfo.put("gameData", gameDataJson);

			JSONObject deviceDataJson = new JSONObject();
			deviceDataJson.put("device", "0");
			deviceDataJson.put("deviceIM", "0");
			deviceDataJson.put("workNetType", Brasaria_Statics.getHeaderValue(DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceType()));
			// 网络类型
			deviceDataJson.put("networkSubType", networkType);
			// Eight pipe-separated fields: a leading "0", model, OS, screen size, udid, SIM type,
			// and two fields built from getHeaderValue(""). Each phone-info value goes through
			// getHeaderValue.
			deviceDataJson.put("oUa", "0" + "|"
					+ Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))
					+ "|"
					+ Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_os")) + "|"
					+ Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize")) + "|"
					+ Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid")) + "|"
					+ Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_simtype")) + "|"
					+ Brasaria_Statics.getHeaderValue("") + "|"
					+ Brasaria_Statics.getHeaderValue(""));
			deviceDataJson.put("mac", "0");
			deviceDataJson.put("idfa", "0");
			deviceDataJson.put("device_IDFV", "0");
			deviceDataJson.put("deviceUniqueId", headers.get("deviceUniqueID"));
			deviceDataJson.put("ISEmulator", Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_ISEmulator")));

			deviceDataJson.put("oaid", Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_OAID")));
			deviceDataJson.put("newMac", "0");
			// deviceData is not a nested object. It is the string that Brasaria_Statics.getNewReq
			// returns for this JSON text.
			pageInitInfo
					.put("deviceData", Brasaria_Statics.getNewReq(deviceDataJson.toString()));
			pageInitInfo.put("ojmi", "1");
			// The raw init network response is passed on unchanged.
			pageInitInfo.put("initData", Brasaria_Entry_Model.getInstance().netInitData.getInitNetRes());

			pageInitInfo.put("cpuInfo", Brasaria_Statics.GetHeaderCpuInfo());

			// Tells the page which bridge names it may call. The names are maintained apart from
			// the registrations in init_webview.
			JSONArray functionArr = new JSONArray();
			functionArr.put("invokeSdkGameUpdateInfo");
			functionArr.put("invokeSdkSetUpdatePrompt");
			functionArr.put("invokeSdkOpenBrowser");
			functionArr.put("invokeSdkEncryptData");
			functionArr.put("invokeSdkDecodeData");
			functionArr.put("invokeSdkNativeToast");
			functionArr.put("invokeSdkCloseWebiew");
			functionArr.put("invokeSdkQuitApp");
			functionArr.put("invokeSdkGetCurrentUser");
			functionArr.put("invokeSdkGetActivateInfo");
			functionArr.put("invokeSdkCloseKeyboard");
			functionArr.put("invokeSdkClipboardCopy");
			functionArr.put("invokeSdkOPenKeyboard");
			functionArr.put("invokeSdkUploadImg");
			functionArr.put("invokeSdkClearAppcache");
			functionArr.put("invokeSdkIdentityAuthBindNotify");
			functionArr.put("invokeSdkReloadSessionId");
			functionArr.put("invokeSdkDelUserByUserName");
			functionArr.put("invokeSdkPageLoadNotify");
			functionArr.put("invokeSdkLogOut");
			functionArr.put("invokeSdkSwitchAccount");
			functionArr.put("invokeSdkLoginFinished");
			functionArr.put("invokeSdkLoginSuccess");
			functionArr.put("invokeSdkGetFastLoginDeviceId");
			functionArr.put("invokeSdkGetLoginedUsers");
			functionArr.put("invokeSdkDelUser");
			functionArr.put("invokeSdkUserModifyNickNameNotify");
			functionArr.put("invokeSdkUserModifyPasswordNotify");
			functionArr.put("invokeSdkUserBindNotify");
			functionArr.put("invokeSdkUserUpgradeNotify");
			functionArr.put("invokeSdkUserLogin");
			functionArr.put("invokeSdkUserUnBindNotify");
			functionArr.put("invokeSdkRegisterNotify");
			functionArr.put("invokeSdkGetOrderInfo");
			functionArr.put("invokeSdkOpenNativePay");
			functionArr.put("invokeSdkPayResult");
			functionArr.put("invokeSdkGetPromptInfo");
			functionArr.put("invokeSdkActivateNotify");
			functionArr.put("invokeSdkDownloadGame");
			functionArr.put("invokeSdkUnreadMessageStatus");
			functionArr.put("invokeSdkGetStaticSource");
			functionArr.put("invokeSdkOpenWebview");
			functionArr.put("invokeSdkAgree");
			functionArr.put("invokeSdkScreenShot");
			functionArr.put("invokeEnterServiceQuestion");

			pageInitInfo.put("functionData", functionArr);

		} catch (JSONException e) {

			e.printStackTrace();
			Logs.i("info",
					"Brasaria_Authority_Webview callJS == " + e.toString());
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
			Logs.i("info",
					"Brasaria_Authority_Webview callJS == " + e.toString());
		}

		// 不输出页面初始化数据，其中含有 sessionId
		Logs.i("info", " Init");

		if(mWebView != null) {
			// The reply from the page is only logged. Page readiness is signalled separately,
			// through invokeSdkPageLoadNotify.
			mWebView.callHandler("pageInit",
					Brasaria_Statics.WebViewDataEnCode(pageInitInfo.toString()),
					new CallBackFunction() {

						@Override
						public void onCallBack(String data) {
							Logs.i("info", "pageInit CallBackFunction  == " + data);
						}
					});

			// The older timeout is removed before its field is replaced, so a reload cannot leave
			// an orphaned timeout that fires later.
			mHandler.removeCallbacks(runnable);
			runnable = new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			};
			// 20 * 1000 = 20,000 ms. If invokeSdkPageLoadNotify or a non-"sdk2.0" MetaCallback has
			// not removed it by then, message 1 starts the error path in mHandler.
			mHandler.postDelayed(runnable, 20 * 1000);
		}
	}

	/**
	 * isPageStart is cleared in onPageStarted and set after the first onPageFinished. A repeated
	 * finish event for the same load therefore does not resend pageInit or re-arm the watchdog.
	 */
	private class Brasaria_BridgeWebViewClient extends WebViewClient {

		private boolean isPageStart = false;

		@Override
		public void onPageFinished(WebView view, String url) {
			// 读取页面 oppage-usetype meta 并回调 Brasaria_Meta
			if(mWebView!=null)
				mWebView
					.loadUrl("javascript:( function () { var resultSrc = '';"
							+ " try {resultSrc = document.querySelector('meta[name=\"oppage-usetype\"]').getAttribute('content');}catch(e){ resultSrc = ''; }"
							+ " window.Brasaria_Meta.MetaCallback(resultSrc); })()");

			super.onPageFinished(view, url);
			if (!isPageStart) {
				callJS_pageInit();
				isPageStart = true;
			}
			Logs.i("msg", "Brasaria_Webview_Base onPageFinished, url == " + url);

			// A page can close the dialog by navigating to any URL that contains "event=close".
			if (url.indexOf("event=close") != -1)
				closeDialog();

			// With the bundled bridge page the indicator stops at once. Otherwise it stays visible
			// for another 1000 ms.
			if (isExist_brasaria_jsBridge) {
				Brasaria_Loading.stop_Loading();
			} else {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Brasaria_Loading.stop_Loading();
					}
				}, 1000);
			}

			// A local asset URL carrying all of paystatus, orderId, price, goodsId and goodsName
			// is treated as a payment result and closes the dialog. For example,
			// "...paystatus=0&orderId=..." reports PaymentFail(-4), and one containing
			// "paystatus=1" reports success.
			if (url.contains("file:///android_asset/") && url.contains("paystatus") && url.contains("orderId") && url.contains("price") && url.contains("goodsId") && url.contains("goodsName")){
				closeDialog();
				if (url.contains("paystatus=1")){
					Brasaria_Statics.PaymentSuccess();
				}else {
					Brasaria_Statics.PaymentFail(-4);
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each new navigation clears isError so MetaCallback works again, clears isPageStart
			// so pageInit runs on this load, and shows the loading indicator.
			isError = false;
			super.onPageStarted(view, url, favicon);
			Logs.i("msg", "Brasaria_Webview_Base onPageStarted, url == " + url);
			isPageStart = false;
			Brasaria_Loading.show_Loading(mContext, mContext
					.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_tip_loading", "string")), false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logs.i("info", "BridgeWebViewClient onReceivedError, errorCode =  "+ errorCode + " description = "
					+ description + " failingUrl = " + failingUrl);
			// Every error code except -10 sets isError and replaces the page with the bundled
			// error page. -10 only stops the loading indicator and leaves the current page shown.
			if (errorCode != -10) {
				isError = true;
				view.loadUrl("file:///android_asset/ourpalmbase_html/brasaria_error.html");
			}else{
				Brasaria_Loading.stop_Loading();
			}
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request,
										WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);

			// An HTTP error status only stops the indicator. The response page stays shown and
			// isError is not set.
			Brasaria_Loading.stop_Loading();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true here stops the WebView from loading the URL once the dialog has been
			// torn down.
			if(mWebView == null || view == null){
				return true;
			}

			if(url != null && url.startsWith("intent://"))
			{
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					Brasaria_Entry_Model.mActivity.startActivityIfNeeded(intent, -1);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				return true;
			}

			// Every other URL is left to the WebView to load.
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	/**
	 * The decoded JSON gives "name" and "type". "content" returns the asset's text, and any other
	 * type returns its bytes Base64-encoded. Both read from "brasaria_web_file/" plus the name and
	 * are encoded again for the reply. A JSON error leaves the page callback unanswered.
	 */
	protected void invokeSdkGetStaticSource() {

		mWebView.registerHandler("invokeSdkGetStaticSource",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						Logs.i("info", " invokeSdkGetStaticSource arg0 = "
								+ data);
						String dataJson = Brasaria_Statics.WebViewDataDeCode(data);

						try {
							JSONObject jsonObject = new JSONObject(dataJson);
							String name = jsonObject.getString("name");

							String type = jsonObject.getString("type");

							String str = "";
							if (type.equals("content"))
								str = Brasaria_Statics.getFile_Assets(
										"brasaria_web_file/" + name);
							else
								str = getFile_Assets_Base64("brasaria_web_file/"
										+ name);

							function.onCallBack(WebViewDataEnCode(str));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * "url" is URL-decoded with the platform default charset. "closeCurrentWebview" equal to "1"
	 * dismisses this dialog before the new one opens. "navbarView" equal to "0" means no tab bar,
	 * and any other value means a tab bar. Any exception, including a missing key, replies
	 * "false".
	 */
	protected void invokeSdkOpenWebview() {

		mWebView.registerHandler("invokeSdkOpenWebview",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						String dataJson = Brasaria_Statics.WebViewDataDeCode(data);
						Logs.i("info", " Brasaria_Webview_Base invokeSdkOpenWebview arg0 = "+ dataJson);
						try {
							JSONObject jsonObject = new JSONObject(dataJson);
							String status_url = jsonObject.getString("url");
							status_url = URLDecoder.decode(status_url);

							String status_closecurrentwebview = jsonObject.getString("closeCurrentWebview");
							String status_tabflag = jsonObject.getString("navbarView");
							boolean isCloseWebview = status_closecurrentwebview.equals("1")?true:false;
							if(isCloseWebview)
								closeDialog();

							boolean tabflag = status_tabflag.equals("0")?false:true;

							Logs.i("info", " Brasaria_Webview_Base invokeSdkOpenWebview webUrl = " + status_url +", tabflag="+tabflag);
							Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(status_url,tabflag);

							function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
						}catch (Exception e) {
							Logs.e("info", "Brasaria_Webview_Base Brasaria_Webview_Base e=" + e);
							function.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
						}
					}
				});
	}

	/**
	 * The payload is the URL string itself, not JSON. It is opened with ACTION_VIEW through
	 * mContext, and the reply is "true".
	 */
	protected void invokeSdkOpenBrowser() {

		mWebView.registerHandler("invokeSdkOpenBrowser", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				String url = Brasaria_Statics.WebViewDataDeCode(data);

				Logs.i("info", "invokeSdkOpenBrowser url = " + url);

				Uri downloadUrl = Uri.parse(url);

				Intent intent = new Intent(Intent.ACTION_VIEW, downloadUrl);
				mContext.startActivity(intent);

				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}

	/**
	 * Encrypts the decoded text with brasaria_android_SdkJni and Brasaria_Statics.SecretKey, then
	 * encodes the result. Empty input gets a raw "" reply, while the decode handler below encodes
	 * its empty result.
	 */
	protected void invokeSdkEncryptData() {

		mWebView.registerHandler("invokeSdkEncryptData", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				String originStr = Brasaria_Statics.WebViewDataDeCode(data);
				if(Brasaria_Statics.IsNull(originStr)){
					function.onCallBack("");
				}else {
					function.onCallBack(Brasaria_Statics.WebViewDataEnCode(brasaria_android_SdkJni.EncryptToDESFromKey(
							originStr, Brasaria_Statics.SecretKey)));
				}
				
			}
		});
	}

	protected void invokeSdkDecodeData() {

		mWebView.registerHandler("invokeSdkDecodeData", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				String originStr = Brasaria_Statics.WebViewDataDeCode(data);
				// Empty input is encoded as an empty result, so the page always receives an
				// encoded string here.
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode(Brasaria_Statics
						.IsNull(originStr) ? "" : brasaria_android_SdkJni
						.DecryptByDESFromKey(originStr)));
			}
		});
	}

	/**
	 * Adds update details from mUpdateInfo to the page's own JSON and returns the result. If the
	 * page's JSON does not parse, jSon stays the empty object created above and the reply is "{}".
	 */
	@Deprecated
	protected void invokeSdkGameUpdateInfo() {

		mWebView.registerHandler("invokeSdkGameUpdateInfo",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						String dataJson = Brasaria_Statics.WebViewDataDeCode(data);
						JSONObject jSon = new JSONObject();
						try {
							jSon = new JSONObject(dataJson);
							jSon.put("updateType",
									Brasaria_Entry_Model.getInstance().mUpdateInfo.getUpdateType());
							jSon.put("version",
									Brasaria_Entry_Model.getInstance().mUpdateInfo.getNewVersionName());
							jSon.put("description",
									Brasaria_Entry_Model.getInstance().mUpdateInfo.getHtmlData());
							jSon.put("fileSize",
									Brasaria_Entry_Model.getInstance().mUpdateInfo.getFileSize());
							jSon.put("updateUrl",
									Brasaria_Entry_Model.getInstance().mUpdateInfo.getUpdateUrl());
							jSon.put(
									"name",
									Brasaria_Statics
											.getAppName(Brasaria_Entry_Model.mActivity));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						function.onCallBack(Brasaria_Statics.WebViewDataEnCode(jSon.toString()));

					}
				});
	}

	/**
	 * Exits the game through Brasaria_Statics.exitGame and sends no reply.
	 */
	protected void invokeSdkQuitApp() {

		mWebView.registerHandler("invokeSdkQuitApp", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				Brasaria_Statics.exitGame();
			}
		});
	}

	/**
	 * The no-argument isActive() reports whether any view is using the input method. The keyboard
	 * is then hidden by the WebView's window token, and the reply is "true" either way.
	 */
	protected void invokeSdkCloseKeyboard() {
		mWebView.registerHandler("invokeSdkCloseKeyboard", new BridgeHandler() {

			public void handler(String data, CallBackFunction function) {
				InputMethodManager imm = (InputMethodManager) mWebView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							mWebView.getApplicationWindowToken(), 0);
				}

				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			};
		});
	}

	/**
	 * An empty decoded string leaves the clipboard unchanged and replies "false". Otherwise the
	 * text is copied under the label "text".
	 */
	protected void invokeSdkClipboardCopy() {
		mWebView.registerHandler("invokeSdkClipboardCopy", new BridgeHandler() {

			public void handler(String data, CallBackFunction function) {
				String copyStr = Brasaria_Statics.WebViewDataDeCode(data);
				if(!Brasaria_Statics.IsNull(copyStr)){
					ClipboardManager clip = (ClipboardManager) Brasaria_Entry_Model.mActivity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setPrimaryClip(ClipData.newPlainText("text", copyStr));

					function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
				}else{
					function.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
				}
			};
		});
	}

	/**
	 * Forces the keyboard open for the WebView only when no view is using the input method. The
	 * reply is always "true".
	 */
	protected void invokeSdkOPenKeyboard() {
		mWebView.registerHandler("invokeSdkOPenKeyboard", new BridgeHandler() {

			public void handler(String data, CallBackFunction function) {

				InputMethodManager imm = (InputMethodManager) mWebView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (!imm.isActive()) {

					imm.showSoftInput(mWebView, InputMethodManager.SHOW_FORCED);

				}

				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			};
		});
	}

	/**
	 * Returns the activation code and token id from netInitData. A put failure returns the object
	 * as far as it was built.
	 */
	protected void invokeSdkGetActivateInfo() {
		mWebView.registerHandler("invokeSdkGetActivateInfo",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {

						JSONObject jSon = new JSONObject();
						try {
							jSon.put("activateCode",
									Brasaria_Entry_Model.getInstance().netInitData
											.getActivateCode());
							jSon.put("activateTokenId",
									Brasaria_Entry_Model.getInstance().netInitData
											.getActivateTokenId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						function.onCallBack(Brasaria_Statics.WebViewDataEnCode(jSon.toString()));

					}
				});
	}

	// 返回当前用户信息
	protected void invokeSdkGetCurrentUser() {

		// Converts the model's current userInfo to JSON with
		// Brasaria_Account_Webview.JSpraseToBaseInfo, logs it in full, and replies with it
		// encoded.
		mWebView.registerHandler("invokeSdkGetCurrentUser", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				JSONObject userinfo = Brasaria_Account_Webview.JSpraseToBaseInfo(Brasaria_Entry_Model
						.getInstance().userInfo);
				String resultInfo = userinfo.toString();

				Logs.i("info", "invokeSdkGetCurrentUser  userinfo = " + resultInfo);

				function.onCallBack(Brasaria_Statics.WebViewDataEnCode(resultInfo));
			}
		});
	}

	/**
	 * Clears the WebView and disk caches but does not reload, so the current page stays loaded.
	 */
	protected void invokeSdkClearAppcache() {
		mWebView.registerHandler("invokeSdkClearAppcache", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				clearWebViewCache();
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}

	/**
	 * Each time handlers are registered, the activity flag is reset to false. The handler stores
	 * the upload URL, size and page callback in the shared model and does not answer the callback
	 * itself. Brasaria_OpService_Activity is started only while the flag is false, and the flag is
	 * set first, so later calls while it is open only update the stored info.
	 */
	protected void invokeSdkUploadImg() {

		Brasaria_OpService_Update_Image_Model.getInstance().setOpServiceActFlag(false);
		mWebView.registerHandler("invokeSdkUploadImg", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				String dataJson = Brasaria_Statics.WebViewDataDeCode(data);
				try {
					JSONObject jSon = new JSONObject(dataJson);
					String uploadUrl = jSon.getString("uploadurl");
					String fileSize = jSon.getString("filesize");
					Brasaria_OpService_Update_Image_Model.getInstance().setUpdateImageInfo(uploadUrl, fileSize, function);

					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							boolean opServiceFlag = Brasaria_OpService_Update_Image_Model.getInstance().getOpServiceActFlag();
							Logs.i("info", "invokeSdkUploadImg checkFlag=, opServiceFlag=" + opServiceFlag);
							if (!opServiceFlag) {
								Logs.i("info", "invokeSdkUploadImg startActivity");
								Brasaria_OpService_Update_Image_Model.getInstance().setOpServiceActFlag(true);
								Intent intent = new Intent(Brasaria_Entry_Model.mActivity, Brasaria_OpService_Activity.class);
								Brasaria_Entry_Model.mActivity.startActivity(intent);
							}
						}
					});
				} catch (Exception e2) {
					Logs.e("info", "opservice updateImage e =" + e2);
				}

			}
		});
	}

	/**
	 * Shows the decoded text as a short Brasaria_Toast and always replies "true".
	 */
	protected void invokeSdkNativeToast() {
		mWebView.registerHandler("invokeSdkNativeToast", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				String str = Brasaria_Statics.WebViewDataDeCode(data);

				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, str, Toast.LENGTH_SHORT);

				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}

	/**
	 * Updates identity fields only when "userId" matches the current user. A missing key throws
	 * after the earlier setters have run, and the reply is "true" in every case.
	 */
	protected void invokeSdkIdentityAuthBindNotify() {
		mWebView.registerHandler("invokeSdkIdentityAuthBindNotify",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {

						String dataJson = Brasaria_Statics.WebViewDataDeCode(data);
						JSONObject jSon;
						try {
							jSon = new JSONObject(dataJson);
							String userId = jSon.getString("userId");
							if (userId.equals(Brasaria_Entry_Model
									.getInstance().userInfo.getUserID())) {
								Brasaria_Entry_Model
										.getInstance().userInfo
										.setUserIdentity(jSon
												.getString("identityAuthStatus"));
								Brasaria_Entry_Model
										.getInstance().userInfo
										.setUserIdentity_IdNum(jSon
												.getString("identityAuthIdNum"));
								Brasaria_Entry_Model
										.getInstance().userInfo
										.setUserIdentity_RealName(jSon
												.getString("identityAuthRealName"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));

					}
				});
	}

	/**
	 * Reruns the init request with INIT_NET_INIT and replies with the new sessionId on success.
	 * InitFail sends no reply, so the page callback is left unanswered.
	 */
	protected void invokeSdkReloadSessionId() {
		mWebView.registerHandler("invokeSdkReloadSessionId", new BridgeHandler() {

			@Override
			public void handler(String data, final CallBackFunction function) {

				new Brasaria_Init_Net(new Brasaria_Init_Net.Init_Net_callback() {

					@Override
					public void InitSuccess(int flag) {
						Logs.i("info", " Brasaria_Webview_Base  >>  mBrasaria_Init_NetmBrasaria_Init_Net  ");

						JSONObject jSon;
						try {
							jSon = new JSONObject();
							jSon.put(
									"sessionId",
									Brasaria_Entry_Model.getInstance().netInitData
											.getSessionId());
							function.onCallBack(Brasaria_Statics.WebViewDataEnCode(jSon.toString()));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void InitFail(int code) {

					}
				}).start(Brasaria_Init_Net.INIT_NET_INIT);

			}
		});
	}

	/**
	 * Ignores the payload, only logs, and replies "true".
	 */
	protected void invokeSdkDelUserByUserName() {
		mWebView.registerHandler("invokeSdkDelUserByUserName",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						Logs.i("info", "invokeSdkDelUserByUserName ");

						function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));

					}
				});
	}

	/**
	 * The page's signal that it has started up. It cancels the 20 s watchdog armed by
	 * callJS_pageInit, so the error path never runs.
	 */
	protected void invokeSdkPageLoadNotify() {
		mWebView.registerHandler("invokeSdkPageLoadNotify",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {

						Logs.i("info", "pageInit invokeSdkPageLoadNotify");

						try {
							if (mHandler != null) {
								mHandler.removeCallbacks(runnable);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
					}
				});
	}

	/**
	 * Ignores the payload and only replies "true".
	 */
	protected void invokeSdkPrintConsole() {
		mWebView.registerHandler("invokeSdkPrintConsole", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));

			}
		});
	}

	protected void invokeSdkScreenShot() {
		mWebView.registerHandler("invokeSdkScreenShot", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// The file name carries the current time in milliseconds, for example
				// "accountinfo_12345.png". The reply reports whether Brasaria_Statics.screenShot
				// succeeded.
				if (Brasaria_Statics.screenShot(mWebView,
						"accountinfo_" + System.currentTimeMillis() + ".png")) {
					function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
				} else {
					function.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
				}
			}
		});
	}

	protected void invokeSdkSetUpdatePrompt() {
		mWebView.registerHandler("invokeSdkSetUpdatePrompt",
				new BridgeHandler() {

					@Override
					public void handler(String data, CallBackFunction function) {
						String dataJson = Brasaria_Statics.WebViewDataDeCode(data);
						Logs.i("info", " Brasaria_Webview_Base invokeSdkSetUpdatePrompt arg0 = " + dataJson);
						try {
							JSONObject jSon = new JSONObject(dataJson);
							String version = jSon.getString("version");
							// The local name is the reverse of the key. When "prompt" is false,
							// the version is committed at once under "brasaria_not_toast_version";
							// when it is true, the stored value is left as it was.
							boolean isNotToast = jSon.getBoolean("prompt");

							Logs.i("info", " Brasaria_Webview_Base invokeSdkSetUpdatePrompt prompt = "+isNotToast);
							if(!isNotToast)
								PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit().putString("brasaria_not_toast_version", version).commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));

					}
				});
	}

	protected void invokeSdkSwitchAccount() {
		mWebView.registerHandler("invokeSdkSwitchAccount", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				// The reply goes first. The switch then runs 4 * 1000 = 4,000 ms later, behind a
				// loading indicator that is stopped just before the switch.
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
				Brasaria_Loading.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId
								.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),
						false);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Brasaria_Loading.stop_Loading();
						Brasaria_Entry_Account.Brasaria_SwitchAccount();
					}
				}, 4 * 1000);
			}
		});
	}

	protected void invokeSdkLogOut() {
		mWebView.registerHandler("invokeSdkLogOut", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				// Same order as the switch handler: reply, show loading, and after 4,000 ms stop
				// loading and log out.
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
				Brasaria_Loading.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId
								.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),
						false);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Brasaria_Loading.stop_Loading();
						Brasaria_Entry_Account.Brasaria_Logout();
					}
				}, 4 * 1000);
			}
		});
	}

	protected void invokeEnterServiceQuestion() {

		mWebView.registerHandler("invokeEnterServiceQuestion", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// Opens the Brasaria_Base_Qiyu service activity with a fixed title and empty extra
				// arguments, then replies "true".
				Brasaria_Base_Qiyu.openServiceActivityForQiYu(Brasaria_Entry_Model.mActivity, "问题反馈", "", "");
				function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
			}
		});
	}

	protected void invokeSdkCloseWebiew() {

		mWebView.registerHandler("invokeSdkCloseWebiew", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// Dismisses the dialog without replying to the page.
				closeDialog();
			}
		});
	}

	protected void closeDialog()
	{
		// Brasaria_Statics.IsExecute is reset before dismissing. Dismissal leads to onStop, which
		// destroys the WebView.
		Brasaria_Statics.IsExecute = false;
		this.dismiss();
	}

	protected boolean pageBack() {
		// Lets the page handle back. An encoded "false" reply means the page has nowhere to go
		// back to and closes the dialog; any other reply leaves it open. It always returns true.
		mWebView.callHandler("pageBack", "", new CallBackFunction() {

			@Override
			public void onCallBack(String data) {

				String dataStr = Brasaria_Statics.WebViewDataDeCode(data);
				Logs.i("info", "pageBack CallBackFunction  == " + dataStr);
				if (dataStr.equals("false")) {
					closeDialog();
				}
			}
		});
		return true;
	}

	/**
	 * Used by the close button and by the back key on non-"sdk2.0" pages. It is protected so
	 * subclasses can change both.
	 */
	protected void closeBtnOnClick() {
		closeDialog();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "webviewbase dispatchKeyEvent，event.getKeyCode() == " + event.getKeyCode());
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		// Back acts only on key-up: the page handles it for "sdk2.0" pages, and otherwise the
		// dialog closes. Search, menu and enter are swallowed on key-up.
		if (action == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isBrasaria_Web) {
					pageBack();
				} else {
					closeBtnOnClick();
				}
				return true;
			}
			// 屏蔽搜索、菜单、回车键
			if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				return true;
			}
		} else if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_MULTIPLE) {
			// Back, search and menu are swallowed on key-down and repeat, so back acts only once,
			// on key-up. Enter key-down still reaches the page.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH
					|| keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void show_webview(String url) {
		// Checks and sets the static flag before show(), so a second call, even on another
		// instance, does nothing until onStop clears it.
		if (isShowing) return;
		isShowing = true;
		// The first show() runs onCreate and init, which creates mWebView. That is why loadUrl
		// comes after it.
		show();
		setCanceledOnTouchOutside(false);

		BrasariaFloatManager.getInstance().gone(true);

		Logs.i("msg", "show_webview, url == " + url);

		String webpageUrl = url;

		// 本地存在 jsBridge 页面时，改为加载 assets 中的页面
		if(isExist_brasaria_jsBridge && !Brasaria_Statics.IsNull(url) && url.contains("sdk.webhost.example")){
			int lastIndex = url.indexOf("index.html#");
			String url_suffix = url.substring(lastIndex+"index.html#".length());
			webpageUrl = "file:///android_asset/brasaria_jsBridge/index.html#"+url_suffix;
		}

		// Every page load carries the SDK header map from Brasaria_Statics.getHeader.
		mWebView.loadUrl(webpageUrl, Brasaria_Statics.getHeader());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs when the dialog is dismissed. The WebView is destroyed and set to null before the
		// close callback runs, and late bridge callbacks then see null.
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView = null;
		if (mClose_callback != null) {
			mClose_callback.Close_Webview();
		}
		Brasaria_OpService_Update_Image_Model.getInstance().cleanUpdateImageModel();
		// Brings back the float window hidden in show_webview, and clears the static flags so
		// another webview dialog can be shown.
		BrasariaFloatManager.getInstance().show(false);
		isShowing = false;
		Brasaria_Account.isGoUserCenter_Menu = false;
		System.gc();
	}

	protected boolean pressEnter() {
		// Sends "pressEnter" to the page and only logs the decoded reply. It always returns true.
		mWebView.callHandler("pressEnter", "", new CallBackFunction() {

			@Override
			public void onCallBack(String data) {

				String dataStr = Brasaria_Statics.WebViewDataDeCode(data);
				Logs.i("info", "pressEnter CallBackFunction  == " + dataStr);
			}
		});
		return true;
	}

	public String getFile_Assets_Base64(String fileName) {

		String allInfo = "";
		try {
			AssetManager assetManager = Brasaria_Entry_Model.mActivity
					.getAssets();
			InputStream input = assetManager.open(fileName);
			// The buffer is sized from available() and filled with a single read. The bytes are
			// then Base64-encoded as UTF-8 text. Any failure, such as a missing asset, returns "".
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			allInfo = new String(Base64.encodeBase64(buffer), "UTF-8");
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return allInfo;
	}

}
