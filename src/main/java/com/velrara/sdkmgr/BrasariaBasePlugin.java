/*
 * Connects Unity to the Brasaria SDK through static methods, taking the Unity Activity and JSON
 * strings from the game and answering through UnitySendMessage. Init passes one listener to
 * Brasaria_Brasaria_Init, and only that listener handles login, logout, account switch and exit,
 * so those outcomes reach Unity only after Init has been called. Login data is cached in the
 * static token, UID and user-name fields, then sent to Unity as a small JSON object. Role, level,
 * purchase and task events are turned into HashMaps for Brasaria_Channel_Spreads or passed to
 * AnalysisEvent. The phone-binding and customer-service calls turn the SDK's "status" JSON into
 * "1"/"0" messages and toasts.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.bindphone.Brasaria_BindPhone_Entry;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

/**
 * This is a static bridge between Unity and the Brasaria SDK. Most entry points post their work to
 * the UI thread. Results go back to Unity through UnitySendMessage to TmskConfig._BackUnityObject.
 */
public class BrasariaBasePlugin {

	private static final String gameVer = "1.0.0";// 游戏版本号1.0.0

	private static final String gameResVer = "0001";// 游戏资源版本号0001

	/**
	 * Written only by the LoginSuccess and SwitchingAccount handlers. They stay empty until the
	 * first successful login and keep the last user's values after a logout, because nothing here
	 * clears them.
	 */
	private static String Brasaria_Token = "";
	private static String Brasaria_UNAME = "";
	private static String Brasaria_UID = "";

	private static final String TAG = "QJS";
	/**
	 * The isInit check runs on the caller's thread, while the SDK call itself is posted to the UI
	 * thread.
	 */
	public static void Init(final Activity act) {
		Log.d("qjs","qjs init sdk");
		// isInit only becomes true in Brasaria_InitSuccess. Calls made while init is pending, or
		// after Brasaria_InitFail, start Brasaria_Init again.
		if(!isInit){
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The listener created here is shared by every later Login, Logout and ReLogin
					// call, because those methods pass no callback of their own.
					Brasaria_Entry.getInstance(act).Brasaria_Init("1", TmskConfig.GetVersion(act), "", new Brasaria_CallBackListener() {
						// 初始化成功
						@Override
						public void Brasaria_InitSuccess() {
							isInit = true;
							// The returned code is discarded here; GetServiceCode makes the same
							// call and returns the result to its caller.
							Brasaria_ServiceCode_Entry.getInstance(act).Brasaria_getServiceCode("");
							try {
								JSONObject eventJson = new JSONObject();
								eventJson.put("sdk_service_id", Brasaria_Entry.getInstance(act).getServiceId());
								eventJson.put("sdk_channel_id", Brasaria_Entry.getInstance(act).getChannelId());
								eventJson.put("sdk_channel_name", Brasaria_Entry.getInstance(act).getChannelName());

								// These super properties are attached to every later analytics
								// event, so they are set before the "BrasariaSDKInit" track call.
								Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().setSuperProperties(eventJson);
								Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().track("BrasariaSDKInit");
							} catch (Exception e) {
								Log.d(TAG, "Brasaria_Init error"+e.getMessage());
							}
						}
						// 初始化失败
						@Override
						public void Brasaria_InitFail(int code) {
							Log.d(TAG, "Init Fail code = " + code);
						}

						// 登录成功
						@Override
						public void Brasaria_LoginSuccess(String token, String passportId) {
							Log.d(TAG, "Log is LoginSuccess");
							try {
								// passportId must be a JSON string with userId, userName and
								// loginType. If any key is missing, JSONException jumps to the
								// catch, the cached fields may be half-updated, and Unity gets no
								// login message.
								String platform_name = TmskConfig.GetPlatName();
								String game_id = TmskConfig.GetGameId();
								Brasaria_Token = token;
								JSONObject userInfo = new JSONObject(passportId);
								Brasaria_UID = userInfo.getString("userId"); // 用户ID
								Brasaria_UNAME = userInfo.getString("userName"); //用户名称
								String loginType = userInfo.getString("loginType");
								// Any of these five loginType values logs a registration before
								// the login log, for example "phoneRegister" gives RegisterLog
								// then LoginLog. Any other value only gives LoginLog.
								if (loginType.equals("speedyRegister") ||
										loginType.equals("commonRegister") ||
										loginType.equals("phoneRegister") ||
										loginType.equals("thirdHiddenRegister") ||
										loginType.equals("phoneVerifyCodeRegister")) AnalysisEvent.RegisterLog(Brasaria_UID, loginType);
								AnalysisEvent.LoginLog(Brasaria_UID, loginType);
								// Unity receives {"sid":<token>,"strPlatName":...,"strAppId":...},
								// where sid is the SDK token and the other two come from
								// TmskConfig.
								JSONObject obj = new JSONObject();
								obj.put("sid", Brasaria_Token);
								obj.put("strPlatName", platform_name);
								obj.put("strAppId", game_id);
								Log.d(TAG, "LoginSuccess  obj = " + obj.toString());
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, obj.toString());

								AnalysisEvent.SendGameInfoLog("SDKLogin", "SDK登陆成功");
								AnalysisEvent.LoginGame();
							} catch (JSONException e) {
								Log.d(TAG, "LoginSuccess  error " + Log.getStackTraceString(e));
							}
						}


						// 登录失败
						@Override
						public void Brasaria_LoginFail(int code) {
							Log.d(TAG, "Login Fail code = " + code);
						}

						// 退出成功
						@Override
						public void Brasaria_LogoutSuccess() {
							Log.d(TAG, "Log is Logout Success");
							// Unity is told to drop its session before Login reopens the SDK login
							// flow. That new login's result comes back through
							// Brasaria_LoginSuccess above.
							UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc, "");
							Login(act);
						}

						// 退出失败
						@Override
						public void Brasaria_LogoutFail(int code) {
							Log.d(TAG, "Logout Fail code = " + code);
						}

						// 退出游戏
						@Override
						public void Brasaria_ExitGame() {
							// killProcess ends the app right after finish, so no lifecycle work
							// after finish can be counted on to run.
							act.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}

						@Override
						public void Brasaria_PayInventorySuccess(String resultinfo, String productInfo) {
						}

						// 切换账号
						@Override
						public void Brasaria_SwitchingAccount(boolean switchingResult, String token, String passportId) {
							Log.d(TAG, "Log is SwitchingAccount ");
							// When switchingResult is false, nothing is sent to Unity and the
							// previous user's cached values stay.
							if (true == switchingResult) {
								try {
									// The logout message is sent before the new login message so
									// that Unity clears the old session before taking the new one.
									// This catch takes any Exception, while LoginSuccess catches
									// only JSONException.
									UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,
											TmskConfig._unityLoginOutFunc, "");

									String platform_name = TmskConfig.GetPlatName();
									String game_id = TmskConfig.GetGameId();
									Brasaria_Token = token;
									JSONObject userInfo = new JSONObject(passportId);
									Brasaria_UID = userInfo.getString("userId"); // 用户ID
									Brasaria_UNAME = userInfo.getString("userName"); // 用户名称
									String loginType = userInfo.getString("loginType");
									if (loginType.equals("speedyRegister") ||
											loginType.equals("commonRegister") ||
											loginType.equals("phoneRegister") ||
											loginType.equals("thirdHiddenRegister") ||
											loginType.equals("phoneVerifyCodeRegister")) AnalysisEvent.RegisterLog(Brasaria_UID, loginType);
									AnalysisEvent.LoginLog(Brasaria_UID, loginType);
									JSONObject obj = new JSONObject();
									obj.put("sid", Brasaria_Token);
									obj.put("strPlatName", platform_name);
									obj.put("strAppId", game_id);
									UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, obj.toString());
									AnalysisEvent.SendGameInfoLog("SDKLogin", "SDK登陆成功");
									AnalysisEvent.LoginGame();
								} catch (Exception e) {
									Log.d(TAG, "SwitchingAccount  error " + Log.getStackTraceString(e));
								}
							}
						}
					});
				}
			});
		}

	}

	// 登录
	public static void Login(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Log is Login ");
				Brasaria_Entry.getInstance(act).Brasaria_Login();
			}
		});
	}

	// 退出(注销)
	public static void Logout(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Log is Logout ");
				Brasaria_Entry.getInstance(act).Brasaria_Logout();
			}
		});
	}

	// 退出游戏：渠道退出，否则SDK的退出提示框
	public static void OnAppQuit(final Activity act) {
		// Unlike most entry points, this calls the SDK directly on the caller's thread instead of
		// posting to the UI thread.
		Log.d(TAG, "Log is OnAppQuit ");
		Brasaria_Entry.getInstance(act).Brasaria_ExitGame(true);
	}

	public static void pay(final Activity act, final String args) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// args must contain goodId, paymoney, itemId, CallbackUrl, orderId, lv and vip;
				// notfen is optional. Any missing required key aborts the payment in the catch
				// below.
				Log.d(TAG, "SDK_PAY args ==========" + args);

				String pay_id = "";
				String money_str = "";
				String gamemoney_str = "";
				String itemID = "";
				String orderId = "";
				String paymoney_str = "";
				String productName = "金钻";
				String productType = "充值";
				String callbackUrl = "";
				String roleLevel = "";
				String vip = "";
				try {
					JSONObject jsoArg = new JSONObject(args);
					pay_id = jsoArg.getString("goodId");
					// 金额以分为单位，notfen 为 1 时不做换算
					money_str = (!jsoArg.has("notfen") || jsoArg.getInt("notfen") != 1) ? "" + jsoArg.getInt("paymoney") * 100: "" + jsoArg.getInt("paymoney")* 1;
					// This default (paymoney 6 gives "60") survives only when itemId is "0". Every
					// listed pair and every other nonzero itemId overwrite it with "1".
					gamemoney_str = "" + jsoArg.getInt("paymoney") * 10;
					itemID = jsoArg.getString("itemId");
					// The raw string form of paymoney is kept for the daily-package name, for
					// example "6" becomes "6元每日直购礼包".
					paymoney_str = jsoArg.getString("paymoney");
					callbackUrl = jsoArg.getString("CallbackUrl");
					orderId = jsoArg.getString("orderId");
					roleLevel = jsoArg.getString("lv");
					vip = jsoArg.getString("vip");
				} catch (JSONException e) {
					// A missing key or bad value is not paid.
					Log.d(TAG, "GO zr zhi fu error info:"
							+ Log.getStackTraceString(e));
					return;
				}
				// Pairs are tested in order and the first match wins. Comparison is exact string
				// equality, so "09" does not match "9". The default name "金钻" and type "充值" remain
				// only when itemId is "0".
				if(pay_id.equals("9")&& itemID.equals("4")) {
					productName = "周卡";
					gamemoney_str="1";
					productType="周卡";
				}else if(pay_id.equals("1")&& itemID.equals("1")) {
					productName = "卓越晶石礼包";
					gamemoney_str="1";
					productType="卓越晶石礼包";
				}else if(pay_id.equals("3")&& itemID.equals("2")) {
					productName = "雷泽防御礼包";
					gamemoney_str="1";
					productType="雷泽防御礼包";
				}else if(pay_id.equals("4")&& itemID.equals("3")) {
					productName = "雷泽晶石礼包";
					gamemoney_str="1";
					productType="雷泽晶石礼包";
				}else if(pay_id.equals("4")&& itemID.equals("5")) {
					productName = "月卡(亚龙特权)";
					gamemoney_str="1";
					productType="月卡(亚龙特权)";
				}else if(pay_id.equals("5")&& itemID.equals("139")) {
					productName = "雷泽暴击礼包";
					gamemoney_str="1";
					productType="雷泽暴击礼包";
				}else if(pay_id.equals("5")&& itemID.equals("140")) {
					productName = "月卡(巨龙特权)";
					gamemoney_str="1";
					productType="月卡(巨龙特权)";
				}else if(pay_id.equals("11")&& itemID.equals("141")) {
					productName = "月卡(神龙特权)";
					gamemoney_str="1";
					productType="月卡(神龙特权)";
				}else if(pay_id.equals("6")&& itemID.equals("142")) {
					productName = "月卡(128元团购)";
					gamemoney_str="1";
					productType="月卡(128元团购)";
				}else if(pay_id.equals("11")&& itemID.equals("170")) {
					productName = "0元购买绝版暴击足迹";
					gamemoney_str="1";
					productType="0元购买绝版暴击足迹";
				}else if(pay_id.equals("11")&& itemID.equals("171")) {
					productName = "至尊特权";
					gamemoney_str="1";
					productType="至尊特权";
				}else if(pay_id.equals("6")&& itemID.equals("172")) {
					productName = "超值组合包";
					gamemoney_str="1";
					productType="超值组合包";
				}else if(!itemID.equals("0")){
					productName = ""+paymoney_str+"元每日直购礼包";
					gamemoney_str="1";
					productType="直购";
				}

				// The payment result never reaches Unity. Only success writes the purchase logs;
				// failure and order success are only logged.
				Brasaria_Entry.getInstance(act).Brasaria_Pay(pay_id,
						money_str, "1", productName, gamemoney_str,
						productType, callbackUrl, orderId,
						new Brasaria_PaymentCallBack() {

							@Override
							public void Brasaria_PaymentSuccess(int code,
															   String ssid, String pbid) {
								Log.d(TAG, "Ourpalm_PaymentSuccess==========="
										+ code + ssid + pbid);

								// args is the original JSON string from Unity, held by the
								// anonymous classes, so both purchase logs see exactly what the
								// game sent.
								AnalysisEvent.PurchaseLog(args);
								AnalysisEvent.HYPurchaseLog(args);
							}


							@Override
							public void Brasaria_PaymentFail(int code,
															String ssid, String pbid) {
								Log.d(TAG, "Ourpalm_PaymentFail==========="
										+ code + ssid + pbid);
							}

							@Override
							public void Brasaria_OrderSuccess(int code,
															 String ssid, String pbid) {
								Log.d(TAG, "Ourpalm_OrderSuccess==========="
										+ code + ssid + pbid);

							}
						}, roleLevel, vip);
			}
		});
	}

	// 礼品码兑奖接口
	public static void GiftExchange(final Activity act, final String ProName,
									final String ProPass, final String extendparams) {
		// Unity receives a pipe-separated string: "fail|<code>" on failure (for example "fail|3")
		// or "success|<code>|<info>" on success.
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Brasaria_Entry.getInstance(act).Brasaria_GiftExchange(ProName,
						ProPass, extendparams,
						new Brasaria_GiftExchangeCallBack() {

							@Override
							public void Brasaria_Fail(int code) {

								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,
										TmskConfig._unityGiftExchangeFunc,
										"fail|" + code);

							}

							@Override
							public void Brasaria_Success(String code,
														String info) {
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,
										TmskConfig._unityGiftExchangeFunc,
										"success|" + code + "|" + info);
							}
						});

			}
		});
	}

	// 进入用户中心
	public static void ShowUserCenter(final Activity act, String args) {
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
			}
		});
	}

	// 切换账号
	public static void ReLogin(final Activity act) {
		act.runOnUiThread(new Runnable() {
			public void run() {
				Brasaria_Entry.getInstance(act).Brasaria_SwitchAccount();
			}
		});
	}

	// 上传游戏角色数据
	// type 1 is create role ; 2 is select role.
	public static void SetGameInfo(final Activity act, final String args,
								   final int type) {
		// Requires serverName, serverId, roleName, lv, roleId, vipLevel and roleCTime in args. A
		// missing key aborts everything in the catch, so neither the channel event nor
		// Brasaria_SetGameInfo is sent.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "type的值=" + type);
					Log.d(TAG, "SetGameInfo args的值=" + args);
					JSONObject jsoArg = new JSONObject(args);
					String serverName = jsoArg.getString("serverName");
					String serverId = jsoArg.getString("serverId");
					String roleName = jsoArg.getString("roleName");
					String roleLevel = jsoArg.getString("lv");
					String roleID = jsoArg.getString("roleId");
					String vip = jsoArg.getString("vipLevel");
					String roleCTime = jsoArg.getString("roleCTime");

					// An empty role name skips all reporting, including Brasaria_SetGameInfo.
					if (roleName.isEmpty() || roleName.equals("")) return;
					// vipLevel is left out of this map and goes only to Brasaria_SetGameInfo
					// below.
					HashMap<String, Object> Brasaria_PropertyInfo = new HashMap<String, Object>();
					Brasaria_PropertyInfo.put("roleId", roleID);
					Brasaria_PropertyInfo.put("roleName", roleName);
					Brasaria_PropertyInfo.put("roleLevel", roleLevel);
					Brasaria_PropertyInfo.put("serverId", serverId);
					Brasaria_PropertyInfo.put("serverName", serverName);
					Brasaria_PropertyInfo.put("roleCTime", roleCTime);

					// Type 1 reports CREATE_ROLE and type 2 reports ENTER_SERVER. Any other type
					// skips these events but still reaches Brasaria_SetGameInfo.
					if (1 == type) {
						//创建角色
						Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(Brasaria_PropertyInfo, "CREATE_ROLE");
						Log.d(TAG, "Log is CREATE_ROLE");
					} else if (2 == type) {
						//选择角色
						Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(Brasaria_PropertyInfo, "ENTER_SERVER");
						Log.d(TAG, "Log is ENTER_SERVER");
					}

					// This runs for every type, including values other than 1 and 2. The analytics
					// log always uses the same "SelectRole" label.
					Brasaria_Entry.getInstance(act).Brasaria_SetGameInfo(type,
							serverName, serverId, roleName, roleID, roleLevel,
							vip);
					AnalysisEvent.SendGameInfoLog("SelectRole","创建角色或者选择角色");

				} catch (JSONException e) {
					Log.d(TAG, "SetGameInfo  error " + Log.getStackTraceString(e));
				}
			}
		});
	}

	/**
	 * 游戏升级回调接口
	 */
	public static void UserUpLevelCallBack(final Activity act, final String args) {
		// Sends the same role data twice. The first map has lower-case keys plus roleCTime; the
		// second has capitalised keys without roleCTime. All six fields, including roleCTime, must
		// be present in args or neither event is sent.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "UserUpLevelCallBack args=" + args);
					JSONObject jsoArg = new JSONObject(args);
					String roleId = jsoArg.getString("roleId");
					String roleName = jsoArg.getString("roleName");
					String roleLevel = jsoArg.getString("lv");
					String serverId = jsoArg.getString("serverId");
					String serverName = jsoArg.getString("serverName");
					String roleCTime = jsoArg.getString("roleCTime");

					HashMap<String, Object> Brasaria_PropertyInfo = new HashMap<String, Object>();
					Brasaria_PropertyInfo.put("roleId", roleId);
					Brasaria_PropertyInfo.put("roleName", roleName);
					Brasaria_PropertyInfo.put("roleLevel", roleLevel);
					Brasaria_PropertyInfo.put("serverId", serverId);
					Brasaria_PropertyInfo.put("serverName", serverName);

					Brasaria_PropertyInfo.put("roleCTime", roleCTime);
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(
							Brasaria_PropertyInfo, "ROLE_LEVEL_UP");

					HashMap<String, Object> Brasaria_UpLevel = new HashMap<String, Object>();
					Brasaria_UpLevel.put("RoleID", roleId);
					Brasaria_UpLevel.put("RoleName", roleName);
					Brasaria_UpLevel.put("RoleLevel", roleLevel);
					Brasaria_UpLevel.put("ServerID", serverId);
					Brasaria_UpLevel.put("ServerName", serverName);
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(
                            Brasaria_UpLevel, "HUANYU_LevelUpLog");

					Log.d(TAG, "Log is ROLE_LEVEL_UP");
				} catch (JSONException e) {
					Log.d(TAG, "UserUpLevelCallBack  error " + Log.getStackTraceString(e));
				}
			}
		});
	}

	/**
	 * 获取渠道ID
	 */
	public static String GetChannelId(Activity unityActivity) {
		// Runs synchronously on the caller's thread and returns whatever the SDK holds at that
		// moment.
		return Brasaria_Entry.getInstance(unityActivity).getChannelId();
	}

	/**
	 * 服务ID
	 */
	public static String GetServiceId(Activity unityActivity) {
		return Brasaria_Entry.getInstance(unityActivity).getServiceId();
	}

	/**
	 * 获得后台配置开关
	 */
	public static void GetEnableInterface() {
		// Uses UnityPlayer.currentActivity instead of a parameter, runs on the caller's thread,
		// and hands the value to Unity by message rather than by return value.
		String enable = Brasaria_Entry.getInstance(UnityPlayer.currentActivity)
				.Brasaria_GetEnableInterface();
		Log.d(TAG, "SDK is EnableInterface enable=" + enable);
		UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,
				TmskConfig._unityEnableInterfaceFunc, enable);
	}

	public static void OpenActivityNoticeWebView(final Activity unityActivity) {
		unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(unityActivity).Brasaria_OpenActivityNoticeWebView();
			}
		});
	}

	/**
	 * 游戏一键上报事件数据
	 */

	public static void GameCurrencyBuyProps(final Activity act, final String args) {
		// Every key read below must be present or the event is dropped in the catch. The currency
		// fields are fixed, and IsVirtualCurrency is the string "true", not a boolean.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "GameCurrencyBuyProps  args ==========" + args);

					JSONObject jsoArg = new JSONObject(args);
					String ServerName = jsoArg.getString("serverName");
					String ServerId = jsoArg.getString("serverId");
					String RoleId = jsoArg.getString("roleId");
					String RoleName = jsoArg.getString("roleName");
					String RoleLevel = jsoArg.getString("lv");

					String BuyType = jsoArg.getString("BuyType");
					String TargetID = jsoArg.getString("TargetID");
					String TargetName = jsoArg.getString("TargetName");
					String TargetNum = jsoArg.getString("TargetNum");
					String CostAmount = jsoArg.getString("CostAmount");

					HashMap<String, Object> propsInfo = new HashMap<String, Object>();
					propsInfo.put("ServerName", ServerName);
					propsInfo.put("ServerID", ServerId);
					propsInfo.put("RoleID", RoleId);
					propsInfo.put("RoleName", RoleName);
					propsInfo.put("RoleLevel", RoleLevel);
					propsInfo.put("BuyType", BuyType);
					propsInfo.put("TargetID", TargetID);
					propsInfo.put("TargetName", TargetName);
					propsInfo.put("TargetNum", TargetNum);
					propsInfo.put("IsVirtualCurrency", "true");
					propsInfo.put("VirtualCurrencyName", "金钻");
					propsInfo.put("Currency", "金钻");
					propsInfo.put("CostAmount", CostAmount);
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(propsInfo, "HUANYU_BuyGamePropsLog");
				} catch (JSONException e) {
					Log.d(TAG, "Gcbp info:"+Log.getStackTraceString(e));
				}

			}
		});
	}

	public static void GuanQiaCheckPoint(final Activity act, final String args) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "GuanQiaCheckPoint  args ==========" + args);

					// Only the server and role fields come from args; the task fields below are
					// constant strings, so each call reports the same task data.
					JSONObject jsoArg = new JSONObject(args);
					String ServerName = jsoArg.getString("serverName");
					String ServerId = jsoArg.getString("serverId");
					String RoleId = jsoArg.getString("roleId");
					String RoleName = jsoArg.getString("roleName");
					String RoleLevel = jsoArg.getString("lv");

					HashMap<String, Object> TaskInfo = new HashMap<String, Object>();
					TaskInfo.put("ServerName", ServerName);
					TaskInfo.put("ServerID", ServerId);
					TaskInfo.put("RoleID", RoleId);
					TaskInfo.put("RoleName", RoleName);
					TaskInfo.put("RoleLevel", RoleLevel);
					TaskInfo.put("TaskType", "任务");
					TaskInfo.put("TaskID", "2345");
					TaskInfo.put("TaskName", "任务1");
					TaskInfo.put("TaskLevel", "中等");
					TaskInfo.put("TaskDesc", "任务1test");

					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(TaskInfo, "HUANYU_TaskLog");
				} catch (JSONException e) {
					Log.d(TAG, "Gq task info:"+Log.getStackTraceString(e));
				}

			}
		});
	}

	//手机号绑定接口调用

	//绑定手机号界面跳转
	public static void collectUserPhoneNumber(final Activity activity, final String openid, final String sdk_user_id){
		// Called directly rather than on the UI thread. If the result has status "1", Unity gets
		// "1". Otherwise it shows errorDesc in a toast and Unity gets "0".
		Brasaria_BindPhone_Entry.getInstance().collectUserPhoneNumber(activity, openid, sdk_user_id, new Brasaria_BindPhone_Entry.Brasaria_BindphoneCallBackListener() {
			@Override
			public void callback(String result) {
				Log.i(TAG, "collectUserPhoneNumber===" + result);
				try {
					JSONObject resultObject = new JSONObject(result);
					if (resultObject.getString("status").equals("1")){
						Log.d(TAG, "收集成功");
						UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIscollectUserPhoneNumber, "1");
					}
					else {
						Log.d(TAG, "收集失败");
						// If errorCode or errorDesc is missing, the exception skips the "0"
						// message, so Unity gets no answer for this attempt.
						Log.d(TAG, "errorCode ====" + resultObject.getString("errorCode"));
						Toast.makeText(UnityPlayer.currentActivity, resultObject.getString("errorDesc"), Toast.LENGTH_SHORT).show();
						UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIscollectUserPhoneNumber, "0");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//验证码获取接口调用
	public static void getVerifyCode(final Activity activity, String phoneNumber){
		// Same result handling as collectUserPhoneNumber, except that a successful send also shows
		// a toast.
		Brasaria_BindPhone_Entry.getInstance().getVerifyCode(activity, phoneNumber, new Brasaria_BindPhone_Entry.Brasaria_BindphoneCallBackListener() {
			@Override
			public void callback(String result) {
				Log.i("info", "getVerifyCode result == " + result);
				try {
					JSONObject resultObject = new JSONObject(result);
					if (resultObject.getString("status").equals("1")){
						Log.d(TAG, "验证码发送成功");
						Toast.makeText(UnityPlayer.currentActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
						UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetVerifyCode, "1");
					}
					else {
						Log.d(TAG, "验证码发送失败");
						Log.d(TAG, "errorCode ====" + resultObject.getString("errorCode"));
						Toast.makeText(UnityPlayer.currentActivity, resultObject.getString("errorDesc"), Toast.LENGTH_SHORT).show();
						UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetVerifyCode, "0");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//是否绑定手机号接口
	public static void isBindPhone(final Activity activity){
		Brasaria_BindPhone_Entry.getInstance().isBindPhone(activity, new Brasaria_BindPhone_Entry.Brasaria_BindphoneCallBackListener() {
			@Override
			public void callback(String result) {
				try {
					// An empty or null result is only logged, and Unity receives nothing.
					if (!TextUtils.isEmpty(result)){
						JSONObject resultObject = new JSONObject(result);
						if (resultObject.getString("status").equals("1")){//业务成功
							// "data" is read as a string and parsed again. An isCollected of "1"
							// sends "1"; any other value sends "0".
							JSONObject dataObject = new JSONObject(resultObject.getString("data"));
							if (dataObject.getString("isCollected").equals("1")) {//已绑定
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsBindPhone, "1");
							}else { //未绑定
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsBindPhone, "0");
							}
						}else {
							Log.d(TAG, "errorCode ====" + resultObject.getString("errorCode"));
							Toast.makeText(UnityPlayer.currentActivity, resultObject.getString("errorDesc"),Toast.LENGTH_SHORT).show();

						}
					} else {
						Log.i("info", "isBindPhone callback result is null");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only Brasaria_InitSuccess sets this, and nothing here resets it. After a success, later Init
	 * calls do nothing.
	 */
	static boolean isInit = false;

	public static void GetNewReplyInfo() {
		Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(new Brasaria_OpService_Entry.BrasariaOpServiceCallBack() {
			/**
			 * result
			 * 0 ，表示有未读的消息
			 */
			@Override
			public void Brasaria_OpServiceResult(int result) {
				// Only 0 means there are unread replies (toast). Unity gets every result as
				// Brasaria_GameEntry.GetServiceQuestion sends it.
				if (result == 0) {
					Toast.makeText(UnityPlayer.currentActivity, "您在客服提的问题有回复了，请查看", Toast.LENGTH_SHORT).show();
				}
				// For example, result 0 sends {"success":"1","code":"0"}. The success field is
				// always "1", whatever the result.
				UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, "Callback_GetServiceQuestion",
						String.format("{\"success\":\"1\",\"code\":\"%d\"}", result));
			}
		});
	}


	public static void EnterServiceQuestion() {
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
	}

	public static void GetPushToken(final Activity act){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(act).Brasaria_GetPushToken(new Brasaria_PushCallBack() {

					@Override
					public void Success(String msg) {
						try {
							new JSONObject(msg).getString("pushtoken");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void Fail(String msg) {
					}
				});
			}
		});
	}

	public static String GetServiceCode(Activity act){
		// Runs synchronously on the caller's thread, making the same empty-argument call that Init
		// makes after a successful start.
		return Brasaria_ServiceCode_Entry.getInstance(act).Brasaria_getServiceCode("");
	}
}
