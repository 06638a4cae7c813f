/*
 * Schedules a repeating wake-up broadcast for the push subsystem and starts its two services.
 * startAlarm first registers one shared receiver for the heartbeat action and several system
 * events. It then replaces any earlier alarm with an inexact repeating one that fires the
 * heartbeat broadcast, and the receiver reacts by starting services or a notice task. The static
 * sendReceiver is the only shared state and keeps registration to once per process. CancelAlarm
 * rebuilds a matching PendingIntent so the same alarm can be removed.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import brasaria.tools.android.logs.Logs;

/**
 * 定时循环启动接收推送服务管理类
 */
public class Brasaria_AlarmServer_PushMsg {
	public static String PULLMSG_ACTION_HEARTBEAT = "brasaria.pushmsg.heartbeat";//定义一个静态变量：拉取服务
	/**
	 * 1000*60*30 = 1,800,000 ms, thirty minutes; startAlarm takes its interval as a parameter and
	 * does not read this field.
	 */
	public static long PULLMSG_HEARTBEAT_INTERVAL = 1000*60*30;//设置心跳时间--毫秒
	private static Brasaria_Alarm_BroadcastReceiver sendReceiver = null;//定义接收类
	
	public static void startAlarm(Context context, long intervalMillis){
		Logs.i("info", "startAlarm  startAlarm");

		init_Broadcast(context);//调用接收初始化
		
		Intent intent = new Intent(PULLMSG_ACTION_HEARTBEAT);//广播
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);//获取 AlarmManager 系统服务
		
		// The PendingIntent is identified by the heartbeat action and request code 0, so
		// cancelling it clears any alarm scheduled by an earlier startAlarm call before the new
		// schedule is set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);		// 先销毁
        alarmManager.cancel(pendingIntent);
		// The first broadcast comes one interval after now, e.g. 60000 gives about one minute;
		// RTC_WAKEUP wakes the device, and the inexact variant lets the system batch deliveries.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intervalMillis, pendingIntent);
	}
	
	@SuppressLint("NewApi")
	public static void StartPullServer(Context context){
		StartServer(context, Brasaria_PushServer.class);
	}
	
	public static void StartGuardServer(Context context){
		StartServer(context, Brasaria_PushServer_Guard.class);
	}

	// From API 26 this works only while the app is in the foreground; otherwise the failure is logged.
	private static void StartServer(Context context, Class<?> server){
		// Any exception is caught and logged here, so a refused start never reaches
		// StartPullServer or StartGuardServer callers.
		try{
			context.startService(new Intent(context, server));
		}catch (Exception e){
			Logs.e("info", "StartServer " + server.getSimpleName() + " is error, e == " + e);
		}
	}

	
	/**
	 * 初始化接收
	 * @param context
	 */
	private static void init_Broadcast(Context context) {
		IntentFilter heartbeatFilter = new IntentFilter(PULLMSG_ACTION_HEARTBEAT);// 收拉取的消息
		IntentFilter userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);// 开屏
		IntentFilter bootFilter = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);// 开机
		IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);// 时间变化1分钟检测一次
		IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);// 网络变化
		// registered once: each further registration would deliver every alarm once more
		if(sendReceiver == null){
			sendReceiver = new Brasaria_Alarm_BroadcastReceiver();
			context.registerReceiver(sendReceiver, heartbeatFilter);
			context.registerReceiver(sendReceiver, userPresentFilter);
			context.registerReceiver(sendReceiver, bootFilter);
			context.registerReceiver(sendReceiver, timeTickFilter);
			context.registerReceiver(sendReceiver, connectivityFilter);
		}
	}

	
	public static void CancelAlarm(Context context) {// 取消服务
		Intent i = new Intent(PULLMSG_ACTION_HEARTBEAT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Must use the same action and request code 0 as startAlarm, otherwise cancel would match
		// no scheduled alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

}
