// Stand-in for the QuickSDK channel SDK (not rebuilt): sign-in, sign-out, account switch and role reports.
// There is no channel sign-in page: login signs in the device's channel account and hands over a new token.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

	private static final String TAG = "QuickSDK";

	private static final User instance = new User();

	/**
	 * Set by a test: the next login or switch hands over an empty token.
	 */
	public static volatile boolean nextTokenEmpty = false;

	private String uid; // the channel account on this device, made at the first login

	private volatile GameRoleInfo gameRoleInfo;

	private volatile boolean isCreateRole;

	public static User getInstance() {
		return instance;
	}

	public synchronized void login(Activity activity) {
		if (uid == null) {
			uid = newId();
		}
		final UserInfo userInfo = new UserInfo(uid, newToken());
		Log.i(TAG, "login uid == " + userInfo.getUID());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
			}
		});
	}

	public void logout(Activity activity) {
		Log.i(TAG, "logout");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().logoutNotifier.onSuccess();
			}
		});
	}

	/**
	 * What the channel's account page does when the player signs in with another account: a new
	 * account and token, answered through the SwitchAccountNotifier.
	 */
	public synchronized void switchAccount() {
		uid = newId();
		final UserInfo userInfo = new UserInfo(uid, newToken());
		Log.i(TAG, "switchAccount uid == " + userInfo.getUID());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().switchAccountNotifier.onSuccess(userInfo);
			}
		});
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		Log.i(TAG, "setGameRoleInfo isCreateRole == " + isCreateRole + ", " + roleInfo);
		this.gameRoleInfo = roleInfo;
		this.isCreateRole = isCreateRole;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}

	public boolean isCreateRole() {
		return isCreateRole;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	private static String newToken() {
		if (nextTokenEmpty) {
			nextTokenEmpty = false;
			return "";
		}
		return UUID.randomUUID().toString().replace("-", "");
	}
}
