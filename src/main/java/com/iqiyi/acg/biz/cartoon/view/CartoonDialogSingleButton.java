/*
 * A one-button dialog that gives the base class its theme and layout and binds the positive
 * TextView while the base constructor runs. Callers set the button's text and listener after
 * construction.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class CartoonDialogSingleButton extends BaseCartoonDialog
{
	private TextView tv_positive;

	public CartoonDialogSingleButton(Context context) {
		super(context);
	}

	@Override
	int getTheme() {
		return R.style.ComicMarkDialog;
	}

	@Override
	int getDialogLayout() {
		return R.layout.cartoon_dialog_single_button;
	}

	@Override
	public void findView(Window window) {
		// This runs from the super constructor, before this class's constructor body.
		tv_positive = (TextView) window.findViewById(R.id.cartoon_dialog_tv_positive);
	}

	/**设置确定按钮*/
	public void setPositiveButton(String text, View.OnClickListener listener)
	{
		tv_positive.setText(text);
		// The listener is the button's only click handling, so the dialog stays open unless the
		// listener calls dismiss().
		tv_positive.setOnClickListener(listener);
	}

	/**设置确定按钮*/
	public void setPositiveButton(int id, View.OnClickListener listener)
	{
		tv_positive.setText(id);
		tv_positive.setOnClickListener(listener);
	}
}
