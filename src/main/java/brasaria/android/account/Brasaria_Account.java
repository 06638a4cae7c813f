/*
 * Static entry points for the account screens: picking a login path, opening user-center web
 * pages, logging out and building the account view. Login tries a cloud token first, then the most
 * recent saved user, and otherwise shows the phone-login layout, either directly or behind the
 * one-key dialog. Most entry points replace the shared mBrasaria_Account_View with a fresh
 * instance from getBrasaria_Account_View, which builds it by reflection from AccountView, so
 * AccountView must be set before any of them runs. Apart from the web-view pages, the methods use
 * Brasaria_Entry_Model.mActivity and ignore their context argument. Logout marks the saved user
 * with login flag 1, which sends the next Login to the switch screen.
 */
package brasaria.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.ui.Brasaria_Account_Dahan_Login_Dialog;
import brasaria.android.account.ui.Brasaria_Account_Login;
import brasaria.android.account.ui.Brasaria_Account_View;
import brasaria.android.account.ui.Brasaria_Account_Webview;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

public class Brasaria_Account {
	/**
	 * Holds the view from the most recent login or switch call. Brasaria_Account_HeartBeat reads
	 * it to skip its real-name tip while this view is showing.
	 */
	public static Brasaria_Account_View mBrasaria_Account_View;
	/**
	 * Must be a Brasaria_Account_View type with a public constructor that takes an Activity. If it
	 * is not, getBrasaria_Account_View returns null.
	 */
	public static Class<?> AccountView;

	/**
	 * Numeric identifiers for the account screens. The methods in this class pick screens by
	 * layout-name strings, not by these values.
	 */
	public final static int FLAG_UI_PHONE_1 = 86001;
	public final static int FLAG_UI_PHONE_2 = 86002;
	public final static int FLAG_UI_LOGIN = 86003;
	public final static int FLAG_UI_REGIST = 86004;
	// 忘记密码
	public final static int FLAG_UI_FORGOTPWD_1 = 86005;
	public final static int FLAG_UI_FORGOTPWD_2 = 86006;
	public final static int FLAG_UI_FORGOTPWD_3 = 86007;

	public final static int FLAG_UI_SWITCH_1 = 86008;

	public final static int FLAG_UI_SENDIDCARD = 86009;

	// 大汉三通
	public final static int FLAG_UI_DAHAN = 86010;

	/**
	 * Auto-login needs login flag 0 on the first saved user. A user type of "phone" logs in with
	 * the phone number, "phoneVerifyCode" logs in with the stored phone token, and any other type
	 * logs in with the user name. For example, a saved user with type "phone" and flag 0 goes to
	 * Login_AutoLogin(phone, pwd, user).
	 */
	public static void Login(final Context context) {
		if (!Brasaria_Statics.IsNull(Brasaria_Statics.CloudAppLoginToken)) {
			Brasaria_Account_Login mBrasaria_Account_Login_Cloud = new Brasaria_Account_Login(
					Brasaria_Entry_Model.mActivity);
			mBrasaria_Account_Login_Cloud
					.Login_AutoCloudToken(Brasaria_Statics.CloudAppLoginToken);
			mBrasaria_Account_Login_Cloud = null;
		} else {
			List<Brasaria_UserInfo> mList = Brasaria_UserInfo.getUserInfoList(
					Brasaria_Entry_Model.mActivity, false, false);
			if (mList.size() > 0) {
				Brasaria_UserInfo mUserInfo = mList.get(0);
				// 之前未注销过账号
				if (mUserInfo.getUserLoginFlag() == 0) {
					Brasaria_Account_Login mBrasaria_Account_Login = new Brasaria_Account_Login(
							Brasaria_Entry_Model.mActivity);
					if (mUserInfo.getCurrentUserType().equals("phone"))
						mBrasaria_Account_Login.Login_AutoLogin(
								mUserInfo.getUserPhone(),
								mUserInfo.getUserPwd(), mUserInfo);
					else if (mUserInfo.getCurrentUserType().equals(
							"phoneVerifyCode"))
						mBrasaria_Account_Login.Login_AutoPhoneToken(mUserInfo);
					else
						mBrasaria_Account_Login.Login_AutoLogin(
								mUserInfo.getUserName(), mUserInfo
										.getUserPwd(), mUserInfo);
					mBrasaria_Account_Login = null;
				} // 之前注销过账号，显示切换账号界面
				else {
					// logout sets this flag to 1, so after an explicit logout the player chooses
					// an account instead of being logged back in.
					Login_switch(Brasaria_Entry_Model.mActivity);
				}

			} else {
				// 大汉三通一键登陆SDK:判断是否开通一键登陆
				if (Brasaria_Statics.isUseDaHan
						&& "1".equals(Brasaria_Entry_Model.getInstance().netInitData
								.getDanHansdkSwitch())) {
					// Clicking the dialog's alternative dismisses it and falls back to the same
					// phone-login layout as the branch below.
					Brasaria_Account_Dahan_Login_Dialog.login(Brasaria_Entry_Model.mActivity,
							null, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Brasaria_Account_Dahan_Login_Dialog.dismiss();
									mBrasaria_Account_View = getBrasaria_Account_View();
									mBrasaria_Account_View
											.updateView("brasaria_account_ui_phone_1_"
													+ Brasaria_Statics.LoginUI);
									mBrasaria_Account_View.show();
								}
							});
				} else {
					mBrasaria_Account_View = getBrasaria_Account_View();
					mBrasaria_Account_View
							.updateView("brasaria_account_ui_phone_1_"
									+ Brasaria_Statics.LoginUI);
					mBrasaria_Account_View.show();
				}
			}
		}
	}

	/**
	 * Unlike the other entry points, this reuses an existing view, which keeps any switch-callback
	 * setting it already has.
	 */
	public static void Login_guanwang(final Context context) {
		if (mBrasaria_Account_View == null) {
			mBrasaria_Account_View = getBrasaria_Account_View();
		}
		mBrasaria_Account_View.updateView("brasaria_account_ui_phone_1_"
				+ Brasaria_Statics.LoginUI);
		mBrasaria_Account_View.show();
	}

	public static void Login_switch(Context context) {
		mBrasaria_Account_View = getBrasaria_Account_View();
		mBrasaria_Account_View.setIsSwitchCallback(false);
		mBrasaria_Account_View.updateView("brasaria_account_ui_switch_1_"
				+ Brasaria_Statics.LoginUI);
		mBrasaria_Account_View.show();
	}

	/**
	 * With saved users, this shows the switch screen with the switch callback enabled. With none,
	 * it shows the phone screen and leaves the new view's callback setting untouched.
	 */
	public static void SwitchAccount(Context context) {
		List<Brasaria_UserInfo> mList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, false, false);
		mBrasaria_Account_View = getBrasaria_Account_View();
		if (mList.size() > 0) {
			mBrasaria_Account_View.setIsSwitchCallback(true);
			mBrasaria_Account_View.updateView("brasaria_account_ui_switch_1_"
					+ Brasaria_Statics.LoginUI);
		} else {
			mBrasaria_Account_View.updateView("brasaria_account_ui_phone_1_"
					+ Brasaria_Statics.LoginUI);
		}
		mBrasaria_Account_View.show();
	}

	/**
	 * True only when the current user's type is 0.
	 */
	public static boolean check_UserTYPE() {
		boolean flag = false;
		if (Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Counts as logged in when the current user ID is a non-empty string after getNotNull.
	 */
	public static boolean isLogin() {
		boolean flag = false;
		String userId = Brasaria_Statics.getNotNull(Brasaria_Entry_Model
				.getInstance().userInfo.getUserID());
		if (!TextUtils.isEmpty(userId)) {
			flag = true;
		}
		return flag;
	}

	private static  Timer timer = null;
	private static TimerTask timerTask = null;
	/**
	 * Five-second click lock, set by UserCenter_Menu and cleared by the timer task.
	 */
	private static boolean isGoUserCenter_Menu_1 = false;
	/**
	 * This class only ever sets this to true. Until other code resets it, every UserCenter_Menu
	 * call after the first returns without doing anything.
	 */
	public static boolean isGoUserCenter_Menu = false;

	/**
	 * Without a user ID this shows an error toast. Otherwise it opens the account index URL in a
	 * web view built on the given context.
	 */
	public static void UserCenter(Context context) {
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID()))
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
		else {
			Brasaria_Account_Webview mBrasaria_Account_Webview = new Brasaria_Account_Webview(
					context);
			mBrasaria_Account_Webview
					.show_webview(Brasaria_Entry_Model.getInstance().netInitData
							.getAccount_index());
			mBrasaria_Account_Webview = null;
		}
	}

	/**
	 * The repeat-click toast comes first, then the silent return on the public flag. Both flags
	 * are set and the timer started before the user ID check, so even a call that only shows the
	 * missing-ID toast locks the menu for five seconds.
	 */
	public static void UserCenter_Menu(Context context) {
		if (isGoUserCenter_Menu_1) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, "5秒内不允许重复点击！",
					Toast.LENGTH_SHORT);
			return;
		}
		if (isGoUserCenter_Menu) {
			return;
		}
		isGoUserCenter_Menu = true;
		isGoUserCenter_Menu_1 = true;
		startTimer();
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID()))
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
		else {
			Brasaria_Account_Webview mBrasaria_Account_Webview = new Brasaria_Account_Webview(
					context);
			mBrasaria_Account_Webview
					.show_webview(Brasaria_Entry_Model.getInstance().netInitData
							.getAccount_MenuUrl());
			mBrasaria_Account_Webview = null;
		}
	}

	/**
	 * The float window is hidden and LogoutSuccess runs whether or not a user ID exists. Only a
	 * logged-in user gets login flag 1 saved.
	 */
	public static void logout() {
		BrasariaFloatManager.getInstance().gone();
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
		}
		Brasaria_Statics.LogoutSuccess();
	}

	// 5秒后重新允许打开用户中心菜单
	private static void startTimer() {
		// Cancelling the previous timer leaves one pending unlock, timed from the latest call.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(timerTask != null){
			timerTask = null;
		}
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's background thread, not the UI thread.
				isGoUserCenter_Menu_1 = false;
			}
		};

		timer = new Timer();
		timer.schedule(timerTask, 5000);
	}

	/**
	 * CheckFlag is reset to "false" before each construction. Any reflection failure, including a
	 * null AccountView, is printed, and the method returns null.
	 */
	public static Brasaria_Account_View getBrasaria_Account_View() {

		Brasaria_Account_View mBrasaria_Account_View = null;
		try {
			saveCheckFlag(Brasaria_Entry_Model.mActivity, "false");
			Constructor<?> mConstructor = AccountView
					.getConstructor(new Class[] { Activity.class });
			mBrasaria_Account_View = (Brasaria_Account_View) mConstructor
					.newInstance(Brasaria_Entry_Model.mActivity);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBrasaria_Account_View;
	}

	/**
	 * commit writes synchronously, so the flag is stored before getBrasaria_Account_View goes on to
	 * build the view.
	 */
	private static void saveCheckFlag(Context context, String value) {
		// The value is stored as a string in the private "CheckFlagFile" preferences, not as a
		// boolean.
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(
						"CheckFlagFile",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("CheckFlag", value);
		mEditor.commit();
	}

}
