/*
 * Keeps at most one such dialog in a static field. login closes any earlier dialog before building
 * a new one, so repeated calls never stack dialogs. dismiss clears the field so the next login
 * starts fresh.
 */
package brasaria.android.account.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 大汉三通一键登陆对话框。The DaHan one-click SDK (asset dahansdk) is not in the project, so the
 * dialog only offers the way back to the SDK's own login: its button calls the caller's listener.
 */
public class Brasaria_Account_Dahan_Login_Dialog {

	private static AlertDialog mDialog;

	/**
	 * @param dahanCallback the one-click SDK's result callback; unused without that SDK
	 * @param otherLoginListener called by the dialog's button
	 */
	public static void login(Activity activity, Object dahanCallback, View.OnClickListener otherLoginListener) {
		dismiss();
		mDialog = new AlertDialog.Builder(activity).setCancelable(false)
				.setPositiveButton(Brasaria_GetResId.GetString(activity, "brasaria_dahan_login_other"), null)
				.show();
		// getButton returns the button only after show. Setting the listener on the button
		// replaces the builder's own click handling, so a click runs the caller's listener and
		// does not close the dialog by itself.
		mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(otherLoginListener);
	}

	public static void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
