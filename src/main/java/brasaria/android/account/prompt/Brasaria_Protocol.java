/*
 * Builds and shows the privacy-agreement popup over an activity. showProtocol reads the web host
 * from the brasaria.cfg asset, or falls back to a built-in host. It inflates the brasaria_protocol
 * layout into a 350x270 dp PopupWindow and makes two fixed character ranges of the tip string into
 * links. Those links open agreement pages in Brasaria_Protocol_w, and the popup's buttons get the
 * caller's confirm and cancel listeners. Page URLs are the host, a path and a pcode built from
 * four cfg properties. dismiss closes the popup, and the owning activity calls it on destroy.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Protocol {

	private View.OnClickListener mConfirm;
	private View.OnClickListener mCancel;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	private Button confirm;
	private Button cancel;
	private Context mContext;
	private String url;
	/**
	 * UserUrl and PrivacyUrl differ only in the page parameter; the get_pcode result is appended
	 * after pcode=.
	 */
	private static final String UserUrl = "/t2/231/6985.html?page=2&pcode=";
	private static final String PrivacyUrl = "/t2/231/6985.html?page=1&pcode=";
	private String mHostUrl;
	public Brasaria_Protocol(Context context, View.OnClickListener confirmClick, View.OnClickListener cancelClick)
	{
		Log.i("msg", "Brasaria_Protocol");
		mContext = context;
		mConfirm = confirmClick;
		mCancel = cancelClick;
     }
	
	public interface allInfoCallback {
		void success();

		void fail();
	}
	
	/**
	 * Reads the whole asset in 64-byte chunks and decodes it as UTF-8; returns null for an empty
	 * or missing asset or on any read error.
	 */
	private static String getFile_Assets(Context context, String name) 
	{ 
		try (InputStream is = context.getAssets().open(name))
		{ 
			ByteArrayOutputStream bo=new ByteArrayOutputStream(); 
			int i = -1; 
			byte[] b = new byte[64]; 
			while( (i = is.read(b)) >-1){ 
			bo.write(b, 0, i); 
			} 
			if(bo.size() > 0){
				byte[] binary = bo.toByteArray(); 
				return new String(binary, "UTF-8"); 
			}
		} catch (Exception e) { 
			e.printStackTrace();
			Log.e("info", "getFile_Assets is error, e == "+e);
		} 
		return null; 
	} 
	
	/**
	 * Returns null when the cfg asset or the key is missing. Properties.load reads the bytes as
	 * ISO-8859-1, so the value is turned back into those bytes and decoded as UTF-8 to restore
	 * non-Latin characters.
	 */
	private String get_cfg_value(Activity context, String key)
	{
		String text = getFile_Assets(context, "brasaria.cfg");
		if(null == text)return null;
		Properties p = new Properties();
		InputStream inputStream;
		String value = null;
		try {
			inputStream = new ByteArrayInputStream(text.getBytes());
			p.load(inputStream);
			value = p.getProperty(key);
			if(null == value)return null;
			value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			Logs.e("info", "get_cfg_value is error, e == "+e);
		}
		return value;
	}
	
	/**
	 * Joins serviceId, channelId, deviceGroupId and localeId with no separator; for example "12",
	 * "3", "4" and "5" give "12345". A missing property makes getBytes fail inside the try, and
	 * the result is then "".
	 */
	public static String get_pcode(Context context)
	{
		String text = getFile_Assets(context, "brasaria.cfg");
		if(null == text)return "";
		Properties p = new Properties();
		InputStream inputStream;
		String value = "";
		try {
			inputStream = new ByteArrayInputStream(text.getBytes());
			p.load(inputStream);
			String serviceId = p.getProperty("serviceId");
			serviceId = new String(serviceId.getBytes("ISO-8859-1"), "UTF-8");
			value += serviceId;
			String channelId = p.getProperty("channelId");
			channelId = new String(channelId.getBytes("ISO-8859-1"), "UTF-8");
			value += channelId;
			String deviceGroupId = p.getProperty("deviceGroupId");
			deviceGroupId = new String(deviceGroupId.getBytes("ISO-8859-1"), "UTF-8");
			value += deviceGroupId;
			String localeId = p.getProperty("localeId");
			localeId = new String(localeId.getBytes("ISO-8859-1"), "UTF-8");
			value += localeId;
		} catch (Exception e) {
			Log.e("info", "get_cfg_value is error, e == "+e);
			return "";
		}
		return value;
	}
	
	public void dismiss()
	{
		// Setting the field to null after dismissing makes repeated calls do nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	public void showProtocol(final Activity context)
	{	
		String initWebHost = get_cfg_value(context, "initWebHost");
		Log.i("msg", "showProtocol initWebHost ="+initWebHost);
		if(Brasaria_Statics.IsNull(initWebHost)){//没取到域名
			// Used when the cfg asset has no initWebHost value.
			mHostUrl = "https://www.portal.example";
		}else{
			mHostUrl = initWebHost;
		}
		
		popupWindow_view = context.getLayoutInflater().inflate(Brasaria_GetResId.GetId(mContext, "brasaria_protocol", "layout"), null, false);
        popupWindow_view.setFocusable(true);
        popupWindow_view.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(popupWindow_view, Brasaria_Statics.dip2px(context, 350), Brasaria_Statics.dip2px(context, 270), false);
        // A non-focusable popup leaves key events with the activity underneath; the view's key
        // listener below also swallows Back.
        popupWindow.setFocusable(false);
        // Touches outside the popup do not dismiss it, so the user has to press a button.
        popupWindow.setOutsideTouchable(false);
        popupWindow_view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;		
				}
				return false;
			}
        });
        
        String protocolTip = Brasaria_GetResId.GetString(context, "brasaria_protocol_tip");
        
        SpannableString protocol_content = new SpannableString(protocolTip);
        // Each link builds its URL at click time, so get_pcode reads the cfg asset again on every
        // tap.
        ClickableSpan userSpanner = new ClickableSpan() {
	        @Override
	        public void onClick(View widget) {
	        	Log.i("msg", "get_pcode="+get_pcode(context));
	        	String url = mHostUrl + UserUrl + get_pcode(context);
	        	new Brasaria_Protocol_w(context).showProtocol(context, url);
	        	Log.i("msg", "url="+url);
	        }
	
	        @Override
	        public void updateDrawState(TextPaint ds) {
	        	ds.setColor(ds.linkColor);
	        }
        };
        ClickableSpan privacySpanner = new ClickableSpan() {
	        @Override
	        public void onClick(View widget) {
	        	Log.i("msg", "showProtocol");
	        	String url = mHostUrl + PrivacyUrl + get_pcode(context);
	        	new Brasaria_Protocol_w(context).showProtocol(context, url);
	        	Log.i("msg", "url="+url);
	        }
	
	        @Override
	        public void updateDrawState(TextPaint ds) {
	        	ds.setColor(ds.linkColor);
	        }
        };
        // The offsets are fixed positions in brasaria_protocol_tip, so they have to move with any
        // change to that string; an end past the string length makes setSpan throw.
        protocol_content.setSpan(userSpanner, 113, 119, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocol_content.setSpan(privacySpanner, 120, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        TextView Tipmessage = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
        // append keeps any text the layout already set in the TextView, and adds the linked text
        // after it.
        Tipmessage.append(protocol_content);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans.
        Tipmessage.setMovementMethod(LinkMovementMethod.getInstance());
        Tipmessage.setLongClickable(false); // 去除点击、长按后的背景色
        
        confirm = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
        confirm.setOnClickListener(mConfirm);
        cancel = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
        cancel.setOnClickListener(mCancel);
        // The popup is shown centred with no offset.
        popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);
	}      
}
