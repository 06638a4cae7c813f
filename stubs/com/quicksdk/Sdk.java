// Stand-in for the QuickSDK channel SDK (not rebuilt): init and the activity lifecycle hooks.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class Sdk {

	private static final String TAG = "QuickSDK";

	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	/**
	 * Answers through the InitNotifier on the main looper: failed without a product code and key, else success.
	 */
	public void init(Activity activity, String productCode, String productKey) {
		Log.i(TAG, "init productCode == " + productCode);
		final boolean ok = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					QuickSDK.getInstance().initNotifier.onSuccess();
				} else {
					QuickSDK.getInstance().initNotifier.onFailed("init failed", "productCode or productKey is empty");
				}
			}
		});
	}

	// The channel has no exit dialog (QuickSDK.isShowExitDialog() is false): the game's own dialog
	// calls this and then ends the game itself, so the ExitNotifier is not called.
	public void exit(Activity activity) {
		Log.i(TAG, "exit");
	}

	// The lifecycle hooks have no channel UI to pass to.
	public void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult requestCode == " + requestCode + ", resultCode == " + resultCode);
	}
}
