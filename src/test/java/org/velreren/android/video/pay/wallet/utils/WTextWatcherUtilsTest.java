package org.velreren.android.video.pay.wallet.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card number field of the wallet's bind steps (WVerifyBankCardNumState, WVerifyBankCardState):
 * digits are grouped by four, and a number longer than nineteen digits is cleared, wherever the
 * cursor stands.
 */
@RunWith(RobolectricTestRunner.class)
public class WTextWatcherUtilsTest {

    @Test
    public void aCardNumberLongerThanNineteenDigitsIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        WTextWatcherUtils.textChangedListener(context, field, count -> { });

        field.setText("6222020000004321");
        assertEquals("6222 0200 0000 4321", field.getText().toString());

        field.setText("62220200000043210000");
        assertEquals("", field.getText().toString());
    }
}
