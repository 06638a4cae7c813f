/*
 * Supplies a random device ID, reading the locally stored one and asking the server to create one
 * when none is stored. Results reach the caller through Account_GetDeviceUniqueId_Callback. The
 * network callback retries failed requests until three attempts in total have been made. mRetryNum
 * counts attempts for the life of the instance and is never reset, so once three attempts are used
 * up, one further failed request reports failure straight away.
 */
package brasaria.android.account;

import android.content.Context;

import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net;
import brasaria.android.account.net.Brasaria_Account_Net_CreateRandomDeviceId;
import brasaria.android.account.net.Brasaria_Account_Net_Login_Quick;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_GetDeviceUniqueId {
	private static final String LOG_TAG = "Our_GetDeviceUniqueId >> ";

	/**
	 * Incremented on every GetDeviceUniqueId(callback) call, including calls that find a stored
	 * ID.
	 */
	private int mRetryNum = 0;

	private static final int RetryNum_MAX = 3;

	private Brasaria_Account_Net_CreateRandomDeviceId mBrasaria_Account_Net_CreateRandomDeviceId;
	/**
	 * The argument-free GetDeviceUniqueId reuses whatever callback was stored last, which may be
	 * null.
	 */
	private Account_GetDeviceUniqueId_Callback mCallback;

	public interface Account_GetDeviceUniqueId_Callback {
		void GetDeviceUniqueId(String deviceuniqueId);

		void GetDeviceUniqueIdFail();
	}

	/**
	 * Field initialisers run before this body, so mAccount_Net_callback is already assigned when
	 * it is passed here.
	 */
	public Brasaria_Account_GetDeviceUniqueId(Context context) {
		Logs.i("info", LOG_TAG + "Brasaria_Account_GetDeviceUniqueId  init");
		mBrasaria_Account_Net_CreateRandomDeviceId = new Brasaria_Account_Net_CreateRandomDeviceId(
				context, mAccount_Net_callback);
	}

	/**
	 * Returns the stored ID, or null at once. In the null case the server's answer only reaches
	 * the stored callback, never this return value.
	 */
	public String GetDeviceUniqueId() {
		String DeviceId = ReadDeviceUniqueId();

		// 本地没有时向服务器申请
		if (Brasaria_Statics.IsNull(DeviceId)) {
			GetDeviceUniqueId(mCallback);
		}
		return DeviceId;
	}

	/**
	 * Any value that IsNull rejects becomes a real null.
	 */
	public static String ReadDeviceUniqueId() {
		String DeviceId = Brasaria_Account_Net_Login_Quick
				.GetUserRandomDeviceId(Brasaria_Entry_Model.mActivity);
		if (Brasaria_Statics.IsNull(DeviceId)) {
			DeviceId = null;
		}
		return DeviceId;
	}

	public void GetDeviceUniqueId(Account_GetDeviceUniqueId_Callback mCallback) {
		this.mCallback = mCallback;
		String DeviceId = ReadDeviceUniqueId();
		Logs.i("info", LOG_TAG + "GetDeviceUniqueId  mRetryNum = " + mRetryNum
				+ " DeviceId = " + DeviceId);
		mRetryNum++;
		if (Brasaria_Statics.IsNull(DeviceId)) {
			mBrasaria_Account_Net_CreateRandomDeviceId.CreateRandomDeviceId();
		} else {
			if (this.mCallback != null)
				this.mCallback.GetDeviceUniqueId(DeviceId);
		}
	}

	private Brasaria_Account_Net.Account_Net_callback mAccount_Net_callback = new Brasaria_Account_Net.Account_Net_callback() {

		@Override
		public void Success(String action, JSONObject data) {
			// A locally stored ID takes precedence; the action argument is used as the ID only
			// when nothing is stored.
			String DeviceId = ReadDeviceUniqueId();
			Logs.i("info", LOG_TAG + "AccountNetSuccess  mRetryNum = "
					+ mRetryNum + " DeviceId = " + DeviceId + " token = "
					+ action);
			if (Brasaria_Statics.IsNull(DeviceId)) {
				DeviceId = action;
			}

			if (mCallback != null)
				mCallback.GetDeviceUniqueId(DeviceId);
		}

		@Override
		public void Fail(int action, String data) {
			Logs.i("info", LOG_TAG + "AccountNetFail   mRetryNum= "
					+ mRetryNum);
			// Trace: the first call makes mRetryNum 1 and a failure retries (2), then retries
			// again (3), and the third failure finds 3 < 3 false and reports
			// GetDeviceUniqueIdFail.
			if (mRetryNum < RetryNum_MAX) {
				GetDeviceUniqueId(mCallback);
			} else {
				if (mCallback != null)
					mCallback.GetDeviceUniqueIdFail();
			}
		}

	};

}
