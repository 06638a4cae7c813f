// Stands in for the SDK's sign-in servers: the channel login check, the SDK's own account logins
// (register, password, phone verify code, phone token) and phone binding with its verify codes.
package brasaria.standin.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.standin.server.StandinServer.Request;
import brasaria.standin.server.StandinServer.Route;

public class AccountArea implements StandinServer.Area {

	/** Test switch: the login check refuses every user. */
	public static volatile boolean refuseLoginCheck;
	/** The last verify code sent to each phone (the stand-in's text messages). */
	public static final Map<String, String> verifyCodes = new ConcurrentHashMap<String, String>();
	/** Collected phone numbers by user id (or by session id before sign-in). */
	public static final Map<String, String> collectedPhones = new ConcurrentHashMap<String, String>();

	private static final Map<String, String> channelUsers = new ConcurrentHashMap<String, String>();
	private static final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
	private static final Map<String, String> phoneUsers = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> phoneTokens = new ConcurrentHashMap<String, String>();
	private static final AtomicInteger nextUser = new AtomicInteger();
	private static final SecureRandom random = new SecureRandom();

	@Override
	public void install() {
		refuseLoginCheck = false;
		verifyCodes.clear();
		collectedPhones.clear();
		channelUsers.clear();
		accounts.clear();
		phoneUsers.clear();
		phoneTokens.clear();
		nextUser.set(100001);
		signedIn("palm.platform.ucenter.thirdLoginCheck", this::loginCheck);
		signedIn("palm.platform.ucenter.commonRegister", this::register);
		signedIn("palm.platform.ucenter.commonLogin", this::login);
		signedIn("palm.platform.ucenter.phoneVerifyCodeLogin", this::phoneLogin);
		signedIn("palm.platform.ucenter.phoneTokenLogin", this::phoneTokenLogin);
		signedIn("palm.platform.ucenter.dahanLogin", r -> StandinServer.fail("3004", "one-click login is not served"));
		signedIn("palm.platform.ucenter.sendCommonPhoneVerifyCode", this::sendVerifyCode);
		signedIn("palm.platform.ucenter.collectUserPhoneNumServer", this::collectPhone);
		signedIn("palm.platform.ucenter.getPhoneNumCollectStatusServer", this::collectStatus);
	}

	/** A service that needs the session made by init; its plain reply is sealed here. */
	private void signedIn(String service, final Route route) {
		StandinServer.service(service, r -> r.seal(UcenterArea.session(r) == null
				? StandinServer.fail("1003", "unknown session") : route.handle(r)));
	}

	private String loginCheck(Request r) throws JSONException {
		String uid = r.json.optString("uid");
		String token = r.json.optString("token");
		if (refuseLoginCheck) {
			StandinServer.log("login check refused: 2002");
			return StandinServer.fail("2002", "login check refused");
		}
		if (uid.isEmpty() || token.isEmpty()) {
			StandinServer.log("login check refused: 2001 (empty uid or token)");
			return StandinServer.fail("2001", "empty uid or token");
		}
		String key = r.json.optString("channel_code") + ":" + uid;
		boolean fresh = !channelUsers.containsKey(key);
		String userId = channelUsers.computeIfAbsent(key, k -> newUserId());
		StandinServer.log("login check: channel uid " + uid + " is user " + userId + " in session " + UcenterArea.session(r).id);
		return signIn(r, user(userId, "", uid, fresh ? "thirdHiddenRegister" : "thirdHiddenLogin", "third")
				.put("userPlatformId", r.json.optString("userPlatformId")));
	}

	private String register(Request r) throws JSONException {
		String name = r.json.optString("userName");
		String pwd = r.json.optString("userPwd");
		if (name.isEmpty() || pwd.isEmpty()) {
			return StandinServer.fail("3001", "empty user name or password");
		}
		String userId = newUserId();
		if (accounts.putIfAbsent(name, new String[] { userId, pwd }) != null) {
			return StandinServer.fail("3002", "user name is taken");
		}
		return signIn(r, user(userId, name, name, "commonRegister", "common"));
	}

	private String login(Request r) throws JSONException {
		String name = r.json.optString("userName");
		String[] account = accounts.get(name);
		if (account == null || !account[1].equals(r.json.optString("userPwd"))) {
			return StandinServer.fail("3003", "wrong user name or password");
		}
		return signIn(r, user(account[0], name, name, "commonLogin", "common"));
	}

	private String phoneLogin(Request r) throws JSONException {
		String phone = r.json.optString("userPhone");
		if (phone.isEmpty() || !r.json.optString("verifyCode").equals(verifyCodes.get(phone))) {
			return StandinServer.fail("4002", "wrong verify code");
		}
		verifyCodes.remove(phone);
		boolean fresh = !phoneUsers.containsKey(phone);
		String userId = phoneUsers.computeIfAbsent(phone, k -> newUserId());
		String token = UUID.randomUUID().toString().replace("-", "");
		phoneTokens.put(token, phone);
		return signIn(r, user(userId, "", phone, fresh ? "phoneRegister" : "phoneLogin", "phoneVerifyCode")
				.put("phone", phone).put("loginToken", token));
	}

	private String phoneTokenLogin(Request r) throws JSONException {
		String phone = phoneTokens.get(r.json.optString("phonetoken"));
		if (phone == null) {
			return StandinServer.fail("4003", "phone token is not valid");
		}
		return signIn(r, user(phoneUsers.get(phone), "", phone, "phoneLogin", "phoneVerifyCode").put("phone", phone));
	}

	private String sendVerifyCode(Request r) {
		String phone = r.json.optString("phone");
		if (phone.isEmpty()) {
			return StandinServer.fail("4001", "empty phone number");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		verifyCodes.put(phone, code);
		StandinServer.log("verify code for " + phone + ": " + code);
		return StandinServer.ok("{}");
	}

	private String collectPhone(Request r) {
		String phone = r.json.optString("phoneNum");
		if (phone.isEmpty() || !r.json.optString("verifyCode").equals(verifyCodes.get(phone))) {
			return StandinServer.fail("4002", "wrong verify code");
		}
		verifyCodes.remove(phone);
		collectedPhones.put(owner(r), phone);
		return StandinServer.ok("{}");
	}

	private String collectStatus(Request r) throws JSONException {
		return StandinServer.ok(new JSONObject().put("isCollected", collectedPhones.containsKey(owner(r)) ? "1" : "0").toString());
	}

	private static String owner(Request r) {
		UcenterArea.Session session = UcenterArea.session(r);
		return session.userId != null ? session.userId : session.id;
	}

	private static String signIn(Request r, JSONObject user) throws JSONException {
		UcenterArea.session(r).userId = user.getString("userId");
		return StandinServer.ok(user);
	}

	private static String newUserId() {
		return String.valueOf(nextUser.getAndIncrement());
	}

	/** The user fields that Brasaria_UserInfo.praseToBaseInfo_Server and the login callers read. */
	private static JSONObject user(String userId, String userName, String nickName, String loginType, String userType)
			throws JSONException {
		return new JSONObject()
				.put("userId", userId)
				.put("userName", userName)
				.put("palmId", "P" + userId)
				.put("nickName", nickName)
				.put("loginType", loginType)
				.put("originalUserType", userType)
				.put("currentUserType", userType)
				.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("limit", new JSONObject().put("isLimit", "0").put("limitDesc", ""));
	}
}
