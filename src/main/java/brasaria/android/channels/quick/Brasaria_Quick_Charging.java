/*
 * Bridges the game's generic charging calls to QuickSDK. Init reads the product code and key from
 * manifest meta-data and registers listeners for init, login, logout, account switch, payment and
 * exit. It then starts the SDK through initquick, and those listeners turn SDK results into
 * Brasaria_Statics calls such as loginCheck, PaymentSuccess and exitGame. Login, Pay, logout and
 * the role-report methods build QuickSDK entities from Brasaria_Entry_Model data, while activity
 * lifecycle overrides are handed to Sdk. roleCreateTime is shared state filled by Channel_Spreads
 * and read whenever role data is sent.
 */
package brasaria.android.channels.quick;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

/**
 * Adapts the base charging interface to QuickSDK. Every call uses Brasaria_Entry_Model.mActivity,
 * so that activity must be set before any method here runs.
 */
public class Brasaria_Quick_Charging extends Brasaria_Base_Charging {

	/**
	 * Passed to loginCheck or switchloginCheck after each successful login or account switch.
	 */
	private static final String userPlatformId = "0515";
	/**
	 * Product_Code and Product_Key stay null until Init reads them, and initquick passes them to
	 * Sdk.init.
	 */
	private String Product_Code; // 产品编码，取自meta-data
	private String Product_Key; // 产品密钥，取自meta-data
	/**
	 * Holds the current permission tip so its own button listeners can dismiss it; each
	 * showLimitTip call replaces it.
	 */
	private Brasaria_Tip mBrasaria_Tip_For_Limit;
	/**
	 * Stays null until either Channel_Spreads overload sets it. Pay and sendRoleInfo read it as
	 * they find it.
	 */
	private String roleCreateTime;
	/**
	 * Makes Sdk.init run at most once per instance, even though Init and a granted permission
	 * result can both call initquick.
	 */
	private boolean isinit = false;

	/**
	 * Accepts any params object without reading it.
	 */
	@Override
	public boolean Analysis_ChargrInfo(JSONObject params) {
		return true;
	}

	/**
	 * The first extra argument picks the action. ENTER_SERVER stores the map's roleCTime,
	 * ROLE_LEVEL_UP reports the role through sendRoleLevelUp, and any other value is ignored. At
	 * least one extra argument is required. The keys each branch reads must be present, or
	 * toString on a null value throws.
	 */
	@Override
	public String Channel_Spreads(HashMap<String, Object> mHashMap,
			Object... mObjects) {
		if ("ENTER_SERVER".equals(mObjects[0])) {
			roleCreateTime = mHashMap.get("roleCTime").toString();
			Log.i("msg", "Channel_Spreads roleCreateTime from map == "
					+ roleCreateTime);
		} else if ("ROLE_LEVEL_UP".equals(mObjects[0])) {
			// 当用户角色升级时上传该数据
			sendRoleLevelUp(mHashMap);
		}
		return "OK";
	}
	
	@Override
	public String Channel_Spreads(String... mObjects) {
		// Only the key createRoleTime is acted on, and it needs a second argument holding the
		// time; any other first argument just returns OK.
		if ("createRoleTime".equals(mObjects[0])) {
			roleCreateTime = mObjects[1];
		}
		return "OK";
	}
	
	/**
	 * CloseFloatFrame, Goto_UserCenter, ShowFloatFrame and SwitchAccount only log in this adapter.
	 */
	@Override
	public void CloseFloatFrame() {
		Log.i("msg", "quick sdk CloseFloatFrame");
	}

	@Override
	public void Destroyed() {
		Log.i("msg", "quick sdk Destroyed");
		//Sdk的界面需要销毁或释放资源时调用
		Sdk.getInstance().onDestroy(Brasaria_Entry_Model.mActivity);
	}

	/**
	 * Returns true on both paths. When QuickSDK reports that it shows its own exit dialog,
	 * Sdk.exit handles it; otherwise the local Brasaria_Quick_Exit dialog is shown instead.
	 */
	@Override
	public boolean Exit() {
		//渠道有自己的退出框时交给quick sdk处理，否则显示自己的退出框
		if(QuickSDK.getInstance().isShowExitDialog()){
			Sdk.getInstance().exit(Brasaria_Entry_Model.mActivity);
			return true;
		}
		Logs.i("info", "exit");
	    new Brasaria_Quick_Exit(Brasaria_Entry_Model.mActivity, 0).show();
	    return true;
	}

	@Override
	public String GetEnableInterface() {
		// The three flags go straight to Brasaria_Statics, which builds the returned string.
		return Brasaria_Statics.GetEnableInterface(false,false,true);
	}

	@Override
	public void Goto_UserCenter() {
		Log.i("msg", "quick sdk Goto_UserCenter");
	}

	@Override
	public void Init() {
		/* quick sdk初始化流程 */
		Log.i("msg", "quick sdk start init...");
		// 1.从meta-data中读取产品编码和产品密钥（去掉前8个字符）
		try {
			// Only NameNotFoundException is caught. In that case both values stay null and
			// Sdk.init later receives them as null.
			ApplicationInfo mApplicationInfo = Brasaria_Entry_Model.mActivity
					.getPackageManager()
					.getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// Both meta-data entries must exist and be at least eight characters long. A missing
			// key makes getString return null and a shorter value fails substring, and neither
			// error is caught here. Example: a stored value of abcdefgh1234 yields 1234.
			Product_Code = mApplicationInfo.metaData.getString("Product_Code")
					.substring(8);
			Product_Key = mApplicationInfo.metaData.getString("Product_Key").substring(8);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("msg", "quick sdk Product_Code == " + Product_Code);
		// 2.调用quick sdk的onCreate
		Sdk.getInstance().onCreate(Brasaria_Entry_Model.mActivity);
		// 3.设置为横屏
		QuickSDK.getInstance().setIsLandScape(true);
		// 4.设置渠道的初始化监听，初始化完成有回调
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				// Init success and failure are only logged; Init reports Brasaria_InitSuccess
				// without waiting for either.
				Log.i("msg", "quick sdk setInitNotifier onSuccess");
			}

			@Override
			public void onFailed(String message, String trace) {
				Log.i("msg", "quick sdk setInitNotifier onFailed, message == " + message + ", trace == " + trace);
			}
		});
		// 5.设置登录监听，用户登陆后有回调
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// Replaces the shared login map with a fresh one holding uid, token and
				// channel_code before loginCheck reads it. channel_code becomes base when the
				// channel extras entry is empty according to IsNull.
				String uid = userInfo.getUID();
				String token = userInfo.getToken();
				String channelid = Extend.getInstance().getExtrasConfig("channel");
				if (Brasaria_Statics.IsNull(channelid)) {
					channelid = "base";
				}
				Log.i("msg", "quick sdk setLoginNotifier onSuccess, uid == " + uid + ", channelid == " + channelid);
				Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
				Brasaria_Statics.mHashMap_Login.put("uid", uid);
				Brasaria_Statics.mHashMap_Login.put("token", token);
				Brasaria_Statics.mHashMap_Login.put("channel_code", channelid);
				Brasaria_Statics.loginCheck(userPlatformId);
			}

			@Override
			public void onFailed(String message, String trace) {
				Log.i("msg", "quick sdk setLoginNotifier onFailed, message == " + message + ", trace == " + trace);
				// A failure reports code 10 with the SDK message; a cancel reports code 11 with an
				// empty message.
				Brasaria_Statics.LoginFail(10, message);
			}

			@Override
			public void onCancel() {
				Log.i("msg", "quick sdk setLoginNotifier onCancel");
				Brasaria_Statics.LoginFail(11, "");
			}
		});
		// 6.设置登出监听
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onFailed(String message, String trace) {
				Log.i("msg", "quick sdk setLogoutNotifier onFailed, message == " + message + ", trace == " + trace);
			}

			@Override
			public void onSuccess() {
				Log.i("msg", "quick sdk setLogoutNotifier onSuccess");
				// Only a successful logout is passed on; a failed one is just logged.
				Brasaria_Statics.LogoutSuccess();
			}
		});
		// 7.设置切换用户监听，用户在切换渠道账号时会有回调
		QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
				@Override
				public void onSuccess(UserInfo userInfo) {
					// Follows the login path but ends in switchloginCheck. The log line reads the
					// extras config again and also prints the channel type.
					String uid = userInfo.getUID();
					String token = userInfo.getToken();
					String extrasConfig = Extend.getInstance().getExtrasConfig("channel");
					String channelid = Brasaria_Statics.IsNull(extrasConfig) ? "base" : extrasConfig;
					Log.i("msg", "quick sdk setSwitchAccountNotifier onSuccess, uid == " + uid + ", channel_code == " + Extend.getInstance().getChannelType() + ", channel == " + Extend.getInstance().getExtrasConfig("channel"));
					Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
					Brasaria_Statics.mHashMap_Login.put("uid", uid);
					Brasaria_Statics.mHashMap_Login.put("token", token);
					Brasaria_Statics.mHashMap_Login.put("channel_code", channelid);
					Brasaria_Statics.switchloginCheck(userPlatformId);
				}

				@Override
				public void onFailed(String message, String trace) {
					Log.i("msg", "quick sdk setSwitchAccountNotifier onFailed, message == " + message + ", trace == " + trace);
				}

				@Override
				public void onCancel() {
					Log.i("msg", "quick sdk setSwitchAccountNotifier onCancel");
				}
		});
		// 8.设置支付监听，用户发起支付有支付回调
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
				// Order ids and extras are only logged; Brasaria_Statics learns just the outcome,
				// with failure and cancel reported as codes 102 and 103.
				Log.i("msg", "quick sdk setPayNotifier onSuccess, sdkOrderID == " + sdkOrderId + ", cpOrderID == " + cpOrderId);
				Brasaria_Statics.PaymentSuccess();
			}

			@Override
			public void onFailed(String cpOrderId, String message, String trace) {
				Log.i("msg", "quick sdk setPayNotifier onFailed, cpOrderID == " + cpOrderId + ", message == " + message + ", trace == " + trace);
				Brasaria_Statics.PaymentFail(102);
			}

			@Override
			public void onCancel(String cpOrderId) {
				Log.i("msg", "quick sdk setPayNotifier onCancel, cpOrderID == " + cpOrderId);
				Brasaria_Statics.PaymentFail(103);
			}
		});
		// 9.设置渠道退出监听。
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier(){
			@Override
			public void onSuccess(){
				Log.i("msg", "quick sdk setExitNotifier onSuccess");
				// Ends the game through Brasaria_Statics only on success; a failure is logged and
				// nothing else happens.
				Brasaria_Statics.exitGame();
			}
			
			@Override
			public void onFailed(String message, String trace){
				Log.i("msg", "quick sdk setExitNotifier onFailed, message == " + message + ", trace == " + trace);
			}
		});
		
		// Runtime permissions exist from API 23, so only there does the permission path run; below
		// that the SDK starts directly. Either way initquick is the single caller of Sdk.init.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            checkPermission();
        }else{
        	Log.i("msg", "quick sdk Build.VERSION.SDK_INT < 23, init quick sdk...");
            initquick();
        }
        // Reported as soon as start-up is triggered, without waiting for the InitNotifier result.
        Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
	}
 
	@Override
	public boolean Login() {
		Log.i("msg", "quick sdk Login start...");
		// 调用quick sdk登录接口
		User.getInstance().login(Brasaria_Entry_Model.mActivity);
		// Returns true once the request is handed to the SDK; the outcome arrives through the
		// LoginNotifier registered in Init.
		return true;
	}

	@Override
	public boolean Pay() {
		Log.i("msg", "quick sdk start pay");
		// 构造支付所需的角色信息
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());//服务器id
		roleInfo.setServerName(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName());//服务器
		roleInfo.setGameRoleName(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());//角色名称
		roleInfo.setGameRoleID(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());//角色id
		roleInfo.setGameUserLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());//等级
		roleInfo.setVipLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());//角色vip等级
		roleInfo.setGameBalance("1");//游戏币余额
		roleInfo.setPartyName("暂无");//工会名称
		// This is whatever Channel_Spreads last stored, or null if it never ran.
		roleInfo.setRoleCreateTime(roleCreateTime);//角色创建时间
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderID(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());//订单号
		orderInfo.setGoodsName(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());//商品名称
		// The count and the price must be numeric strings, or parsing throws NumberFormatException
		// before the SDK is called.
		orderInfo.setCount(Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()));//商品数量
		// The price is divided by 100 as a float. For example, a combined price of 600 gives 6.0
		// and 99 gives 0.99.
		orderInfo.setAmount(Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice())/100.0f);//商品价格，分转元
		orderInfo.setGoodsID(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());//商品id
		orderInfo.setGoodsDesc(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropDes());//商品描述
		orderInfo.setExtrasParams("");//额外参数
		// 调用quick sdk支付接口
		Payment.getInstance().pay(Brasaria_Entry_Model.mActivity, orderInfo, roleInfo);
		// The payment result arrives later at the PayNotifier registered in Init.
		return true;
	}
	
	@Override
	public void ShowFloatFrame() {
		Log.i("msg", "quick sdk ShowFloatFrame");
	}

	@Override
	public void SwitchAccount() {
		Log.i("msg", "quick sdk SwitchAccount");
	}

	@Override
	public void logout() {
		Log.i("msg", "quick sdk logout");
		// 调用quick sdk登出接口
		User.getInstance().logout(Brasaria_Entry_Model.mActivity);
	}
	
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		// 处理onActivityResult回调
		Sdk.getInstance().onActivityResult(Brasaria_Entry_Model.mActivity, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("msg", "quick sdk onConfigurationChanged");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause() {
		Log.i("msg", "quick sdk onPause");
		// Each of these lifecycle overrides hands the shared activity to the matching Sdk call;
		// onConfigurationChanged only logs.
		Sdk.getInstance().onPause(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i("msg", "quick sdk onRequestPermissionsResult...");
		// Scans every returned permission but reacts only to READ_PHONE_STATE. requestCode is not
		// checked, so any request that includes that permission lands here.
		int len = permissions.length;
        for (int i = 0; i < len; i++) {
            String permission = permissions[i];
            if(Manifest.permission.READ_PHONE_STATE.equals(permission)){
            	// A grant starts the SDK, and nothing happens if it already started because
            	// initquick checks isinit. A denial shows a tip whose confirm button asks again.
            	if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                	Log.i("msg", "quick sdk onRequestPermissionsResult, init quick sdk...");
                	this.initquick();
            	}else{
            		showLimitTip("请同意开启权限！如不能自动弹出权限申请提示框，请前往设置-应用管理-当前应用下开启获取手机信息权限！");
            	}
            }
        }
	}

	@Override
	public void onRestart() {
		Log.i("msg", "quick sdk onRestart");
		Sdk.getInstance().onRestart(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onResume() {
		Log.i("msg", "quick sdk onResume");
		Sdk.getInstance().onResume(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onStart() {
		Log.i("msg", "quick sdk onStart");
		Sdk.getInstance().onStart(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onStop() {
		Log.i("msg", "quick sdk onStop");
		Sdk.getInstance().onStop(Brasaria_Entry_Model.mActivity);
	}
	
	@Override
	public void sendRoleInfo(int type, String serverid, String rolename, String roleid) {
		// A creation time saved in preferences takes priority; an empty result falls back to
		// roleCreateTime.
		String findCreateTime = getCreateTime(Brasaria_Entry_Model.mActivity);
		findCreateTime = "".equals(findCreateTime) ? roleCreateTime : findCreateTime;
		Log.i("msg", "sendRoleInfo roleCreateTime == " + findCreateTime);
		// 调用quick sdk角色信息提交数据接口
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(serverid);//服务器id
		roleInfo.setServerName(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName());//服务器
		roleInfo.setGameRoleName(rolename);//角色名称
		roleInfo.setGameRoleID(roleid);//角色id
		roleInfo.setGameBalance("1");//游戏币余额
		roleInfo.setVipLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());//角色vip等级
		roleInfo.setGameUserLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());//等级
		roleInfo.setPartyName("暂无");//工会名称
		roleInfo.setRoleCreateTime(findCreateTime);//角色创建时间
		roleInfo.setPartyId("1");//工会id
		roleInfo.setGameRoleGender("男");//角色性别
		roleInfo.setGameRolePower("1");//角色战力
		// Channel type 259 is sent a power of -1; every other channel type keeps 1.
		int channelId = Extend.getInstance().getChannelType();
		// 渠道类型259时战力传"-1"
		if(channelId == 259){
			Log.i("msg", "sendRoleInfo channelType == " + channelId);
			roleInfo.setGameRolePower("-1");
		}
		roleInfo.setPartyRoleId("1");//角色在帮派中的id
		roleInfo.setPartyRoleName("帮主");//角色在帮派中的名称
		roleInfo.setProfessionId("1");//角色职业id
		roleInfo.setProfession("法师");//角色职业名称
		roleInfo.setFriendlist("无");//好友关系列表
		// Type 1 reports with the flag true and type 2 with false. Any other type builds the role
		// object but sends nothing.
		if(type == 1){
			// 通知渠道用户选服，角色信息接口
			User.getInstance().setGameRoleInfo(Brasaria_Entry_Model.mActivity, roleInfo, true);
		}else if(type == 2){
			// 通知渠道用户创角，角色信息接口
			User.getInstance().setGameRoleInfo(Brasaria_Entry_Model.mActivity, roleInfo, false);
		}
	}
	
	/**
	 * Needs all six keys, roleId, roleName, roleLevel, serverId, serverName and roleCTime, because
	 * each is read with toString. Level and server come from the map, while the VIP level still
	 * comes from mGameInfo.
	 */
	public void sendRoleLevelUp(HashMap<String, Object> mHashMap) {
		GameRoleInfo roleInfo = new GameRoleInfo();
		
		String roleid = mHashMap.get("roleId").toString();
		String roleName = mHashMap.get("roleName").toString();
		String rolelv = mHashMap.get("roleLevel").toString();
		String serverId = mHashMap.get("serverId").toString();
		String serverName = mHashMap.get("serverName").toString();
		String roleCTime = mHashMap.get("roleCTime").toString();
		
		roleInfo.setServerID(serverId);//服务器id
		roleInfo.setServerName(serverName);//服务器
		roleInfo.setGameRoleName(roleName);//角色名称
		roleInfo.setGameRoleID(roleid);//角色id
		roleInfo.setGameBalance("1");//游戏币余额
		roleInfo.setVipLevel(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());//角色vip等级
		roleInfo.setGameUserLevel(rolelv);//等级
		roleInfo.setPartyName("暂无");//工会名称
		roleInfo.setRoleCreateTime(roleCTime);//角色创建时间
		roleInfo.setPartyId("1");//工会id
		roleInfo.setGameRoleGender("男");//角色性别
		roleInfo.setGameRolePower("1");//角色战力
		int channelId = Extend.getInstance().getChannelType();
		// 渠道类型259时战力传"-1"
		if(channelId == 259){
			Log.i("msg", "sendRoleInfo channelType == " + channelId);
			roleInfo.setGameRolePower("-1");
		}
		roleInfo.setPartyRoleId("1");//角色在帮派中的id
		roleInfo.setPartyRoleName("帮主");//角色在帮派中的名称
		roleInfo.setProfessionId("1");//角色职业id
		roleInfo.setProfession("法师");//角色职业名称
		roleInfo.setFriendlist("无");//好友关系列表
		//角色等级变化时上报
		User.getInstance().setGameRoleInfo(Brasaria_Entry_Model.mActivity, roleInfo, false); 
  
	}
	
	private void initquick(){
		// Sets the flag before calling init, so a second caller returns at once.
		if(!isinit){
			isinit = true;
			// Uses Product_Code and Product_Key as Init left them, null included.
			Sdk.getInstance().init(Brasaria_Entry_Model.mActivity, Product_Code, Product_Key);
		}
	}
	
	/**
	 * Reads createtime from the QuickCreateTimeFile preferences and returns an empty string when
	 * the key is absent.
	 */
	public static String getCreateTime(Context context) {
 		SharedPreferences preferences = context.getSharedPreferences("QuickCreateTimeFile", Context.MODE_PRIVATE);  
 		String time = preferences.getString("createtime", "");   
 		Log.i("msg", "getCreateTime, time == " + time);
 		return time;
 	}
	
	@TargetApi(Build.VERSION_CODES.M)
    private void checkPermission(){
        List<String> lackedPermission = new ArrayList<String>();
        if (!(Brasaria_Entry_Model.mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager
                .PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(lackedPermission.size() > 0){
        	Log.i("msg", "quick sdk checkAndRequestPermission has readphonepermission, init quick sdk...");
            this.initquick();
        }else{
        	Log.i("msg", "quick sdk checkAndRequestPermission has readphonepermission, init quick sdk...");
        	this.initquick();
        }
        return;
    }
	
	@TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(){
        List<String> lackedPermission = new ArrayList<String>();
        if (!(Brasaria_Entry_Model.mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager
                .PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(lackedPermission.size() > 0){
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            Brasaria_Entry_Model.mActivity.requestPermissions(requestPermissions, 158000);  
        }
        return;
    }
	
	private void showLimitTip(final String limit_desc){
		// The tip is built and shown on the UI thread because it is a dialog, so callers such as
		// onRequestPermissionsResult do not need to be on that thread.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrasaria_Tip_For_Limit = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, null, null, limit_desc, new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						mBrasaria_Tip_For_Limit.dismiss();
						// On API 23 and above, confirming requests the permission again. A further
						// denial loops back through onRequestPermissionsResult to a new tip.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
							requestPermission();
						}
					}
					@Override
					public void onClickCancel() {
						mBrasaria_Tip_For_Limit.dismiss();
					}
				});
				mBrasaria_Tip_For_Limit.show();
			}
		});
	}
}
