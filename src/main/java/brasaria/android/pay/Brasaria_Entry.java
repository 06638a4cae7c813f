/*
 * Acts as the single entry point a game calls for SDK setup, login, payment, gift codes,
 * analytics, sharing, push and activity lifecycle events, and mostly forwards each call to
 * account, channel, statistics or share managers. The methods share state through
 * Brasaria_Entry_Model (the current activity, user info, game info, heartbeat, network init data)
 * and through static fields on Brasaria_Statics. getInstance(activity) must come first because it
 * stores the activity every other method uses. Brasaria_Init must run next because it stores the
 * game's callback listener and creates the model objects later calls read. It then starts network
 * init, whose result comes back through mInit_Net_callback to start the heartbeat, update check
 * and statistics and, when asked, resume a login or account switch.
 */
package brasaria.android.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.account.prompt.Brasaria_Prompt_Webview;
import brasaria.android.analytics.Brasaria_Analytics_Channels_Manage;
import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.info.GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.push.Brasaria_Push_Channels_Manage;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.android.share.Brasaria_Share_Channels_Manage;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.statistics.Brasaria_Statistics_SendDebugLogs;
import brasaria.android.update.UpdateManager;
import brasaria.android.view.Brasaria_Exit;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

/**
 * The raw Iterator in HashMapToJson is what needs the rawtypes and unchecked suppression.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Brasaria_Entry {
    // Log tag for the Logs calls in this class, except init_dahansdk, which logs under "msg".
    private static final String TAG = "info";
    public static int LoginFlag;
    // Shared instance, created on the first getInstance call and returned by every later call.
    private static Brasaria_Entry mBrasaria_Entry;
    // Replaced with a new UpdateManager each time network init reports success.
    private UpdateManager mUpdateManager;
    // Passed to Brasaria_Init_Net in Brasaria_Init. The flag says which start request is
    // finishing: Brasaria_Init starts with INIT_NET_INIT, while INIT_NET_LOGIN and
    // INIT_NET_LOGINSWITCH mark an init that must go on into a login or an account switch.
    private Brasaria_Init_Net.Init_Net_callback mInit_Net_callback = new Brasaria_Init_Net.Init_Net_callback() {
        @Override
        public void InitSuccess(int flag) {
            Logs.i(TAG, "InitSuccess, flag == " + flag);

            // The heartbeat object is created in Brasaria_Init before the network init starts, so
            // it exists by the time this runs after a normal Brasaria_Init.
            Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();

            initUpdateManager();

            // The statistics URL comes from netInitData, the init data held in the model.
            Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());

            new Brasaria_Statistics_SendDebugLogs(Brasaria_Entry_Model.mActivity).ReSendLogs();

            // The loading dialog is closed and IsExecute is reset before re-entering
            // Brasaria_Login, so the resumed login starts from the same cleared state that
            // Brasaria_Init sets.
            if (flag == Brasaria_Init_Net.INIT_NET_LOGIN) {
                Brasaria_Loading.stop_Loading();
                Brasaria_Statics.IsExecute = false;
                //继续登录
                Brasaria_Entry.this.Brasaria_Login();
            } else if (flag == Brasaria_Init_Net.INIT_NET_LOGINSWITCH) {
                Brasaria_Loading.stop_Loading();
                Brasaria_Statics.IsExecute = false;
                //继续切换账号
                Brasaria_Entry.this.Brasaria_SwitchAccount();
            }
        }

        @Override
        public void InitFail(int flag) {
            Logs.i(TAG, "InitFail, flag == " + flag);

            // JSONObject.put can throw JSONException, so building the log sits in a try. If it
            // fails, only the stack trace is printed and the fail handling below still runs.
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("message", "SDK初始化失败");
                logJson.put("flag", flag + "");

                HashMap<String, Object> sdkLog = new HashMap<String, Object>();
                sdkLog.put("eventKey", "SdkNetInitFail");
                sdkLog.put("eventParams", logJson.toString());
                Brasaria_Entry.this.Brasaria_SendGameInfoLog("118", "sdk-act", sdkLog);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For a pending login the game gets LoginFail with code 0 after a toast. For a pending
            // switch it gets SwitchingLoginFail. For any other flag, including INIT_NET_INIT, only
            // the loading dialog is closed and the game is not told.
            if (flag == Brasaria_Init_Net.INIT_NET_LOGIN) {
                Brasaria_Statics.IsExecute = false;
                Brasaria_Loading.stop_Loading();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"), Toast.LENGTH_SHORT);
                Brasaria_Statics.LoginFail(0, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Init_Fail"));
            } else if (flag == Brasaria_Init_Net.INIT_NET_LOGINSWITCH) {
                Brasaria_Statics.IsExecute = false;
                Brasaria_Loading.stop_Loading();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"), Toast.LENGTH_SHORT);
                Brasaria_Statics.SwitchingLoginFail();
            } else {
                Brasaria_Loading.stop_Loading();
            }
        }
    };

    public void EnterServiceQuestion() {
        Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
    }

    // Copies each map entry into a new JSONObject. It returns null for an empty map, and also for
    // a null map because the outer catch swallows the exception. Example: {"level": 5} gives
    // {"level":5}, and {} gives null. An entry whose put throws, such as a NaN or infinite Double,
    // is skipped and the rest are kept. With org.json, a null value leaves its key out.
    private JSONObject HashMapToJson(HashMap<String, Object> map) {

        try {
            if (!map.isEmpty()) {
                JSONObject jsonData = new JSONObject();
                Iterator i = map.keySet().iterator();
                while (i.hasNext()) {
                    String key = (String) i.next();
                    Object value = map.get(key);
                    try {
                        jsonData.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonData;
            }
        } catch (Exception e) {
        }

        return null;
    }

    // Both overloads return whatever the channel manager returns, unchanged.
    public String Brasaria_Channel_Spreads(HashMap<String, Object> maps, Object... d) {
        return Brasaria_Channels_Manage.getInstance().Channel_Spreads(maps, d);
    }

    public String Brasaria_Channel_Spreads(String... d) {
        return Brasaria_Channels_Manage.getInstance().Channel_Spreads(d);
    }

    public void Brasaria_CleanSpecAttr() {
        Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
    }

    public void Brasaria_CloseFrame() {
        Brasaria_Channels_Manage.getInstance().CloseFloatFrame();
    }

    // Runs on the UI thread. When the channel manager's Exit() returns false, the SDK handles exit
    // itself: with usetip it shows the Brasaria_Exit dialog, otherwise it calls the game's
    // Brasaria_ExitGame directly. When Exit() returns true, nothing more happens here.
    public void Brasaria_ExitGame(final boolean usetip) {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Brasaria_Channels_Manage.getInstance().Exit()) {
                    if (usetip) {
                        new Brasaria_Exit(Brasaria_Entry_Model.mActivity).show();
                    } else {
                        // mCallBackListener is the listener stored by Brasaria_Init.
                        Brasaria_Statics.mCallBackListener
                                .Brasaria_ExitGame();
                    }
                }
            }
        });
    }

    // When the channel reports no interface list, the SDK's own list built with all three options
    // set to true is returned instead.
    public String Brasaria_GetEnableInterface() {
        String enableInterface = Brasaria_Channels_Manage.getInstance()
                .GetEnableInterface();
        if (Brasaria_Statics.IsNull(enableInterface)) {
            return Brasaria_Statics.GetEnableInterface(true, true, true);
        } else {
            return enableInterface;
        }
    }

    public String Brasaria_GetFilePath(String Path) {
        return null;
    }

    // Every outcome except a null listener reaches the listener: -5 for no network, 111 for an
    // empty code, 113 for a success reply without packageId, or the server's resultCode otherwise.
    // A null listener gets only a toast and no request is made.
    public void Brasaria_GiftExchange(final String giftCode, String proData,
                                     final String extendData, final Brasaria_GiftExchangeCallBack listener) {
        if (listener == null) {
            Toast.makeText(Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Network is checked before the gift code, so with no network the caller gets -5 even if
        // the code is empty. An empty code gives 111.
        if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity)
                .NetworkIsAvailable()) {
            Toast.makeText(Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                            "brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT).show();
            listener.Brasaria_Fail(-5);
            return;
        } else if (Brasaria_Statics.IsNull(giftCode)) {
            Toast.makeText(Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_libao_21185"),
                    Toast.LENGTH_SHORT).show();
            listener.Brasaria_Fail(111);
            return;
        }
        // The request object is created per call. start() shows the loading dialog, and
        // GetChargeInfo_Res closes it before handling any result.
        new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity)
                .start_GiftExchange(
                        new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {

                            @Override
                            public void start() {
                                Brasaria_Loading.show_Loading(
                                        Brasaria_Entry_Model.mActivity,
                                        Brasaria_GetResId
                                                .GetString(Brasaria_Entry_Model.mActivity,
                                                        "brasaria_tip_loading"),
                                        false);
                            }

                            @Override
                            public void GetChargeInfo_Res(int status, int resultCode, String message, JSONObject result) {
                                Brasaria_Loading.stop_Loading();
                                // Both values must match. For example, status 0 with resultCode
                                // 21185 takes the fail branch and reports 21185.
                                if (resultCode == 21000 && status == 0) {
                                    try {
                                        // getString throws JSONException when packageId is absent,
                                        // and that case becomes fail code 113 instead of a
                                        // success.
                                        String packageId = result.getString("packageId");
                                        listener.Brasaria_Success(packageId,
                                                extendData);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        listener.Brasaria_Fail(113);
                                    }
                                } else {
                                    // The message key is built from the server code. For example,
                                    // resultCode 21185 gives "brasaria_libao_21185", the same text
                                    // shown for an empty gift code. Codes with no such string fall
                                    // back to the unknown-error text with the code appended, as in
                                    // "...[500]".
                                    String messageKey = "brasaria_libao_" + resultCode;
                                    // A resource id above 0 is taken to mean a string named after
                                    // the server code exists.
                                    if (Brasaria_GetResId.GetId(
                                            Brasaria_Entry_Model.mActivity,
                                            messageKey,
                                            "string") > 0) {
                                        Toast.makeText(
                                                Brasaria_Entry_Model.mActivity,
                                                Brasaria_GetResId
                                                        .GetString(Brasaria_Entry_Model.mActivity,
                                                                messageKey),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(
                                                Brasaria_Entry_Model.mActivity,
                                                Brasaria_GetResId
                                                        .GetString(Brasaria_Entry_Model.mActivity,
                                                                "brasaria_tip_unknownerror")
                                                        + "[" + resultCode + "]", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    // The listener gets the raw server code whichever toast was
                                    // shown.
                                    listener.Brasaria_Fail(resultCode);
                                }
                            }
                        }, giftCode, proData, extendData);
    }

    public void Brasaria_GoCenter() {
        Brasaria_Entry_Account.Brasaria_GoCenter();
    }

    // The four share fields are read by key on the UI thread. Bundle.getString gives null for any
    // key the caller left out, and the channel manager receives that null.
    public void Brasaria_GoSnsShare(final int type, final Bundle shareData) {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message_title = shareData.getString("message_title");
                String message_content = shareData.getString("message_content");
                String local_img_path = shareData.getString("local_img_path");
                String net_url = shareData.getString("net_url");
                Brasaria_Channels_Manage.getInstance().GoSnsShare(type, message_title, message_content, local_img_path, net_url);
            }
        });
    }

    @SuppressLint("InlinedApi")
    public void Brasaria_Init(String type, String default_version,
                             String gameResVersion, Brasaria_CallBackListener callBack) {
        // With no callback nothing is initialized at all, and later calls that use
        // Brasaria_Statics.mCallBackListener or the model objects find them unset.
        if (null == callBack) {
            Logs.e(TAG, "Brasaria_Init  mCallBackListener == null");
            return;
        }

        // Runs only on Android 9 (API 28) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Brasaria_Statics.closeAndroidPDialog();
        }

        // One try covers the crash handler and the meta-data read. ApplicationInfo.metaData is
        // null when the manifest has no meta-data, and the resulting exception is caught, so
        // LoginUI keeps its previous value. A missing "loginui_type" key gives "a".
        try {
            //初始化全局异常处理类
            Brasaria_CrashHandler.getInstance().init(Brasaria_Entry_Model.mActivity);
            PackageManager pm = Brasaria_Entry_Model.mActivity
                    .getPackageManager();
            ApplicationInfo appInfo = pm
                    .getApplicationInfo(
                            Brasaria_Entry_Model.mActivity.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Brasaria_Statics.LoginUI = appInfo.metaData.getString("loginui_type", "a");
                Logs.i(TAG, "LoginUI == " + Brasaria_Statics.LoginUI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is stored only after the meta-data step, whether that step failed or not.
        Brasaria_Statics.mCallBackListener = callBack;
        GameInfo.GameType = type;
        // Login type and the IsExecute flag are reset on every init, so calling Brasaria_Init
        // again clears state left from an earlier session.
        Brasaria_Statics.GameRoleLoginType = 0;
        Brasaria_Statics.IsExecute = false;                                         // 防重

        brasaria_android_SdkJni.RunSign(Brasaria_Entry_Model.mActivity.getApplicationContext());    //开启签名校验

        Brasaria_Entry_Model.getInstance().parseLocalData();

        Brasaria_Entry_Model.getInstance().initMapPhoneInfo();

        Brasaria_Statistics_Entry.getInstance().initStatisticsLog(Brasaria_Entry_Model.mActivity);

        Brasaria_Statics.Brasaria_kkey = brasaria_android_SdkJni.getPublicKey();

        Brasaria_Statics.UpdateSecretKey();

        // Each init replaces the user info, heartbeat and game info with fresh objects, dropping
        // anything set before.
        Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();

        Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();

        Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo();
        Brasaria_Entry_Model.getInstance().mGameInfo.setGameResVersion(gameResVersion);
        // The app version is trimmed and falls back to default_version when
        // Brasaria_Statics.IsNull reports it unset. For example, " 2.3 " becomes "2.3".
        String gameVersion = Brasaria_Statics
                .getAppVersion(Brasaria_Entry_Model.mActivity).trim();

        if (Brasaria_Statics.IsNull(gameVersion)) {
            gameVersion = default_version;
        }
        Brasaria_Entry_Model.getInstance().mGameInfo.setGameVersion(gameVersion);


        // An "SdkInitStart" event with flag "1" is sent under the same log id and key as the
        // init-fail event, before network init begins.
        try {
            JSONObject logJson = new JSONObject();
            logJson.put("message", "SDK开始初始化");
            logJson.put("flag", "1");

            HashMap<String, Object> sdkLog = new HashMap<String, Object>();
            sdkLog.put("eventKey", "SdkInitStart");
            sdkLog.put("eventParams", logJson.toString());
            Brasaria_SendGameInfoLog("118", "sdk-act", sdkLog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The network init object is kept in the model and started with INIT_NET_INIT. Its result
        // arrives later in mInit_Net_callback.
        Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net = new Brasaria_Init_Net(mInit_Net_callback);
        Brasaria_Entry_Model.getInstance().mBrasaria_Init_Net.start(Brasaria_Init_Net.INIT_NET_INIT);

        Brasaria_Statics.thinkinganalytics_init(Brasaria_Entry_Model.mActivity);

        Brasaria_Channels_Manage.getInstance().init();

        Brasaria_Analytics_Channels_Manage.getInstance().init();

        Brasaria_Share_Channels_Manage.getInstance().init(Brasaria_Entry_Model.mActivity);

        Brasaria_Push_Channels_Manage.getInstance().init(Brasaria_Entry_Model.mActivity);

        // The DaHan SDK is started only when both the flag is set and an app key is present.
        if (Brasaria_Statics.isUseDaHan) {
            if (Brasaria_Statics.Dahan_AppKey != null) {
                init_dahansdk(Brasaria_Entry_Model.mActivity, Brasaria_Statics.Dahan_AppKey);
            }
        }

        Brasaria_Base_Qiyu.initActivity();
    }

    // Loads the wrapper class through Brasaria_Statics.mDexClassLoader and calls its static
    // init(Activity, String); invoke receives a null target because the method is static. When the
    // loader is null nothing runs and isUseDaHan stays true. Any exception during loading or
    // invoking turns isUseDaHan off.
    private void init_dahansdk(Activity activity, String appKey) {
        String WRAP_CLASSNAME = "brasaria.android.account.Brasaria_DaHan";
        try {
            if (Brasaria_Statics.mDexClassLoader != null) {
                Logs.i("msg", "init_dahansdk start...");
                Brasaria_Statics.dahansdk = Brasaria_Statics.mDexClassLoader.loadClass(WRAP_CLASSNAME);
                Method IdGameInit_method = Brasaria_Statics.dahansdk.getDeclaredMethod("init", new Class[]{Activity.class, String.class});
                IdGameInit_method.invoke(null, activity, appKey);
                Logs.i("msg", "init_dahansdk end...");
            }
        } catch (Exception e) {
            Logs.e("msg", "init_dahansdk is error, e == " + e);
            Brasaria_Statics.isUseDaHan = false;
        }
    }

    // The update check result is not used here, because the Success callback is empty.
    private void initUpdateManager() {
        mUpdateManager = new UpdateManager(Brasaria_Entry_Model.mActivity,
                new UpdateManager.UpdateCallback() {
                    @Override
                    public void Success(int type) {
                    }
                });
        mUpdateManager.checkUpdate();
    }

    public void Brasaria_Login() {
        Brasaria_Entry_Account.Brasaria_Login();
    }

    public void Brasaria_Logout() {
        Brasaria_Entry_Account.Brasaria_Logout();
    }

    public void Brasaria_OpenFrame() {
        Brasaria_Channels_Manage.getInstance().ShowFloatFrame();
    }

    public void Brasaria_OpenSpecificWebView(String url) {
        Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(url);
    }

    // 活动公告页，地址来自初始化返回的公告信息
    public void Brasaria_OpenActivityNoticeWebView() {
        Brasaria_OpenSpecificWebView(Brasaria_Entry_Model.getInstance().netInitData.getNoticeUrl());
    }

    // This overload stores callBack in Brasaria_Statics.mChargingResult before posting, which the
    // longer overload does not do. It leaves the model's user and role fields untouched and passes
    // null for two arguments and empty strings for the last two.
    public void Brasaria_Pay(final String Brasaria_propId,
                            final String Brasaria_chargeCash, final String Brasaria_currencyType,
                            final String Brasaria_propName, final String Brasaria_propCount,
                            final String Brasaria_propDes, final String Brasaria_Gameurl,
                            final String Brasaria_ExtendParams, final Brasaria_PaymentCallBack callBack,
                            final String rolelv, final String roleviplv) {
        Brasaria_Statics.mChargingResult = callBack;
        Logs.i(TAG, "Brasaria_Entry Brasaria_Pay propId = " + Brasaria_propId + " chargeCash = " + Brasaria_chargeCash + " currencyType = " + Brasaria_currencyType + " propName = " + Brasaria_propName + " propCount = " + Brasaria_propCount + " propDes = " + Brasaria_propDes + " Gameurl = " + Brasaria_Gameurl + " ExtendParams = " + Brasaria_ExtendParams + " callBack = " + callBack + " rolelv = " + rolelv + " roleviplv = " + roleviplv);

        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry_Pay.getInstance().Brasaria_Pay_FormSdk(Brasaria_propId,
                        Brasaria_chargeCash, Brasaria_currencyType, Brasaria_propName,
                        Brasaria_propCount, Brasaria_propDes, Brasaria_Gameurl,
                        null, null, Brasaria_ExtendParams, callBack, rolelv, roleviplv, "", "");
            }
        });

    }

    // The user, role and server ids only fill fields that are still unset, so values set earlier
    // win. For example, a stored role id "r1" stays "r1" even when role_id is "r2". Role level and
    // VIP level are always overwritten. userInfo and mGameInfo must already exist from
    // Brasaria_Init.
    public void Brasaria_Pay(final String Brasaria_propId,
                            final String Brasaria_chargeCash, final String Brasaria_currencyType,
                            final String Brasaria_propName, final String Brasaria_propCount,
                            final String Brasaria_propDes, final String Brasaria_Gameurl,
                            final String Brasaria_ExtendParams, final Brasaria_PaymentCallBack callBack,
                            final String role_lv, final String rolevip_lv,
                            String user_id, String game_server_id, String role_id, String ext) {

        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
            Brasaria_Entry_Model.getInstance().userInfo.setUserID(user_id);
        }
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId())) {
            Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(role_id);
        }
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId())) {
            Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(game_server_id);
        }
        Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(role_lv);
        Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(rolevip_lv);

        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ids taken above reach the payment only through the model. The call itself is
                // the same as in the shorter overload.
                Brasaria_Entry_Pay.getInstance().Brasaria_Pay_FormSdk(Brasaria_propId,
                        Brasaria_chargeCash, Brasaria_currencyType, Brasaria_propName,
                        Brasaria_propCount, Brasaria_propDes, Brasaria_Gameurl, null,
                        null, Brasaria_ExtendParams, callBack, role_lv, rolevip_lv, "", "");
            }
        });
    }

    public String Brasaria_ReadFile(String Path) {
        return null;
    }

    // Registration, login and create-role events are dropped here. The non-short-circuit | runs
    // all three equals calls and gives the same result as ||.
    public void Brasaria_SendAnalyticsInfoLog(String EventKey, HashMap<String, Object> EventParas) {
        Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog start");

        if (("registration".equals(EventKey)) | ("login".equals(EventKey)) | ("createrole".equals(EventKey))) {
            Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog return, logKey == " + EventKey);

            return;
        }

        // With an analytics channel present, the event goes to it with an empty first argument.
        // Otherwise it becomes a log with id "115", and the parameters are converted by
        // HashMapToJson, so an empty map is stored as null.
        if (null != Brasaria_Analytics_Channels_Manage.getInstance().getCharging_Base()) {
            Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog Charging_Base != null");

            Brasaria_Analytics_Channels_Manage.getInstance().Brasaria_SendAnalyticsInfoLog("", EventKey, EventParas);
        } else {
            HashMap<String, Object> maps = new HashMap<String, Object>();
            maps.put("eventKey", EventKey);
            maps.put("eventParas", HashMapToJson(EventParas));
            maps.put("advertiserTo", "");
            Brasaria_SendGameInfoLog("115", "sdk-three-party-access", maps);

            Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog Charging_Base == null  发送115 日志");
        }
    }

    // Unlike the method above, this one does not filter any event key, and with no analytics
    // channel the event is simply dropped.
    public void Brasaria_SendAnalyticsInfoLogForSDK(String EventKey, HashMap<String, Object> EventParas) {
        Logs.i(TAG, " Brasaria_SendAnalyticsInfoLogForSDK start");

        if (null != Brasaria_Analytics_Channels_Manage.getInstance().getCharging_Base()) {
            Brasaria_Analytics_Channels_Manage.getInstance().Brasaria_SendAnalyticsInfoLog("", EventKey, EventParas);
        }
    }

    // All game info logs in this class, including the init and activity-result events, pass
    // through this method to the statistics entry.
    public void Brasaria_SendGameInfoLog(String logId, String logKey, HashMap<String, Object> data) {
        Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(logId, logKey, data);
    }

    public void Brasaria_SendShare(int shareType, Bundle shareData, Brasaria_Share_Callback callback) {
        Brasaria_Share_Channels_Manage.getInstance().Brasaria_SendShare(shareType, shareData, callback);
    }

    // The push channel answers the callback with {"pushtoken": ...}.
    public void Brasaria_GetPushToken(Brasaria_PushCallBack callback) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("type", "GetPushToken");
        data.put("callback", callback);
        Brasaria_Push_Channels_Manage.getInstance().Channel_Spreads(data);
    }

    public void Brasaria_SetGameInfo(int loginType, String gameservername, String gameserverid,
                                    String rolename, String roleid, String rolelv, String roleviplv) {
        Brasaria_Entry_Account.Brasaria_SetGameInfo(loginType, gameservername, gameserverid, rolename, roleid, rolelv, roleviplv);
    }

    public void Brasaria_SetSpecAttr(HashMap<String, String> maps) {
        Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(maps);
    }

    // Stored in one static field, so the last callback set replaces any earlier one.
    public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack call) {
        Brasaria_Statics.mSpreadsCallBack = call;
    }

    // True only when the init data's adOpen value is exactly 1. netInitData must already be set.
    public boolean Brasaria_ShowAdvertisement() {
        return (Brasaria_Entry_Model.getInstance().netInitData.getAdOpen() == 1);
    }

    public void Brasaria_SwitchAccount() {
        Brasaria_Entry_Account.Brasaria_SwitchAccount();
    }

    public void Brasaria_attchBassContext(Context context) {
        Brasaria_Channels_Manage.getInstance().attachBaseContext(context);
    }

    public boolean Brasaria_channelsDispatcher(Activity activity, HashMap<String, Object> params, Brasaria_DispatcherCallBack callBack) {
        return Brasaria_Channels_Manage.getInstance().ChannelsDispatcher(activity, params, callBack);
    }

    public boolean Brasaria_dispatchKeyEvent(KeyEvent event) {
        return Brasaria_Channels_Manage.getInstance().dispatchKeyEvent(event);
    }

    public boolean Brasaria_dispatchTouchEvent(MotionEvent event) {
        return Brasaria_Channels_Manage.getInstance().dispatchTouchEvent(event);
    }

    // An "BaseSdkOnActivityResult" event is logged first. The result then goes to the op service,
    // channel, analytics, share and GW pay handlers in that order. getInstance here passes the
    // activity the model already holds, so mActivity does not change.
    public void Brasaria_onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
        Logs.i(TAG, "Brasaria_Entry, Brasaria_onActivityResult");

        try {
            JSONObject logJson = new JSONObject();
            logJson.put("message", "BASEonActivityResult");

            HashMap<String, Object> sdkLog = new HashMap<String, Object>();
            sdkLog.put("eventKey", "BaseSdkOnActivityResult");
            sdkLog.put("eventParams", logJson.toString());
            getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", sdkLog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Brasaria_OpService_Entry.getInstance().serviceActivityResult(requestCode, resultCode, data);

        Brasaria_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
        Brasaria_Analytics_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
        Brasaria_Share_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
        Brasaria_GW_Pay.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
    }

    public void Brasaria_onBackPressed() {
        Brasaria_Channels_Manage.getInstance().onBackPressed();
    }

    // Only the channel, analytics and share managers get the new configuration; the push manager
    // does not.
    public void Brasaria_onConfigurationChanged(Configuration configuration) {
        Logs.i(TAG, "Brasaria_Entry, Brasaria_onConfigurationChanged");
        Brasaria_Channels_Manage.getInstance().ConfigurationChanged(configuration);
        Brasaria_Analytics_Channels_Manage.getInstance().ConfigurationChanged(configuration);
        Brasaria_Share_Channels_Manage.getInstance().ConfigurationChanged(configuration);
    }

    // Tear-down order: the logo screen is closed, the float window is reset, then the channel,
    // statistics, analytics and share managers are destroyed. The heartbeat is stopped only when
    // it exists, which it does not if Brasaria_Init never ran or returned early.
    public void Brasaria_onDestroy() {
        Logs.i(TAG, "Brasaria_Entry, Brasaria_Destroyed");

        Brasaria_LogoScreen_Activity.closeLogoActivity();                        // 关闭logo页

        BrasariaFloatManager.getInstance().reset();

        Brasaria_Channels_Manage.getInstance().Destroyed();
        Brasaria_Statistics_Entry.getInstance().destroyStatistics();
        Brasaria_Analytics_Channels_Manage.getInstance().Destroyed();
        Brasaria_Share_Channels_Manage.getInstance().Destroyed();
        if (null != Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat) {
            Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
        }

        // System.gc only asks the runtime to collect; it does not force a collection.
        System.gc();
    }

    public void Brasaria_onNewIntent(Intent intent) {
        Logs.i(TAG, "Brasaria_Entry, Brasaria_onNewIntent");

        Brasaria_Channels_Manage.getInstance().onNewIntent(intent);
        Brasaria_Analytics_Channels_Manage.getInstance().onNewIntent(intent);
        Brasaria_Share_Channels_Manage.getInstance().onNewIntent(intent);
    }

    // Pause hides the float window, while resume and restart show it again.
    public void Brasaria_onPause() {
        Logs.i(TAG, "Brasaria_Entry, Brasaria_onPause");

        BrasariaFloatManager.getInstance().gone();

        Brasaria_Channels_Manage.getInstance().onPause();
        Brasaria_Analytics_Channels_Manage.getInstance().onPause();
        Brasaria_Share_Channels_Manage.getInstance().onPause();
    }

    // Permission results go to the channel and analytics managers only.
    public void Brasaria_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Brasaria_Channels_Manage.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        Brasaria_Analytics_Channels_Manage.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void Brasaria_onRestart() {
        Logs.i(TAG, "Brasaria_Entry, Brasaria_onRestart");

        BrasariaFloatManager.getInstance().show();

        Brasaria_Channels_Manage.getInstance().onRestart();
        Brasaria_Analytics_Channels_Manage.getInstance().onRestart();
        Brasaria_Share_Channels_Manage.getInstance().onRestart();
    }

    public void Brasaria_onResume() {
        Logs.i(TAG, "Brasaria_Entry, Brasaria_onResume");

        BrasariaFloatManager.getInstance().show();

        Brasaria_Channels_Manage.getInstance().onResume();
        Brasaria_Analytics_Channels_Manage.getInstance().onResume();
        Brasaria_Share_Channels_Manage.getInstance().onResume();
    }

    public void Brasaria_onStart() {
        Logs.i(TAG, "Brasaria_Entry, Brasaria_onStart");

        Brasaria_Channels_Manage.getInstance().onStart();
        Brasaria_Analytics_Channels_Manage.getInstance().onStart();
        Brasaria_Share_Channels_Manage.getInstance().onStart();
    }

    public void Brasaria_onStop() {
        Logs.i(TAG, "Brasaria_Entry, Brasaria_onStop");

        Brasaria_Channels_Manage.getInstance().onStop();
        Brasaria_Analytics_Channels_Manage.getInstance().onStop();
        Brasaria_Share_Channels_Manage.getInstance().onStop();
    }

    // The toast appears only when debug is switched on; switching it off is silent.
    public void SetDebug(boolean boolFlag) {
        Brasaria_Statics.UseDebug = boolFlag;
        if (Brasaria_Statics.UseDebug) {
            Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_box"),
                    Toast.LENGTH_LONG);
        }
    }

    // Sets the global switch that the Logs calls check, and shows a toast only when logging is
    // turned on.
    public void SetLogs(boolean showLog) {
        Logs.isShowLog = showLog;
        if (Logs.isShowLog) {
            Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_setlog_true"),
                    Toast.LENGTH_LONG);
        }
    }

    // The channel, device group, locale, operator and service getters each read one key through
    // get_cfg_value. getGameAbout reads "about" from the "game" section through get_info_value.
    public String getChannelId() {
        return Brasaria_Statics.get_cfg_value("channelId");
    }

    public String getChannelName() {
        return Brasaria_Statics.get_cfg_value("channelName");
    }

    public String getDeviceGroupId() {
        return Brasaria_Statics.get_cfg_value("deviceGroupId");
    }

    public String getGameAbout() {
        return Brasaria_Statics.get_info_value("game", "about");
    }

    public String getLocaleId() {
        return Brasaria_Statics.get_cfg_value("localeId");
    }

    // Returns null until Brasaria_Init has created userInfo.
    public String getLoginType() {
        if(Brasaria_Entry_Model.getInstance().userInfo != null){
            return Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
        }
        return null;
    }

    public String getOpId() {
        return Brasaria_Statics.get_cfg_value("opid");
    }

    public String getServiceId() {
        return Brasaria_Statics.get_cfg_value("serviceId");
    }

    // Only the channel manager gets the saved instance state.
    public void onSaveInstanceState(Bundle outState) {
        Brasaria_Channels_Manage.getInstance().onSaveInstanceState(outState);
    }

    // When CheckOpenPrompt is true, ISPromptPostFlow is reset to 0 before the prompt web view
    // opens the account prompt URL from netInitData, and true is returned. Otherwise nothing is
    // shown and false is returned.
    public boolean showNotice() {
        if (Brasaria_Prompt_Webview.CheckOpenPrompt()) {
            Brasaria_Prompt_Webview.ISPromptPostFlow = 0;
            new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity).show_webview(Brasaria_Entry_Model.getInstance().netInitData.getAccount_PromptUrl());
            return true;
        }
        return false;
    }

    public final static int LOGINFLAG_BRASARIA = 0;
    public final static int LOGINFLAG_OTHER = 1;

    public interface Init_NetFromPay_callback {
        void Success();

        void Fail(int serverid);
    }

    // Double-checked locking creates the instance once. The activity assignment above it runs on
    // every call, outside the lock.
    public static Brasaria_Entry getInstance(Activity activity) {
        // Every call replaces the shared activity in Brasaria_Entry_Model, even when the singleton
        // already exists. All later UI, toast and resource calls use whichever activity was passed
        // last.
        Brasaria_Entry_Model.mActivity = activity;
        if (mBrasaria_Entry == null) {
            synchronized (Brasaria_Entry.class) {
                if (mBrasaria_Entry == null) {
                    mBrasaria_Entry = new Brasaria_Entry();
                }
            }
        }

        return mBrasaria_Entry;
    }
}
