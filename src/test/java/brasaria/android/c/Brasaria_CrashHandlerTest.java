/*
 * Tests the crash handler. crashOnTheMainThread posts a throwing task to the main looper and idles
 * it, so the handler records the crash. The report then either reaches CrashArea on the test
 * server or stays as a file in the handler's folder, where CheckAnr later sends and deletes it.
 */
package brasaria.android.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;

import java.io.File;

import brasaria.standin.server.CrashArea;
import brasaria.standin.server.StandinServer;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class Brasaria_CrashHandlerTest extends ProgramTest {

	private static void crashOnTheMainThread() {
		new Handler(Looper.getMainLooper()).post(() -> {
			throw new IllegalStateException("boom");
		});
		// Robolectric rethrows the task's exception from idle, so assertThrows both runs the task
		// and confirms the crash.
		assertThrows(IllegalStateException.class, Program::idle);
	}

	@Test
	public void aThrownExceptionOnTheMainThreadLeavesAReportThatReachesTheServer() {
		crashOnTheMainThread();
		StandinServer.Record report = server(CrashArea.PATH);
		assertEquals("java.lang.IllegalStateException: boom", report.json().optString("crashmessage"));
		assertEquals("crash", CrashArea.reports.get(0).get("type"));
		assertEquals("10250001", report.headers.get("oservice"));
	}

	@Test
	public void aReportThatCouldNotBeSentWaitsForTheNextInit() {
		CrashArea.refuse = true;
		crashOnTheMainThread();
		server(CrashArea.PATH);
		File folder = new File(Brasaria_CrashHandler.getInstance().getAnrPath());
		// Exactly one unsent report file remains when the server refuses it.
		assertEquals(1, folder.list().length);
		CrashArea.refuse = false;
		// what init does at the next start
		Brasaria_CrashHandler.getInstance().CheckAnr(program.game);
		// The folder empties only once the report has reached the server.
		waitFor("the report sent", () -> CrashArea.reports.size() == 1 && folder.list().length == 0);
	}
}
