/*
 * Subclasses must implement Init and Brasaria_SendShare. A share reports its outcome only through
 * the Brasaria_Share_Callback given with that request. The caller therefore hears nothing unless
 * the implementation calls Brasaria_Success or Brasaria_Fail.
 */
package brasaria.android.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Contract for share channel classes. Brasaria_Share_Channels_Manage creates them with
 * newInstance(), so they need a public no-argument constructor.
 */
public abstract class Brasaria_Base_Share
{
	/**
	 * Does no work, so anything that needs the Activity waits for Init.
	 */
	public Brasaria_Base_Share()
	{

	}

	/**
	 * Called once by the manager right after the instance is created.
	 */
	public abstract void Init(Activity activity);

	/**
	 * Type: 2 = WeChat friends, 3 = WeChat moments, 4 = Sina Weibo, 0 = other. The bundle holds
	 * "our_share_imagepath" and, for WeChat, "our_share_flag".
	 */
	public abstract void Brasaria_SendShare(int Type, Bundle bundle, Brasaria_Share_Callback Callback);

	// The activity hooks below are optional: by default a channel ignores them.
	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void Destroyed() {
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
