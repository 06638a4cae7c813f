// Stands in for the SDK's push server (brasaria.cfg initPushUrl, the init reply's pushServerUrl):
// the poll of PushServer/Brasaria_Push_Net gets the messages on offer (one by default).
package brasaria.standin.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

	/** The messages every poll gets ({pushId, title, content, command, ...} as Brasaria_PushServer_Data reads). */
	public static final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
	/** Seconds until the client polls again; 0 leaves the field out of the reply. */
	public static volatile int pushInterval;
	/** The push server is down: polls are not answered. */
	public static volatile boolean down;

	@Override
	public void install() {
		messages.clear();
		try {
			messages.add(new JSONObject().put("pushId", "900001").put("title", "Brasaria news")
					.put("content", "The spring event has begun").put("command", "1"));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		pushInterval = 60;
		down = false;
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
			if (r.json == null || down) {
				return null;
			}
			JSONObject data = new JSONObject().putOpt("pushInterval", pushInterval == 0 ? null : String.valueOf(pushInterval)).put("messages", new JSONArray(messages));
			return r.seal(StandinServer.ok(data)) + StandinServer.encrypt(r.secretKey, PUSH_KEY);
		});
	}
}
