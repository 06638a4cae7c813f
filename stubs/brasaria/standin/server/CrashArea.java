// Stands in for the SDK's crash/ANR report server (brasaria.cfg initCrashUrl): keeps each report
// that c/Brasaria_CrashHandler posts.
package brasaria.standin.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashArea implements StandinServer.Area {

	public static final String PATH = "/crash/report.do";

	/** The reports received, as their form fields: type (crash|anr), log (JSON), detail (optional). */
	public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
	/** While true the server answers 404, so the client keeps its report for later. */
	public static volatile boolean refuse;

	@Override
	public void install() {
		reports.clear();
		refuse = false;
		// body: type=<crash|anr>&log=<url-encoded JSON>[&detail=<url-encoded text>]
		StandinServer.route(PATH, r -> {
			Map<String, String> form = StandinServer.form(r.body);
			r.decode(form.get("log"));
			if (refuse || r.json == null) {
				return null;
			}
			reports.add(form);
			return StandinServer.ok(null);
		});
	}
}
