/*
 * A full-screen dialog hosts a web page for notices, update info, the exit prompt and activation
 * codes, and bridges that page to native SDK state. show_webview loads the URL and registers three
 * JS bridge handlers. One returns a JSON snapshot of the notice, update, exit-prompt and
 * activation settings, one stores an activation code, and one starts an APK download. Payloads in
 * both directions pass through WebViewDataDeCode and WebViewDataEnCode. Closing the dialog sets
 * ISPromptOver and resumes whichever login flow ISPromptPostFlow names.
 */
package brasaria.android.account.prompt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.update.UpdateUtils;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.android.view.Brasaria_Webview_Base;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Prompt_Webview extends Brasaria_Webview_Base {

    /**
     * Kept for the APK download, which is started with this context.
     */
    private Context mContext;

    public Brasaria_Prompt_Webview(Context context) {
        // The default theme makes the dialog translucent, untitled and full-screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
    }

    public Brasaria_Prompt_Webview(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * 检查是否应该打开弹窗
     *
     * @return true:打开 false:不打开
     */
    public static boolean CheckOpenPrompt() {
        //公告开关打开 或者退出游戏提示开关 或者 有更新信息
        if (1 == Brasaria_Entry_Model.getInstance().netInitData.getNoticeSwitch() || Brasaria_Entry_Model.getInstance().netInitData.getTipExitGame() ||
                null != Brasaria_Entry_Model.getInstance().mUpdateInfo && 3 != Brasaria_Entry_Model.getInstance().mUpdateInfo.getUpdateType()) {
            // Reached when notices are on, the exit prompt is enabled, or update info exists with
            // an update type other than 3. Because && binds tighter than ||, the type check
            // applies only to the update clause; with no update info and both switches off, the
            // result is false.
            return true;
        }
        return false;
    }

    @Override
    protected void closeDialog() {
        super.closeDialog();
        // Set even when ISPromptPostFlow matches neither case, so the prompt counts as handled
        // whatever flow follows.
        ISPromptOver = true;
        // ISPromptPostFlow is static and is not reset here, so the same value applies again on the
        // next close unless it is changed.
        switch (ISPromptPostFlow) {
            case PromptPostFlow_Login: // 登录
                Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
                break;
            case PromptPostFlow_SwitchLogin: // 切换登录
                Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SwitchAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the download file name from the app label plus ".apk". Example: the label "Game"
     * gives "Game.apk". It falls back to "brasaria.apk" when the package is not found, and returns
     * a label that IsNull reports as empty without the suffix.
     */
    public String getApplicationName() {
        String apkname = "brasaria.apk";
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = Brasaria_Entry_Model.mActivity.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), 0);
            apkname = (String) packageManager.getApplicationLabel(applicationInfo);
            if (!Brasaria_Statics.IsNull(apkname)) {
                apkname += ".apk";
            }
            return apkname;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return apkname;
    }

    /**
     * 激活码.jsb
     */
    public void invokeSdkActivateNotify() {
        // The page calls this by its JS name; the parsed code and token are written into the
        // shared netInitData.
        mWebView.registerHandler("invokeSdkActivateNotify", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // data 前端传来的参数
                String DecodeData = Brasaria_Statics.WebViewDataDeCode(data);
                try {
                    JSONObject activateobj = new JSONObject(DecodeData);
                    Brasaria_Entry_Model.getInstance().netInitData.setActivateCode(activateobj.getString("activateCode"));
                    Brasaria_Entry_Model.getInstance().netInitData.setActivateTokenId(activateobj.getString("activateTokenId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is "true" whether or not the JSON parsed.
                function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }
        });
    }

    public void invokeSdkDownloadGame() {
        mWebView.registerHandler("invokeSdkDownloadGame", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {


                String DecodeData = Brasaria_Statics.WebViewDataDeCode(data);
                String url = "";
                String fileSize = "";
                try {
                    JSONObject downjson = new JSONObject(DecodeData);
                    url = downjson.getString("url");
                    fileSize = downjson.getString("fileSize");
                    Logs.i("info", "downjson=" + downjson.toString());
                    // getString throws before this line when url or fileSize is missing, so no
                    // download starts in that case.
                    UpdateUtils.getInstance().downloadAPK(mContext, url, getApplicationName());
                } catch (JSONException e) {
                    e.printStackTrace();
                    function.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
                }
                function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }
        });
    }

    //弹窗关闭后的后续流程
    public static final int PromptPostFlow_Login = 1;
    /**
     * These are the values closeDialog acts on; any other value, including the default 0, resumes
     * no flow.
     */
    public static final int PromptPostFlow_SwitchLogin = 2;
    /**
     * Static, so one value is shared by every instance of the dialog.
     */
    public static int ISPromptPostFlow;

    //是否已经交互过弹窗
    public static boolean ISPromptOver = false;

    @Override
    public void show_webview(String url) {
        // Registers the three bridge handlers each time a URL is shown.
        super.show_webview(url);
        Logs.i("info", "show_webview url = " + url);

        /**
         * 弹窗信息
         */
        invokeSdkGetPromptInfo();

        /**
         * 激活码
         */
        invokeSdkActivateNotify();

        /**
         * 下载
         */
        invokeSdkDownloadGame();
    }

    /**
     * 公告显示.jsb
     */
    public void invokeSdkGetPromptInfo() {
        mWebView.registerHandler("invokeSdkGetPromptInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // data 前端传来的参数
                Logs.i("info", " invokeSdkGetPromptInfo  start ");
                try {
                    JSONObject ResultInfo = new JSONObject();
                    JSONObject ContentData = new JSONObject();
                    JSONObject UpdateData = new JSONObject();
                    JSONObject promptData = new JSONObject();
                    JSONObject activateCode = new JSONObject();

                    // The switch is sent as a string, so 1 becomes "1".
                    ContentData.putOpt("switch", Brasaria_Entry_Model.getInstance().netInitData.getNoticeSwitch() + "");
                    ContentData.putOpt("content", Brasaria_Entry_Model.getInstance().netInitData.getNoticeContent());

                    // no update info yet: the page gets an empty gameUpdateInfo
                    if (null != Brasaria_Entry_Model.getInstance().mUpdateInfo) {
                        UpdateData.putOpt("updateType", Brasaria_Entry_Model.getInstance().mUpdateInfo.getUpdateType());
                        UpdateData.putOpt("version", Brasaria_Entry_Model.getInstance().mUpdateInfo.getNewVersionName());
                        UpdateData.putOpt("description", Brasaria_Entry_Model.getInstance().mUpdateInfo.getHtmlData());
                        UpdateData.putOpt("fileSize", Brasaria_Entry_Model.getInstance().mUpdateInfo.getFileSize());
                        UpdateData.putOpt("updateUrl", Brasaria_Entry_Model.getInstance().mUpdateInfo.getUpdateUrl());
                    }


                    promptData.putOpt("message", Brasaria_Entry_Model.getInstance().netInitData.getTipExitGameText());
                    promptData.putOpt("type", "0");
                    // The exit-prompt boolean is sent as "1" or "0", and the type is always "0".
                    promptData.putOpt("hasPromp", Brasaria_Entry_Model.getInstance().netInitData.getTipExitGame() == true ? "1" : "0");

                    // The activation switch is always "0"; only openActivateWin comes from the
                    // init data.
                    activateCode.putOpt("switch", "0");
                    activateCode.putOpt("openActivateWin", Brasaria_Entry_Model.getInstance().netInitData.getOpenActivateWin());

                    ResultInfo.put("noticeInfo", ContentData);
                    ResultInfo.put("gameUpdateInfo", UpdateData);
                    ResultInfo.put("promptInfo", promptData);
                    ResultInfo.put("activateCode", activateCode);
                    Logs.i("info", "  promptInfo.toString()  = " + ResultInfo.toString());
                    // The reply carries noticeInfo, gameUpdateInfo, promptInfo and activateCode,
                    // encoded before it is sent.
                    function.onCallBack(Brasaria_Statics.WebViewDataEnCode(ResultInfo.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure an empty string is sent back without encoding.
                    function.onCallBack("");
                }
            }
        });
    }
}
