/*
 * Declares the hooks each channel analytics implementation provides, so the manager can create one
 * by reflection and forward Activity lifecycle, permission, activity-result and event-logging
 * calls to it. Subclasses need an accessible no-argument constructor for Class.newInstance.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

public abstract class Brasaria_Base_Analytics
{
	protected static final String Log_Tag = "Analytics_Base_Charging";

	public Brasaria_Base_Analytics()
	{

	}

	public abstract void onConfigurationChanged(Configuration newConfig);
	
	public abstract void Init();

	public abstract void Destroyed();

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onNewIntent(Intent intent);

	public abstract void onPause();
	
    /**
     * The only hook with an empty default, so subclasses may leave it out.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
	
	public abstract void onRestart();

	public abstract void onResume();

	public abstract void onStart();

	public abstract void onStop();
	
	public abstract void SendAnalyticsInfoLog(String methods, String eventName, HashMap<String, Object> data);
}
