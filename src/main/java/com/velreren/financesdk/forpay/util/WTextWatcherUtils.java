/*
 * Attaches watchers to an EditText. textChangedListener splits the text into blocks of four with
 * spaces, keeps the cursor beside the same character, and clears the field with a toast once the
 * formatted text passes 23 characters; textWatcherListener only reports each new length. The first
 * watcher's three callbacks share state: beforeTextChanged counts the old spaces, onTextChanged
 * copies the new text and decides whether to reformat, and afterTextChanged rewrites the field.
 */
package com.velreren.financesdk.forpay.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.toast.PayToast;
import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback;

public class WTextWatcherUtils {

    public static void textChangedListener(final Context context, final EditText mEditText, final IWEdtWatcherCallback watcherCallback) {
        mEditText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            // Set when a reformat is pending; because setText below re-enters this watcher, the
            // nested onTextChanged sees it true, clears it and returns, which keeps the rewrite
            // from looping.
            boolean isChanged = false;
            int location = 0;// 记录光标的位置
            private final StringBuffer buffer = new StringBuffer();
            // Spaces in the text before the edit, compared later with the spaces inserted to
            // decide how far the cursor shifts.
            int konggeNumberB = 0;// 空格数
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                    {
                        konggeNumberB ++;
                    }
                }
                DbLog.i("plugin_wallate", "before:" + buffer);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                // Without a callback the text is neither copied nor reformatted.
                if (watcherCallback != null) {
                    watcherCallback.getTextCount(onTextLength);
                    buffer.append(s.toString());
                    // Skips when the length did not change, when 3 or fewer characters remain, or
                    // on the nested call caused by setText.
                    if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                        isChanged = false;
                        return;
                    }
                    isChanged = true;
                    DbLog.i("plugin_wallate", "onchange:" + buffer);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // Removes every space so the blocks are rebuilt from the other characters
                    // alone.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ')
                            buffer.deleteCharAt(index);
                        else
                            index++;
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Positions 4, 9, 14 and so on get a space, since each block is four
                        // characters plus its separator; 123456789 becomes 1234 56789 and then
                        // 1234 5678 9.
                        if ((index % 5) == 4) {
                            buffer.insert(index, ' ');
                            konggeNumberC ++;
                            DbLog.i("plugin_wallate", "after1:" + buffer);
                        }
                        index++;
                    }

                    // The cursor only moves right when there are more spaces than before;
                    // otherwise it stays put and is then clamped into the new text.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    DbLog.i("plugin_wallate", "after2:" + buffer);
                    mEditText.setText(str);
                    DbLog.i("plugin_wallate", "after3:" + str);
                    Editable etable = mEditText.getText();

                    // The limit is checked on the formatted text length. Past 23, the field is
                    // cleared and the too-long toast is shown.
                    if (str.length() > 23) {
                        // 19 characters format to 23 and still fit, while a 20th gives 24 and
                        // clears the field; this setText also re-enters the watcher, which skips
                        // it as too short.
                        mEditText.setText("");
                        PayToast.showCustomToast(context,context.getString(R.string.qy_w_bank_num_too_long));
                    } else {
                        Selection.setSelection(etable, location);
                    }
                }
            }
        });
    }


    /**
     * Only forwards the new length to the callback on each change; the text is left as typed.
     */
    public static void textWatcherListener(final EditText mEditText, final IWEdtWatcherCallback watcherCallback) {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int textlength = s.length();
                if (watcherCallback!=null) {
                    watcherCallback.getTextCount(textlength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
