/*
 * A Brasaria_Tip with fixed texts and the exit text on the confirm button. The back key may close
 * it. The cancel listener is left empty because Brasaria_Tip already dismisses the dialog before
 * calling it.
 */
package brasaria.android.view;

import android.app.Activity;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The SDK's exit confirmation: confirm ends the game through Brasaria_Statics.exitGame (the
 * game's Brasaria_ExitGame callback); cancel only closes the dialog.
 */
public class Brasaria_Exit extends Brasaria_Tip {

	public Brasaria_Exit(Activity activity) {
		super(activity, true,
				Brasaria_GetResId.GetString(activity, "brasaria_tip_exitgame"),
				Brasaria_GetResId.GetString(activity, "brasaria_tip_backgame"),
				"是否退出游戏？", new OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						Brasaria_Statics.exitGame();
					}

					@Override
					public void onClickCancel() {
					}
				});
	}
}
