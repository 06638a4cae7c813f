/*
 * Shows a full-screen popup over an activity, with HTML-formatted text and a confirm button that
 * closes it. showProtocol builds the view and the popup and connects the button to dismiss.
 * dismiss then clears the stored popup, so a second dismiss does nothing until showProtocol builds
 * a new one.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Protocol_s {
	
	  /**
	   * Used only for looking up resources by name; the Activity passed to showProtocol supplies
	   * the inflater and the window manager.
	   */
	  private Context mContext;
	  private View popupWindow_view;
	  private PopupWindow popupWindow;
	  private Button confirm;
	  
	  public Brasaria_Protocol_s(Context context) {
		    this.mContext = context;
		  }

		  /**
		   * Acts only while the popup is showing, and afterwards drops the reference, so a
		   * repeated call does nothing.
		   */
		  public void dismiss() {
			    if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
			      this.popupWindow.dismiss();
			      this.popupWindow = null;
			    }
			  }
		  
		  /**
		   * Each call builds a new view and popup and overwrites both fields, so dismiss reaches
		   * only the newest popup.
		   */
		  public void showProtocol(final Activity context, String message)
		  {
			  popupWindow_view = context.getLayoutInflater().inflate(
			          Brasaria_GetResId.GetId(this.mContext, "brasaria_protocol_s",
			          "layout"), null, false);

			  popupWindow_view.setFocusable(true);
			  popupWindow_view.setFocusableInTouchMode(true);

			  DisplayMetrics metrics = new DisplayMetrics();
			  context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			  int disHeight = metrics.heightPixels;
			  int disWidth = metrics.widthPixels;

			  // Sized to the display's full pixel width and height, so the popup covers the
			  // screen; the last argument creates it without focus.
			  popupWindow = new PopupWindow(popupWindow_view, disWidth, disHeight,
			          false);

			  popupWindow.setFocusable(false);
			  popupWindow.setOutsideTouchable(false);

			  // Swallow the back key so the protocol can only be closed with the confirm button
			  popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
				    public boolean onKey(View v, int keyCode, KeyEvent event) {
				      return keyCode == KeyEvent.KEYCODE_BACK;
				    }
				  });	
			  
			  TextView msg = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
			  // The message is parsed as HTML, so tags in it are rendered rather than shown as
			  // text.
			  msg.setText(Html.fromHtml(message));
			  
			  
			  confirm = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
			  
			  confirm.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
					      dismiss();
					  }
			  });
			  
			  popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);
			  
		  }

}
