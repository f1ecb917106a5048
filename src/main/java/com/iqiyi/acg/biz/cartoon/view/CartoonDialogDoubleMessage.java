/*
 * Shows two message lines and a negative and a positive button. getDialogLayout names the layout,
 * findView binds the four text views from the dialog window, and the setters fill them in. Each
 * setter dereferences a field assigned in findView, so it works only after findView has run.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.BaseCartoonDialog;

public class CartoonDialogDoubleMessage extends BaseCartoonDialog {

	private TextView tv_negative;
	private TextView tv_positive;
	
	private TextView tv_message1,tv_message2;
	public CartoonDialogDoubleMessage(Context context) {
		super(context);
	}

	@Override
	public int getDialogLayout() {
		return R.layout.cartoon_dialog_double_message;
	}

	@Override
	public void findView(Window window) {
		tv_message1 = (TextView) window.findViewById(R.id.cartoon_dialog_tv_message1);
		tv_message2 = (TextView) window.findViewById(R.id.cartoon_dialog_tv_message2);
		tv_negative = (TextView) window.findViewById(R.id.cartoon_dialog_tv_negative);
		tv_positive = (TextView) window.findViewById(R.id.cartoon_dialog_tv_positive);
	}

	public void setMessage1(String msg1) {
		tv_message1.setText(msg1);
	}
	public void setMessage1(int resid) {
		tv_message1.setText(resid);
	}
	public void setMessage2(String msg2){
		// Null or empty text hides the second line. A later non-empty call shows it again.
		if (TextUtils.isEmpty(msg2)){
			tv_message2.setVisibility(View.GONE);
		}else {
			tv_message2.setText(msg2);
			tv_message2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the String overload this leaves visibility alone, so a line hidden by an earlier
	 * empty string stays hidden.
	 */
	public void setMessage2(int resid){
		tv_message2.setText(resid);
	}
	
	/**
	 * Each button setter replaces both the label and the click listener; a null listener clears
	 * the previous one.
	 */
	public void setNegativeButton(String negStr, View.OnClickListener negListener) {
		tv_negative.setText(negStr);
		tv_negative.setOnClickListener(negListener);
	}
	public void setNegativeButton(int resid, View.OnClickListener negListener) {
		tv_negative.setText(resid);
		tv_negative.setOnClickListener(negListener);
	}

	public void setPositiveButton(String posStr, View.OnClickListener posListener) {
		tv_positive.setText(posStr);
		tv_positive.setOnClickListener(posListener);
	}
	
	public void setPositiveButton(int resid, View.OnClickListener posListener) {
		tv_positive.setText(resid);
		tv_positive.setOnClickListener(posListener);
	}
}
