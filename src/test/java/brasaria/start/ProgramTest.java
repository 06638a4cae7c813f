/*
 * Base class for tests that run the whole program. Before each test it empties the recorded
 * UnityPlayer messages and starts a Program, and after each it stops StandinServer and drops the
 * default uncaught-exception handler. Tests check things by polling with waitFor. unity and server
 * build on waitFor to find a Unity message or a received request.
 */
package brasaria.start;

import static org.junit.Assert.fail;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import java.util.function.Supplier;

import brasaria.standin.server.StandinServer;

/** Each test starts the program from the manifest with the stand-in server up, and stops the server after. */
@RunWith(ProgramRunner.class)
public abstract class ProgramTest {

	protected Program program;

	@Before
	public void startProgram() {
		// Emptying the list first keeps messages from an earlier test from satisfying unity().
		UnityPlayer.messages.clear();
		program = new Program().start();
	}

	@After
	public void stopServer() {
		StandinServer.stop();
		// the process ends with the test: its crash handlers go with it
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Lets the program run until the condition holds, for at most a minute: the machines are shared and loaded. */
	protected static <T> T waitFor(String what, Supplier<T> found) {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			T t = found.get();
			// A null or Boolean.FALSE result counts as not yet found, so a supplier can return
			// either a condition or the value itself. A found value is returned as it is, for
			// example the payload string, or TRUE for a condition.
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Program.waitSeconds(0.1);
		}
		// fail throws, so the return after it only satisfies the compiler.
		fail("never came: " + what);
		return null;
	}

	/** Waits for the message to Unity with this method name and returns its payload. */
	protected static String unity(String method) {
		return waitFor("UnitySendMessage " + method, () -> {
			// The loop iterates while holding the list's own lock, so writers that also lock it
			// cannot change it mid-loop.
			synchronized (UnityPlayer.messages) {
				for (String m : UnityPlayer.messages) {
					// The limit -1 keeps trailing empty fields. Field 2 is compared with the
					// method name and field 3 is returned, so an empty payload comes back as "",
					// which waitFor accepts.
					String[] f = m.split("\t", -1);
					if (f[2].equals(method)) return f[3];
				}
			}
			return null;
		});
	}

	/** Waits for the stand-in server to receive a request for this service (or path part). */
	protected static StandinServer.Record server(String serviceOrPath) {
		return waitFor("request " + serviceOrPath, () -> {
			for (StandinServer.Record r : StandinServer.received()) {
				// The first received record wins, matching either the exact service name or any
				// path that contains the text.
				if (serviceOrPath.equals(r.service) || r.path.contains(serviceOrPath)) return r;
			}
			return null;
		});
	}
}
