/*
 * Shows a white splash screen. When it ends, it reads an activity class name from the manifest
 * meta-data key "brasaria_class_name", starts that activity and finishes itself.
 */
package brasaria.android.channels.quick;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class Brasaria_Quick_Splash extends QuickSdkSplashActivity {
	
	private Class<?> gameClass = null;
	
	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
	
	@Override
	public void onSplashStop() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);  
			// getString returns null when the key is absent from the meta-data bundle.
			String className = appInfo.metaData.getString("brasaria_class_name");
			if(className != null){
				gameClass = Class.forName(className);
			}
			
			this.startActivity(new Intent(this, gameClass));
			// Finishing removes the splash from the back stack, so pressing back does not return
			// to it.
			this.finish();
		} catch (Exception e) {
		}
	}
	
}
