package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.BaseCartoonDialog;

/**
 * A dialog with one message and a negative and a positive button. It supplies its layout id, and
 * findView binds the three text views from the given window. The public setters then write text,
 * size and click listeners into those views, so findView must have run before any setter is
 * called.
 */
public class CartoonDialogDefault extends BaseCartoonDialog {
	
	private TextView tv_message;
	private TextView tv_negative;
	private TextView tv_positive;
	
	public CartoonDialogDefault(Context context) {
		super(context);
	}

	@Override
	public int getDialogLayout() {
		return R.layout.cartoon_dialog_default;
	}

	@Override
	public void findView(Window layout) {
		tv_message = (TextView)layout.findViewById(R.id.cartoon_dialog_tv_message);
		tv_negative = (TextView)layout.findViewById(R.id.cartoon_dialog_tv_negative);
		tv_positive = (TextView)layout.findViewById(R.id.cartoon_dialog_tv_positive);
	}

	/**
	 * The String overload sets the text directly; the int overload below takes a string resource
	 * id.
	 */
	public void setMessage(String message) {
		tv_message.setText(message);
	}

	public void setMessageSize(float size){
		// Zero or negative sizes are ignored and the current size stays, so setMessageSize(0)
		// changes nothing.
		if(size <=0)
			return;
		// The size is in sp, so the user's font-scale setting also applies.
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
	}

	public void setMessage(int message) {
		tv_message.setText(message);
	}
	
	/**
	 * Each call replaces the button's text and its earlier click listener; the int overload takes
	 * a string resource id.
	 */
	public void setNegativeButton(String string, View.OnClickListener onClick) {
		tv_negative.setText(string);
		tv_negative.setOnClickListener(onClick);
	}
	
	public void setNegativeButton(int string, View.OnClickListener onClick) {
		tv_negative.setText(string);
		tv_negative.setOnClickListener(onClick);
	}
	
	public void setPositiveButton(String string, View.OnClickListener onClick) {
		tv_positive.setText(string);
		tv_positive.setOnClickListener(onClick);
	}

	public void setPositiveButton(int string, View.OnClickListener onClick) {
		tv_positive.setText(string);
		tv_positive.setOnClickListener(onClick);
	}
	
}
