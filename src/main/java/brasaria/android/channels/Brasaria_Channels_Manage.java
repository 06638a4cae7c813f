/*
 * Routes SDK calls and Activity lifecycle events to one channel implementation that is chosen at
 * run time by reflection. init must run first. It asks init_BaseClass to find an info class, read
 * a package name and a class name from it, and instantiate that class into the shared static
 * mCharging_Base. init then reports success or failure through Brasaria_Statics.mCallBackListener.
 * Every other public method checks mCharging_Base and forwards to it when present; otherwise it
 * logs and returns a fixed default such as false, null, "" or true.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 欧泊渠道接入类
 * 
 * 
 */

public class Brasaria_Channels_Manage {
    /**
     * Progress marker written by init_BaseClass: 0 before it starts, 1 while looking up the info
     * class, 2 once that class is loaded, and 3 once the channel class is instantiated. init
     * resets it to 0 and reads it only in its ClassNotFoundException handler, to tell a missing
     * info class from a missing channel class.
     */
    private int step = 0;
    private Brasaria_Channels_Manage() {
    }

    /**********************************************************
     * 变量, 外联+本地
     **********************************************************/
    private static final String TAG = "Brasaria_Channels_Manage";
    /**
     * Shared by every caller. It is null until init_BaseClass loads a channel class, and init sets
     * it back to null at its start, so calls made before init, or after an init that loaded
     * nothing, fall into the logging branch.
     */
    private static Brasaria_Base_Charging mCharging_Base = null;

    /**
     * Created lazily by getInstance; the private constructor leaves getInstance as the only way to
     * obtain an instance.
     */
    private static Brasaria_Channels_Manage mCharging = null;

    /**********************************************************
     * 主要方法
     **********************************************************/
    /** 获取渠道类单例 */
    public static Brasaria_Channels_Manage getInstance() {
        // Only the first call constructs. mCharging is never cleared in this class, so later calls
        // return the same object, and step lives on that one object.
        if (mCharging == null) {
            mCharging = new Brasaria_Channels_Manage();
        }
        return mCharging;
    }

    /**
     * Without a loaded channel the call only logs and has no other effect.
     */
    public void Action_Pause() {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG + "--->Action_Pause() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.Action_Pause();
        }
    }

    /** 解析充值信息 */
    public boolean Analysis_ChargrInfo(JSONObject mJsonobject) {
        // The result stays false when no channel is loaded; otherwise the channel's answer is
        // returned unchanged.
        boolean IsCharge = false;
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->Analysis_ChargrInfo() mCharging_Base is NULL!!!");
        } else {
            IsCharge = mCharging_Base.Analysis_ChargrInfo(mJsonobject);
        }
        return IsCharge;
    }

    /** 是否播放音乐, 没有渠道类时默认播放 */
    public boolean Channel_EnableMusic() {
        // A loaded channel's answer replaces this default entirely.
        boolean bool = true;
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->Channel_EnableMusic() mCharging_Base is NULL!!!");
        } else {
            bool = mCharging_Base.Channel_EnableMusic();
        }
        return bool;
    }

    /** 替换订单 */
    public void Channel_ReplaceOrder() {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->Channel_ReplaceOrder() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.Channel_ReplaceOrder();
        }
    }

    /** 渠道子类可以自行处理spread的参数 */
    public String Channel_Spreads(HashMap<String, Object> mActASMap,
            Object... args) {
        // null, not an empty string, is returned when no channel is loaded.
        String gotValue = null;
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->Channel_Spreads() mCharging_Base is NULL!!!");
        } else {
            gotValue = mCharging_Base.Channel_Spreads(mActASMap, args);
        }
        return gotValue;
    }

    /** PV统计接口 */
    public String Channel_Spreads(String... args) {
        // Same null default as the map overload; the String arguments are forwarded to the
        // channel's String overload.
        String gotValue = null;
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->Channel_Spreads() mCharging_Base is NULL!!!");
        } else {
            gotValue = mCharging_Base.Channel_Spreads(args);
        }
        return gotValue;
    }

    /** 调用二级界面 */
    public boolean ChannelsDispatcher(final Activity mContext,
            HashMap<String, Object> mActASMap,
            Brasaria_DispatcherCallBack mCallback) {
        // Returns false when no channel is loaded. The Activity, map and callback go to the
        // channel, and this class never invokes mCallback itself.
        boolean mIsCallback = false;
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->ChannelsDispatcher() mCharging_Base is NULL!!!");
        } else {
            mIsCallback = mCharging_Base.ChannelsDispatcher(mContext,
                    mActASMap, mCallback);
        }
        return mIsCallback;
    }

    /** 关闭悬浮框 */
    public void CloseFloatFrame() {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->CloseFloatFrame() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.CloseFloatFrame();
        }
    }

    /** 通知配置变化 */
    public void ConfigurationChanged(Configuration newConfig) {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->ConfigurationChanged(Configuration newConfig) " +
                    "mCharging_Base is NULL!!!");
        } else {
            // The target is the channel's onConfigurationChanged, a different name from this
            // method.
            mCharging_Base.onConfigurationChanged(newConfig);
        }
    }

    /** 销毁渠道实例 */
    public void Destroyed() {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->Destroyed() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.Destroyed();
        }
    }

    /** 渠道退出提示 */
    public boolean Exit() {
        // Returns false without a channel.
        boolean bool = false;
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG + "--->Exit() mCharging_Base is NULL!!!");
        } else {
            bool = mCharging_Base.Exit();
        }
        return bool;
    }

    /** 获取可以使用的支付接口 */
    public String GetEnableInterface() {
        // An empty string rather than null is returned when no channel is loaded.
        String gotValue = "";
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->GetEnableInterface() mCharging_Base is NULL!!!");
        } else {
            gotValue = mCharging_Base.GetEnableInterface();
        }
        return gotValue;
    }

    /** 执行sns登陆或者分享 */
    public void GoSnsShare(int mWhere, String mTitle, String mContent,
            String mImgPath, String mUrl) {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->GoSnsShare() mCharging_Base is NULL!!!");
        } else {
            // All five arguments pass through as given; mWhere is not range-checked here.
            mCharging_Base.GoSnsShare(mWhere, mTitle, mContent, mImgPath, mUrl);
        }
    }

    /** 去用户中心 */
    public void Goto_UserCenter() {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->Goto_UserCenter() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.Goto_UserCenter();
        }
    }

    /** 执行渠道登陆方法 */
    public boolean Login() {
        // Returns false when no channel is loaded.
        boolean bool = false;
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG + "--->Login() mCharging_Base is NULL!!!");
        } else {
            bool = mCharging_Base.Login();
        }
        return bool;
    }

    /** 内购买扩展接口 调用此接口将执行二级渠道的内购买 */
    public boolean Pay() {
        // Returns false when no channel is loaded; otherwise the channel's result is returned.
        boolean bool = false;
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG + "--->Pay() mCharging_Base is NULL!!!");
        } else {
            bool = mCharging_Base.Pay();
        }
        return bool;
    }

    /** 发送角色信息给二级渠道 */
    public void SendRoleInfo(int level, String roleid, String rolename, String ext) {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG + "--->SendRoleInfo() mCharging_Base is NULL!!!");
        } else {
            // The target is the channel's lowercase sendRoleInfo; the arguments keep their order.
            mCharging_Base.sendRoleInfo(level, roleid, rolename,ext);
        }
    }

    /** 显示悬浮框 */
    public void ShowFloatFrame() {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->ShowFloatFrame() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.ShowFloatFrame();
        }
    }

    /**
     * 切换账号, 有渠道类时交给渠道切换并返回"channel",
     * 否则返回"brasaria"
     */
    public String SwitchAccount() {
        // The value tells who handled the switch, not whether it worked. The channel's
        // SwitchAccount result is not read, and "channel" is returned as soon as that call
        // returns.
        String gotValue = "brasaria";
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG
                    + "--->SwitchAccount() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.SwitchAccount();
            gotValue = "channel";
        }
        return gotValue;
    }

    /* ---------------------------------------------------------- */
    // Activity Override Function.
    /* ---------------------------------------------------------- */
    public void attachBaseContext(Context newBase) {
        // The context is forwarded as given, or only logged when no channel is loaded.
        if (mCharging_Base == null) {
            Logs.i("info", TAG
                    + "--->attachBaseContext mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.attachBaseContext(newBase);
        }
    }
    
    /** 是否已创建渠道类 */
    public boolean checkChannel(){
    	// True from the moment init_BaseClass assigns mCharging_Base until the next init resets
    	// it. It is false after init takes the GW path, because that path loads no channel class.
    	return (mCharging_Base != null);
    }
    

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false when no channel is loaded; dispatchTouchEvent below uses the same default.
        boolean dispatch = false;
        if (mCharging_Base == null) {
            Logs.i("info", TAG
                    + "--->dispatchKeyEvent mCharging_Base is NULL!!!");
        } else {
            dispatch = mCharging_Base.dispatchKeyEvent(event);
        }
        return dispatch;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatch = false;
        if (mCharging_Base == null) {
            Logs.i("info", TAG
                    + "--->dispatchTouchEvent mCharging_Base is NULL!!!");
        } else {
            dispatch =  mCharging_Base.dispatchTouchEvent(event);
        }
        return dispatch;
    }

    /**********************************************************
     * 扩展方法
     **********************************************************/

    /** 初始化 */
    public void init() {
        // Clearing both first makes a repeated init start fresh, and a failed init leaves no
        // channel from an earlier run.
        mCharging_Base = null;
        step = 0;

        /* 反射创建欧泊基类 */
        try {
            Logs.i("info", "init_BaseClass  init+++++++++++++++++++++++++++++");
            // Outcomes: 1 means the info class named the GW package; 0 with mCharging_Base set
            // means a channel class was built; 0 with it null means a name was missing or could
            // not be read.
            int state = init_BaseClass();
            if (state == 1) {
                // GW path: success is reported here and mCharging_Base stays null, so every later
                // forwarding call only logs.
                Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
                return;
            } else if (mCharging_Base != null) {
                // This class makes no callback on this branch; it calls the channel's Init
                // instead.
                mCharging_Base.Init();
            } else {
                // Reached when a name failed the IsNull check, or when a reflective call on the
                // info class threw and was swallowed.
                Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
            }
        } catch (ClassNotFoundException e) {
            // 创建基类 失败
            Logs.i("info", "init_BaseClass  ClassNotFoundException, e = "+e.getMessage());
            // step 1 means the info class itself is missing. That is treated as the plain Brasaria
            // SDK, which counts as success and uses a fixed version. step 2 means the info class
            // loaded but the channel class it names did not.
            if (step == 1) {
                // 失败原因为没有找到渠道信息类 ， 初始化为欧泊渠道sdk
                Brasaria_Statics.SDKVER = "4.5.1.10050.006";
                // SDKVER gets a fixed value before success is reported, because init_BaseClass
                // never reached the line that builds it.
                Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
            } else {
                //其他失败原因
                Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
            }
        } catch (IllegalAccessException e) {
            // IllegalAccessException and InstantiationException come from newInstance on either
            // the info class or the channel class; both report failure with -1.
            Logs.i("info", "init_BaseClass  IllegalAccessException, e = "+e.getMessage());
            // 创建基类异常
            Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
        } catch (InstantiationException e) {
            Logs.i("info", "init_BaseClass  InstantiationException, e = "+e.getMessage());
            // 创建基类异常
            Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
        }
    }

    /** 创建欧泊基类实例 */
    public int init_BaseClass() throws IllegalAccessException,
            InstantiationException, ClassNotFoundException {
        // Both stay null if a reflective call below throws before they are assigned, and the
        // IsNull check then skips loading.
        String channelPackage = null;
        String channelclass = null;
        
        // 1.用反射的方式检查是否有欧泊的渠道信息类
        step = 1;
        // A ClassNotFoundException here leaves step at 1, which init reads as the plain Brasaria
        // SDK.
        Class<?> mChargingInfo = Class
                .forName("brasaria.android.channels.Info.Brasaria_Channels_Info");

        // Past this line the info class exists, so any ClassNotFoundException from here on comes
        // from loading the channel class, and init treats it as a failure.
        step = 2;
        // 2.用渠道信息类的方式拿到最新的包名和在包名下的类名
        try {
            // The three methods are looked up by name with no parameters; a missing one throws
            // NoSuchMethodException, which is caught below.
            Method mPackageNameMethod = mChargingInfo
                    .getDeclaredMethod("getPackageName");
            Method mClassNameMethod = mChargingInfo
                    .getDeclaredMethod("getClassName");
            Method mChannelsVerMethod = mChargingInfo
                    .getDeclaredMethod("getChannelsVer");
            // A fresh instance of the info class is created for each of the three calls, so no
            // instance state carries from one call to the next.
            channelPackage = (String) mPackageNameMethod.invoke(mChargingInfo
                    .newInstance());
            channelclass = (String) mClassNameMethod.invoke(mChargingInfo
                    .newInstance());
            Brasaria_Statics.SDKVER = "4.5.1."
                    + mChannelsVerMethod.invoke(mChargingInfo
                            .newInstance());
            Logs.i("info", "init_BaseClass  channels packageName = "+channelPackage +" ,className = "+channelclass+" , Brasaria_Statics.SDKVER = "+Brasaria_Statics.SDKVER);
            if (channelPackage != null) {
                // Example: package "brasaria.android.channels.GW" returns 1 at once, whatever the
                // class name, and no channel class is loaded.
                if ("brasaria.android.channels.GW".equals(channelPackage)) {
                    return 1;
                }
            }
        } catch (SecurityException e) {
            // These four exceptions are logged and swallowed. The method then goes on to the
            // IsNull check with whatever names were read before the failure, and SDKVER keeps its
            // earlier value if the failure came before its assignment.
            Logs.i("info", "init_BaseClass  SecurityException e = "+e.getMessage());
        } catch (NoSuchMethodException e) {
            Logs.i("info", "init_BaseClass  NoSuchMethodException e = "+e.getMessage());
        } catch (IllegalArgumentException e) {
            Logs.i("info", "init_BaseClass  IllegalArgumentException e = "+e.getMessage());
        } catch (InvocationTargetException e) {
            Logs.i("info", "init_BaseClass  InvocationTargetException e = "+e.getMessage());
        }

        // Both names must pass IsNull before loading, otherwise mCharging_Base stays null. The two
        // are joined with a dot: package "a.b" and class "Pay" load "a.b.Pay". That class must be
        // an Brasaria_Base_Charging.
        if ((!Brasaria_Statics.IsNull(channelPackage)
                && !Brasaria_Statics.IsNull(channelclass))) {
            // 3.反射创建本次线上渠道接入类
            mCharging_Base = (Brasaria_Base_Charging) Class.forName(
                    channelPackage + "." + channelclass).newInstance();

            // No code in this class reads step 3.
            step = 3;
        }
        // Returns 0 whether or not a channel was loaded; init tells the cases apart by checking
        // mCharging_Base.
        return 0;
    }

    /** 注销登录 */
    public void logout() {
        if (mCharging_Base == null) {
            // 没找到渠道类
            Logs.i("info", TAG + "--->logout() mCharging_Base is NULL!!!");
        } else {
            // Without a channel, logout only logs.
            mCharging_Base.logout();
        }
    }

    /* ---------------------------------------------------------- */
    // Activity Override Function.
    /* ---------------------------------------------------------- */

    /**
     * 系统返回键
     */
    public void onBackPressed() {
        // Nothing here runs any default back handling; with no channel the press is only logged.
        if (mCharging_Base == null) {
            Logs.i("info", TAG
                    + "--->onBackPressed mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.onBackPressed();
        }
    }

    /** Activity-OnNewIntent回调 */
    public void onNewIntent(Intent intent) {
        if (mCharging_Base == null) {
            Logs.i("info", TAG + "--->onNewIntent() mCharging_Base is NULL!!!");
        } else {
            // The Intent is passed to the channel as given.
            mCharging_Base.onNewIntent(intent);
        }
    }

    /** Activity-onPause回调 */
    public void onPause() {
        if (mCharging_Base == null) {
            Logs.i("info", TAG + "--->onPause() mCharging_Base is NULL!!!");
        } else {
            // Distinct from Action_Pause above; this one forwards to the channel's onPause.
            mCharging_Base.onPause();
        }
    }

    /** Activity-onActivityResultBrasariaPay回调 */
    public void onActivityResultBrasariaPay(int requestCode, int resultCode,
            Intent data) {
        if (mCharging_Base == null) {
            Logs.i("info", TAG
                    + "--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
        } else {
            // The request code, result code and data reach the channel as given.
            mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
    }
    
    /** Activity-onRequestPermissionsResult回调 */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
    	if (mCharging_Base == null) {
            Logs
                    .i("info",
                            TAG
                                    + "--->onRequestPermissionsResult() mCharging_Base is NULL!!!");
        } else {
        	// The permission and grant arrays are forwarded as given, without checking that their
        	// lengths match.
        	mCharging_Base.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Activity-onRestart回调 */
    public void onRestart() {
        // onRestart and the lifecycle callbacks below it all follow the same pattern: forward to
        // the channel method of the same name, or log when none is loaded.
        if (mCharging_Base == null) {
            Logs.i("info", TAG + "--->onRestart() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.onRestart();
        }
    }

    /** Activity-onResume回调 */
    public void onResume() {
        if (mCharging_Base == null) {
            Logs.i("info", TAG + "--->onResume() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.onResume();
        }
    }

    /** Activity-onSaveInstanceState回调 */
    public void onSaveInstanceState(Bundle outState) {
        if (mCharging_Base == null) {
            Logs.i("info", TAG + "--->onSaveInstanceState() mCharging_Base is NULL!!!");
        } else {
            mCharging_Base.onSaveInstanceState(outState);
        }
    }

    /** Activity-onStart回调 */
    public void onStart() {
        if (mCharging_Base == null) {
            Logs.i("info", TAG + "--->onStart() mCharging_Base is NULL!!!");
        } else {
            // onStart is forwarded only when a channel is loaded.
            mCharging_Base.onStart();
        }
    }

    /** Activity-onStop回调 */
    public void onStop() {
        if (mCharging_Base == null) {
            Logs.i("info", TAG + "--->onStop() mCharging_Base is NULL!!!");
        } else {
            // onStop follows the same pattern; no default is returned because the method is void.
            mCharging_Base.onStop();
        }
    }

}
