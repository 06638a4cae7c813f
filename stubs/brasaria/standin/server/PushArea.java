// Stands in for the SDK's push server (brasaria.cfg initPushUrl, the init reply's pushServerUrl):
// the poll of PushServer/Brasaria_Push_Net hands out the messages a test has queued.
package brasaria.standin.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushArea implements StandinServer.Area {

	public static final String PATH = "/push/poll.do";

	/**
	 * The protocol key that PushServer/Brasaria_Push_Net sets (Brasaria_Statics.Brasaria_kkey) before
	 * its poll. In one process it also replaces the SDK's key for the requests that follow, so a dk
	 * under either key is accepted.
	 */
	public static final String PUSH_KEY = "YOUR_KEY";

	/** Messages for the next poll ({pushId, title, content, ...} as Brasaria_PushServer_Data reads). */
	public static final Queue<JSONObject> messages = new ConcurrentLinkedQueue<JSONObject>();
	/** Seconds until the client polls again. */
	public static volatile int pushInterval;

	@Override
	public void install() {
		messages.clear();
		pushInterval = 60;
		StandinServer.addDkKey(PUSH_KEY);
		// body: HEX(DES(json, SecretKey)) + dk (16 hex); reply: HEX(DES(reply, SecretKey)) + dk under PUSH_KEY
		StandinServer.route(PATH, r -> {
			if (r.body.length() <= 16) {
				return null;
			}
			r.secretKey = StandinServer.dkKey(r.body.substring(r.body.length() - 16));
			if (r.secretKey == null) {
				return null;
			}
			r.decode(StandinServer.decrypt(r.body.substring(0, r.body.length() - 16), r.secretKey));
			if (r.json == null) {
				return null;
			}
			JSONArray list = new JSONArray();
			for (JSONObject message; (message = messages.poll()) != null;) {
				list.put(message);
			}
			JSONObject data = new JSONObject().put("pushInterval", String.valueOf(pushInterval)).put("messages", list);
			return r.seal(StandinServer.ok(data)) + StandinServer.encrypt(r.secretKey, PUSH_KEY);
		});
	}
}
