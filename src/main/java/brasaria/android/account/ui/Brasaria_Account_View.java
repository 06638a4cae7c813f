package brasaria.android.account.ui;

import android.app.Activity;
import android.app.Dialog;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 用户账户 管理
 */
public abstract class Brasaria_Account_View extends Dialog {
	

	public Brasaria_Account_View(Activity activity) {
		// The dialog style is resolved by resource name, so "brasaria_LoginDialog" must exist as a
		// style.
		super(activity, Brasaria_GetResId.GetId(activity, "brasaria_LoginDialog", "style"));
	}
	
	public abstract void updateView(String msg);
	public abstract void setIsSwitchCallback(boolean isCallback);
	public abstract void setLoginCallback(Brasaria_Account_Login.Login_callback loginCallback);
}
