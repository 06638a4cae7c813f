// Stands in for the SDK's user-centre servers: SDK init (sessions and the addresses it hands out),
// update check, heartbeat, float-window messages, bind game, id card and the protocol version.
package brasaria.standin.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.standin.server.StandinServer.Request;

public class UcenterArea implements StandinServer.Area {

	/** The 13 page routes of sdkPageRouteInfos, in the order NetInitData reads them. */
	public static final String[] ROUTES = { "/login/login_first", "/login/login_switch", "/login/upgrade_tip",
			"/login/login_bindphone", "/login/login_prompt", "/pcenter/index", "/ucenter/menu", "/ucenter/index",
			"/question/question_index", "/login/identity_authentication", "/pcenter/upgrade",
			"/ucenter/realname_upgrade", "/ucenter/xintiao_identity_authentication" };

	/** A session made by init; the account area binds the signed-in user to it. */
	public static final class Session {
		public final String id;
		public final String serviceId;
		public final String channelId;
		public volatile String userId;

		Session(String id, String serviceId, String channelId) {
			this.id = id;
			this.serviceId = serviceId;
			this.channelId = channelId;
		}
	}

	public static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	// Settings a test may change after start (each start puts these back).
	/** Init answers with an error status. */
	public static volatile boolean refuseInit;
	/** Minutes between heartbeats, as init hands it out. */
	public static volatile String heartBeatInterval;
	/** Update type: 1 forced, 2 prompted, 3 none. */
	public static volatile int updateCode;
	public static volatile String updateVersion;
	/** Non-null: the heartbeat answers a play limit with this text. */
	public static volatile String heartbeatLimit;
	/** The unread customer-service replies that the heartbeat and float messages show. */
	public static volatile int unreadMessages;
	public static volatile int agreementVersion;
	/** "1": init asks for the notice in the prompt page shown before login. */
	public static volatile String noticeSwitch;

	@Override
	public void install() {
		sessions.clear();
		refuseInit = false;
		// the shortest the client takes (whole minutes), so a start or a test sees heartbeats
		heartBeatInterval = "1";
		updateCode = 3;
		updateVersion = "2.0.0";
		heartbeatLimit = null;
		unreadMessages = 0;
		agreementVersion = 1;
		noticeSwitch = "0";
		StandinServer.service("palm.platform.ucenter.init", this::init);
		StandinServer.service("palm.platform.ucenter.checkUpdate", this::checkUpdate);
		StandinServer.service("palm.platform.ucenter.heartbeat", this::heartbeat);
		StandinServer.service("palm.platform.ucenter.getMessageStatus",
				r -> r.seal(StandinServer.ok(new JSONObject().put("messages", messages()))));
		StandinServer.service("palm.platform.ucenter.bindGame", r -> r.seal(StandinServer.ok(null)));
		StandinServer.service("palm.platform.ucenter.sendIdCardInfo",
				r -> r.seal(StandinServer.ok(new JSONObject().put("realnameLimit", new JSONObject().put("is_limit", "0")))));
		StandinServer.service("palm.platform.ucenter.agreementVersion",
				r -> r.seal(StandinServer.ok(new JSONObject().put("privacyAgreementContentVersion", agreementVersion)
						.put("privacyAgreementContent", "Privacy agreement, version " + agreementVersion))));
	}

	/** The session of a request's sessionId, or null when init did not make it. */
	public static Session session(Request r) {
		String id = r.json == null ? null : r.json.optString("sessionId", null);
		return id == null ? null : sessions.get(id);
	}

	private String init(Request r) throws JSONException {
		String serviceId = r.json.optString("serviceId");
		String channelId = r.json.optString("channelId");
		if (refuseInit) {
			return r.seal(StandinServer.fail("1001", "init refused"));
		}
		if (!serviceId.equals(StandinServer.cfg("serviceId")) || channelId.isEmpty()) {
			return r.seal(StandinServer.fail("1002", "unknown serviceId or channelId"));
		}
		Session session = new Session(UUID.randomUUID().toString().replace("-", ""), serviceId, channelId);
		sessions.put(session.id, session);
		StandinServer.log("init: session " + session.id + " for serviceId=" + serviceId + " channelId=" + channelId);
		String base = StandinServer.baseUrl();
		JSONObject info = new JSONObject()
				.put("ucenterEntryUrl", base + "/ucenter/entry.do")
				.put("ucenterCoreUrl", base + "/ucenter/core.do")
				.put("ucenterHeartbeatUrl", base + "/ucenter/heartbeat.do")
				.put("bcenterUrl", base + "/bcenter")
				.put("statisUrl", base + "/statis/sdk.do")
				.put("pushServerUrl", base + "/push/poll.do")
				.put("gscFrontUrl", base + "/gsc")
				.put("adStatUrl", base + "/adstat/sdk.do")
				.put("monitorUrl", base + "/monitor")
				.put("identityAuthUrl", base + "/sdkpage/index.html#" + ROUTES[9])
				.put("sdkPageUrl", base + "/sdkpage/index.html#")
				.put("sdkPageRouteInfos", String.join("|", ROUTES))
				.put("heartBeatInterval", heartBeatInterval)
				.put("sdkLogSwitch", "1")
				.put("protocolSwitch", "0")
				.put("advertismentSwitch", "0")
				.put("oneclickSwitch", new JSONObject().put("dahanswitch", "0"))
				.put("customerServiceSwitch", new JSONObject().put("7yuswitch", "0"));
		JSONObject data = new JSONObject()
				.put("sessionId", session.id)
				.put("initInfo", info)
				.put("limit", new JSONObject().put("isLimit", "0").put("limitDesc", ""))
				.put("notice", new JSONObject().put("switch", noticeSwitch).put("content", "Notice of the stand-in server")
						.put("url", base + "/sdkpage/index.html#/notice/activity_notice"))
				.put("security", new JSONObject().put("identityAuth", "0").put("payIdentityAuth", "0"));
		return r.seal(StandinServer.ok(data));
	}

	private String checkUpdate(Request r) throws JSONException {
		StandinServer.log("checkUpdate: session " + r.json.optString("sessionId") + (session(r) == null ? " unknown" : " from init"));
		JSONObject data = new JSONObject()
				.put("code", String.valueOf(updateCode))
				.put("url", updateCode == 3 ? "" : StandinServer.baseUrl() + "/download/game.apk")
				.put("fileSize", updateCode == 3 ? "0" : "1048576")
				.put("description", updateCode == 3 ? "" : "Version " + updateVersion)
				.put("version", updateCode == 3 ? r.json.optString("gameVersion") : updateVersion);
		return r.seal(StandinServer.ok(data));
	}

	private String heartbeat(Request r) throws JSONException {
		String limit = heartbeatLimit;
		if (session(r) == null) {
			return r.seal(StandinServer.fail("1003", "unknown session"));
		}
		StandinServer.log("heartbeat: session " + r.json.optString("sessionId") + " user " + r.json.optString("userId")
				+ (limit == null ? "" : ", limit: " + limit));
		JSONObject data = new JSONObject()
				.put("messages", messages())
				.put("limit", new JSONObject().put("isLimit", limit == null ? "0" : "1").put("limitDesc", limit == null ? "" : limit));
		return r.seal(StandinServer.ok(data));
	}

	private static JSONArray messages() throws JSONException {
		return new JSONArray().put(new JSONObject().put("type", "reply").put("show", unreadMessages));
	}
}
