package brasaria.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import com.unity3d.player.UnityPlayer;
import com.velrara.sdkmgr.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

import brasaria.android.account.prompt.Brasaria_Prompt_Protocol_Activity;
import brasaria.standin.server.StandinServer;

/**
 * Starts the program the way the device does (the manifest's Application is already made by
 * Robolectric), with the stand-in server up, and plays the Unity game's part: calls on
 * UnityPlayerActivity and waits that let the main looper and the background threads run.
 */
public class Program {

	public UnityPlayerActivity game;

	/** Server up, launcher, protocol accepted, then each started activity until the game's. */
	public Program start() {
		StandinServer.start();
		// a device always has an ANDROID_ID; Robolectric's settings start without one
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
		Activity activity = Robolectric.buildActivity(Brasaria_Prompt_Protocol_Activity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		PopupWindow protocol = shadowOf(app()).getLatestPopupWindow();
		System.out.println("protocol dialog shown: " + (protocol != null && protocol.isShowing()) + ", accepted");
		if (protocol != null) click(protocol.getContentView(), "brasaria_tip_confirm_btn");
		while (game == null) {
			Intent next = shadowOf(app()).getNextStartedActivity();
			for (int i = 0; next == null && i < 50; i++) {
				waitSeconds(0.1);
				next = shadowOf(app()).getNextStartedActivity();
			}
			if (next == null) throw new IllegalStateException("no activity started after " + activity);
			System.out.println("start activity " + next.getComponent().getClassName());
			activity = startActivity(next);
			if (activity instanceof UnityPlayerActivity) game = (UnityPlayerActivity) activity;
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	public static Activity startActivity(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Clicks the view named by its resource id name in a dialog; false when there is none. */
	public static boolean click(Dialog dialog, String idName) {
		return dialog != null && dialog.isShowing() && click(dialog.getWindow().getDecorView(), idName);
	}

	/** Clicks the view named by its resource id name under root; false when there is none. */
	public static boolean click(View root, String idName) {
		int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
		View v = root.findViewById(id);
		if (v == null) return false;
		v.performClick();
		idle();
		return true;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the background threads run for that many seconds. */
	public static void waitSeconds(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Calls a public method of the game's activity by name with string arguments, as Unity's C# does. */
	public Object call(String name, String... args) throws Exception {
		for (Method m : UnityPlayerActivity.class.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
			Object[] values = new Object[args.length];
			Class<?>[] types = m.getParameterTypes();
			for (int i = 0; i < args.length; i++) {
				values[i] = types[i] == int.class ? Integer.valueOf(args[i])
						: types[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
			}
			Object result = m.invoke(game, values);
			idle();
			return result;
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	/** The messages sent to Unity so far. */
	public static java.util.List<String> messages() {
		return UnityPlayer.messages;
	}
}
