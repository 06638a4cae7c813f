/*
 * Starts a payment in three stages: it resets the shared pay state, requests the order through
 * Brasaria_Charge_GetChargeInfo, and then, inside the listener's reply, checks the outcome and
 * picks a payer. Each failing branch shows a toast, reports through PaymentFail and returns. A
 * payer is therefore reached only after an accepted reply whose orderId is set and parsed into
 * mChargeInfo. The loading dialog opened in start() is closed as the first step of every reply.
 */
package brasaria.android.pay;

import android.widget.Toast;

import java.util.UUID;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Pay from the game: asks the billing server for the order (getdata 1002), keeps it in
 * Brasaria_Entry_Model.mChargeInfo, sends the fee statistics (log 12) and pays through the channel
 * that logged in, or the SDK's web pay. Results go out through Brasaria_Statics.Payment*.
 */
public class Brasaria_Entry_Pay {

	private static final String TAG = "info";
	private static Brasaria_Entry_Pay mBrasaria_Entry_Pay;

	public static Brasaria_Entry_Pay getInstance() {
		if (mBrasaria_Entry_Pay == null) {
			mBrasaria_Entry_Pay = new Brasaria_Entry_Pay();
		}
		return mBrasaria_Entry_Pay;
	}

	/**
	 * The caller's values reach the order request in another order, with propName and propCount
	 * before chargeCash. The role id, role name and server id are taken from mGameInfo, not from
	 * the caller.
	 */
	public void Brasaria_Pay_FormSdk(String propId, String chargeCash, String currencyType,
			String propName, String propCount, String propDes, String gameUrl,
			String virtualCoinUnit, String virtualCoin, String extendParams,
			Brasaria_PaymentCallBack callBack, String rolelv, String roleviplv,
			String orderCode, String uniqueCode) {
		Logs.i(TAG, "Brasaria_Pay_FormSdk propId = " + propId + " chargeCash = " + chargeCash + " propName = " + propName + " propCount = " + propCount);

		// This is a static slot, so a second pay begun before the first one reports overwrites
		// this callback.
		Brasaria_Statics.mChargingResult = callBack;
		// Each pay gets a new UUID, which the Payment* events send.
		Brasaria_Statics.payUUID = UUID.randomUUID().toString();
		// Cleared first so that an order from an earlier pay is never reused when this request
		// fails; only an accepted reply with an orderId sets it again.
		Brasaria_Entry_Model.getInstance().mChargeInfo = null;

		// mGameInfo must be non-null here, or the role lookups in the argument list throw before
		// any request is sent.
		new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity).start_getChargeInfo_new(propId, propName, propCount,
				chargeCash, currencyType, extendParams, gameUrl, virtualCoinUnit, virtualCoin,
				new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {

					@Override
					public void start() {
						// Not cancelable, so the back key cannot dismiss it while the order is
						// being prepared.
						Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_prepareing"),
								false);
					}

					@Override
					public void GetChargeInfo_Res(int status, int resultCode, String message, JSONObject result) {
						Brasaria_Loading.stop_Loading();
						Logs.i(TAG, "Brasaria_Pay_FormSdk GetChargeInfo_Res status = " + status + " resultCode = " + resultCode + " message = " + message);
						// No reply (no network) and a server refusal both show the message and
						// fail with the code; the no-reply message is the open-network tip.
						if (status != 0 || resultCode != 21000) {
							// Example: when IsNull(message) holds and resultCode is 500, the toast
							// shows the unknown-error text followed by "[500]".
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
									Brasaria_Statics.IsNull(message)
											? Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror") + "[" + resultCode + "]"
											: message, Toast.LENGTH_SHORT);
							Brasaria_Statics.PaymentFail(resultCode);
							return;
						}
						// An accepted reply without an order cannot be paid.
						if (result == null || Brasaria_Statics.IsNull(result.optString("orderId"))) {
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
									Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
							// A fixed -4 is reported here, even though the server's resultCode was
							// 21000 on this path.
							Brasaria_Statics.PaymentFail(-4);
							return;
						}
						// Set before the log and the payer calls, because none of them is given
						// the order and they can only find it here.
						Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo.praseToChargeInfo(result);

						new Brasaria_SendOrderLog().SendOrderLog();

						// LoginFlag is 1 when the channel handled login, 0 for the SDK's own account.
						if (Brasaria_Entry.LoginFlag == Brasaria_Entry.LOGINFLAG_BRASARIA) {
							// Pays in the SDK's web page, opened at the index URL from
							// netInitData, which must already be loaded at this point.
							Brasaria_GW_Pay.getInstance().startPay(Brasaria_Entry_Model.mActivity,
									Brasaria_Entry_Model.getInstance().netInitData.getPcenter_IndexUrl());
						} else {
							Brasaria_Channels_Manage.getInstance().Pay();
						}
					}
				}, rolelv, roleviplv, orderCode, uniqueCode,
				Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId(),
				Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName(),
				Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
	}
}
