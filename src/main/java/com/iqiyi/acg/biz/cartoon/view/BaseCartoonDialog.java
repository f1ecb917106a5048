/*
 * A template for app dialogs whose constructor builds an AlertDialog with the subclass theme and
 * shows it at once. It then replaces the window content with the subclass layout, sets the
 * animation and a fixed width, and calls findView so the subclass can bind its views. findView
 * runs inside the super constructor, so a subclass field with an initialiser would overwrite what
 * findView assigns to it.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
public abstract class BaseCartoonDialog
{
	protected Context context;
	AlertDialog alertDialog;

	BaseCartoonDialog(Context context)
	{
		this.context = context;
		alertDialog = new AlertDialog.Builder(context,getTheme()).create();
		// The layout is set after show() because AlertDialog installs its own content when first
		// shown, and that would replace a layout set earlier.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(getDialogLayout());
		window.setWindowAnimations(getDialogAnimation());// 添加动画
		// The window is 285 dp wide and its height wraps the layout.
		window.setLayout(DensityUtils.dp2px(context,285), ViewGroup.LayoutParams.WRAP_CONTENT); // 自定义大小
		findView(window);
	}

	int getDialogAnimation() {
		return R.style.cartoon_dialog_anim;
	}

	int getTheme() {
		return Window.FEATURE_NO_TITLE;
	}

	public void dismiss(){
		alertDialog.dismiss();
	}

	public void setCancelable(boolean cancleable){
		alertDialog.setCancelable(cancleable);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
		alertDialog.setOnCancelListener(onCancelListener);
	}

	abstract int getDialogLayout();

	abstract void findView(Window window);
}
