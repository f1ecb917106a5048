package com.velreren.financesdk.forpay.bankcard.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.base.TitleBarPresenter;

/**
 * The card pay page's presenter: it pays with the typed password (or the card's details and SMS
 * code), asks the card's offer and gift, and drives the password keyboard.
 */
public interface IBankCardFormPresenter extends TitleBarPresenter {
    /** Pays with the card's details and the typed SMS code. */
    void dismissInput();

    /** Asks the pay server for the card's offer and gift. */
    void showError();

    /** Binds the password keyboard to the field; six digits pay. */
    void showLayoutWithInput(LinearLayout layout, EditText editText);

    /** Empties the password boxes. */
    void showLayout(LinearLayout layout);

    /** Has the pay server send the SMS code; the view counts down the resend. */
    void showTextView(TextView textView);

    /** Whether a password set from the page ends the pay (true) or pays with it (false). */
    void setButtonEnabled(boolean isEnable);

    /** Opens the forgotten-password flow. */
    void clearInput();
}
