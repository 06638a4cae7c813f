// Stands in for the SDK's billing server (bcenterUrl + /gameClient/main.do): orders, gift codes,
// the pay query (unpaid unless a test sets an order paid) and the order sync.
package brasaria.standin.server;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.standin.server.StandinServer.Request;

public class BillingArea implements StandinServer.Area {

	/** Test switch: 0 takes orders; any other value refuses them with that reset code (26000: the SDK's tip). */
	public static volatile int refuseOrderReset;
	/** Test switch: the order is accepted (status 0, 21000) but the reply holds no order. */
	public static volatile boolean orderMissing;
	/** Orders made, by order id (the options sent back for each). */
	public static final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** Orders a test has set paid; all others query unpaid. */
	public static final Set<String> paidOrders = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	/** Known gift codes and their package ids. */
	public static final Map<String, String> giftCodes = new ConcurrentHashMap<String, String>();

	private static final Set<String> usedGifts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private static final AtomicInteger nextOrder = new AtomicInteger();

	public static final int OK = 21000;

	@Override
	public void install() {
		refuseOrderReset = 0;
		orderMissing = false;
		orders.clear();
		paidOrders.clear();
		giftCodes.clear();
		giftCodes.put("BRASARIA2024", "pkg_1001");
		usedGifts.clear();
		nextOrder.set(1);
		StandinServer.route("/bcenter/gameClient/main.do", this::main);
	}

	public static void setPaid(String orderId) {
		paidOrders.add(orderId);
	}

	private String main(Request r) throws JSONException {
		JSONObject options = r.json == null ? null : r.json.optJSONObject("options");
		if (options == null) {
			return null;
		}
		switch (String.valueOf(r.service())) {
		case "0001":
			return r.seal(order(options));
		case "0003":
			return r.seal(gift(options));
		case "0004":
			return r.seal(query(options));
		case "0007": // order sync of Brasaria_SSID_Info: kept in received()
			return r.seal(StandinServer.billing(0, OK, "ok", null));
		default:
			return null;
		}
	}

	private String order(JSONObject o) throws JSONException {
		String cash = o.optString("chargeCash");
		String count = o.optString("propcount");
		if (refuseOrderReset != 0) {
			return StandinServer.billing(1, refuseOrderReset, "order refused", null);
		}
		if (orderMissing) {
			return StandinServer.billing(0, OK, "ok", null);
		}
		if (o.optString("propid").isEmpty() || !cash.matches("\\d+") || !count.matches("\\d+")) {
			return StandinServer.billing(1, 21002, "bad propid, chargeCash or propcount", null);
		}
		String orderId = "BO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder.getAndIncrement());
		JSONObject order = new JSONObject()
				.put("orderId", orderId)
				.put("propId", o.optString("propid"))
				.put("propName", o.optString("propname"))
				.put("propCount", count)
				.put("propDes", "")
				.put("currencyPrice", cash)
				.put("currencyType", o.optString("currencyType"))
				.put("combinePrice", cash)
				.put("userId", o.optString("userId"));
		orders.put(orderId, order);
		return StandinServer.billing(0, OK, "ok", order);
	}

	private String gift(JSONObject o) throws JSONException {
		String code = o.optString("GiftCode");
		String packageId = giftCodes.get(code);
		if (packageId == null) {
			return StandinServer.billing(1, 21181, "gift code does not exist", null);
		}
		if (!usedGifts.add(o.optString("userId") + "|" + code)) {
			return StandinServer.billing(1, 21183, "gift code already used", null);
		}
		return StandinServer.billing(0, OK, "ok", new JSONObject().put("packageId", packageId));
	}

	private String query(JSONObject o) throws JSONException {
		String orderId = o.optString("orderId");
		if (!orders.containsKey(orderId)) {
			return StandinServer.billing(1, 21004, "order not found", null);
		}
		return StandinServer.billing(0, OK, "ok",
				new JSONObject().put("orderId", orderId).put("payCode", paidOrders.contains(orderId) ? 1 : 0));
	}
}
