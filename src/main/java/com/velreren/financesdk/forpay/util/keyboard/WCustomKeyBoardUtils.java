/*
 * Attaches the custom keypad from WCustomKeyBoard to an EditText and shows it in a bottom
 * PopupWindow in place of the system soft keyboard. setKeyBoradListener wires focus and click
 * listeners that hide the soft input and open the popup. processUserInput and upDatePwdInputs turn
 * the keypad's callback codes into a buffer of up to six characters, drawn as dots across six
 * boxes. The popup, keypad and focus flags are static, so one keypad is tracked at a time, and
 * each binding resets the first-focus flag. Dismissing through dismissKeyBoradPop also drops the
 * keypad and its callback.
 */
package com.velreren.financesdk.forpay.util.keyboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import com.velreren.financesdk.forpay.base.toast.PayToast;
import com.iqiyi.basepay.log.DbLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WCustomKeyBoardUtils {

	/**
	 * Popup currently holding the keypad; null once released.
	 */
	private static PopupWindow popupWindow;
	/**
	 * Set when binding a field that already has focus, so the next focus callback is skipped once
	 * instead of acting again.
	 */
	private static boolean isInitShow = false;
	/**
	 * Turns true after the first focus gain opens the keypad, so later focus gains do not reopen
	 * it; clicks still do.
	 */
	private static boolean isFirstCallFocus = false;

	private static WCustomKeyBoard wCustomKeyBoard;
	/**
	 * Six digit boxes, indexed in step with pwdLineIds; upDatePwdInputs reads both by the same
	 * index.
	 */
	private static int[] pwdIds = {R.id.qy_pwd_t1, R.id.qy_pwd_t2, R.id.qy_pwd_t3, R.id.qy_pwd_t4, R.id.qy_pwd_t5, R.id.qy_pwd_t6};
	private static int[] pwdLineIds = {R.id.qy_w_bottom_dividing_line1, R.id.qy_w_bottom_dividing_line2, R.id.qy_w_bottom_dividing_line3, R.id.qy_w_bottom_dividing_line4, R.id.qy_w_bottom_dividing_line5, R.id.qy_w_bottom_dividing_line6};


	private static final String TAG = "WCustomKeyBoardUtils";


	/**
	 * 绑定键盘
	 */
	public static void setKeyBoradListener(final Context context, final EditText editText, final boolean hasTouchInterc, final int maxLength, final WOnKeyClickCallBack onKeyClickCallBack) {
			// Same binding without the security toast.
			setKeyBoradListener(context, editText, hasTouchInterc, maxLength, onKeyClickCallBack, false);
	}

	public static void setKeyBoradListener(final Context context, final EditText editText, final boolean hasTouchInterc, final int maxLength, final WOnKeyClickCallBack onKeyClickCallBack, boolean isShowSecurityNotice) {
		if (isShowSecurityNotice) {
			PayToast.showCustomToast(context, context.getString(R.string.p_w_security_pay_notice));
		}

		if (editText != null) {
			// Reset for each binding, so the first focus gain on this field opens the keypad.
			isFirstCallFocus = false;
			DbLog.d(TAG, "isFirstCallFocus: " + isFirstCallFocus);
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// 如果是需要自动弹出键盘则会已获取焦点再回调，此时不能显示键盘
					if (isInitShow) {
						isInitShow = false;
						DbLog.d(TAG, "isInitShow: " + isInitShow);
					} else {
						DbLog.d(TAG, "onFocusChange: isFirstCallFocus" + isFirstCallFocus);
						// 只在首次获取焦点时显示键盘
						if (hasFocus&&!isFirstCallFocus) {
							// The soft input is hidden before the popup opens, so the two
							// keyboards do not show together.
							hideSoftInput((EditText) v);
							showWalletKeyBoard(context, hasTouchInterc, maxLength, editText, onKeyClickCallBack);
							isFirstCallFocus=true;
							DbLog.d(TAG, "hasFocus&&!isFirstCallFocus isFirstCallFocus" + isFirstCallFocus);

						}

					}
				}
			});

			// Clicks reopen the keypad whenever it is not already visible, since
			// showWalletKeyBoardPop returns early on a showing popup.
			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftInput((EditText) v);
					showWalletKeyBoard(context, hasTouchInterc, maxLength, editText, onKeyClickCallBack);
				}
			});

			if (editText.hasFocus()) {
				// 已有焦点时直接显示键盘，并让随后的onFocusChange回调跳过一次
				isInitShow = true;
				DbLog.d(TAG, "editText.hasFocus() " + isInitShow);
				showWalletKeyBoard(context, hasTouchInterc, maxLength, editText, onKeyClickCallBack);
			} else {
				// Binding an unfocused field closes any open keypad and releases the shared keypad
				// state.
				dismissKeyBoard();
			}

		}
	}


	/**
	 * 隐藏钱包自定义键盘
	 */
	public static boolean dismissKeyBoard() {
		return dismissKeyBoradPop();

	}

	/**
	 * 接收键盘回调处理相应的输入
	 */
	public static void processUserInput(LinearLayout layout, StringBuilder inputStr, int type, Object object) {
		// Codes match WCustomKeyBoard: 0 dismisses the popup, a negative code removes the last
		// character and a positive one appends the value. The boxes are redrawn in every case.
		if (inputStr != null) {
			if (0 == type) {
				dismissKeyBoradPop();
			} else if (type < 0) {
				if (inputStr.length() > 0)
					inputStr.delete(inputStr.length() - 1, inputStr.length());
			} else if (type > 0) {
				// Capped at six here, apart from the keypad's own limit, matching the six boxes.
				if (inputStr.length() < 6)
					inputStr.append(object);
			}
			upDatePwdInputs(layout, inputStr);
		}
	}

	/**
	 * 输入自定义密码框
	 */
	public static void upDatePwdInputs(LinearLayout layout, StringBuilder inputStr) {
		// cursor marks the first empty box. With three characters, boxes 0 to 2 show dots and
		// selected lines and box 3 blinks; with six characters no box matches, so none blinks.
		int cursor = inputStr.length();
		if (cursor <= 0)
			cursor = 0;
		for (int i = 0; i < pwdIds.length; i++) {
			TextView wPwdTxt = (TextView) layout.findViewById(pwdIds[i]);
			View bottomLine = layout.findViewById(pwdLineIds[i]);
			if (i < inputStr.length()) {
				if (bottomLine != null)
					bottomLine.setSelected(true);
				wPwdTxt.setText("\u25cf");
			} else {
				if (bottomLine != null)
					bottomLine.setSelected(false);
				wPwdTxt.setText("");
			}
			// Every CursorTextView box stops blinking first, so at most one box blinks after the
			// loop.
			if (wPwdTxt instanceof CursorTextView) {
				((CursorTextView) wPwdTxt).stopCursorBling();
				if (i == cursor) {
					((CursorTextView) wPwdTxt).startCursorBling();
				}
			}
		}
	}

	/**
	 * 释放资源数据
	 */
	public static void releaseResource() {
		// Only drops references and does not dismiss a showing popup; dismissKeyBoradPop dismisses
		// before calling it.
		popupWindow = null;
		if (wCustomKeyBoard != null) {
			wCustomKeyBoard.releaseCallback();
			wCustomKeyBoard = null;
		}

	}

	/**
	 * dismiss钱包自定义键盘
	 */
	private static boolean dismissKeyBoradPop() {
		// Returns true only when a showing popup was dismissed; when none is showing, the
		// references are released and false is returned.
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
				releaseResource();
				return true;
			} catch (Exception e) {
				DbLog.e(e);
				return false;
			}
		} else {
			releaseResource();
			return false;
		}

	}

	/**
	 * 显示钱包自定义键盘
	 */
	private static void showWalletKeyBoard(final Context context, final boolean touchIntecept, final int maxLength, final EditText editText, final WOnKeyClickCallBack onKeyClickCallBack) {
		showWalletKeyBoardPop(context, touchIntecept, editText, onKeyClickCallBack);
	}


	/**
	 * 显示popwindow键盘
	 */
	private static void showWalletKeyBoardPop(final Context context, boolean touchIntecept, final EditText editText, final WOnKeyClickCallBack onKeyClickCallBack) {
		// A second show request while the popup is visible is ignored, keeping the existing keypad
		// and its typed buffer.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		try {
			wCustomKeyBoard = new WCustomKeyBoard();
			View view = wCustomKeyBoard.showKeyBoardView(context, onKeyClickCallBack);
			// The keypad view takes focus so the back-key listener below receives key events.
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);

			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
						dismissKeyBoradPop();
						popupWindow = null;
						return true;
					}
					return false;
				}
			});


			// Full-width, wrap-height popup created as focusable; setFocusable(false) below
			// changes that before it is shown.
			popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// The field is re-enabled after a 500 ms delay, while the dismiss callback
					// runs at once.
					editText.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (context != null) {
								editText.setEnabled(true);
							}
						}
					}, 500);
					if (onKeyClickCallBack != null) {
						onKeyClickCallBack.onKeyBoardDismiss();
					}
				}
			});

			// With interception on, outside touches are consumed by returning true, which skips
			// the popup's own outside-touch handling.
			if (touchIntecept) {
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							return true;
						}
						return false;
					}
				});
			}

			// Not focusable, so the EditText keeps focus while the popup is up; outside touches
			// are still delivered to the popup.
			popupWindow.setFocusable(false);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// onKeyBoardCreated fires before showAtLocation, so the listener runs before the popup
			// is visible.
			if (onKeyClickCallBack != null) {
				onKeyClickCallBack.onKeyBoardCreated();
			}
			// Anchored at the bottom of the window that holds editText.
			popupWindow.showAtLocation(editText, Gravity.BOTTOM, 0, 0);


		} catch (Exception e) {
			DbLog.e(e);
		}
	}

	/**
	 * Hide input soft
	 */
	private static void hideSoftInput(final EditText editText) {
		try {
			// Without a window token the field is not attached, and nothing is changed.
			if (editText.getWindowToken() != null) {
				editText.setCursorVisible(false);
				((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// On API 11 and later, the field's show-soft-input-on-focus setter is looked up by
				// reflection under two names and called with false. If neither name exists, or the
				// second call fails, TYPE_NULL input is used instead; below API 11, TYPE_NULL is
				// applied directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					try {
						Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
						method.setAccessible(true);
						method.invoke(editText, false);
					} catch (NoSuchMethodException e) {

						try {
							Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
							method.setAccessible(true);
							method.invoke(editText, false);
						} catch (NoSuchMethodException e1) {
							editText.setInputType(InputType.TYPE_NULL);
						} catch (Exception e1) {
							editText.setInputType(InputType.TYPE_NULL);
						}

					} catch (IllegalAccessException e) {
						DbLog.e(e);
					} catch (IllegalArgumentException e) {
						DbLog.e(e);
					} catch (InvocationTargetException e) {
						DbLog.e(e);
					}

				} else {
					editText.setInputType(InputType.TYPE_NULL);
				}

			}

		} catch (Exception e) {
			DbLog.e(e);
		}
	}


}
