/*
 * Runs the program from a calls file named by the system property start.calls, and does nothing
 * when that property is unset. Each line is split on tabs. Lines starting with standin set public
 * static fields of the StandinServer area classes by reflection. The first other line launches the
 * program. A wait line lets it run, and any other line calls that method and prints its result, a
 * newly shown dialog and a newly started activity.
 */
package brasaria.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

import brasaria.standin.server.StandinServer;

/**
 * The program's start (README: ./start calls-file). Each line of the calls file is a method of
 * UnityPlayerActivity and its arguments, separated by tabs; `wait <seconds>` lets things run.
 * Messages to Unity are printed by the UnityPlayer stand-in; returned values are printed here.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		String calls = System.getProperty("start.calls");
		if (calls == null) return;
		ShadowLog.stream = System.out;
		StandinServer.start();
		Program program = null;
		Dialog shown = null;
		Intent started = null;
		for (String line : Files.readAllLines(Paths.get(calls))) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			// The limit -1 keeps empty trailing arguments, so "Login\t" gives one empty argument.
			String[] parts = line.split("\t", -1);
			String[] args = java.util.Arrays.copyOfRange(parts, 1, parts.length);
			if (parts[0].equals("standin")) { // standin <Area.field> <value>: a setting of the stand-in server
				String[] f = args[0].split("\\.");
				// getField finds only public fields, and set(null, ...) needs the field to be
				// static.
				java.lang.reflect.Field field = Class.forName("brasaria.standin.server." + f[0]).getField(f[1]);
				// The text is converted for boolean and int fields and set as a string otherwise.
				// For example, "standin\tAccountArea.refuseLoginCheck\ttrue" stores Boolean.TRUE.
				field.set(null, field.getType() == boolean.class ? Boolean.valueOf(args[1])
						: field.getType() == int.class ? Integer.valueOf(args[1]) : args[1]);
				continue;
			}
			if (program == null) { // the standin lines before the first call or wait hold from the launch on
				program = new Program().launch();
				shown = ShadowDialog.getLatestDialog();
			}
			if (parts[0].equals("wait")) {
				Program.waitSeconds(Double.parseDouble(args[0]));
				continue;
			}
			Object result = program.call(parts[0], args);
			if (result != null) System.out.println("return\t" + parts[0] + "\t" + result);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog is printed only when it differs from the last one seen and is showing, so
			// one that stays up over several calls is printed once.
			if (dialog != shown && dialog != null && dialog.isShowing()) System.out.println("dialog\t" + dialog.getClass().getName());
			shown = dialog;
			// peekNextStartedActivity leaves the intent queued and keeps returning it, so
			// comparing it with the last one seen prints each started activity once.
			Intent next = shadowOf(Program.app()).peekNextStartedActivity();
			if (next != started && next != null) System.out.println("start activity\t" + next
					+ (next.hasExtra(Intent.EXTRA_INTENT) ? "\t" + next.getParcelableExtra(Intent.EXTRA_INTENT) : ""));
			started = next;
		}
		// A file holding only standin lines, or nothing at all, still launches the program.
		if (program == null) new Program().launch();
	}
}
