/*
 * Keeps the pull service running. onCreate reschedules the heartbeat alarm at one-minute
 * intervals. On API 26+ it also creates a high-importance channel and enters the foreground with a
 * bare notification. onStartCommand returns START_STICKY so the system recreates the service after
 * killing it, and onDestroy starts it again. onBind returns null, so clients cannot bind.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import brasaria.tools.android.logs.Logs;

/**
 * 推送服务
 *
 */
@SuppressLint("Registered")
public class Brasaria_PushServer extends Service{

	private final String TAG = "Brasaria_Testservoce = >";
	
    public class LocalBinder extends Binder {
    	Brasaria_PushServer getService() {
            return Brasaria_PushServer.this;
        }
    }
    int count = 0;
    @Override
    public IBinder onBind(Intent intent) {
    	Logs.i("info", TAG + "onBind");
        return null;
    }
    
    @Override
    public void onCreate() {
	    Logs.i("info", TAG+"onCreate");
	    // 60000 ms here rather than the 30-minute constant; since startAlarm cancels first, every
	    // creation restarts the schedule with the first heartbeat a minute later.
	    Brasaria_AlarmServer_PushMsg.startAlarm(this, 60000);// 调用alarm
	    super.onCreate();
	    try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("brasaria_pushid", "message", NotificationManager.IMPORTANCE_HIGH);
				NotificationManager manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
				manager.createNotificationChannel(channel);
				Notification notification = new Notification.Builder(getApplicationContext(), "brasaria_pushid").build();
				// startForeground needs a non-zero id; 1 is used with a notification built on the
				// channel just created.
				startForeground(1, notification);
			}
	    }catch (Exception e){

		}
    }
    
    /**
     * 销毁时重新启动本服务
     */
    @SuppressLint("NewApi") 
    @Override
    public void onDestroy() {
    	Logs.i("info", TAG+"onDestroy");
    	Intent intent = new Intent();  
        // On API 26+ the restart goes through startForegroundService, which expects the new
        // instance to call startForeground, as onCreate does on those versions.
        intent.setClassName(this, "brasaria.android.PushServer.Brasaria_PushServer");  
        try{
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        		this.startForegroundService(intent);
        	}else{
        		startService(intent);
        	}
        }catch (Exception e){}
	    super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Logs.i("info", TAG+"onStartCommand");
        return START_STICKY;
    }

 
}
