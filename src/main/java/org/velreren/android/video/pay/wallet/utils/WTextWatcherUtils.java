/*
 * Attaches text watchers to bank card number fields. textChangedListener regroups the digits into
 * blocks of four separated by spaces on each qualifying edit and moves the cursor past any spaces
 * it added. When the formatted text is too long, it clears the field and shows a toast.
 * textWatcherListener only reports the text length, and both watchers pass the current length to
 * the callback when one is given.
 */
package org.velreren.android.video.pay.wallet.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.pay.R;

/**
 * EditText文本编辑监听器
 * 
 *
 */

public class WTextWatcherUtils {
	
	/**
	 * 输入银行卡信息时，插入空格，情况修改
	 * 
	 * @param context
	 * @param mEditText
	 * @param textWatcherCallback
	 */

	public static void textChangedListener(final  Context context, EditText mEditText,
			final IWEdtWatcherCallback textWatcherCallback) {

		mEditText.addTextChangedListener(new TextWatcher() {
			// These fields carry state across the three callbacks of one edit: the length and
			// space count before it, the text after it, and whether the text needs reformatting.
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private final StringBuffer buffer =new StringBuffer();
			int konggeNumberB = 0;// 空格数

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				// With a null callback the buffer stays empty and isChanged stays false, so no
				// formatting happens.
				if (textWatcherCallback != null) {
					textWatcherCallback.getTextCount(onTextLength);
					buffer.append(s.toString());

					// The isChanged toggle stops recursion: setText in afterTextChanged fires this
					// watcher again, and that nested call sees isChanged true and resets it to
					// false, so the nested afterTextChanged does nothing. Reformatting also needs
					// a change in length and more than three characters.
					if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
						isChanged = true;
						DebugLog.d("plugin_wallate","onchange:"+buffer);
					} else {
						isChanged = false;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				// This counts the spaces in the text before the edit, so afterTextChanged can tell
				// how many spaces the regrouping added.
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
                DebugLog.d("plugin_wallate","before:"+buffer);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {

					location = mEditText.getSelectionEnd();
					int index = 0;
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);

						}else {
							index++;
						}
					}

					// Spaces go in at indices 4, 9, 14 and so on of the growing buffer, so
					// 12345678 becomes 1234 5678. No trailing space is added when the digits fill
					// the last group.
					int inkongge = 0;
					for (int i = 0; i < buffer.length(); i++) {
						if (i % 5 == 4) {
							buffer.insert(i, ' ');
							inkongge++;
                            DebugLog.d("plugin_wallate","after1:"+buffer);
						}
					}

					// Typing 5 at the end of 1234 gives location 5 and one new space, so the
					// cursor moves to 6, after 1234 5. Spaces removed by an edit never move the
					// cursor back.
					if (inkongge > konggeNumberB) {
						location +=(inkongge - konggeNumberB);
					}
                    String rs = buffer.toString();

                    // Deleting the 5 in 1234 5 leaves 1234, of length 4, with the cursor at 5, so
                    // the cursor is clamped to 4.
                    if(location>rs.length()){
                        location =rs.length();
                    }else if(location<0){
                        location =0;
                    }
                    DebugLog.d("plugin_wallate","after2:"+buffer);
					mEditText.setText(rs);
					DebugLog.d("plugin_wallate","after3:"+rs);
					Editable ea = mEditText.getText();
					// This checks the formatted text length. Nineteen characters format to 23,
					// so text longer than 23 clears the field.
					if (rs.length() >23) {
						mEditText.setText("");
						PayToast.showCustomToast(context, context.getString(R.string.qy_w_bank_num_too_long));
					}else {
						Selection.setSelection(ea, location);
					}
                }
			}
		});
		
	}

	/**
	 * 输入银行卡信息时，获取总字数
	 * 
	 * @param mEditText
	 * @param textWatcherCallback
	 */

	public static void textWatcherListener(EditText mEditText, final IWEdtWatcherCallback textWatcherCallback) {

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int onTextLength = s.length();
				if (textWatcherCallback != null) {
					textWatcherCallback.getTextCount(onTextLength);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	}
}
