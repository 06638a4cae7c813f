/*
 * Sends request 1005 on a background thread and discards its reply.
 */
package brasaria.android.account;

import android.content.Context;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetData;

public class Brasaria_Bind_Game {
	
	/**
	 * The context is not kept; bindGame uses Brasaria_Entry_Model.mActivity.
	 */
	public Brasaria_Bind_Game(Context context) {
	}

	/**
	 * Returns immediately; the caller is never told whether the request succeeded.
	 */
	public void bindGame() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Brasaria_GetData.getdata(1005, Brasaria_Entry_Model.mActivity);
			}
		}).start();
	}

}
