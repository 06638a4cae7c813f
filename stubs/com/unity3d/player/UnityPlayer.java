// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not rebuilt): a plain view
// with the members UnityPlayerActivity calls, and UnitySendMessage printing and keeping each message.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	/**
	 * Every message sent to Unity, one "UnitySendMessage\t<obj>\t<method>\t<payload>" line each, oldest first.
	 */
	public static final List<String> messages = new CopyOnWriteArrayList<String>();

	public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void UnitySendMessage(String obj, String method, String payload) {
		String line = "UnitySendMessage\t" + obj + "\t" + method + "\t" + payload;
		System.out.println(line);
		messages.add(line);
	}

	// There is no engine to take input, so no event is handled.
	public boolean injectEvent(InputEvent event) {
		return false;
	}

	// The lifecycle calls below have no engine to pass to. destroy() calls no lifecycle event: the engine
	// reports those only when the game script unloads or quits, and no script runs here.
	public void newIntent(Intent intent) {
	}

	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void lowMemory() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}
}
