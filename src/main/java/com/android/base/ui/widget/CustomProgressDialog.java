/*
 * Shows a centred, translucent progress dialog built from a fixed layout with a title view and a
 * message view. A message set before onCreate is kept in the message field and applied once the
 * views are found; after that, the setters write to the views directly. cancelDelay schedules a
 * later cancel on a Handler made when the dialog is constructed.
 */
package com.android.base.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.base.ui.R;

public class CustomProgressDialog extends Dialog {

	private String message;
	private boolean cancelable = true;
	private TextView tvTitle = null,tvMsg=null;
	/**
	 * Made at construction, so it uses the constructing thread's Looper, and the delayed cancels
	 * run there.
	 */
	private Handler uiHandler =new Handler();

	public CustomProgressDialog(Context con) {
		super(con);
	}

	public CustomProgressDialog(Context con, int theme) {
		super(con, theme);
	}

	public CustomProgressDialog(Context con, int theme, boolean cancelable) {
		super(con, theme);
		this.cancelable = cancelable;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progressdialog);
		this.tvTitle = (TextView) this.findViewById(R.id.tv_dialogTitle);
		this.tvMsg = (TextView) this.findViewById(R.id.tv_dialogMessge);

		// Applies a message that setMessage stored before the views existed.
		if (message != null) {
			tvMsg.setText(message);
		}
		setCancelable(cancelable);

		getWindow().getAttributes().gravity = Gravity.CENTER; 
		Window window = getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes();  
		// The dialog window is 60% opaque and dims what lies behind it by 0.8.
		lp.alpha = 0.6f;  
		lp.dimAmount=0.8f;   
		window.setAttributes(lp);  
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);   
		
	}

	public CustomProgressDialog setTitle(String strTitle) {
		return setTitile(strTitle);
	}

	public CustomProgressDialog setTitile(String strTitle) {
		// Looks the view up on every call instead of using the tvTitle field.
		TextView tvTitle = (TextView) findViewById(R.id.tv_dialogTitle);
		if (tvTitle != null) {
			tvTitle.setText(strTitle);
		}
		return this;
	}

	
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Keeps Dialog's own title handling and also fills the custom title view once it exists; a
		// null title leaves the text unchanged.
		if (title != null && this.tvTitle != null) {
			this.tvTitle.setText(title);
		}
	}

	public CustomProgressDialog setMessage(String strMessage) {
		if (this.tvMsg != null) {
			this.tvMsg.setText(strMessage);
		}else{
			this.message=strMessage;
		}
		return this;
	}

	public void dismiss() {
		super.dismiss();
	}
	
	
	
	public void cancelDelay(){
		// The default delay is 2000 ms.
		cancelDelay(2000);
	}
	/**
	 * 
	 * @MethodName cancelDelay
	 * @Description 延迟消失
	 * @param time
	 * @ReturnType void
	 */
    public void cancelDelay(int time)
    {
        this.uiHandler.postDelayed(new Runnable() {
        	
			@Override
			public void run() {
				try
	            {
					// Any exception from cancel is swallowed, so the delayed task never throws.
					CustomProgressDialog.this.cancel();
	            }
	            catch(Exception e) {
	            	
	            }				
			}}, time);
    	
    }
    
	
	
}
