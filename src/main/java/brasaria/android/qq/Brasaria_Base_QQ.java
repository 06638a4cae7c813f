/*
 * Unlike the push and share bases, every method here is abstract. Each QQ channel class must
 * therefore implement all lifecycle hooks and all QQ calls, even if only with empty bodies, before
 * it compiles.
 */
package brasaria.android.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Contract for QQ channel classes. Brasaria_QQ_Channels_Manage creates them with newInstance(), so
 * they need a public no-argument constructor.
 */
public abstract class Brasaria_Base_QQ
{
	public Brasaria_Base_QQ()
	{

	}

	/**
	 * Takes an Activity, where the push base's Init takes a Context.
	 */
	public abstract void Init(Activity activity);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void Destroyed();

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onNewIntent(Intent intent);

	public abstract void onPause();

	public abstract void onRestart();

	public abstract void onResume();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void Brasaria_GetTenPayAddr();

	public abstract void Brasaria_GetUserInfo();

	public abstract void Brasaria_GetVipUserInfo();

	public abstract void Brasaria_GetVipUserRichInfo();

	public abstract void Brasaria_OpenBuluo();

	public abstract void Brasaria_OpenUrl(String url);

	/**
	 * Type picks the action and params carries its arguments; only the implementing class
	 * interprets either of them.
	 */
	public abstract void Ourpam_InvokeQQ(int Type, Bundle params);
}
