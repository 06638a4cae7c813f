// Stand-in for the QuickSDK channel SDK (not rebuilt): channel billing. Nothing is paid here, so
// pay answers onFailed unless a test's own call has set paid.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {

	private static final String TAG = "QuickSDK";

	private static final Payment instance = new Payment();

	/**
	 * Only a test sets this: the next payments count as paid.
	 */
	public static volatile boolean paid = false;

	private volatile OrderInfo orderInfo;

	private volatile GameRoleInfo gameRoleInfo;

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
		this.orderInfo = orderInfo;
		this.gameRoleInfo = roleInfo;
		Log.i(TAG, "pay " + orderInfo + ", " + roleInfo);
		final boolean isPaid = paid;
		final String sdkOrderID = UUID.randomUUID().toString().replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isPaid) {
					QuickSDK.getInstance().payNotifier.onSuccess(sdkOrderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
				} else {
					QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "the order was not paid");
				}
			}
		});
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}
}
