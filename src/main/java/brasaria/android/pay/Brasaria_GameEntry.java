/*
 * Bridges a game engine to the SDK: the engine calls static methods with plain values or JSON
 * strings, and these are parsed and forwarded to Brasaria_Entry.getInstance for the stored
 * activity. Results come back later through SDK callbacks, which build JSON strings and pass them
 * with a message type such as Callback_Brasaria_Login to the single GameEngineMessageListener.
 * Shared static state is the activity in Brasaria_Entry_Model.mActivity, the game type and version
 * fields, the prepare settings and the listener. The expected order is onCreate, then
 * SetGameEngineMessageListener, then an optional Brasaria_Prepare, then Brasaria_Init, and only
 * then login, payment and the other calls whose results need the callbacks that Init registers.
 * The analytics helpers reach their class by reflection, so they work only when that class is on
 * the classpath.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * 为了方便游戏引擎对接使用。
 */
public class Brasaria_GameEntry {

    private static final String LogTag = "Brasaria_GameEntry";

    /**
     * Holds an instance of this class, not an Activity; Brasaria_GetFilePath and Brasaria_ReadFile
     * are the only instance methods, so this object is the receiver a caller can use for them.
     */
    public static Brasaria_GameEntry currentActivity = new Brasaria_GameEntry();

    /**
     * These defaults stay in use until Brasaria_Prepare or Brasaria_Init supplies gameVer,
     * gameResVer or gameType.
     */
    public static String GameVersion = "1.0.0";
    public static String GameResVersion = "";
    /**
     * Brasaria_Init_Internal passes this to the SDK init but never assigns it, so only
     * Brasaria_Prepare run beforehand can replace the default "1".
     */
    public static String GameType = "1";

    /**
     * This flag only gates the debug toasts. Nothing in this class sets it, and isOpenLogs in
     * Brasaria_Prepare changes the SDK logs, not this flag.
     */
    public static boolean openBrasariaLog = false;
    /**
     * Brasaria_Prepare reads this key with getInt, so the JSON value must be a number or a numeric
     * string such as "2".
     */
    public static int DevMode = 0;
    /**
     * This stays null until Brasaria_Prepare is given x_forwarded_for.
     */
    public static String X_forwarded_for;
    /**
     * Brasaria_Prepare replaces the default "1" with the string under callback_sdk_log.
     */
    public static String Callback_sdk_log = "1";

    /**
     * The engine's single receiver for SDK results. messageType names the event, and messageBody
     * is usually a JSON string, but share, close-account and dispatcher results pass on the SDK's
     * own string unchanged.
     */
    public interface GameEngineMessageListener {
        void SendMessageToGameEngine(String messageType, String messageBody);
    }
    /**
     * Static, so one listener serves the whole process no matter which activity is current.
     */
    private static GameEngineMessageListener gameEngineMessageListener;

    /**
     * Reads Brasaria_Entry_Model.mActivity, so onCreate must already have stored an activity.
     */
    public String Brasaria_GetFilePath(String filePath) {
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetFilePath(filePath);
    }

    public String Brasaria_ReadFile(String filePath) {
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ReadFile(filePath);
    }

    public static void Brasaria_FreeHGlobal(long ptr) { }

    /**
     * Only one listener is held. A second call replaces the first, so results go to whichever
     * listener was set last.
     */
    public static void SetGameEngineMessageListener(GameEngineMessageListener gameEngineMessageListener) {
        Brasaria_GameEntry.gameEngineMessageListener = gameEngineMessageListener;
    }

    /**
     * Messages are dropped with only a log line while no listener is set.
     * SetGameEngineMessageListener must therefore be called before Brasaria_Init, or the init,
     * login and payment results are lost.
     */
    public static void SendMessageToGameEngine(String messageType, String messageBody) {
        if(gameEngineMessageListener == null){
            Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null");
            return;
        }
        gameEngineMessageListener.SendMessageToGameEngine(messageType, messageBody);
    }

    /**
     * Copies each top-level key with getString, which turns non-string values into text. For
     * example, {"a":1,"b":"x"} becomes a="1" and b="x", and a nested object becomes its JSON text.
     * A string that does not parse leaves the map empty, and the empty map is still returned.
     */
    public static HashMap<String, String> JsonParamsToStringMap(String jsonParams) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(jsonParams);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.getString(key);
                hashMap.put(key, value);
            }
        } catch (Exception e) {
            Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null");
        }
        return hashMap;
    }

    /**
     * Same conversion as JsonParamsToStringMap. The map is typed to Object, but every value put in
     * it is a String, so {"lv":5} gives lv="5", not an Integer.
     */
    public static HashMap<String, Object> JsonParamsToStringObjMap(String jsonParams) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(jsonParams);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.getString(key);
                hashMap.put(key, value);
            }
        } catch (Exception e) {
            Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null");
        }
        return hashMap;
    }

    /**
     * Calls the static updateLocale(Context, Locale) by reflection with the stored activity. The
     * argument becomes the language of a new Locale with no country part, so "pt" gives
     * Portuguese. A missing class or method is only logged.
     */
    public static void SetLanguage(String language){
        try {
            Class<?> clazz = Class.forName("brasaria.android.uitls.Brasaria_LocaleUtils");
            Method method = clazz.getDeclaredMethod("updateLocale",Context.class, Locale.class);
            Locale locale = new Locale(language);
            method.invoke(null,Brasaria_Entry_Model.mActivity,locale);
        }catch (Exception e){
            android.util.Log.e("Brasaria_GameEntry","SetLanguage is error, e == " + e);
        }
    }

    // 以下数据统计接口通过反射调用，未集成统计模块时只打印错误
    public static void BrasariaEventStart(String eventName) {
        // The method is looked up by name and exact parameter types on each call, so a signature
        // change in the analytics class shows up only as this log line.
        try {
            Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry")
                    .getDeclaredMethod("timeEventStart", String.class).invoke(null, eventName);
        } catch (Exception e) {
            Log.e("Brasaria_GameEntry", "BrasariaEventStart is error, e == " + e);
        }
    }

    public static void BrasariaEventEnd(String eventName, String jsonParams) {
        // timeEventEnd must take (String, JSONObject). The JSONObject is built from jsonParams
        // inside the try, before the lookup result is invoked.
        try {
            Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry")
                    .getDeclaredMethod("timeEventEnd", String.class, JSONObject.class)
                    .invoke(null, eventName, new JSONObject(jsonParams));
        } catch (Exception e) {
            Log.e("Brasaria_GameEntry", "BrasariaEventEnd is error, e == " + e);
        }
    }

    /**
     * As with BrasariaEventEnd, invalid jsonParams means the event is logged as an error and not
     * tracked.
     */
    public static void BrasariaEventTrack(String eventName, String jsonParams) {
        try {
            Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry")
                    .getDeclaredMethod("track", String.class, JSONObject.class)
                    .invoke(null, eventName, new JSONObject(jsonParams));
        } catch (Exception e) {
            Log.e("Brasaria_GameEntry", "BrasariaEventTrack is error, e == " + e);
        }
    }

    /**
     * Passes accountId unchanged to the static login(String) of the analytics class.
     */
    public static void BrasariaEventLogin(String accountId) {
        try {
            Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry")
                    .getDeclaredMethod("login", String.class).invoke(null, accountId);
        } catch (Exception e) {
            Log.e("Brasaria_GameEntry", "BrasariaEventLogin is error, e == " + e);
        }
    }

    /**
     * Invokes the no-argument logout on the analytics class; a failure is only logged.
     */
    public static void BrasariaEventLogout() {
        try {
            Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry")
                    .getDeclaredMethod("logout").invoke(null);
        } catch (Exception e) {
            Log.e("Brasaria_GameEntry", "BrasariaEventLogout is error, e == " + e);
        }
    }

    public static void Brasaria_Prepare(String jsonParams) {
        // Each key is optional and is applied in source order. A lookup that throws, such as
        // isOpenLogs set to "yes", silently stops the rest, so DevMode and x_forwarded_for keep
        // their old values. Because Brasaria_Init_Internal reads GameType and the versions when it
        // runs, this must come before Brasaria_Init to have any effect there.
        try{
            JSONObject jsonObject = new JSONObject(jsonParams);
            if (jsonObject.has("gameType"))
                GameType = jsonObject.getString("gameType");
            if (jsonObject.has("gameVer"))
                GameVersion = jsonObject.getString("gameVer");
            if (jsonObject.has("gameResVer"))
                GameResVersion = jsonObject.getString("gameResVer");
            if (jsonObject.has("callback_sdk_log"))
                Callback_sdk_log = jsonObject.getString("callback_sdk_log");
            // Only the value 1 acts: it turns SDK logs on. 0 or any other number leaves the
            // current setting, so turning logs off needs Brasaria_SetLogs(0).
            if (jsonObject.has("isOpenLogs"))
                if (jsonObject.getInt("isOpenLogs") == 1)
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetLogs(true);
            if (jsonObject.has("DevMode"))
                DevMode = jsonObject.getInt("DevMode");
            if (jsonObject.has("x_forwarded_for"))
                X_forwarded_for = jsonObject.getString("x_forwarded_for");

        }catch (Exception e){}
    }

    /**
     * The work is posted to the UI thread, so this returns before initialisation has happened. The
     * outcome arrives later as Callback_Brasaria_Init. If onCreate has not stored the activity yet,
     * this fails on the caller's thread.
     */
    public static void Brasaria_Init(final String jsonParams) {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Init_Internal(jsonParams);
            }
        });
    }

    /**
     * Runs on the UI thread. gameVer and gameResVer given here overwrite those from
     * Brasaria_Prepare, because they are assigned before the SDK init call reads the fields. The
     * listener passed to the SDK init handles init, login, logout, account switching and exit, so
     * later calls such as Brasaria_Login report through it.
     */
    private static void Brasaria_Init_Internal(String jsonParams) {
        try {
            // The returned info is not kept. If this lookup throws, the JSON below is skipped and
            // GameVersion and GameResVersion keep their earlier values, for example those set by
            // Brasaria_Prepare.
            Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(
                Brasaria_Entry_Model.mActivity.getPackageName(),
                PackageManager.GET_META_DATA);
            // Only gameVer and gameResVer are read here. gameType, DevMode and the other settings
            // come only from Brasaria_Prepare.
            JSONObject jsonObject = new JSONObject(jsonParams);
            if (jsonObject.has("gameVer"))
                GameVersion = jsonObject.getString("gameVer");
            if (jsonObject.has("gameResVer"))
                GameResVersion = jsonObject.getString("gameResVer");
        }catch (Exception e){
            e.printStackTrace();
        }
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_INIT  Brasaria_INIT ");
        // The spreads callback is registered before Brasaria_Init is called, so it is in place for
        // any spreads event raised from then on.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
            @Override
            public void Brasaria_Spreads(String spreadsID, String... params) {
                JSONObject retJson = new JSONObject();
                try{
                    // Share and account-closing events pass params[0] through unchanged. Every
                    // other id is wrapped as JSON and sent as Callback_Brasaria_Channel_Spreads.
                    switch (spreadsID){
                        case "Callback_Brasaria_Share":
                            // With zero or several params nothing is sent for a share event, and
                            // the engine receives no reply.
                            if(params.length == 1){
                                SendMessageToGameEngine("Callback_Brasaria_Share", params[0]);
                            }
                            break;
                        case "CloseAccountWithUserInfo":
                            if(params.length == 1){
                                SendMessageToGameEngine("Callback_CloseAccountWithUserInfo", params[0]);
                            }
                            break;
                        default:
                            retJson.put("id", spreadsID);
                            // For example, id "evt" with params "a","b" gives
                            // {"id":"evt","result":["a","b"]}. A single param "x" gives
                            // {"id":"evt","result":"x"}, and no params gives a result of "".
                            if(params.length > 1){
                                JSONArray array = new JSONArray();
                                for(int i=0; i<params.length; i++){
                                    array.put(params[i]);
                                }
                                retJson.put("result", array);
                            } else {
                                retJson.put("result", params.length == 1 ? params[0] : "");
                            }
                            Logs.i(LogTag, "Brasaria_UnityEntry Callback_Brasaria_Channel_Spreads retJson ="+retJson.toString());
                            SendMessageToGameEngine("Callback_Brasaria_Channel_Spreads", retJson.toString());
                            break;
                    }
                }catch (Exception e){
                    Logs.e(LogTag, e.toString());
                }
            }
        });
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Init(GameType, GameVersion, GameResVersion, new Brasaria_CallBackListener() {
            @Override
            public void Brasaria_InitSuccess() {
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity,"初始化成功",Toast.LENGTH_LONG).show();
                }
                // A fixed literal: success is "1", code "0" and desc always empty.
                String param = "{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\"}";
                SendMessageToGameEngine("Callback_Brasaria_Init", param);
            }

            @Override
            public void Brasaria_InitFail(int cause) {
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity,"登陆失败 code= "+cause,Toast.LENGTH_LONG).show();
                }
                // For example, cause 3 gives {"success":"0","code":"3","desc":""}. The same shape
                // is used for login and logout failures.
                String param = String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}", cause);
                SendMessageToGameEngine("Callback_Brasaria_Init", param);
            }

            @Override
            public void Brasaria_LoginSuccess(String sdkToken, String extendParams) {

                // extendParams must be JSON holding userId and userName. If either is missing, the
                // JSONException skips every put, and an empty {} is still sent as
                // Callback_Brasaria_Login without a success field.
                JSONObject retJson = new JSONObject();
                JSONObject extendJson = null;
                try {
                    extendJson = new JSONObject(extendParams);
                    // 用户账号 userId
                    String Brasaria_UserId = extendJson.getString("userId");
                    String Brasaria_UserName = extendJson.getString("userName");
                    Logs.i("info", "Brasaria_UserName == " + Brasaria_UserName + ", Brasaria_UserId == " + Brasaria_UserId);
                    retJson.put("token", sdkToken);
                    // email is copied only when present. loginType uses optString, so a missing
                    // key becomes "" rather than an error. For example,
                    // {"userId":"42","userName":"a"} yields token, userName "a", userId "42",
                    // loginType "" and success "1".
                    if (extendJson.has("email"))
                        retJson.put("email", extendJson.getString("email"));
                    retJson.put("userName", Brasaria_UserName);
                    retJson.put("userId", Brasaria_UserId);
                    retJson.put("loginType", extendJson.optString("loginType"));
                    // The full extendParams text is nested as a string value, so the engine must
                    // parse returnJson a second time to read its other fields.
                    retJson.put("returnJson", extendParams);
                    retJson.put("success", "1");
                    retJson.put("code", "0");
                    retJson.put("desc", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity,"登陆成功",Toast.LENGTH_LONG).show();
                }
                SendMessageToGameEngine("Callback_Brasaria_Login", retJson.toString());
            }
            @Override
            public void Brasaria_LoginFail(int cause) {
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity,"登陆失败, code == " + cause,Toast.LENGTH_LONG).show();
                }
                String param = String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}", cause);
                SendMessageToGameEngine("Callback_Brasaria_Login", param);
            }

            @Override
            public void Brasaria_SwitchingAccount(boolean success, String tokenId, String userInfo) {
                Logs.i(LogTag, "Brasaria_SwitchingAccount Success = " + success + " userInfo = " + userInfo);
                // Success builds the same fields as login apart from email, under the same
                // missing-key rule. Failure always reports code "0", because the SDK gives no
                // cause here.
                if (success) {
                    JSONObject retJson = new JSONObject();
                    JSONObject extendJson = null;
                    try {
                        extendJson = new JSONObject(userInfo);
                        // 用户账号 userId
                        String Brasaria_UserId = extendJson.getString("userId");
                        String Brasaria_UserName = extendJson.getString("userName");
                        Logs.i("info", "Brasaria_UserName == " + Brasaria_UserName + ", Brasaria_UserId == " + Brasaria_UserId);
                        retJson.put("token", tokenId);
                        retJson.put("userName", Brasaria_UserName);
                        retJson.put("userId", Brasaria_UserId);
                        retJson.put("loginType", extendJson.optString("loginType"));
                        retJson.put("returnJson", userInfo);
                        retJson.put("success", "1");
                        retJson.put("code", "0");
                        retJson.put("desc", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(openBrasariaLog){
                        Toast.makeText(Brasaria_Entry_Model.mActivity,"切换账号成功",Toast.LENGTH_LONG).show();
                    }
                    SendMessageToGameEngine("Callback_SwitchingAccount", retJson.toString());
                } else {
                    //切换账号失败
                    if(openBrasariaLog){
                        Toast.makeText(Brasaria_Entry_Model.mActivity,"切换账号失败",Toast.LENGTH_LONG).show();
                    }
                    String param = String.format("{\"success\":\"0\",\"code\":\"0\",\"desc\":\"\"}");
                    SendMessageToGameEngine("Callback_SwitchingAccount", param);
                }
            }

            @Override
            public void Brasaria_LogoutSuccess() {
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity,"注销成功",Toast.LENGTH_LONG).show();
                }
                String param = "{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\"}";
                SendMessageToGameEngine("Callback_Brasaria_Logout", param);
            }

            @Override
            public void Brasaria_LogoutFail(int cause) {
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity,"注销失败, code == " + cause,Toast.LENGTH_LONG).show();
                }
                String param = String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}", cause);
                SendMessageToGameEngine("Callback_Brasaria_Logout", param);
            }

            @Override
            public void Brasaria_ExitGame() {
                // Produces {"code":"0","reason":"","desc":""}.
                String param = String.format("{\"code\":\"%d\",\"reason\":\"%s\",\"desc\":\"%s\"}", 0, "", "");
                // The message is handed over before finish and killProcess, so only work the
                // listener completes inside this call is certain to happen.
                SendMessageToGameEngine("Callback_ExitGame", param);
                Brasaria_Entry_Model.mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void Brasaria_PayInventorySuccess(String receiptGoogle, String signatureGoogle) {

            }

        });

    }
    public static void Brasaria_GetPushToken(){
        Logs.i(LogTag, "Brasaria_GetPushToken ");
    }

    /**
     * The outcome arrives as Callback_Brasaria_Login through the listener that
     * Brasaria_Init_Internal registers, so Init must have completed first.
     */
    public static void Brasaria_Login(){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_Login  Brasaria_Login ");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
    }

    public static void Brasaria_Login_SupportPreApi(String cmd, String params){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_Login_SupportPreApi  ");
    }

    public static void Brasaria_Logout(){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_Logout  ");
        // The result is reported as Callback_Brasaria_Logout through the listener set during init.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Logout();
    }

    /**
     * All six keys are required. If any one is missing, the whole call is skipped and only logged.
     * The key spellings here are serverID, roleID, rolelv and roleviplv, while Brasaria_Pay reads
     * serverId and roleId.
     */
    public static void Brasaria_SetGameInfo(int type,String jsonParams){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_SetGameInfo  ");
        try {
            // Values are read with getString, so "rolelv":12 is passed as "12". type goes to the
            // SDK unchanged.
            JSONObject json = new JSONObject(jsonParams);
            String serverName = json.getString("gameServerName");
            String serverId = json.getString("serverID");
            String roleName = json.getString("roleName");
            String roleId = json.getString("roleID");
            String roleLevel = json.getString("rolelv");
            String roleVipLevel = json.getString("roleviplv");
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetGameInfo(type,serverName,serverId,roleName,roleId,roleLevel,roleVipLevel);
        }catch (Exception e){
            Logs.e(LogTag, e.toString());
        }
    }

    public static void Brasaria_Pay(String payItemId, String payItemName, String payAmount,String payCurrency,
                                   final String payExtra1,final String payExtra2,final String payExtra3, String jsonParams){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_Pay  ");
        // These defaults survive any key that is missing: levels stay "0" and the ids stay "".
        // JSON that does not parse is only logged, and the payment still goes ahead with all
        // defaults.
        String pay_channel = "";
        String pay_roleLevel = "0";
        String pay_vipLevel = "0";
        String pay_userId = "";
        String pay_roleId = "";
        String pay_serverId = "";
        String purchaseinfo = "";
        try{
            JSONObject json = new JSONObject(jsonParams);
            // The Params key supplies the channel argument, passed just after payExtra3.
            if (json.has("Params"))
                pay_channel = json.getString("Params");
            if (json.has("rolelv"))
                pay_roleLevel = json.getString("rolelv");
            if (json.has("roleviplv"))
                pay_vipLevel = json.getString("roleviplv");
            if (json.has("userId"))
                pay_userId = json.getString("userId");
            if (json.has("roleId"))
                pay_roleId = json.getString("roleId");
            if (json.has("serverId"))
                pay_serverId = json.getString("serverId");
            if (json.has("purchaseinfo"))
                purchaseinfo = json.getString("purchaseinfo");
        }catch (Exception e){
            Logs.e(LogTag, e.toString());
        }

        // The trailing arguments after the callback go in the order roleLevel, vipLevel, userId,
        // serverId, roleId, purchaseinfo; serverId comes before roleId, the reverse of the order
        // they are read above.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Pay(payItemId, payItemName, payAmount,payCurrency,payExtra1,payExtra2,payExtra3,pay_channel,new Brasaria_PaymentCallBack() {
            @Override
            public void Brasaria_OrderSuccess(int id, String ssid, String pbid) {
                // An order result and a payment result are separate messages:
                // Callback_Brasaria_Pay_Order, then Callback_Brasaria_Pay. For example, id 0, ssid
                // "s1" and pbid "p1" give
                // {"success":"1","code":"0","ssid":"s1","channelOrderId":"","pbid":"p1"}.
                // channelOrderId is always empty.
                String param = String.format("{\"success\":\"1\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}", id, ssid, "", pbid);
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity,"下单成功了",Toast.LENGTH_SHORT).show();
                }
                SendMessageToGameEngine("Callback_Brasaria_Pay_Order", param);
            }
            @Override
            public void Brasaria_PaymentSuccess(int id, String ssid, String pbid) {
                // Same shape as the order message but sent as Callback_Brasaria_Pay. For example,
                // id 2 gives code "2" with success "1", while the failure callback below sends
                // success "0".
                String param = String.format("{\"success\":\"1\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}", id, ssid, "", pbid);
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity,"支付成功了。。。*_*",Toast.LENGTH_SHORT).show();
                }
                SendMessageToGameEngine("Callback_Brasaria_Pay", param);
            }
            @Override
            public void Brasaria_PaymentFail(int id, String ssid, String pbid) {
                String param = String.format("{\"success\":\"0\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}", id, ssid, "", pbid);
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity,"支付失败了",Toast.LENGTH_SHORT).show();
                }
                SendMessageToGameEngine("Callback_Brasaria_Pay", param);
            }
        },pay_roleLevel,pay_vipLevel,pay_userId,pay_serverId,pay_roleId,purchaseinfo);
    }

    public static void Brasaria_SetDebug(int debugId){
        Logs.i(LogTag, "Brasaria_UnityEntry SetDebug ");
        // 0 maps to false and any other value, for example 2 or -1, maps to true.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetDebug(debugId==0?false:true);
    }

    public static void Brasaria_SetLogs(int logsId){
        Log.i(LogTag, "Brasaria_UnityEntry SetLogs ");
        // Same mapping as Brasaria_SetDebug: only 0 turns logs off.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetLogs(logsId==0?false:true);
    }

    /**
     * This uses the activity passed in rather than Brasaria_Entry_Model.mActivity, so it works
     * before onCreate has stored one.
     */
    public static void Brasaria_attchBassContext(Activity con, Context base){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_attchBassContext ");
        Brasaria_Entry.getInstance(con).Brasaria_attchBassContext(base);
    }

    /**
     * This and the lifecycle forwards below use the activity passed in rather than the stored one,
     * so they do not depend on onCreate having run.
     */
    public static void Brasaria_onConfigurationChanged(Activity activity, Configuration newConfig){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onConfigurationChanged ");
        Brasaria_Entry.getInstance(activity).Brasaria_onConfigurationChanged(newConfig);
    }

    public static void Brasaria_onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onRequestPermissionsResult ");
        Brasaria_Entry.getInstance(activity).Brasaria_onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onSaveInstanceState(Activity activity, Bundle savedInstanceState) {
        Logs.i(LogTag, "Brasaria_UnityEntry onSaveInstanceState ");
        Brasaria_Entry.getInstance(activity).onSaveInstanceState(savedInstanceState);
    }

    /**
     * This only stores the activity. Every method that reads Brasaria_Entry_Model.mActivity depends
     * on it, so it must run before Brasaria_Prepare, Brasaria_Init or any other bridge call.
     */
    public static void onCreate(Activity activity) {
        Logs.i(LogTag, "Brasaria_UnityEntry onCreate ");
        // A later call replaces the stored activity, and every method that reads
        // Brasaria_Entry_Model.mActivity then uses the new one.
        Brasaria_Entry_Model.mActivity = activity;
    }

    public static void Brasaria_onRestart(Activity activity) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onRestart ");
        Brasaria_Entry.getInstance(activity).Brasaria_onRestart();
    }

    public static void Brasaria_onStart(Activity activity) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onStart ");
        Brasaria_Entry.getInstance(activity).Brasaria_onStart();
    }

    public static void Brasaria_onResume(Activity activity) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onResume ");
        Brasaria_Entry.getInstance(activity).Brasaria_onResume();
    }

    public static void Brasaria_onPause(Activity activity) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onPause ");
        Brasaria_Entry.getInstance(activity).Brasaria_onPause();
    }

    public static void Brasaria_onStop(Activity activity) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onStop ");
        Brasaria_Entry.getInstance(activity).Brasaria_onStop();
    }

    public static void Brasaria_onDestroy(Activity activity) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onDestroy ");
        Brasaria_Entry.getInstance(activity).Brasaria_onDestroy();
    }

    public static void Brasaria_onNewIntent(Activity activity, Intent intent){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onNewIntent ");
        Brasaria_Entry.getInstance(activity).Brasaria_onNewIntent(intent);
    }

    public static void Brasaria_onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onActivityResult ");
        Brasaria_Entry.getInstance(activity).Brasaria_onActivityResult(requestCode, resultCode, data);
    }

    public static boolean Brasaria_dispatchKeyEvent(Activity activity, KeyEvent event) {
        // Writes one log line per key event, then returns the SDK's own result.
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_dispatchKeyEvent ");
        return Brasaria_Entry.getInstance(activity).Brasaria_dispatchKeyEvent(event);
    }

    public static boolean Brasaria_dispatchTouchEvent(Activity activity, MotionEvent ev) {
        // Writes one log line per touch event, so each move in a gesture adds a line.
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_dispatchTouchEvent ");
        return Brasaria_Entry.getInstance(activity).Brasaria_dispatchTouchEvent(ev);
    }

    public static void Brasaria_onBackPressed(Activity activity) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onBackPressed ");
        Brasaria_Entry.getInstance(activity).Brasaria_onBackPressed();
    }

    public static void Brasaria_OpenWebView(String jsonParams) {
        String webUrl = "";
        // webUrl is required. If it is missing or the JSON does not parse, the catch logs the
        // input at info level and no web view opens.
        try {
            Logs.i(LogTag, "Brasaria_OpenWebView jsonParams = " + jsonParams);
            JSONObject json = new JSONObject(jsonParams);
            webUrl = json.getString("webUrl");
            //开启指定Url的webview；
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenSpecificWebView(webUrl);
        } catch (Exception e) {
            Logs.i(LogTag, "Brasaria_OpenWebView jsonParams = " + jsonParams);
        }
    }

    public static void Brasaria_SwitchAccount() {
        Logs.i(LogTag, "Brasaria_SwitchAccount");
        // The result is reported as Callback_SwitchingAccount through the listener set in
        // Brasaria_Init_Internal.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SwitchAccount();
    }

    public static void Brasaria_Share(String jsonParams) {
        Logs.i(LogTag, "Brasaria_Share");
    }

    public static boolean Brasaria_ShowAdvertisement() {
        Logs.i(LogTag, "Brasaria_ShowAdvertisement ");
        return false;
    }

    public static String Brasaria_GetLocaleId() {
		Logs.i(LogTag, "getLocaleId ");
		// Like the other getters here, this returns the SDK value directly and needs the activity
		// stored by onCreate.
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getLocaleId();
	}

	public static String Brasaria_GetGameAbout() {
		Logs.i(LogTag, "getGameAbout ");
		return "";
	}

	public static String Brasaria_GetChannelName() {
		Logs.i(LogTag, "getChannelName ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getChannelName();
	}

	public static String Brasaria_GetOpId() {
		Logs.i(LogTag, "getOpId ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getOpId();
	}

	public static String Brasaria_GetChannelId() {
		Logs.i(LogTag, "getChannelId ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getChannelId();
	}

	public static String Brasaria_GetServiceId() {
		Logs.i(LogTag, "getServiceId ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getServiceId();
	}

    public static String Brasaria_GetDeviceGroupId() {
        Logs.i(LogTag, "getDeviceGroupId ");
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getDeviceGroupId();
    }

	public static String Brasaria_GetEnableInterface() {
		Logs.i(LogTag, "Brasaria_GetEnableInterface");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetEnableInterface();
	}
	
	public static void Brasaria_ActivityNoticeisNotice () {
		Logs.i(LogTag, "Brasaria_ActivityNoticeisNotice");
	}
	
	
	public static String Brasaria_Channel_Spreads(String name, String strJson) {
		// appsflyer_Link_url 的参数以键值表形式交给渠道
		if (name.equals("appsflyer_Link_url")) {
			HashMap<String, Object> maps = JsonParamsToStringObjMap(strJson);
			return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(maps, name);
		}
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(name, strJson);
	}

    public static void Brasaria_NetworkDiagnosis(String envId, String uId, String input){
    }

	public static void Brasaria_ShowBBS(String sId) {
	}

	public static String Brasaria_GetServiceCode(String guid) {
		Logs.i(LogTag, "Brasaria_GetServiceCode ");
        // Uses Brasaria_ServiceCode_Entry rather than Brasaria_Entry, but still with the stored
        // activity.
        return Brasaria_ServiceCode_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_getServiceCode(guid);
	}

	public static void Brasaria_ShowUserProtocol(String jsonParams) {
        // Reuses the spreads channel with a fixed name; the string it returns is discarded.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowUserProtocol", jsonParams);
    }

    public static void Brasaria_ShowPrivacyProtocol(String jsonParams) {
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowPrivacyProtocol", jsonParams);
    }

    /**
     * This returns nothing directly. The result comes back through the spreads callback set in
     * Brasaria_Init_Internal as Callback_CloseAccountWithUserInfo.
     */
    public static void Brasaria_CloseAccountWithUserInfo(String jsonParams) {
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("CloseAccountWithUserInfo", jsonParams);
    }

	public static void Brasaria_SetSpecAttr(String jsonParams) {
		Logs.i(LogTag, "OurpalBrasaria_SetSpecAttrm_GoCenter");

    	// JSON that does not parse gives an empty map, and that empty map is still passed to the
    	// SDK.
    	HashMap<String, String> hashMap = JsonParamsToStringMap(jsonParams);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpecAttr(hashMap);
	}

	public static void Brasaria_CleanSpecAttr() {
		Logs.i(LogTag, "Brasaria_CleanSpecAttr");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_CleanSpecAttr();
	}

	public static void Brasaria_SendGameInfoLog(String tag, String msg, String jsonParams) {
		Logs.i(LogTag, "Brasaria_GoCenter");
		// The map values are strings even though the map is typed to Object, so numeric fields
		// reach the SDK as text.
		HashMap<String, Object> hashMap = JsonParamsToStringObjMap(jsonParams);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(tag, msg, hashMap);
	}
	
	public static void Brasaria_SendAnalyticsInfoLog(String key, String message) {
        Logs.i(LogTag, "Brasaria_SendAnalyticsInfoLog logKey  =  " + key);
		// message is parsed as JSON, not sent as plain text; a non-JSON message becomes an empty
		// map.
		HashMap<String, Object> hashMap = JsonParamsToStringObjMap(message);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendAnalyticsInfoLog(key, hashMap);
	}

    public static void Brasaria_PushChannel_Spreads(String jsonParams) {
        Logs.i(LogTag, "Brasaria_PushChannel_Spreads ");
    }

	public static void Brasaria_GoCenter() {
        Logs.i(LogTag, "Brasaria_GoCenter");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GoCenter();
	}
	
	public static void Brasaria_OpenRankList() {
		Logs.i(LogTag, "Brasaria_OpenRankList");
	}
	
	public static void Brasaria_RankListAnyCompaign() {
		Logs.i(LogTag, "Brasaria_RankListAnyCompaign");
	}
	
	public static void Brasaria_OpenRankListActivity() {
		Logs.i(LogTag, "Brasaria_OpenRankList");
	}
	
	public static void Brasaria_RandListScore( int score,  int srid) {
		Logs.i(LogTag, "Brasaria_RandListScore");
	}
	public static void Brasaria_ShowBlog(String sId) {
	}

	//查询玩家在客服中心的问题是否有新回复
	public static void GetServiceQuestion() {
        Logs.i("info", "GetServiceQuestion ");
		// Posted to the UI thread, so it returns at once and needs the stored activity. 0 means a
		// new reply, 1 no reply, and other values an error. success is always "1" and code carries
		// the result, for example 1 gives {"success":"1","code":"1"}.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//异步回调，获取玩家在客服中心的回复状态。
				Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(new Brasaria_OpService_Entry.BrasariaOpServiceCallBack() {
					@Override
					public void Brasaria_OpServiceResult(int result) {
                        Logs.i("info", "GetNewReplyInfo Result =" + result);
						if (result == 0) {
							if (openBrasariaLog) {
								Toast.makeText(Brasaria_Entry_Model.mActivity, "您在客服的问题有回复了，请查看", Toast.LENGTH_SHORT).show();
							}
							Logs.i("info", "GetNewReplyInfo Success");
						} else if (result == 1) {
							Logs.i("info", "GetNewReplyInfo fail");
						} else {
							Logs.i("info", "GetNewReplyInfo error");
						}
                        String param = String.format("{\"success\":\"1\",\"code\":\"%d\"}", result);
                        SendMessageToGameEngine("Callback_GetServiceQuestion", param);
					}
				});
			}
		});
	}

	//直接进入客户中心窗口
	public static void Brasaria_EnterServiceQuestion() {
		Logs.i(LogTag, "Brasaria_EnterServiceQuestion ");
        // Runs on the caller's thread, unlike GetServiceQuestion, and does not read the stored
        // activity.
        Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
	}

    public static void Brasaria_OpenFrame() {
        Logs.i(LogTag, "Brasaria_OpenFrame");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenFrame();
    }

    public static void Brasaria_CloseFrame() {
        Logs.i(LogTag, "Brasaria_CloseFrame");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_CloseFrame();
    }

	public static void Brasaria_OpenActivityNoticeWebView() {
        Logs.i(LogTag, "Brasaria_OpenActivityNoticeWebView");
	}

	public static void Brasaria_ExitGame(int isPauseGame) {
		Logs.i(LogTag, "Brasaria_ExitGame");
        // 0 maps to false and any other value to true.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ExitGame(isPauseGame==0?false:true);
	}
    
    public static void Brasaria_GiftExchange(String userId, String serverId, String roleId) {
        Logs.i(LogTag, "Brasaria_GiftExchange ");
        // Success is sent as {"success":"1","code":"0",...} with packageId and extendParams.
        // Failure code 7, for example, gives {"success":"0","code":"7","desc":""}. Both go out as
        // Callback_GiftExchange.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GiftExchange(userId, serverId, roleId, new Brasaria_GiftExchangeCallBack() {
            @Override
            public void Brasaria_Success(String packageId, String extendData) {
                JSONObject retJson = new JSONObject();
                try {
                    retJson.put("success", "1");
                    retJson.put("code", "0");
                    // packageId is filled from the callback's first argument, and extendParams
                    // from its extendData.
                    retJson.put("packageId", packageId);
                    retJson.put("extendParams", extendData);
                } catch (Exception e) {
                    Logs.e(LogTag, e.toString());
                }
                SendMessageToGameEngine("Callback_GiftExchange", retJson.toString());
            }

            @Override
            public void Brasaria_Fail(int code) {
                String param = String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}", code);
                SendMessageToGameEngine("Callback_GiftExchange", param);
            }
        });
    }

    public static void Brasaria_channelsDispatcher(String name, String jsonParams) {
        Logs.i(LogTag, "Brasaria_channelsDispatcher ");
        // The SDK gets the stored activity and a string map; its result string is forwarded
        // unchanged as channelsDispatcher_Finished.
        HashMap<String, Object> hashMap = JsonParamsToStringObjMap(jsonParams);
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_channelsDispatcher(Brasaria_Entry_Model.mActivity, hashMap, new Brasaria_DispatcherCallBack() {
            @Override
            public void onFinished(String result) {
                SendMessageToGameEngine("channelsDispatcher_Finished", result);
            }
        });
    }
}
