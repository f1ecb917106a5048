/*
 * Shows one message and three action buttons, laid out from getDialogLayout and bound in findView.
 * Every setter dereferences a field set in findView, so calls must come after it. Nothing here
 * changes visibility, so all three buttons appear as the layout defines them, whether or not a
 * setter was called for them.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.BaseCartoonDialog;

public class CartoonDialogThreeButton extends BaseCartoonDialog {

	private TextView tv_action1, tv_action2, tv_action3;
	private TextView tv_message;
	
	public CartoonDialogThreeButton(Context context) {
		super(context);
	}

	@Override
	public int getDialogLayout() {
		return R.layout.cartoon_dialog_three_button;
	}

	@Override
	public void findView(Window window) {
		tv_message = (TextView) window.findViewById(R.id.cartoon_dialog_tv_message);
		tv_action1 = (TextView) window.findViewById(R.id.cartoon_dialog_tv_action1);
		tv_action2 = (TextView) window.findViewById(R.id.cartoon_dialog_tv_action2);
		tv_action3 = (TextView) window.findViewById(R.id.cartoon_dialog_tv_action3);
	}

	public void setMessage(String msg) {
		tv_message.setText(msg);
	}
	public void setMessage(int resid) {
		tv_message.setText(resid);
	}
	
	/**
	 * Each action setter writes a label and a click listener to one button; the String and
	 * resource-id overloads differ only in where the text comes from.
	 */
	public void setActionButton1(String actionStr, View.OnClickListener actionListener) {
		tv_action1.setText(actionStr);
		tv_action1.setOnClickListener(actionListener);
	}
	public void setActionButton1(int resid, View.OnClickListener actionListener) {
		tv_action1.setText(resid);
		tv_action1.setOnClickListener(actionListener);
	}
	public void setActionButton2(String actionStr, View.OnClickListener actionListener) {
		tv_action2.setText(actionStr);
		tv_action2.setOnClickListener(actionListener);
	}
	public void setActionButton2(int resid, View.OnClickListener actionListener) {
		tv_action2.setText(resid);
		tv_action2.setOnClickListener(actionListener);
	}
	public void setActionButton3(String actionStr, View.OnClickListener actionListener) {
		tv_action3.setText(actionStr);
		tv_action3.setOnClickListener(actionListener);
	}
	public void setActionButton3(int resid, View.OnClickListener actionListener) {
		tv_action3.setText(resid);
		tv_action3.setOnClickListener(actionListener);
	}
}
