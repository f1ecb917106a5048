/*
 * Constants for the finance flow; KEY signs the loan presenter's request parameters.
 */
package org.velreren.android.video.pay.finance.constants;

public class WFinanceConstants {
    public static final int ACTION_BORROW_MONEY = 0x2710;

    public static final String KEY = "YOUR_SIGN_KEY";

}
