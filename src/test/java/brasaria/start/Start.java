package brasaria.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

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
		Program program = new Program().start();
		for (String line : Files.readAllLines(Paths.get(calls))) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] parts = line.split("\t", -1);
			String[] args = java.util.Arrays.copyOfRange(parts, 1, parts.length);
			if (parts[0].equals("wait")) {
				Program.waitSeconds(Double.parseDouble(args[0]));
				continue;
			}
			Object result = program.call(parts[0], args);
			if (result != null) System.out.println("return\t" + parts[0] + "\t" + result);
		}
	}
}
