/*
 * Adds nothing to the base web dialog except its theme: every instance opens translucent, full
 * screen and without a title bar.
 */
package brasaria.android.opservice;

import android.content.Context;

import brasaria.android.view.Brasaria_Webview_Base;

/**
 * 客服问题反馈页面; the base class registers its bridge handlers (invokeSdkUploadImg among them).
 */
public class Brasaria_OpService_WebviewNew extends Brasaria_Webview_Base {

	public Brasaria_OpService_WebviewNew(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}
}
