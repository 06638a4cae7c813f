/*
 * A plain holder filled only by praseToChargeInfo, which copies eight text fields out of the order
 * reply's options; the getters return them unchanged. channelData is the one field the parser
 * never reads and the only one that can be set afterwards.
 */
package brasaria.android.info;

import org.json.JSONObject;

/**
 * The current order, as the billing server answered the order request (getdata 1002, the
 * "options" of {common:{status,reset,desc},options}). Prices are in cents; propCount and the
 * prices are whole numbers kept as text.
 */
public class ChargeInfo {

	private String orderId;
	private String propId;
	private String propName;
	private String propCount;
	private String propDes;
	/** 道具价格，单位分 */
	private String currencyPrice;
	private String currencyType;
	/** 实付总价，单位分 */
	private String combinePrice;
	/** 网关支付方式返回的渠道数据（deeplink、mweb_url、protocolUrl 等） */
	private JSONObject channelData;

	public String getOrderId() {
		return orderId;
	}

	public String getPropId() {
		return propId;
	}

	public String getPropName() {
		return propName;
	}

	public String getPropCount() {
		return propCount;
	}

	public String getPropDes() {
		return propDes;
	}

	public String getCurrencyPrice() {
		return currencyPrice;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getCombinePrice() {
		return combinePrice;
	}

	public JSONObject getChannelData() {
		return channelData;
	}

	/**
	 * Set by the caller once the pay way's reply is known; otherwise it stays null.
	 */
	public void setChannelData(JSONObject channelData) {
		this.channelData = channelData;
	}

	/**
	 * 解析下单返回的 options
	 */
	public static ChargeInfo praseToChargeInfo(JSONObject options) {
		ChargeInfo chargeInfo = new ChargeInfo();
		// optString gives "" for a missing key, so absent fields become empty strings, never null.
		// Numeric values come back as text, e.g. 600 becomes "600", which is how the prices stay
		// whole numbers in cents.
		chargeInfo.orderId = options.optString("orderId");
		chargeInfo.propId = options.optString("propId");
		chargeInfo.propName = options.optString("propName");
		chargeInfo.propCount = options.optString("propCount");
		chargeInfo.propDes = options.optString("propDes");
		chargeInfo.currencyPrice = options.optString("currencyPrice");
		chargeInfo.currencyType = options.optString("currencyType");
		chargeInfo.combinePrice = options.optString("combinePrice");
		return chargeInfo;
	}
}
