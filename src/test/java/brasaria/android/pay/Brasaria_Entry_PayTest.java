/*
 * Tests paying through the quick channel. loginAndPay logs in and calls Pay with the PAY order.
 * The tests then follow the order request (service 0001), the channel's Payment object and the
 * result line that the game's plugin logs. Payment.paid and BillingArea's refuseOrderReset and
 * orderMissing flags choose the path, and payResult reads the result text from the log.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import com.quicksdk.Payment;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.view.Brasaria_Tip;
import brasaria.standin.server.BillingArea;
import brasaria.standin.server.StandinServer;
import brasaria.start.Page;
import brasaria.start.ProgramTest;

public class Brasaria_Entry_PayTest extends ProgramTest {

	/**
	 * paymoney 6 reaches the order as chargeCash "600" (times 100) and the channel as amount 6.0.
	 * Removing any one key stops the order, as aPayMissingAKeyIsNotOrdered shows.
	 */
	private static final String PAY = "{\"goodId\":\"1\",\"itemId\":\"1\",\"paymoney\":6,\"CallbackUrl\":\"\",\"orderId\":\"o-1\",\"lv\":\"10\",\"vip\":\"0\"}";

	/** Logs in through the channel, then pays from the game. */
	private void loginAndPay() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		program.call("Pay", PAY);
	}

	/** Waits for the game's pay callback (BrasariaBasePlugin logs each result) and returns the rest of its line. */
	private static String payResult(String result) {
		return waitFor(result, () -> ShadowLog.getLogsForTag("QJS").stream()
				.filter(l -> l.msg.startsWith("Ourpalm_" + result + "==========="))
				.map(l -> l.msg.substring(l.msg.lastIndexOf('=') + 1)).findFirst().orElse(null));
	}

	@Test
	public void payOrdersAndPaysThroughTheChannelAndEndsUnpaid() throws Exception {
		loginAndPay();
		JSONObject order = server("0001").json().getJSONObject("options");
		assertEquals("600", order.getString("chargeCash"));
		assertEquals("卓越晶石礼包", order.getString("propname"));
		OrderInfo paid = waitFor("channel pay", () -> Payment.getInstance().getOrderInfo());
		assertEquals(6.0, paid.getAmount(), 0);
		assertEquals("卓越晶石礼包", paid.getGoodsName());
		// The fail text is 102, then the channel's cp order id, then 1.
		assertEquals("102" + paid.getCpOrderID() + "1", payResult("PaymentFail"));
		waitFor("fee statistics", () -> StandinServer.received().stream()
				.anyMatch(r -> r.path.startsWith("/statis/") && r.body.contains("role_fee_request")));
	}

	@Test
	public void paidByTheTestReachesSuccessWithTheOrderId() throws Exception {
		Payment.paid = true;
		loginAndPay();
		String orderId = waitFor("channel pay", () -> Payment.getInstance().getOrderInfo()).getCpOrderID();
		// The success text is 101, then the cp order id, then 1. A success also sends the purchase
		// analytics event.
		assertEquals("101" + orderId + "1", payResult("PaymentSuccess"));
		waitFor("purchase log", () -> ShadowLog.getLogsForTag("QJS").stream().anyMatch(l -> l.msg.startsWith("AnalysisEvent PurchaseLog")));
	}

	@Test
	public void aRefusedOrMissingOrderFailsWithoutChannelPay() throws Exception {
		BillingArea.refuseOrderReset = 21001;
		loginAndPay();
		// A refused order never reaches the channel, so the result is the refusal code followed by
		// two nulls.
		assertEquals("21001nullnull", payResult("PaymentFail"));
		// 26000 asks the player to go back to the game; confirming fails the pay
		ShadowLog.clear();
		BillingArea.refuseOrderReset = 26000;
		program.call("Pay", PAY);
		// Polls until the latest dialog is a Brasaria_Tip.
		Dialog tip = waitFor("tip", () -> ShadowDialog.getLatestDialog() instanceof Brasaria_Tip ? ShadowDialog.getLatestDialog() : null);
		ArrayList<View> back = new ArrayList<View>();
		// Finds the back-to-game button by its text, since the tip exposes no other handle.
		tip.getWindow().getDecorView().findViewsWithText(back,
				Brasaria_GetResId.GetString(tip.getContext(), "brasaria_tip_backgame"), View.FIND_VIEWS_WITH_TEXT);
		back.get(0).performClick();
		// Confirming the tip fails the pay with -4, and a missing order ends the same way below.
		assertEquals("-4nullnull", payResult("PaymentFail"));
		ShadowLog.clear();
		BillingArea.refuseOrderReset = 0;
		BillingArea.orderMissing = true;
		program.call("Pay", PAY);
		assertEquals("-4nullnull", payResult("PaymentFail"));
		// Null order info shows that the channel pay was never started.
		assertEquals(null, Payment.getInstance().getOrderInfo());
	}

	@Test
	public void aPayMissingAKeyIsNotOrdered() throws Exception {
		program.call("Login");
		unity("LoginCallback");
		program.call("Pay", PAY.replace("\"orderId\":\"o-1\",", ""));
		// mMapPayInfo stays null when the Pay JSON lacks orderId, so no order was made.
		assertNull(Brasaria_Statics.mMapPayInfo);
	}

	@Test
	public void webPayOpensTheGivenPayUrl() throws Exception {
		waitFor("session id", () -> Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		String url = StandinServer.baseUrl() + "/sdkpage/index.html#/pcenter/pay?orderId=o-1";
		// startPay shows the page at the given URL unchanged, fragment included.
		Brasaria_GW_Pay.getInstance().startPay(program.game, url);
		assertEquals(url, Page.shown().url());
	}
}
