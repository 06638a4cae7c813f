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
}
