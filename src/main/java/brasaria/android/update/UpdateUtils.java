/*
 * Downloads an APK through the system DownloadManager, shows its progress in an UpdateDialog, and
 * starts the installer when the download is done. downloadAPK queues the request and registers
 * both a content observer on the downloads provider and a completion receiver. The observer turns
 * each change into a progress message for the dialog's handler. The receiver calls
 * checkDownloadStatus, which installs the file or cleans up when space runs out. Without write
 * permission, when the download service is judged unusable, or on any error, the URL is handed to
 * an ACTION_VIEW intent instead. All state lives in one shared instance, so only one download is
 * tracked at a time.
 */
package brasaria.android.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class UpdateUtils {
	
	private static final UpdateUtils mUpdateUtils = new UpdateUtils();
	
    /** {@link Uri} base of the content provider.*/
    private static final Uri CONTENT_URI = Uri.parse("content://downloads/");
    /** The name space of the Download Manager's update package.*/
	private static final String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";
	private Context mContext;
    private DownloadChangeObserver downloadObserver;
    private Handler mHandler;
    /**
     * Id returned by enqueue; every status query and removal filters on it.
     */
    private long mTaskId;
	private DownloadManager downloadManager;
	private UpdateDialog mUpdateDialog;
	/**
	 * Name installed on completion; it is replaced by a timestamped name when an older file can't
	 * be deleted.
	 */
	private String mFileName;
	private boolean mPermission;//是否有读写sd卡的权限
    private BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
        	checkDownloadStatus();
        }
    };

	private UpdateUtils() {
	}
	
	@SuppressLint("NewApi")
	private void checkDownloadStatus() {// 检查下载状态
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(mTaskId);// 设置查询的过滤
		Cursor c = downloadManager.query(query);
		// No row for the id means there is nothing to do; the cursor is still closed below.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			Logs.i("info", "status="+status);
			switch (status) {
			case DownloadManager.STATUS_FAILED:/* 下载失败 */
				int errStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
				Logs.i("info", "errstatus="+errStatus);
				switch (errStatus) {
				// Only lack of space is handled: the task is removed and both listeners are
				// dropped, while other failure reasons leave everything registered.
				case DownloadManager.ERROR_INSUFFICIENT_SPACE:// 存储空间不足
					if(mUpdateDialog!=null&&mUpdateDialog.isShowing()){
						mUpdateDialog.dismiss();
					}
					Brasaria_Toast.makeText_ex("存储空间不足", Toast.LENGTH_LONG);
					downloadManager.remove(mTaskId);
					mContext.unregisterReceiver(receiver);
					mContext.getContentResolver().unregisterContentObserver(downloadObserver);
					mContext=null;
					mUpdateDialog=null;
				default:
					break;
				}
				break;

			case DownloadManager.STATUS_SUCCESSFUL:
				try {				
					// Must match the destination set in downloadAPK: the public Downloads
					// directory plus mFileName.
					String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
					path=path+File.separator+mFileName;					
					File file = new File(path);
					installAPK(file);
					mContext.unregisterReceiver(receiver);
					mContext.getContentResolver().unregisterContentObserver(downloadObserver);					
				} catch (Exception e) {
					e.printStackTrace();
				} 
			default:
				break;
			}
		}
		c.close();
	}

	private void checkPermission() {
		PackageManager packageManager = mContext.getPackageManager();
		mPermission = packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",	mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	@SuppressLint("NewApi")
	private int[] getBytesAndStatus(long taskId) {// 返回第index个元素分别为bytes, total_bytes,status
		Cursor cursor = null;
		// These defaults are returned when no row is found or the query throws. A total of -1
		// makes UpdateDialog skip the update.
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(taskId);
		try {
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bytesAndStatus;
	}
	
	public static UpdateUtils getInstance(){
		return mUpdateUtils;
	}
	@SuppressLint("InlinedApi")
	private boolean resolveEnable(Context context) {
		boolean enable = true;
		PackageManager packageManager = context.getPackageManager();
		int downloadSetting = packageManager.getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE_NAME);
		Logs.i("info", "Build.version.SDK_INT is "+Build.VERSION.SDK_INT);
		Logs.i("info", "Build.VERSION_CODES.GINGERBREAD is "+Build.VERSION_CODES.GINGERBREAD);
		// Only API 19 to 23 can use the download service here. Example: on API 24 this returns
		// false and downloadAPK opens the URL instead.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT||Build.VERSION.SDK_INT>Build.VERSION_CODES.M){//M-23
			enable=false;
		}else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Within that range, the service counts as unusable when the download provider package
			// is disabled by the user, by the system, or until used.
			if (downloadSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					|| downloadSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					|| downloadSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
				enable = false;
			}
		} else {
			if (downloadSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					|| downloadSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				enable = false;
			}
		}
		return enable;
	}
	private void updateView() {
		int[] bytesAndStatus = getBytesAndStatus(mTaskId);
		if (mHandler != null&&bytesAndStatus!=null) {
			try {
				// 291 is the code UpdateDialog's handler listens for; arg1 is the bytes so far,
				// arg2 the total, and obj the status.
				mHandler.sendMessage(mHandler.obtainMessage(291, bytesAndStatus[0],bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}

	}
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	public void downloadAPK(Context context, String url, String fileName) {
		mContext = context;
		mFileName=fileName;
		boolean enable=resolveEnable(context);
		Logs.i("info", "resolveEnable="+enable);
		checkPermission();
		// Without WRITE_EXTERNAL_STORAGE the file can't be saved to public Downloads, so the link
		// goes to an ACTION_VIEW intent instead.
		if(!mPermission){
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);		
		}else{
			if (enable) {
			try {
				// The dialog is built once and reused across downloads; its handler receives the
				// observer's progress messages.
				if(mUpdateDialog==null){
					mUpdateDialog=new UpdateDialog(mContext, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
					mUpdateDialog.setCancelable(false);					
				}
				mHandler=mUpdateDialog.handler;
				downloadObserver = new DownloadChangeObserver(mHandler);
				// Passing true registers for descendant URIs, so changes to individual download
				// rows also trigger onChange.
				mContext.getContentResolver().registerContentObserver(CONTENT_URI,
						true, downloadObserver);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setAllowedOverRoaming(true);
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
				request.setMimeType(mimeString);
				request.setVisibleInDownloadsUi(true);// 在下载管理界面中显示
				// sdcard的目录下的download文件夹
				File path =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File file=new File(path, fileName);
				// Deleting an old file keeps the download name predictable; if deletion fails, a
				// yyyyMMddHHmmssSSS prefix keeps the two names apart.
				if(file.exists()){
					boolean deleted=file.delete();
					Logs.i("info", "flag="+deleted);
					if(!deleted){
						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
						file=new File(path,timeStamp+fileName);
						// 安装时使用实际下载的文件名
						mFileName=file.getName();
					}
				}			
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file.getName());
				downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
				if(downloadManager==null){
					Logs.i("info", "downloadManager is null");
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				}else{					
					mTaskId=downloadManager.enqueue(request);
					if(mTaskId==0){
						Logs.i("info", "mTaskId is 0");
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}
					// checkDownloadStatus unregisters this receiver on success or on lack of
					// space.
					mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
					mUpdateDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logs.i("info", "DownloadManager err"+e.getMessage());
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
			} 
			}else{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		}	
	}
	protected void installAPK(File file) {
		try {
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
