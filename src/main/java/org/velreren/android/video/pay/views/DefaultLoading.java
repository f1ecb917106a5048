/*
 * A loading dialog with a transparent, undimmed background that can show caller-supplied text. Its
 * view is built in onCreate, so the text passed to the constructor is read when the dialog is
 * first created. show and dismiss catch any exception from the base dialog and print its stack
 * trace instead of throwing.
 */
package org.velreren.android.video.pay.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.velreren.android.video.pay.R;

public class DefaultLoading extends AlertDialog{

	private Context mContext;
	private String mDisplayText;
	
	/**
	 * @param context
	 * @param displayText 默认显示的文字内容
	 */
	public DefaultLoading(Context context, String displayText) {
		super(context);
		mContext = context;
		mDisplayText = displayText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createView();
	}

	private void createView() {
		View view = View.inflate(mContext, R.layout.p_default_loading, null);
		if(view!=null){
			// Null or empty text leaves the layout's own text in textView1.
			if(!TextUtils.isEmpty(mDisplayText)){
				TextView tipView = (TextView) view.findViewById(R.id.textView1);
				tipView.setText(mDisplayText);
			}
			// Clearing the dim flag keeps the screen behind the dialog at full brightness.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setBackgroundDrawableResource(R.color.transparent);
			// The fullscreen flag keeps the dialog's window from showing the status bar.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			this.setContentView(view);
		}
	}
	
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
