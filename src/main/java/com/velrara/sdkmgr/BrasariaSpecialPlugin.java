/*
 * Exposes static entry points that Unity calls to reach the Brasaria_Entry SDK for friend lists,
 * invitations, sharing, balance queries and web pages. Init must run first. On the UI thread it
 * starts analytics and registers the spreads callback, whose actionId branches match the action
 * strings the other methods send. That callback turns SDK payloads into toasts, preference writes
 * and UnitySendMessage calls. The balance flow links three methods: the "60000" branch stores a
 * divided amount under "money" through PrefUtils, and OpenSVIPage and AskQuestionPage read it back
 * as "charge". SinaWeiBoShare and WeiXinShare instead handle results in their own per-call share
 * callbacks.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

/**
 * Static bridge between Unity and the Brasaria SDK. Most calls into the SDK are posted to the UI
 * thread. SDK results go back through UnitySendMessage, using the object and method names held in
 * TmskConfig.
 */
public class BrasariaSpecialPlugin {
	/**
	 * Log tag for most messages here; InitThinkingsdk's failure message uses "Tmsk" instead, so
	 * filter on both when tracing startup.
	 */
	private static String TAG = "QJS";
	
	/**
	 * 初始化
	 */
	public static void Init(final Activity act) {
		// Init returns before this Runnable runs, so neither analytics setup nor callback
		// registration has happened when the call comes back; later posted calls queue behind it
		// on the same UI thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//数数初始化
				InitThinkingsdk(act);

				// Runs after InitThinkingsdk in the same Runnable; because InitThinkingsdk catches
				// any Exception, an analytics failure cannot skip this registration.
				Brasaria_Entry.getInstance(act)	
				.Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {					
					// Branches read data[0] as text, and the "50000" branch also reads data[1].
					// For status-style actions, "0", "1" and "2" pick a toast. Any other value, or
					// an actionId with no branch, is ignored without telling Unity.
					@Override
					public void Brasaria_Spreads(String actionId, String... data) {
						// 按actionId分发渠道扩展调用的回调，桥接到Unity
						if (actionId.equals("PhotoShare")) {
							/** 分享图片到FB */
							if (data[0].equals("0")) {
								// 分享成功
								Toast.makeText(act, "分享成功", Toast.LENGTH_LONG).show();
							} else if (data[0].equals("1")) {
								// 分享失败 错误
								Toast.makeText(act, "分享失敗 錯誤", Toast.LENGTH_LONG).show();
							} else if (data[0].equals("2")) {
								// 分享失败 用戶取消
								Toast.makeText(act, "分享失敗 用戶取消", Toast.LENGTH_LONG).show();
							}
						}else if (actionId.equals("share")) {
							// 分享图片到指定平台
						}else if (actionId.equals("FB_GetFriendList")) {
							// 获取fb好友数据	
							if(data[0].equals("")) {
								// An empty payload is treated as failure: only a toast is shown
								// and Unity gets no reply at all for this request.
								Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
							} else {
								// The four friend-list actions (plain, invitable, next, previous)
								// all forward data[0] unchanged to the same Unity method, so Unity
								// cannot tell from the callback name which request produced the
								// list.
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetFBFriendList, data[0]);
							}
						}else if (actionId.equals("FB_GetFriendList_invitable")) {
							// 获取fb好友数据
							if(data[0].equals("")) {
								Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
							} else {
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetFBFriendList, data[0]);
							}
						}else if (actionId.equals("Friend_Invitation")) {
							// 邀请好友
							if (data[0].equals("0")) {
								// 邀請成功
								Toast.makeText(act, "邀請成功", Toast.LENGTH_LONG).show();
								// 刷新列表
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityFBInviteSuccess, "");
							} else if (data[0].equals("1")) {
								// 邀請失敗 錯誤
								Toast.makeText(act, "邀請失敗 錯誤", Toast.LENGTH_LONG).show();
							} else if (data[0].equals("2")) {
								// 邀請失敗 用戶取消
								Toast.makeText(act, "邀請失敗 用戶取消", Toast.LENGTH_LONG).show();
							}
						}else if (actionId.equals("FB_GetFriendList_next")) {
							// 获取下一页fb好友数据
							if(data[0].equals("")) {
								Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
							} else {
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetFBFriendList, data[0]);
							}
						}else if (actionId.equals("FB_GetFriendList_previous")) {
							// 获取上一页fb好友数据
							if(data[0].equals("")) {
								Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
							} else {
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetFBFriendList, data[0]);
							}
						}else if (actionId.equals("50000")){
							// Two values arrive together and go out as two separate messages:
							// data[0] to the icon callback and data[1] to the phone-verify
							// callback, each as the raw string.
							Log.d(TAG, "SetSpread ID :"+actionId);
							String iconOpen = data[0];
							String is_auth = data[1];
							Log.d(TAG,"statu == "+iconOpen+", is_auth == "+is_auth);
							UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIconOpenFunc, iconOpen);
							UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityPhoneVerifyFunc, is_auth);
						}else if (actionId.equals("60000")){
							try {
								String totalMoney = data[0];
								// data[0] must be JSON text holding objects "common" and
								// "options"; a missing key or malformed text makes these calls
								// throw JSONException, which lands in the catch below.
								JSONObject send_data = new JSONObject(totalMoney);
								JSONObject common = send_data.getJSONObject("common");
								JSONObject options = send_data.getJSONObject("options");
								String status = common.getString("status");
								String reset = common.getString("reset");
								// Only this exact pair of string values triggers storing and
								// forwarding; any other status or reset leaves the stored "money"
								// and Unity untouched.
								if(status.equals("0") && reset.equals("21000")){
									String amount = options.getString("amount");
									// Integer division truncates: amount "12345" gives 12345/100 =
									// 123, so "123" is stored and sent to the SDK.
									String money = String.valueOf(Long.valueOf(amount)/100);//金额除以100
									Log.d(TAG,"money="+money+"");
									// Persisted under "money" so OpenSVIPage and AskQuestionPage
									// can pass it as "charge" without another balance query.
									PrefUtils.putString(act, "money", money);
									// The SDK gets the divided value, while Unity is sent the
									// untouched amount string on the next line.
									Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("setHistoricalTreasure",money+"");
									// Unity收到的是原始金额
									UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityTotalMoneyFunc, amount);
								}
							}
							catch (JSONException e) {
					        	// On bad JSON only a log line is written; Unity gets no
					        	// TotalMoneyCallback for this event.
					        	Log.d(TAG, "SetSpreads  error "+Log.getStackTraceString(e));
							}
						}else if (actionId.equals("70000")){
							try {
								String isShowKF = data[0];
								Log.d(TAG,"isShowKF="+isShowKF);
								// The flag is forwarded exactly as received, with no check of its
								// value.
								UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsKFShowFunc, isShowKF);
							}
							catch (Exception e) {
					        	Log.d(TAG, "ShowKF  error "+Log.getStackTraceString(e));
							}
						}
					}
        		});
			}
		});

	}

	/**
	 * 数数初始化
	 */
	public static void InitThinkingsdk(Activity activity ){
		// Every Exception from setup and tracking is swallowed here, so Init still goes on to
		// register its spreads callback when analytics fails.
		try {
			Brasaria_ThinkingAnalytics_Entry.init(activity);
			//启用自动追踪
			Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().enableAutoTrack( 1 );
			Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().enableAutoTrack( 4 );
			Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().enableAutoTrack( 5 );
			//记录事件
			Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().track("OpenApp");
		} catch (final Exception e) { 
			// Only a fixed message is logged; the exception itself is dropped, so its cause does
			// not show in the log.
			Log.d("Tmsk", "BrasariaBasePlugin init error");
		}
	}

	/**
	 * FB 邀请好友(逗号分隔的好友id)
	 * CALL BACK: "FBInviteSuccess"
	 * @param act
	 */
	public static void InviteFBFriend(final Activity act, final String playername, final String selectedFriendID) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// String.split drops trailing empty parts. "a,b," gives two ids, "a,,b" gives
				// three with an empty middle id, and "" gives one empty id; each one still
				// triggers a call below.
				String[] arrFriendIDs = selectedFriendID.split(",");
				for (int i = 0; i < arrFriendIDs.length; ++i) {
					// One SDK request per id, each with the same title and the message built from
					// playername; Init's callback handles this action string in its
					// "Friend_Invitation" branch.
					Brasaria_Entry.getInstance(act)
			     	.Brasaria_Channel_Spreads("Friend_Invitation", 
			     			"邀請", 
							playername + "與百萬玩家見證神話永恆的誕生，以神的傲視姿態，正式邀您參戰！", 
							arrFriendIDs[i]);
				}
				
			}
		});
	}

	/**
	 * FB 获取可玩游戏好友数据
	 * CALL BACK: "GetFBFriendListCallback"
	 * @param act
	 */
	public static void FBPlayGameFriend(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is returned here; the matching "FB_GetFriendList" branch of Init's
				// callback forwards the list to GetFBFriendListCallback.
				Brasaria_Entry.getInstance(act)			
	        	.Brasaria_Channel_Spreads("FB_GetFriendList");
			}
		});
	}
	
	/**
	 * FB 获取不可玩游戏好友数据
	 * CALL BACK: "GetFBFriendListCallback"
	 * @param act
	 */
	public static void UnFBPlayGameFriend(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shares GetFBFriendListCallback with FBPlayGameFriend through the
				// "FB_GetFriendList_invitable" branch.
				Brasaria_Entry.getInstance(act)			
	        	.Brasaria_Channel_Spreads("FB_GetFriendList_invitable");
			}
		});
	}
	
	/**
	 * FB 获取下一页游戏好友数据
	 * CALL BACK: "GetFBFriendListCallback"
	 * @param act
	 */
	public static void FB_GetFriendList_next(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Paging relies on SDK-side state; no page position is kept in this class.
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList_next");
			}
		});
	}
	
	/**
	 * FB 获取上一页游戏好友数据
	 * CALL BACK: "GetFBFriendListCallback"
	 * @param act
	 */
	public static void FB_GetFriendList_previous(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList_previous");
			}
		});
	}
	
	/**
	 * FB 分享
	 * @param bossName
	 * @param message
	 * @param taskid
	 */
	public static void FBShare(String bossName,String message,String taskid){
		// Unlike most methods here, this call is not posted to the UI thread and takes its
		// Activity from Brasaria_Entry_Model.mActivity. It therefore runs on the caller's thread,
		// and Init's "share" branch does nothing with a result.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)			
		.Brasaria_Channel_Spreads("share", bossName, message, taskid);
	}
	
	/***
	 * FB 图片分享
	 * @param str
	 */
	public static void PhotoShare(String str) {
		
		// Same direct-call pattern as FBShare; Init's "PhotoShare" branch maps data[0] values "0",
		// "1" and "2" to toasts.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)			
		.Brasaria_Channel_Spreads("PhotoShare", str);
	}

	/**
	 * 新浪微博分享
	 * CALL BACK: null
	 * @param act
	 * @param imagePath 分享的图片路径
	 */
	public static void SinaWeiBoShare(final Activity act,final String imagePath) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "sina weibo share image Path:"+imagePath);
				Bundle bundle = new Bundle();
				// The image path reaches the SDK only through this Bundle key; no share flag is
				// set for this target.
				bundle.putString("our_share_imagepath", imagePath);
				// 4 = 新浪微博
				Brasaria_Entry.getInstance(act).Brasaria_SendShare(4, bundle, new Brasaria_Share_Callback() {
					@Override
					public void Brasaria_Success() {
						// 分享成功
						Log.d(TAG, "sina weibo share success");
					}
					
					// Both outcomes are only logged; Unity gets no message for this share, unlike
					// WeiXinShare.
					@Override
					public void Brasaria_Fail(int code) {
						// 分享失败
						Log.d(TAG, "sina weibo share failure code="+code);
					}
				});
			}
		});
	}

	/**
	 * 微信分享
	 * CALL BACK: "IsWXShareCallback"
	 * @param act
	 * @param imagePath 分享的图片路径
	 * @param shareType 分享类型 1=微信好友 2=微信朋友圈
	 */
	public static void WeiXinShare(final Activity act,final String imagePath,final int shareType) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "WeiXin share image Path:"+imagePath+",shareType="+shareType);
				// Maps Unity's shareType to the SDK share type: 1 becomes 2, 2 becomes 3, and any
				// other value leaves 0, which is still passed to Brasaria_SendShare.
				int sendShareType = 0;
				if (shareType == 1) {
					sendShareType = 2;
				}
				else if (shareType == 2) {
					sendShareType = 3;
				}
		 		Bundle bundle = new Bundle();
		 		// Unlike SinaWeiBoShare, this share also sets "our_share_flag" to "textimage".
		 		bundle.putString("our_share_flag", "textimage");
		 		bundle.putString("our_share_imagepath", imagePath);
		 		Brasaria_Entry.getInstance(act).Brasaria_SendShare(sendShareType,bundle , new Brasaria_Share_Callback() {
						@Override
						public void Brasaria_Success() {
							// 分享成功
							Log.d(TAG, "WeiXin share success");
							// Unity receives "0" here on success and "1" from the failure callback
							// below, both through IsWXShareCallback.
							UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsWXShareFunc, "0");
						}
						@Override
						public void Brasaria_Fail(int code) {
							// 分享失败
							Log.d(TAG, "WeiXin share failure code="+code);
							UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsWXShareFunc, "1");
						}
		 		});
			}
		});
	}
	
	/**
	 * 获取余额
	 * CALL BACK: "TotalMoneyCallback"
	 * @param act
	 */
	public static void GetTotalMoney(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        try {
		        	Log.d(TAG, "Log is TotalMoney");
					// No value is returned here; TotalMoneyCallback is sent to Unity only from the
					// "60000" branch of Init's callback.
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("GETPAYMONEY");
			    }
		        catch (Exception e) {
		        	Log.d(TAG, "GetTotalMoney  error :"+Log.getStackTraceString(e));
		        }
			}
		});
	}
	
	/**
	 * 展示官网充值页面
	 * @param act
	 */
	public static void OpenSVIPage(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	        	// Reads the "money" value stored by the "60000" branch, or "" if none is stored
	        	// yet. Prefs are read through UnityPlayer.currentActivity while the SDK call uses
	        	// act.
	        	Log.d(TAG, "OpenSVIPage money="+PrefUtils.getString(UnityPlayer.currentActivity, "money", ""));
	        	HashMap<String, Object> map = new HashMap<String, Object>();
	        	map.put("webusAction", "showSVIPPage");
	        	map.put("charge",PrefUtils.getString(UnityPlayer.currentActivity, "money", ""));
	        	// The "webusAction" entry selects what the "WEBUS" call shows; OpenCSPage,
	        	// AskQuestionPage and OpenQQSession make the same call with other actions and
	        	// extra keys.
	        	Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map,"WEBUS");
			}
		});
	}
	
	/**
	 * 展示客服中心页面
	 * @param act
	 */
	public static void OpenCSPage(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	        	HashMap<String, Object> map = new HashMap<String, Object>();
	        	map.put("webusAction", "showChatPage");
	        	Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map,"WEBUS");
			}
		});
	}
	
	/**
	 * 展示在线客服页面
	 * @param act
	 */
	public static void AskQuestionPage(final Activity act, final String roleVipLv, final String roleName) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        try {
					Log.d(TAG, "AskQuestionPage roleVipLv="+roleVipLv+",roleName="+roleName);
					Log.d(TAG, "AskQuestionPage money="+PrefUtils.getString(UnityPlayer.currentActivity, "money", ""));
		        	HashMap<String, Object> map = new HashMap<String, Object>();
		        	map.put("webusAction", "showQuesPage");
		        	// Same stored "money" as OpenSVIPage, so "charge" is "" until a balance has
		        	// been stored.
		        	map.put("charge",PrefUtils.getString(UnityPlayer.currentActivity, "money", ""));
		        	map.put("vip", roleVipLv);
		        	map.put("username", roleName);		 
		        	Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map,"WEBUS");
			    }
		        catch (Exception e) {
		        	Log.d(TAG, "AskQuestionPage  error "+Log.getStackTraceString(e));
		        }
			}
		});
	}
	
	/**
	 * 打开客服会话页面
	 * @param act
	 */
	public static void OpenQQSession(final Activity act, final String roleVipLv, final String roleName, final String roleLv) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        try {
					Log.d(TAG, "OpenQQSession roleVipLv="+roleVipLv+",roleName="+roleName+",roleLv="+roleLv);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("webusAction", "showChatView");
		        	// viewFlag is fixed at "0", and role level goes out as "userlevel", a key
		        	// AskQuestionPage does not send.
		        	map.put("viewFlag", "0");	
		        	map.put("vip", roleVipLv);
		        	map.put("username", roleName);
		        	map.put("userlevel", roleLv);
		        	Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map,"WEBUS");
			    }
		        catch (Exception e) {
		        	Log.d(TAG, "OpenQQSession  error "+Log.getStackTraceString(e));
		        }
			}
		});
	}
	
	public static void XGSingleTag(final Activity activity, final String tag) {
		activity.runOnUiThread(new Runnable() {
	        public void run() {
				Log.d(TAG, "set Single tag is called log");
	        }
	    }); 	
	}
	
	public static void XGMultiTag(final Activity activity, final String tag) {
		activity.runOnUiThread(new Runnable() {
	        public void run() {
				Log.d(TAG, "set  Multi tag is called log");
	        }
	    }); 	
	}

	public static void XGAddMultiTag(final Activity activity, final String tag) {
		activity.runOnUiThread(new Runnable() {
	        public void run() {
				Log.d(TAG, "Add  Multi tag is called log");
	        }
	    }); 	
	}

	public static void XGUnSingleTag(final Activity activity, final String tag) {
		activity.runOnUiThread(new Runnable() {
	        public void run() {
				Log.d(TAG, "delete Single tag is called log");
	        }
	    }); 	
	}

	public static void XGUnMultiTag(final Activity activity, final String tag) {
		activity.runOnUiThread(new Runnable() {
	        public void run() {
				Log.d(TAG, "delete Multi tag is called log");
	        }
	    }); 	
	}
	
}
