// Stands in for the SDK's web-page host (the init reply's sdkPageUrl): the pages themselves (their
// script is not part of the project), the customer-service reply check that is posted to the
// question page's address, and the guest services that the user-centre page calls through the SDK
// (a fast-login device id and the guest login).
package brasaria.standin.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import brasaria.standin.server.StandinServer.Request;

public class PageArea implements StandinServer.Area {

	public static final String PATH = "/sdkpage/";

	/** Guest user ids by fast-login device id. */
	private static final Map<String, String> guests = new ConcurrentHashMap<String, String>();
	private static final AtomicInteger nextGuest = new AtomicInteger();

	@Override
	public void install() {
		guests.clear();
		nextGuest.set(200001);
		StandinServer.route(PATH, r -> "POST".equals(r.exchange.getRequestMethod()) ? OpServiceArea.replyCheck(r)
				: "<!DOCTYPE html><html><head><meta name=\"oppage-usetype\" content=\"sdk2.0\"><title>Brasaria</title></head>"
						+ "<body>Stand-in of the SDK's pages: their script is not part of the project.</body></html>");
		StandinServer.service("palm.platform.ucenter.createRandomDeviceId", r -> r.seal(UcenterArea.session(r) == null
				? StandinServer.fail("1003", "unknown session")
				: StandinServer.ok(new JSONObject().put("randomDeviceId", UUID.randomUUID().toString().replace("-", "")))));
		StandinServer.service("palm.platform.ucenter.speedyLogin", r -> r.seal(speedyLogin(r)));
	}

	private static String speedyLogin(Request r) throws Exception {
		String deviceId = r.json.optString("deviceId");
		UcenterArea.Session session = UcenterArea.session(r);
		if (session == null || deviceId.isEmpty()) {
			return StandinServer.fail("3005", "unknown session or empty device id");
		}
		boolean fresh = !guests.containsKey(deviceId);
		session.userId = guests.computeIfAbsent(deviceId, k -> String.valueOf(nextGuest.getAndIncrement()));
		return StandinServer.ok(new JSONObject().put("userId", session.userId).put("userName", "").put("palmId", "P" + session.userId)
				.put("nickName", "guest" + session.userId).put("loginType", fresh ? "speedyRegister" : "speedyLogin")
				.put("originalUserType", "speedy").put("currentUserType", "speedy").put("deviceId", deviceId)
				.put("limit", new JSONObject().put("isLimit", "0").put("limitDesc", "")));
	}
}
