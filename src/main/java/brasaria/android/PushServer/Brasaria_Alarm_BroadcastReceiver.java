/*
 * Routes every broadcast the shared receiver gets to one of three reactions. Network change,
 * unlock, boot, time tick and any unrecognised action start the pull and guard services. The
 * heartbeat alarm starts a new notice task. A notice-click action tied to this package posts its
 * Bundle to a static Handler, which opens a web page, a URI or the app, then reports the click.
 * onReceive stores the latest Context in the static mContext that the Handler later reads, so a
 * click is handled only after onReceive has set it.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 接收到广播事件
 *
 */
public class Brasaria_Alarm_BroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "BroadcastReceiver = >";//
	/**
	 * Incremented once per heartbeat and used only in the heartbeat log line.
	 */
	private static int index = 0;
	/**
	 * Overwritten on every onReceive; the Handler starts activities and sends the click log with
	 * this most recent Context.
	 */
	private static Context mContext;

	/**
	 * 当接收到消息的时候做出回执动作
	 */
	@SuppressLint("NewApi") 
	private static Handler	handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onReceive only ever posts messages with what == 1, carrying the notice Bundle.
			if (msg.what == 1) {// 判断消息是否正确
				Bundle data = msg.getData();//得到消息里面的Bundle对象
				// A missing key yields "1"; any value other than "2" or "3" falls through to the
				// open-the-app branch.
				String command = data.getString("command", "1");//获取推送的消息类型
				String commandContent = data.getString("commandContent", "1");//获取点击推送的消息跳转内容
				if (command.equals("2")) {
					// 2.在浏览器中打开指定网页
					Logs.i("info", TAG + "浏览器 ");
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(commandContent);
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent);
				} else if(command.equals("3")) {
					Intent intent=new Intent();
					Uri content_url = Uri.parse(commandContent);
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent);
				} else {
					// 1.打开应用中的指定界面:与点击桌面图标一样
					PackageManager packagemanager = mContext.getPackageManager();
					String pageName;
					Logs.i("info", TAG + " handleMessage  mContext.getPackageName() ++++++++++++++++++++++++++++" + mContext.getPackageName());
					// With a live activity known to the entry model, its class is relaunched by
					// name as MAIN/LAUNCHER so the user returns to that screen rather than a fresh
					// start.
					if(Brasaria_Entry_Model.mActivity != null)
					{
						pageName = Brasaria_Entry_Model.mActivity.getLocalClassName();//获取当前游戏的界面名字
						try {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(mContext.getPackageName(), pageName);
							intent.setComponent(cn);
							intent.setAction(Intent.ACTION_MAIN);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(intent);
						} catch (Exception e) {
							Logs.i("info", TAG + " handleMessage " + " Exception ="+e);
							pageName =  getCurrentActivityName(mContext);
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(mContext.getPackageName(), pageName);
							intent.setComponent(cn);
							intent.setAction(Intent.ACTION_MAIN);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(intent);
						}
					}
					else
					{
						// No activity known: the package's launcher intent is used, the same as
						// tapping the app icon.
						Intent launchIntentForPackage = packagemanager.getLaunchIntentForPackage(mContext.getPackageName());
						launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						mContext.startActivity(launchIntentForPackage);
					}
				}
				// 推送用户行为统计
				Brasaria_Push_Statics.SendPushLog(mContext, Brasaria_PushServer_Statics.PushLogType_click,"210143010014000051014300", data.getString("pushId","0"), "0", "2", data.getString("pushMsg","0"), "0");
			}
			super.handleMessage(msg);
		}

	};
/***********************|+++++++++++++++++++++++++方法分界线+++++++++++++++++++++++++|*********************/
	/**
	 * 接收到推送消息
	 */
	 @Override
	 @SuppressLint("NewApi") 
	public void onReceive(Context context, Intent intent) { 
		 String action = intent.getAction();//获取要接收的名称，进行各种类型的判断处理
		 mContext = context;
        // These four system events lead to starting both services, the same reaction as the final
        // else branch.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(Intent.ACTION_USER_PRESENT) 
        		|| action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_TIME_TICK)) {//判断是否为预定的更新时间，是否为网络变化
			Logs.i("info", TAG + "PULLMSG_ACTION_HEARTBEAT++++++++++++++++++++++++++++" + action);
			Brasaria_AlarmServer_PushMsg.StartPullServer(context);
			Brasaria_AlarmServer_PushMsg.StartGuardServer(context);
        } else if (action.equals(Brasaria_AlarmServer_PushMsg.PULLMSG_ACTION_HEARTBEAT)){//获取推送消息名称是否和自己的绑定名称一致
			Logs.i("info", TAG + "PULLMSG_ACTION_HEARTBEAT+" + (index++) +" 包名 = "+context.getPackageName());
			Brasaria_PushServer_Notice brasaria_PushServer_Notice = new Brasaria_PushServer_Notice(context);
			brasaria_PushServer_Notice.start();
		}else if(action.equals("brasaria.pushserver.notice."+mContext.getPackageName())){//判断消息的行为
			Logs.i("info", TAG + "brasaria.pushserver.notice.  点击了  " + action);
			Bundle bundle = intent.getBundleExtra("Bundle_ket");
			Message message = new Message();
			message.what = 1;
			message.setData(bundle);
			handler.sendMessage(message);
		}else {
			Logs.i("info", TAG + "PULLMSG_ACTION_HEARTBEAT++++++++++++++++++++++++++++" + action);
			Brasaria_AlarmServer_PushMsg.StartPullServer(context);
			Brasaria_AlarmServer_PushMsg.StartGuardServer(context);
		}
	}
	/**
	 * 获取当前 activity类名
	 *
	 * @param ctx
	 * @return
	 */
	private static String getCurrentActivityName(Context ctx) {
		String curActName = "";
		try {
			PackageManager packageManager = ctx.getPackageManager();
			ApplicationInfo appInfo;
			appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			curActName = appInfo.metaData.getString("brasaria_class_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("info", TAG + " handleMessage  getCurrentActivityName ="+curActName);
		return curActName;
	}
}
