package com.velreren.financesdk.forpay.util;

/** Told the length of an input's text after each change. */
public interface InputLengthListener {
    void onLengthChanged(int inputLength);
}
