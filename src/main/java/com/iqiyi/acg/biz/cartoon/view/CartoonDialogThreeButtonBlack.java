/*
 * Shows the three-button dialog with its own layout and a style from getTheme, adding divider
 * views. Each setter makes its view visible together with the divider tied to it, so which parts
 * show depends on which setters were called. Nothing here hides a view, so once shown a part stays
 * visible for the dialog's lifetime.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.BaseCartoonDialog;

public class CartoonDialogThreeButtonBlack extends BaseCartoonDialog {

	private TextView tv_action1, tv_action2, tv_action3;
	private TextView tv_message;
	/**
	 * ll_divi_title goes with the message, ll_divi1 with the second button and ll_divi2 with the
	 * third; the first button has no divider of its own.
	 */
	private View ll_divi_title,ll_divi1,ll_divi2;
	
	public CartoonDialogThreeButtonBlack(Context context) {
		super(context);
	}

	@Override
	public int getDialogLayout() {
		return R.layout.cartoon_dialog_three_button_black;
	}
	/**
	 * Overrides the base dialog's theme hook with this style.
	 */
	@Override
	public int getTheme(){
		return R.style.DialogBlack;
	}
	
	@Override
	public void findView(Window window) {
		tv_message = (TextView) window.findViewById(R.id.cartoon_dialog_tv_message);
		ll_divi_title = (View) window.findViewById(R.id.cartoon_dialog_ll_divi_title);
		ll_divi1 = (View) window.findViewById(R.id.cartoon_dialog_ll_divi1);
		ll_divi2 = (View) window.findViewById(R.id.cartoon_dialog_ll_divi2);
		tv_action1 = (TextView) window.findViewById(R.id.cartoon_dialog_tv_action1);
		tv_action2 = (TextView) window.findViewById(R.id.cartoon_dialog_tv_action2);
		tv_action3 = (TextView) window.findViewById(R.id.cartoon_dialog_tv_action3);
	}

	/**
	 * Showing the message also shows the title divider, keeping the two in step; the int overload
	 * below does the same.
	 */
	public void setMessage(String msg) {
		tv_message.setText(msg);
		tv_message.setVisibility(View.VISIBLE);
		ll_divi_title.setVisibility(View.VISIBLE);
	}
	public void setMessage(int resid) {
		tv_message.setText(resid);
		tv_message.setVisibility(View.VISIBLE);
		ll_divi_title.setVisibility(View.VISIBLE);
	}
	
	public void setActionButton1(String actionStr, View.OnClickListener actionListener) {
		tv_action1.setText(actionStr);
		tv_action1.setOnClickListener(actionListener);
		tv_action1.setVisibility(View.VISIBLE);
	}
	public void setActionButton1(int resid, View.OnClickListener actionListener) {
		tv_action1.setText(resid);
		tv_action1.setOnClickListener(actionListener);
		tv_action1.setVisibility(View.VISIBLE);
	}
	/**
	 * Button 2 brings ll_divi1 with it, so that divider appears only once button 2 is set.
	 */
	public void setActionButton2(String actionStr, View.OnClickListener actionListener) {
		tv_action2.setText(actionStr);
		tv_action2.setOnClickListener(actionListener);
		tv_action2.setVisibility(View.VISIBLE);
		ll_divi1.setVisibility(View.VISIBLE);
	}
	public void setActionButton2(int resid, View.OnClickListener actionListener) {
		tv_action2.setText(resid);
		tv_action2.setOnClickListener(actionListener);
		tv_action2.setVisibility(View.VISIBLE);
		ll_divi1.setVisibility(View.VISIBLE);
	}
	/**
	 * Button 3 likewise shows ll_divi2.
	 */
	public void setActionButton3(String actionStr, View.OnClickListener actionListener) {
		tv_action3.setText(actionStr);
		tv_action3.setOnClickListener(actionListener);
		tv_action3.setVisibility(View.VISIBLE);
		ll_divi2.setVisibility(View.VISIBLE);
	}
	public void setActionButton3(int resid, View.OnClickListener actionListener) {
		tv_action3.setText(resid);
		tv_action3.setOnClickListener(actionListener);
		tv_action3.setVisibility(View.VISIBLE);
		ll_divi2.setVisibility(View.VISIBLE);
	}
}
