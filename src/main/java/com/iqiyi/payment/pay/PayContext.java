/*
 * Gives pay code the host activity and the UI for loading and progress.
 */
package com.iqiyi.payment.pay;

import android.app.Activity;

public interface PayContext {

    PayUi getPayUi();

    Activity getActivity();
}
