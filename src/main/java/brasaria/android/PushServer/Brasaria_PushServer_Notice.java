/*
 * Polls the push server and turns its messages into notifications. start creates a
 * Brasaria_Push_Net with the callback, so start must run after construction with a non-null
 * context. Each successful response reschedules the pull alarm, at the server's interval or the
 * default. When the status is "1", each message is parsed into a Brasaria_PushServer_Data and
 * shown unless Ourplam_Push_Model already knows its id, and a push log is sent for every message.
 * shownotify wraps the id, content, command and command content in a Bundle inside a
 * package-specific broadcast intent that fires when the notification is tapped.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.android.push.Ourplam_Push_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_PushServer_Notice
{
	private Brasaria_Push_Net mBrasaria_Push_Net = null;
	private Context mContext = null;
	public final static String Intent_Bundle_key  = "Bundle_ket";
	public final static String Intent_pushId_key = "pushId";
	public final static String Intent_pushMsg_key = "pushMsg";
	public final static String Intent_Command_key = "command";
	public final static String Intent_CommandContent_key = "commandContent";

	public final static String Notice_Broadcast = "brasaria.pushserver.notice.";
	public Brasaria_PushServer_Notice(Context context)
	{
		mContext = context;
	}

	/**
	 * All four top-level keys are required. If any is missing, getString or getJSONObject throws,
	 * the catch logs it, and the alarm is not rescheduled for that response.
	 */
	private Brasaria_Push_Net.Push_Net_callback mPush_Net_callback = new Brasaria_Push_Net.Push_Net_callback() {
		
		@Override
		public void Push_Success(int returnCode,JSONObject returnData) {
			 try {
				 String status = returnData.getString("status");
				 String errorCode = returnData.getString("errorCode");
				 String errorDesc = returnData.getString("errorDesc");
				 JSONObject data = returnData.getJSONObject("data");
				 
				 // The server gives pushInterval in seconds and the alarm takes milliseconds; for
				 // example, "300" becomes 300000. A non-numeric value throws
				 // NumberFormatException, which the JSONException catch does not handle.
				 if(data.has("pushInterval")){
					  String strInterval = data.getString("pushInterval");
					  Brasaria_AlarmServer_PushMsg.startAlarm(mContext,Integer.parseInt(strInterval) * 1000);
				 }else{
					  Brasaria_AlarmServer_PushMsg.startAlarm(mContext,Brasaria_AlarmServer_PushMsg.PULLMSG_HEARTBEAT_INTERVAL);
				 }
				 // Any status other than "1" only logs the error fields, but the alarm has already
				 // been rescheduled above.
				 if(status.equals("1")){
					 int size = 0;
					 JSONArray msgs = new JSONArray();
					 if(data.has("messages")){
						 msgs = data.getJSONArray("messages");
						 size = msgs.length();
					 }
					 Logs.i("info", "info 获取成功  消息条数为 size = "+size );
					 if(size > 0){
						 for (int i = 0; i < size; i++) {
								JSONObject jsonpushMsg = msgs.getJSONObject(i);
								Brasaria_PushServer_Data currentInformation = new Brasaria_PushServer_Data();
								currentInformation.praseToBaseInfo(jsonpushMsg);
								
								// A true result means the id was seen before, so the notification
								// is skipped. The push log below is sent whether or not the
								// message was shown.
								boolean pushIdFlag = Ourplam_Push_Model.getInstance(mContext).CheckPushId(currentInformation.getPushMsgId());
								Logs.i("info", "info pushIdFlag = "+pushIdFlag );
								if(!pushIdFlag){
									shownotify(currentInformation);
								}else{
									Logs.i("info", "info pushid is exit, don't showNotification" );
								}
								Brasaria_Push_Statics.SendPushLog(mContext, Brasaria_PushServer_Statics.PushLogType_push, "210143010014000051014300", currentInformation.getPushMsgId(), "0", "1", currentInformation.getContent(), "0");
						}
				 	 }
				 }else{
					 Logs.i("info", "info 失败 ，返回状态为 status = "+status +" errorCode = "+errorCode +" errorDesc = "+errorDesc);
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void Push_Fail() {
			Logs.i("info", "Push_Fail ");
		}
	};
	
	/**
	 * The drawable must have a positive intrinsic size, or createBitmap throws. An opaque drawable
	 * gets RGB_565; any other gets ARGB_8888, which keeps alpha.
	 */
	private Bitmap drawableToBitmap(Drawable drawable)
	{
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);

		Canvas canvas = new Canvas(bitmap);
		// Without bounds the drawable would draw into an empty rectangle; setting them to the
		// intrinsic size fills the whole bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Static, so every instance shares it. It serves both as the PendingIntent request code and as
	 * the notification id. It is incremented even when the method returns early, and it wraps back
	 * to 100 once it passes 60000, so the ids used run from 100 to 60000.
	 */
	static int pushid = 100;
	@SuppressWarnings("deprecation")
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void shownotify(Brasaria_PushServer_Data info)
	{
		pushid++;
		if(mContext==null||info==null){
			Logs.i("info", "shownotify   null ");
			return;
		}
		
		// A message whose content IsNull rejects shows nothing; an empty title is instead replaced
		// by the app name.
		if(!Brasaria_PushServer_Statics.IsNull(info.getContent())){
			NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel mNotificationChannel;
			Notification notification = null;
			
			if(Brasaria_PushServer_Statics.IsNull(info.getTitle())){
				info.setTitle(Brasaria_PushServer_Statics.getAppName(mContext));
			}

			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo appInfo = null;
			// If the package lookup fails, appInfo stays null, and it is needed later for both
			// icons.
			try
			{
				appInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			Bundle mBundle = new Bundle();
			mBundle.putString(Intent_pushId_key, info.getPushMsgId());
			mBundle.putString(Intent_pushMsg_key, info.getContent());
			mBundle.putString(Intent_Command_key, info.getCommand());
			mBundle.putString(Intent_CommandContent_key, info.getCommandContent());
			
			// The action is the prefix plus the package name, for example
			// "brasaria.pushserver.notice.com.example.game". The receiver reads the four values
			// from the Bundle stored under Intent_Bundle_key.
			Intent intent = new Intent(Notice_Broadcast+mContext.getPackageName());
			intent.putExtra(Intent_Bundle_key, mBundle);
			
			// Each notification gets a distinct request code. Otherwise FLAG_UPDATE_CURRENT would
			// overwrite the extras of an earlier pending broadcast with the same action, and
			// tapping an older notification would deliver the newest message.
			if(pushid > 60000){
				pushid = 100;
			}
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, pushid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Logs.i("info", "shownotify sdk version="+Build.VERSION.SDK_INT);
			// From API 26 a notification must name a channel. The channel "brasaria_pushid" is
			// created with low importance before the builder uses it.
			if (Build.VERSION.SDK_INT >= 26 ) {
				String notifiId="brasaria_pushid";
				String notifiName="message";
				mNotificationChannel = new NotificationChannel(notifiId, notifiName, NotificationManager.IMPORTANCE_LOW);
				mNotificationManager.createNotificationChannel(mNotificationChannel);
				Logs.i("info", "shownotify sdk createNotificationChannel");
				Notification.Builder builder = new Notification.Builder(mContext,notifiId);
				builder.setContentTitle(info.getTitle());	
				builder.setContentIntent(pendingIntent);
				builder.setContentText(info.getContent());
				builder.setTicker(info.getTitle());
				
				 builder.setLargeIcon(drawableToBitmap(appInfo.loadIcon(pm)));
				 builder.setWhen(System.currentTimeMillis());
				 builder.setSmallIcon(appInfo.icon);
				 builder.setChannelId(notifiId);
				 notification = builder.build();
				 // These assignments come after build and replace what the builder set. Tapping
				 // dismisses the notification, and defaults ends as DEFAULT_ALL because the second
				 // assignment overrides the first.
				 notification.flags = Notification.FLAG_AUTO_CANCEL;
				 notification.defaults = Notification.DEFAULT_SOUND;
				 notification.defaults = Notification.DEFAULT_ALL;
				 mNotificationManager.notify(pushid, notification);
			}else{
				// Before API 26 there are no channels, so priority and defaults are set on the
				// builder; the same post-build overrides follow.
				Notification.Builder builder = new Notification.Builder(mContext);
				builder.setContentTitle(info.getTitle());	
				builder.setContentIntent(pendingIntent);
				builder.setContentText(info.getContent());
				builder.setTicker(info.getTitle());
				builder.setLargeIcon(drawableToBitmap(appInfo.loadIcon(pm)));
				builder.setWhen(System.currentTimeMillis());
				builder.setPriority(Notification.PRIORITY_DEFAULT);
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				builder.setSmallIcon(appInfo.icon);
				notification = builder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.defaults = Notification.DEFAULT_ALL;
				mNotificationManager.notify(pushid, notification);
			}
		}
	}

	/**
	 * Each call makes a new Brasaria_Push_Net that holds mPush_Net_callback, which is how
	 * responses reach the parsing above.
	 */
	public void start()
	{
		mBrasaria_Push_Net = new Brasaria_Push_Net(mContext,mPush_Net_callback);
		mBrasaria_Push_Net.PushStart();
	}
}
