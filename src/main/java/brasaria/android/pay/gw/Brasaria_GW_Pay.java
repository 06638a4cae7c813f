/*
 * Starts a web-based payment through a shared instance and routes activity results to the dialog
 * it opened. startPay must run first so that onActivityResultBrasariaPay has a dialog to forward
 * to; until then, results are ignored.
 */
package brasaria.android.pay.gw;

import android.content.Context;
import android.content.Intent;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

public class Brasaria_GW_Pay {

	public static Brasaria_GW_Pay mBrasaria_GW_Pay = null;
	public Brasaria_GW_ShowDialog dialog=null;

	public static Brasaria_GW_Pay getInstance() {
		if (mBrasaria_GW_Pay == null) {
			mBrasaria_GW_Pay = new Brasaria_GW_Pay();
		}
		return mBrasaria_GW_Pay;
	}
	
	/**将支付返回值转交给支付对话框*/
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if(dialog != null)
			dialog.onActivityResultBrasariaPay(requestCode, resultCode, data);
		
	}
	
	
	/**启动支付*/
	public void startPay(Context _Context, String gwSdkPayurl){
		// An empty URL shows an error toast and reports failure code 106 with the current order
		// and prop ids instead of opening anything.
		if(Brasaria_Statics.IsNull(gwSdkPayurl)){
			Brasaria_Toast.makeText(_Context, _Context.getString(Brasaria_GetResId
					.GetId(_Context,
							"brasaria_tip_gw_payurlerror",
							"string")), 0);
			Brasaria_Statics.mChargingResult
			.Brasaria_PaymentFail(
					106,
					Brasaria_Entry_Model
							.getInstance().mChargeInfo
							.getOrderId(),
					Brasaria_Entry_Model
							.getInstance().mChargeInfo
							.getPropId());
		}else{
			// Each call replaces the previous dialog, so later results reach only the newest one.
			dialog = new Brasaria_GW_ShowDialog(_Context);
			dialog.show_webview(gwSdkPayurl);
		}
	}
	
	

	
	
}
