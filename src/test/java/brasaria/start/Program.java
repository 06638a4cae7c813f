/*
 * Starts the app as a device would, then acts for Unity and the device while the test runs. launch
 * sets an ANDROID_ID, builds the protocol activity, accepts its popup, and follows every started
 * activity until one is the UnityPlayerActivity, which it keeps in game. call invokes game methods
 * by reflection. idle and waitSeconds run the main looper, and waitSeconds also calls device,
 * which creates started services, fires due alarms and prints new notifications. An exception on
 * the main looper goes to the default uncaught-exception handler and then on to the test.
 */
package brasaria.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import com.unity3d.player.UnityPlayer;
import com.velrara.sdkmgr.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import brasaria.android.account.prompt.Brasaria_Prompt_Protocol_Activity;
import brasaria.standin.server.StandinServer;

/**
 * Starts the program the way the device does (the manifest's Application is already made by
 * Robolectric), with the stand-in server up, and plays the Unity game's part: calls on
 * UnityPlayerActivity and waits that let the main looper and the background threads run.
 */
public class Program {

	public UnityPlayerActivity game;

	/** Server up, then the launcher. */
	public Program start() {
		StandinServer.start();
		return launch();
	}

	/** Launcher, protocol accepted, then each started activity until the game's. */
	public Program launch() {
		// a device always has an ANDROID_ID; Robolectric's settings start without one
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
		Activity activity = Robolectric.buildActivity(Brasaria_Prompt_Protocol_Activity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		PopupWindow protocol = shadowOf(app()).getLatestPopupWindow();
		System.out.println("protocol dialog shown: " + (protocol != null && protocol.isShowing()) + ", accepted");
		// If no popup was shown, launch goes on; otherwise the popup's confirm button is found by
		// its resource id name and clicked.
		if (protocol != null) click(protocol.getContentView(), "brasaria_tip_confirm_btn");
		while (game == null) {
			Intent next = shadowOf(app()).getNextStartedActivity();
			// Each next activity is waited for up to 50 rounds of 0.1 s, about 5 s, before launch
			// gives up.
			for (int i = 0; next == null && i < 50; i++) {
				waitSeconds(0.1);
				next = shadowOf(app()).getNextStartedActivity();
			}
			if (next == null) throw new IllegalStateException("no activity started after " + activity);
			System.out.println("start activity " + next.getComponent().getClassName());
			// setup runs the activity through create, start and resume, where it may start the
			// next activity.
			activity = startActivity(next);
			if (activity instanceof UnityPlayerActivity) game = (UnityPlayerActivity) activity;
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	public static Activity startActivity(Intent intent) {
		try {
			// The intent must name its component; the class is loaded from that name.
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
		// An unknown id name finds no view, so click answers false instead of throwing.
		if (v == null) return false;
		v.performClick();
		// Running the looper here makes the work the click posts happen before click returns.
		idle();
		return true;
	}

	public static void idle() {
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException e) {
			uncaught(e);
		}
	}

	/**
	 * What a device does with an exception thrown on the main thread: the default uncaught-exception
	 * handler gets it, then the process ends (here the exception goes on to the caller).
	 */
	private static void uncaught(RuntimeException e) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The handler is given the main looper's thread, as a device would report it; rethrowing
		// then fails the test at the call that was waiting.
		if (handler != null) handler.uncaughtException(Looper.getMainLooper().getThread(), e);
		throw e;
	}

	/** Lets the main looper and the background threads run for that many seconds. */
	public static void waitSeconds(double seconds) {
		// The loop checks its end only after a round, so even zero seconds runs one round. Each
		// round moves looper time 50 ms and sleeps 50 ms of real time, so 0.1 s gives one or two
		// rounds.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				device();
			} catch (RuntimeException e) {
				uncaught(e);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early.
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Holds one instance per service class name, created on its first start and reused for every
	 * later start.
	 */
	private static final Map<String, Service> services = new HashMap<String, Service>();
	/**
	 * Holds the notifications already printed, so each one is printed once.
	 */
	private static final Set<Notification> shown = new HashSet<Notification>();

	/**
	 * The device's part as time passes: creates the services that were started, fires the alarms
	 * that are due, and shows (prints) each new notification.
	 */
	private static void device() {
		for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null;) {
			String name = started.getComponent().getClassName();
			try {
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create().get());
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			// Every start, first or not, is delivered through onStartCommand.
			services.get(name).onStartCommand(started, 0, services.size());
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		// AlarmManager's RTC_WAKEUP (0) and RTC (1) are wall-clock types, and the higher types use
		// elapsed realtime. Only the earliest alarm fires per round, so several due alarms take
		// several rounds.
		if (next != null && next.triggerAtTime <= (next.type <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
			alarms.fireAlarm(next);
		}
		for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (shown.add(n)) {
				System.out.println("notification\t" + n.getChannelId() + "\t" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ "\t" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}

	/** Calls a public method of the game's activity by name with string arguments, as Unity's C# does. */
	public Object call(String name, String... args) throws Exception {
		for (Method m : UnityPlayerActivity.class.getMethods()) {
			// The first public method with a matching name and argument count wins. int and
			// boolean parameters are parsed from the strings, so "3" becomes Integer 3; other
			// parameters get the string as it is.
			if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
			Object[] values = new Object[args.length];
			Class<?>[] types = m.getParameterTypes();
			for (int i = 0; i < args.length; i++) {
				values[i] = types[i] == int.class ? Integer.valueOf(args[i])
						: types[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
			}
			// An exception thrown by the method arrives wrapped in InvocationTargetException; the
			// looper is only idled after a normal return.
			Object result = m.invoke(game, values);
			idle();
			return result;
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	/** The messages sent to Unity so far. */
	public static java.util.List<String> messages() {
		// Returns the live UnityPlayer.messages list itself, so later messages show up in it.
		return UnityPlayer.messages;
	}
}
