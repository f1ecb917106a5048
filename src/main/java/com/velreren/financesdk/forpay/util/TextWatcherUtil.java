package com.velreren.financesdk.forpay.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Watchers for the wallet pages' inputs. */
public class TextWatcherUtil {

    /** Tells the listener the input's length after each change. */
    public static void addLengthWatcher(EditText editText, final InputLengthListener listener) {
        if (editText == null || listener == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onLengthChanged(s.length());
            }
        });
    }
}
