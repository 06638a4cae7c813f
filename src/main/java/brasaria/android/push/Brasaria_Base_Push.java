/*
 * Subclasses must implement Init and Channel_Spreads. The constructor does no work, so anything
 * that needs a Context belongs in Init.
 */
package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Contract for push channel classes. Brasaria_Push_Channels_Manage creates them with
 * newInstance(), so they need a public no-argument constructor.
 */
public abstract class Brasaria_Base_Push
{
	public Brasaria_Base_Push()
	{

	}

	/**
	 * Called once by the manager right after the instance is created.
	 */
	public abstract void Init(Context context);

	/**
	 * Channel calls from the SDK, named by the map's "type" entry.
	 */
	public abstract void Channel_Spreads(HashMap<String, Object> data);

	// The activity hooks below are optional: by default a channel ignores them.
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * The default is empty; a channel that holds resources from Init overrides it to release them.
	 */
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
