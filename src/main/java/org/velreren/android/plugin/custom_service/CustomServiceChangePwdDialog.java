/*
 * Collects a four-digit old PIN and a four-digit new PIN in eight single-digit boxes filled
 * strictly in order, then saves the new PIN. A custom key listener sends digits and delete to the
 * box at currentInput. Each box's text watcher then moves currentInput forward or back and runs
 * checks once four and then eight boxes are filled. A wrong old PIN, or a new PIN equal to the old
 * one, sends a delayed clear message to a main-thread handler that empties boxes from a start
 * index onward. Confirm checks again and stores the new PIN as an int preference; onCreateDialog
 * must fill the box lists before onResume indexes them.
 */
package org.velreren.android.plugin.custom_service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.plugin.R;

import java.util.ArrayList;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class CustomServiceChangePwdDialog extends DialogFragment {

	public static final String TAG = "CustomServiceChooseDialog";
	/**
	 * Total box count. currentInput equals this once every box is filled, so each lookup then uses
	 * currentInput - 1 to stay inside the eight-element lists.
	 */
	private static final int MAX_EDIT_NUBMERS = 8;
	//数字键盘EditText区域
	private ArrayList<EditText> mPwdBlockList;
	//类似于密码输入区域的横线ImageView区域
	private ArrayList<View> vcode_lines;
	//当前输入密码位置（前4位为原密码，后4位为新密码，8表示全部填满）
	private int currentInput = 0;
	//软键盘输入管理器
	private InputMethodManager imm;
	//确认按钮
	private TextView confirmBtn;
	//清除密码消息
	public static final int MSG_CLEAR_PWD = 1;
	//输错密码次数
	private int errorCount = 0;
	//是否做着延迟删除动作
	private boolean isPendingDelete = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both lists start empty here and are filled by initViews, which onCreateDialog calls
		// after onCreate.
		mPwdBlockList = new ArrayList<>();
		vcode_lines = new ArrayList<>();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fetched on attach so onResume, the focus listener, dismiss and onStop all find it set.
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View contentView = getActivity().getLayoutInflater().inflate(R.layout.phone_my_setting_change_pwd,null);
		initViews(contentView);
		// Auto-dismiss is off so the positive button can leave the dialog open when the new PIN is
		// rejected; storePwdAndFinish and the negative button close it explicitly.
		return new CustomDialog.Builder(getActivity())
				.setTitle(R.string.plugin_modify_pwd)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				})
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						verifyPwd();
					}
				})
				.setAutoDismiss(false)
				.setContentView(contentView).create();
	}

	@Override
	public void onResume() {
		super.onResume();
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		enableConfirmBtn(currentInput >= MAX_EDIT_NUBMERS);
		// Focus goes to the next empty box, or to the last box when all eight are full.
		if (currentInput == MAX_EDIT_NUBMERS) {
			mPwdBlockList.get(currentInput - 1).requestFocus();
		} else {
			mPwdBlockList.get(currentInput).requestFocus();
		}
	}

	private void enableConfirmBtn(boolean isEnable) {
		if (confirmBtn == null) {
			// Looked up lazily from the dialog because the builder creates the button; the first
			// call comes from onResume, after the dialog exists.
			confirmBtn = (TextView) getDialog().findViewById(R.id.confirm_btn);
		}
		confirmBtn.setEnabled(isEnable);
		confirmBtn.setTextColor(isEnable ? 0xff0bbe06 : 0xffcccccc);
	}

	private void initViews(View contentView) {
		//上面的密码区域
		mPwdBlockList.add((EditText) contentView.findViewById(R.id.enter_pwd_block1));
		mPwdBlockList.add((EditText) contentView.findViewById(R.id.enter_pwd_block2));
		mPwdBlockList.add((EditText) contentView.findViewById(R.id.enter_pwd_block3));
		mPwdBlockList.add((EditText) contentView.findViewById(R.id.enter_pwd_block4));
		//下面密码区域
		mPwdBlockList.add((EditText) contentView.findViewById(R.id.confirm_pwd_block1));
		mPwdBlockList.add((EditText) contentView.findViewById(R.id.confirm_pwd_block2));
		mPwdBlockList.add((EditText) contentView.findViewById(R.id.confirm_pwd_block3));
		mPwdBlockList.add((EditText) contentView.findViewById(R.id.confirm_pwd_block4));
		//密码输入区域提示框ImageView
		vcode_lines.add(contentView.findViewById(R.id.pwd_line1));
		vcode_lines.add(contentView.findViewById(R.id.pwd_line2));
		vcode_lines.add(contentView.findViewById(R.id.pwd_line3));
		vcode_lines.add(contentView.findViewById(R.id.pwd_line4));
		vcode_lines.add(contentView.findViewById(R.id.pwd_line5));
		vcode_lines.add(contentView.findViewById(R.id.pwd_line6));
		vcode_lines.add(contentView.findViewById(R.id.pwd_line7));
		vcode_lines.add(contentView.findViewById(R.id.pwd_line8));

		for (EditText blockNumber: mPwdBlockList) {
			blockNumber.setInputType(InputType.TYPE_CLASS_PHONE);//电话号码数字键盘
			blockNumber.addTextChangedListener(new MyTextWatcher());
			// Whichever box gains focus, focus is moved to the box at currentInput, so tapping a
			// box cannot break the fill order.
			blockNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if (currentInput == MAX_EDIT_NUBMERS) {
							mPwdBlockList.get(currentInput - 1).requestFocus();
							imm.showSoftInput(mPwdBlockList.get(currentInput - 1), InputMethodManager.SHOW_FORCED);
						} else {
							mPwdBlockList.get(currentInput).requestFocus();
							imm.showSoftInput(mPwdBlockList.get(currentInput), InputMethodManager.SHOW_FORCED);
						}
					}
				}
			});
			// Replaces normal editing. onKeyDown does nothing and onKeyUp makes each edit, so
			// every change arrives through setText or append and reaches MyTextWatcher.
			blockNumber.setKeyListener(new KeyListener() {
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}

				@Override
				public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
					return false;
				}

				@Override
				public boolean onKeyUp(View view, Editable content, int keyCode, KeyEvent event) {
					//判断是否是回退按键
					boolean flag;
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						flag = true;
						// If a clear is already scheduled, delete cancels the delay and runs the
						// clear at once. Otherwise it empties the box before currentInput, and the
						// watcher sees that one-character removal and steps currentInput back; at
						// 0 nothing happens.
						if (isPendingDelete) {
							clearHandler.removeMessages(MSG_CLEAR_PWD);
							clearHandler.sendEmptyMessage(MSG_CLEAR_PWD);
						} else if (currentInput != 0) {
							mPwdBlockList.get(currentInput - 1).setText(null);
						}
					} else {
						flag = false;
						//判断是否是数字键盘区域0到9的按键
						if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
							if (currentInput == MAX_EDIT_NUBMERS) {
								mPwdBlockList.get(currentInput - 1).getText().append(keyCode - KeyEvent.KEYCODE_0 + "");
							} else {
								mPwdBlockList.get(currentInput).getText().append(keyCode - KeyEvent.KEYCODE_0 + "");
							}
						}
					}
					// Only delete reports the key as handled.
					return flag;
				}

				@Override
				public boolean onKeyOther(View view, Editable content, KeyEvent event) {
					return false;
				}

				@Override
				public void clearMetaKeyState(View view, Editable content, int states) {

				}
			});
		}
	}

	/**
	 * 设置密码输入区域的横线ImageView背景
	 * @param isPressed 是否选中
	 * @param enabled 是否可用
	 * @param isForFirstFour 是否只处理前4条横线
	 */
	private void selectVcodeLine(boolean isPressed, boolean enabled, boolean isForFirstFour) {
		int lineNum = vcode_lines.size();
		// Limiting to four touches only the old-PIN lines, indexes 0 to 3.
		if (isForFirstFour) {
			lineNum = 4;
		}
		for (int i = 0; i < lineNum; i++) {
			vcode_lines.get(i).setSelected(isPressed);
			vcode_lines.get(i).setEnabled(enabled);
		}
	}

	/**
	 * Each box gets its own watcher, but all of them share currentInput. beforeTextChanged stores
	 * the replaced length and the new length so that afterTextChanged can spot a single-character
	 * insert or delete.
	 */
	class MyTextWatcher implements TextWatcher {
		int after;
		int count;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			this.after = after;
			this.count = count;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// One character was added, for example an empty box receiving "5" (count 0, after 1).
			if (after == count + 1) {
				//加1返回
				vcode_lines.get(currentInput).setEnabled(false);
				currentInput += 1;
				if (currentInput == MAX_EDIT_NUBMERS) {
					mPwdBlockList.get(currentInput - 1).requestFocus();
				} else {
					mPwdBlockList.get(currentInput).requestFocus();
				}
				// With four boxes filled, the old PIN is checked. Every fifth failure (5, 10, ...)
				// shows a different toast. The old-PIN lines are highlighted and boxes from index
				// 0 are cleared after 500 ms; isPendingDelete lets a delete key flush that clear
				// early.
				if (currentInput == 4 && !isRightPwdInput()) {
					errorCount ++;
					if (errorCount % 5 == 0) {
						ToastUtils.defaultToast(getActivity(), R.string.plugin_verify_pwd_error_more);
					} else {
						ToastUtils.defaultToast(getActivity(), R.string.plugin_modify_pwd_wrong_old_pwd);
					}
					selectVcodeLine(true, true, true);
					Message msg = Message.obtain(clearHandler, MSG_CLEAR_PWD);
					msg.arg1 = 0;
					clearHandler.sendMessageDelayed(msg, 500);
					isPendingDelete = true;
				} else if (currentInput == MAX_EDIT_NUBMERS) {
					if (isSameInput()) {
						ToastUtils.defaultToast(getActivity(), R.string.plugin_modify_pwd_same_with_old);
						selectVcodeLine(true, true, false);
						Message msg = Message.obtain(clearHandler, MSG_CLEAR_PWD);
						msg.arg1 = 4;
						clearHandler.sendMessageDelayed(msg, 500);
						isPendingDelete = true;
					}
				}
			} else if (after == count - 1) {
				//减一返回
				if (currentInput == MAX_EDIT_NUBMERS) {
					vcode_lines.get(currentInput - 1).setEnabled(true);
				}
				if(currentInput!=0){
					currentInput -= 1;
				}
				vcode_lines.get(currentInput).setEnabled(true);
				mPwdBlockList.get(currentInput).requestFocus();
			}
			// Confirm is usable only when every box holds a digit.
			enableConfirmBtn(currentInput >= MAX_EDIT_NUBMERS);

		}

	}

	/**
	 * Bound to the main looper so the delayed clear edits views on the UI thread.
	 */
	private Handler clearHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_CLEAR_PWD:
					clearPwd(msg);
					// After a clear, every line is unselected and enabled again.
					selectVcodeLine(false, true, false);
					isPendingDelete = false;
					break;
				default:
					break;
			}
		}
	};

	private void clearPwd(Message msg) {
		int start = msg.arg1;
		// arg1 is the first box to empty; a negative value becomes 0.
		if (start < 0) {
			start = 0;
		}
		for (int i = start; i < mPwdBlockList.size(); i++) {
			// Emptying a filled box fires its watcher's deletion branch, so currentInput drops
			// once per box. Starting at 4 with eight filled leaves currentInput at 4. Empty boxes
			// cause no change.
			mPwdBlockList.get(i).setText(null);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (clearHandler != null) {
			// Drops any pending clear so the handler does not edit views after they are torn down.
			clearHandler.removeMessages(MSG_CLEAR_PWD);
		}
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden before the dialog goes, using the same clamped index as
		// elsewhere.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (currentInput == MAX_EDIT_NUBMERS) {
			imm.hideSoftInputFromWindow(mPwdBlockList.get(currentInput - 1).getWindowToken(), 0); // 强制隐藏键盘
		} else {
			imm.hideSoftInputFromWindow(mPwdBlockList.get(currentInput).getWindowToken(), 0); // 强制隐藏键盘
		}
		super.dismiss();
	}

	//char转int
	private int char2int(char ch) {
		// Maps a digit character to its value, for example '7' - '0' = 7.
		return ch - '0';
	}

	//新密码与原密码相同时提示并清空新密码，否则保存新密码
	private void verifyPwd() {
		// Runs the same check as the watcher's eight-box branch, because confirm stays enabled
		// only after that branch has let the input pass.
		if (isSameInput()) {
			ToastUtils.defaultToast(getActivity(), R.string.plugin_modify_pwd_same_with_old);
			selectVcodeLine(true, true, false);
			Message msg = Message.obtain(clearHandler, MSG_CLEAR_PWD);
			msg.arg1 = 4;
			clearHandler.sendMessageDelayed(msg, 500);
			isPendingDelete = true;
		} else {
			storePwdAndFinish();
		}
	}

	//判断两次填写的密码是否一致
	private boolean isSameInput() {
		// Compares box i with box i + 4. charAt(0) needs every box to be non-empty, which holds
		// when confirm is enabled.
		for (int i = 0; i < 4; i++) {
			Character originCh = mPwdBlockList.get(i).getText().charAt(0);
			Character inputCh = mPwdBlockList.get(i + 4).getText().charAt(0);
			if (!originCh.equals(inputCh)) {
				return false;
			}
		}
		return true;
	}

	//判断输入的原来的密码是否正确
	private boolean isRightPwdInput() {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			// Builds the number digit by digit: "0","4","2","7" gives 0, 4, 42, 427. The stored
			// value uses the same conversion, so dropping the leading zero does not affect the
			// comparison.
			result = result * 10 + char2int(mPwdBlockList.get(i).getText().charAt(0));
		}
		// With no stored PIN the default -1 is returned, and a non-negative result never equals
		// it.
		return result == SharedPreferencesFactory.get(getActivity(), "KEY_CUSTOM_SERVICE_PWD", -1);
	}

	private void storePwdAndFinish() {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			// The new PIN in boxes 4 to 7 is built the same way as the old one, so the next
			// isRightPwdInput comparison matches.
			result = result * 10 + char2int(mPwdBlockList.get(i + 4).getText().charAt(0));
		}
		SharedPreferencesFactory.set(getActivity(), "KEY_CUSTOM_SERVICE_PWD", result);
		ToastUtils.defaultToast(getActivity(), getString(R.string.plugin_modify_pwd_success));
		dismiss();
	}

	@Override
	public void onStop() {
		// Hides the keyboard on stop, using the same clamped box index.
		if (currentInput == MAX_EDIT_NUBMERS) {
			imm.hideSoftInputFromWindow(mPwdBlockList.get(currentInput - 1).getWindowToken(), 0);
		} else {
			imm.hideSoftInputFromWindow(mPwdBlockList.get(currentInput).getWindowToken(), 0);
		}
		super.onStop();
	}
}
