/*
 * Shows a payment web page in a full-screen translucent dialog and links it to native payment code
 * through three JavaScript bridge handlers. show_webview starts loading the page and then
 * registers the handlers. The first gives the page the current order from Brasaria_Entry_Model.
 * The second takes an encoded charge request and passes it to Pay, which picks a native payment
 * class by driver id. The third reports the page's final result to
 * Brasaria_Statics.mChargingResult. The driver id saved in did lets onActivityResultBrasariaPay
 * later send activity results to the class chosen for it.
 */
package brasaria.android.pay.gw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.chargtype.Brasaria_GWPQ;
import brasaria.android.pay.gw.chargtype.Brasaria_GWPW;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.Brasaria_Webview_Base;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_GW_ShowDialog extends Brasaria_Webview_Base {

    private static final String Tag = "gw_dialog";
    /**
     * Driver id from the latest charge request. Pay sets it and onActivityResultBrasariaPay reads
     * it; only the DRIVERID_J path clears it.
     */
    private String did;

    // 将对应的DriverID作为常量使用
    public static final String DRIVERID_W = "2105440000140000";
    public static final String DRIVERID_W2 = "2105440001120000";
    public static final String DRIVERID_Q = "2105440003120000";
    public static final String DRIVERID_A = "2103910000140134";
    public static final String DRIVERID_J = "2110980000120000";
    public static final String DRIVERID_NA = "2103910005140000";

    /**
     * The W2 and Q handlers are kept in fields so onActivityResultBrasariaPay can reach the same
     * instance that started the charge.
     */
    private Brasaria_GWPW mBrasaria_GW_Pay_W;
    private Brasaria_GWPQ mBrasaria_GW_Pay_Q;

    private Context mContext;
    /**
     * Pay sets IsCharging to stop a second charge; nothing in this class resets it. IsThirdPay is
     * set once a request has been routed.
     */
    private boolean IsCharging;
    private boolean IsThirdPay;

    /**
     * The fullscreen no-title translucent theme lets the web page fill the screen over the caller.
     * Both flags start false.
     */
    protected Brasaria_GW_ShowDialog(Context context) {
        super(context,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        IsCharging = false;
        IsThirdPay = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i(Tag, "Brasaria_GW_ShowDialog is oncreate!!!");
    }

    @Override
    public void show_webview(String url) {
        // The handlers are registered after loading starts, and the page can only call each one
        // after it is registered.
        super.show_webview(url);
        this.invokeSdkGetOrderInfo();
        this.invokeSdkOpenNativePay();
        this.invokeSdkPayResult();
    }

    // 点返回按钮的返回
    @Override
    protected void closeBtnOnClick() {
        super.closeBtnOnClick();
        // Closing with the back or close button reports PaymentOrderSuccess, not a failure,
        // leaving the final state to whatever handles that status.
        Brasaria_Statics.PaymentOrderSuccess();
    }

    // dialog消失
    @Override
    public void closeDialog() {
        super.closeDialog();

    }

    /**
     * 字典1--支付界面从js获取字段
     */
    public void invokeSdkGetOrderInfo() {
        // The incoming data is ignored. The reply is the order as JSON, encoded with
        // WebViewDataEnCode to match the decoding the other handlers use.
        mWebView.registerHandler("invokeSdkGetOrderInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject PayOrder = new JSONObject();
                try {
                    PayOrder.put("orderId", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
                    PayOrder.put("goodsName", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());
                    PayOrder.put("cost", Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
                    PayOrder.put("currency", Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType());
                    PayOrder.put("propCount", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
                    // The combine price is only logged and is not sent to the page.
                    Logs.i(Tag, "Brasaria_GW_ShowDialog, invokeSdkGetOrderInfo getCombinePrice == " + Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice());
                    Logs.i(Tag, "Brasaria_GW_ShowDialog, invokeSdkGetOrderInfo PayOrder == " + PayOrder.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logs.i(Tag, "Brasaria_GW_ShowDialog, invokeSdkGetOrderInfo  :: e == " + e);
                }
                // The callback runs even if a put threw, so the page may get only the fields added
                // before the error.
                function.onCallBack(Brasaria_Statics.WebViewDataEnCode(PayOrder.toString()));
            }

        });
    }

    /**
     * 字典2-支付界面从javascript调用原生平台的SDK去充值
     */
    public void invokeSdkOpenNativePay() {
        mWebView.registerHandler("invokeSdkOpenNativePay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's data is first bridge-decoded here, and Pay then decrypts it again
                // with the JNI DES call.
                String payInfo = Brasaria_Statics.WebViewDataDeCode(data);//解密
                Logs.i(Tag, "invokeSdkOpenNativePayinvokeSdkOpenNativePay");
                Pay(payInfo);
                // The page always receives "true", even when Pay fails or is ignored. Failures are
                // reported through Brasaria_Statics.PaymentFail instead.
                function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }

        });
    }

    /**
     * 字典3-支付界面从javascript调用原生平台的SDK返回充值结果
     */
    public void invokeSdkPayResult() {
        mWebView.registerHandler("invokeSdkPayResult", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // The decoded text should be JSON with a payResult field; SendResult maps it to a
                // result code.
                String datajson = Brasaria_Statics.WebViewDataDeCode(data);
                // payResult 1为失败 0为成功
                SendResult(datajson);
                function.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }

        });

    }

    /**
     * Decrypts the request, reads {"driverid": ..., "data": {...}}, and hands the data object and
     * this dialog to the payment class chosen by driverid. Any failure closes the dialog, shows a
     * toast and reports an error code.
     */
    private void Pay(String payInfo) {
        // A repeat call while a charge is running only logs, so a double tap on the page starts a
        // single charge.
        if (IsCharging) {
            Logs.i(Tag, "Pay.......IsCharging.......");
        } else {
            Logs.i(Tag, "Charging.......");
            // The flag is set before any parsing. A failed charge leaves it true, so a later Pay
            // on the same dialog is ignored.
            IsCharging = true;
            JSONObject jsonObject = null;
            Boolean fail = false;
            int errorcode = 0;
            String ChargInfo = "";
            // Default failure text. JSON and class-lookup errors replace it, while the -4
            // reflection errors keep it.
            String text = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargfail");
            if (payInfo != null) {
                String decryptParam = brasaria_android_SdkJni.DecryptByDESFromKey(payInfo);
                ChargInfo = decryptParam;
            } else {
                // ChargInfo stays "", so the JSONObject parse below also throws, and its catch
                // sets the same 106 code and text.
                fail = true;
                errorcode = 106;
                text = Brasaria_GetResId.GetString(mContext, "brasaria_tip_prasecharginfoerror");
            }
            try {
                // getJSONObject and getString throw JSONException when a key is missing, which
                // leads to the 106 handling below.
                JSONObject jsonObject2 = new JSONObject(ChargInfo);
                jsonObject = jsonObject2.getJSONObject("data");
                did = jsonObject2.getString("driverid");
                Logs.i(Tag, "Charging.......did  === " + did);
                if (jsonObject != null && did != null) {

                    // Stays empty for W2, Q and any did that matches no constant, so the
                    // reflective call below is skipped for them.
                    String realDriverId = "";
                    if (did.contains(DRIVERID_A)) {
                        // The class name to load is decrypted here with Brasaria_kkey each time it
                        // is needed.
                        realDriverId = DK_CreateSecret
                                .DecryptByDESFromStringKey(
                                        "462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FD5787E1AD3F5400DF5FFFC95A0383F167",
                                        Brasaria_Statics.Brasaria_kkey);
                    } else if (did.contains(DRIVERID_W)) {
                        realDriverId = DK_CreateSecret
                                .DecryptByDESFromStringKey(
                                        "462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FD46B831715ABF9051",
                                        Brasaria_Statics.Brasaria_kkey);
                    } else if (did.contains(DRIVERID_J)) {
                        realDriverId = DK_CreateSecret
                                .DecryptByDESFromStringKey(
                                        "462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FDEDE486A8029C47D4",
                                        Brasaria_Statics.Brasaria_kkey);
                    } else if (did.contains(DRIVERID_W2)) {
                        // W2 and Q are created directly and kept in fields so activity results
                        // reach this same instance.
                        mBrasaria_GW_Pay_W = new Brasaria_GWPW();
                        mBrasaria_GW_Pay_W.Pay(jsonObject, Brasaria_GW_ShowDialog.this);
                    } else if (did.contains(DRIVERID_Q)) {
                        mBrasaria_GW_Pay_Q = new Brasaria_GWPQ();
                        mBrasaria_GW_Pay_Q.Pay(jsonObject, Brasaria_GW_ShowDialog.this);
                    } else if (did.contains(DRIVERID_NA)) {
                        realDriverId = DK_CreateSecret
                                .DecryptByDESFromStringKey(
                                        "462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FD75AC230FD73FB820BAD967740CDEFF4A",
                                        Brasaria_Statics.Brasaria_kkey);

                    }

                    if (!Brasaria_Statics
                            .IsNull(realDriverId)) {
                        // The loaded class needs a no-arg constructor and a declared
                        // Pay(JSONObject, Brasaria_GW_ShowDialog). A missing class or method gives
                        // 107. A bad argument, access, constructor or an exception thrown inside
                        // Pay gives -4.
                        Class<?> clss = Class.forName(realDriverId);
                        Method method = clss.getDeclaredMethod(
                                "Pay", new Class[] { JSONObject.class,
                                        Brasaria_GW_ShowDialog.class });
                        // A new instance is made on each call and not kept, unlike the W2 and Q
                        // handlers.
                        method.invoke(clss.newInstance(), jsonObject, Brasaria_GW_ShowDialog.this);
                    }

                    IsThirdPay = true;
                } else {
                    // Reached only when the parsed data or driverid is null. Like a parse error,
                    // it gives code 106.
                    fail = true;
                    errorcode = 106;
                    text = Brasaria_GetResId.GetString(mContext, "brasaria_tip_prasecharginfoerror");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
                fail = true;
                errorcode = 106;
                text = Brasaria_GetResId.GetString(mContext, "brasaria_tip_prasecharginfoerror");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
                fail = true;
                errorcode = 107;
                text = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargtype_disable");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
                fail = true;
                errorcode = 107;
                text = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargtype_disable");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
                fail = true;
                errorcode = -4;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
                fail = true;
                errorcode = -4;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
                fail = true;
                errorcode = -4;
            } catch (InstantiationException e) {
                e.printStackTrace();
                Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
                fail = true;
                errorcode = -4;
            }
            // One failure path for every error above: close the dialog, show the text and report
            // errorcode. For example, a missing "data" key gives 106 with the parse-error text.
            if (fail) {
                this.closeDialog();
                Brasaria_Toast.makeText(mContext, text, 0);
                Brasaria_Statics.PaymentFail(errorcode);
            }
        }
    }

    /**
     * Maps the page's result: "1" gives PaymentFail 103 and "0" gives PaymentSuccess 101. Anything
     * else gives OrderSuccess 104, including a missing key or bad JSON, which leave payResult
     * null.
     */
    private void SendResult(String datajson) {
        Logs.i("info", "SendResult == " + datajson);
        String payResult = null;
        try {
            JSONObject jsonobj = new JSONObject(datajson);
            // If this throws, payResult stays null and the code falls to the 104 branch.
            payResult = jsonobj.getString("payResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (payResult != null && payResult.equals("1")) {
            Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103,
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        } else if (payResult != null && payResult.equals("0")) {
            // On success the transaction record is pushed through Brasaria_Channel_Spreads before
            // the success callback fires.
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("pushTransactionRecord", "0");
            Brasaria_Statics.mChargingResult.Brasaria_PaymentSuccess(101,
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        } else {
            Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(104,
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        }
    }

    /**
     * Sends an activity result to the payment code chosen in Pay. W2 and Q use their stored
     * instances. J uses the reflectively loaded class. Other driver ids, and a null did, get
     * nothing.
     */
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent intent) {

        if (did != null && did.contains(DRIVERID_W2)) {
            // The null checks cover a result arriving when Pay never got far enough to create the
            // handler.
            if (mBrasaria_GW_Pay_W != null)
                mBrasaria_GW_Pay_W.onActivityResultBrasariaPay(requestCode, resultCode, intent);
        } else if (did != null && did.contains(DRIVERID_Q)) {
            if (mBrasaria_GW_Pay_Q != null)
                mBrasaria_GW_Pay_Q.onActivityResultBrasariaPay(requestCode, resultCode, intent);
        } else if (did != null && did.contains(DRIVERID_J)) {
            // did is cleared before the reflective call, so later results are not sent to J again
            // even if this call throws.
            did = null;
            try {
                String realDriverId = DK_CreateSecret
                        .DecryptByDESFromStringKey(
                                "462C067F8BA65349B14574E097FCF5DD04CF901AA704A6A45B6FFC5DF7B3C578E2835C20F7C7378BAAFAC2855FEDE0FDEDE486A8029C47D4",
                                Brasaria_Statics.Brasaria_kkey);
                Class<?> clss = Class.forName(realDriverId);
                Method method = clss.getDeclaredMethod("onActivityResultBrasariaPay",
                        new Class[] { int.class, int.class, Intent.class });
                // A new instance is created here, separate from the one that ran Pay, so any state
                // it set there is not available.
                method.invoke(clss.newInstance(), requestCode, resultCode, intent);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
