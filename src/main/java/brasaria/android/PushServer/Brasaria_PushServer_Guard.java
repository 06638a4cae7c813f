/*
 * Keeps the push service alive. On creation it schedules the pull alarm at the default heartbeat
 * interval, and on every start command, and again when destroyed, it starts Brasaria_PushServer.
 * It does this as a foreground service from API 26 on and as a plain service before that; start
 * failures are swallowed. Binding returns null, so clients can only start it.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import brasaria.tools.android.logs.Logs;

public class Brasaria_PushServer_Guard extends Service{
	private final String TAG = "Brasaria_PushServer_Guard = >";
	int count = 0;
	public class LocalBinder extends Binder{
		Brasaria_PushServer_Guard getService(){
			return Brasaria_PushServer_Guard.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		Logs.i("info", TAG+"onCreate" );
		Brasaria_AlarmServer_PushMsg.startAlarm(Brasaria_PushServer_Guard.this, Brasaria_AlarmServer_PushMsg.PULLMSG_HEARTBEAT_INTERVAL);
		super.onCreate();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		Logs.i("info", TAG+"onDestroy" );
		Intent localIntent = new Intent(this, Brasaria_PushServer.class);
		try{
			// From API 26 a background app must use startForegroundService, and the started
			// service then has to call startForeground itself.
			if(Build.VERSION.SDK_INT >= 26){
				startForegroundService(localIntent);
			}else{
				startService(localIntent);    
			}
		}catch(Exception ex){
		}
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logs.i("info", TAG+"onStartCommand" );
		Intent localIntent = new Intent(this, Brasaria_PushServer.class);
		try{
			if(Build.VERSION.SDK_INT >= 26){
				startForegroundService(localIntent);
			}else{
				startService(localIntent);    
			}
		}catch(Exception ex){
		}
		// If the system kills the service, it restarts it and passes the last intent again, which
		// triggers another start of Brasaria_PushServer.
		return Service.START_REDELIVER_INTENT;
	}
	
}
