// Stand-in for the QuickSDK channel SDK (not rebuilt): the Application the channel SDK asks the app to extend.
// The stand-in needs no setup at application start.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
