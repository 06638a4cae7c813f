/*
 * Checks a set of runtime permissions against an Activity and asks for the missing ones in a
 * single system request. checkPermission collects every permission that is not granted and passes
 * them to RequestPermissions, which first goes through shouldShowRequestPermissionRationale. Both
 * paths end in one requestPermissions call tagged with REQUEST_CODE_ASK_PERMISSIONS, so the user's
 * answer arrives later through the activity's own result callback with that code.
 */
package brasaria.android.uitls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Permission {
	private static final String Log_tag = "Brasaria_Permission >> ";
	/**
	 * Request code sent with every permission request here; a result callback must match on it to
	 * tell these answers from other requests.
	 */
	public static final int REQUEST_CODE_ASK_PERMISSIONS = 1101101;

	/***
	 * 发现版本大于23的才会调用此方法
	 * 
	 * @param activity
	 * @param permissions
	 *            传入权限验证
	 * @return true 表示已通过 shouldShowRequestPermissionRationale 再次申请, false 表示直接进行了权限请求
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private static boolean RequestPermissions(Activity activity, String... permissions) {
		// A request is issued exactly once either way: by the helper when a rationale applies,
		// otherwise on the next line.
		boolean ShowRequest = shouldShowRequestPermissionRationale(activity, permissions);
		if (!ShowRequest) {
			activity.requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
			ShowRequest = false;
			Logs.i("info", Log_tag + " ShowRequest = ");
		}
		return ShowRequest;
	}
	
	/**
	 * 检查权限
	 * @param activity
	 * @param permissions
	 * @return true 表示权限均已授予， false 表示有权限未授予并已发起申请
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean checkPermission(Activity activity, String... permissions){
		boolean state = true;
		// Below API 23 permissions are granted at install, so state stays true and nothing is
		// requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int size = 0;
			List<String> denied = new ArrayList<>();
			for (String permission : permissions) {
				int check = activity.checkCallingOrSelfPermission(permission);
				// Example: asking for CAMERA and RECORD_AUDIO with only CAMERA granted leaves
				// denied holding RECORD_AUDIO, so one request goes out and false is returned.
				if (check != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
            String[] deniedArray = new String[denied.size()];
            int s = 0;
            for (String p : denied) {
                deniedArray[s] = p;
                s ++;
            }
			size = s;
			Logs.i("info", Log_tag + " size = " + size);
			// False is returned as soon as a request is sent, before the user answers.
			if (size > 0) {
				RequestPermissions(activity, deniedArray);
				state = false;
			}
		}
		return state;
	}

	/***
	 * 传入申请权限
	 * shouldShowRequestPermissionRationale返回true表示之前申请过，只是用户拒绝而已，此时再次申请。
     * 返回false 第一次申请，或者用户拒绝且勾选了不在提示
	 * @param activity
	 * @param permissions
	 * @return true 表示至少有一个权限需要说明并已再次申请
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        boolean state = false;
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)){
                state = true;
            }
        }

        // The request covers the whole array, even permissions whose own rationale flag was false.
        if (state){
            activity.requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
        }
        return state;
    }

	/**
	 * 权限申请结果回调
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSIONS: {
				for (int i = 0; i < permissions.length; i++) {
					int permission = grantResults[i];
				}
			}
			break;

			default:
				break;
		}
	}
}
