/*
 * Shows a title, a message and one positive button. findView binds the three text views from the
 * window, and every setter writes to one of them, so setters must be called after findView has
 * run.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.BaseCartoonDialog;

public class CartoonDialogSingleButtonWithTitle extends BaseCartoonDialog {

	private TextView tv_positive;
	
	private TextView tv_message;
	private TextView tv_title;

	public CartoonDialogSingleButtonWithTitle(Context context) {
		super(context);
	}

	@Override
	public int getDialogLayout() {
		return R.layout.cartoon_dialog_single_button_with_title;
	}

	@Override
	public void findView(Window window) {
		tv_message = (TextView) window.findViewById(R.id.cartoon_dialog_tv_message);
		tv_positive = (TextView) window.findViewById(R.id.cartoon_dialog_tv_positive);
		tv_title = (TextView) window.findViewById(R.id.cartoon_dialog_tv_title);
	}

	public void setMessage(String msg) {
		tv_message.setText(msg);
	}
	public void setMessage(int resid) {
		tv_message.setText(resid);
	}
	
	/**
	 * Sets the label and replaces the click listener on the single button; this method does not
	 * dismiss the dialog itself.
	 */
	public void setPositiveButton(String posStr, View.OnClickListener posListener) {
		tv_positive.setText(posStr);
		tv_positive.setOnClickListener(posListener);
	}
	
	public void setPositiveButton(int resid, View.OnClickListener posListener) {
		tv_positive.setText(resid);
		tv_positive.setOnClickListener(posListener);
	}
	
	public void setTitle(String title){
		tv_title.setText(title);
	}
	
	public void setTitle(int resid){
		tv_title.setText(resid);
	}
}
