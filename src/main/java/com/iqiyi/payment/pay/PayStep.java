package com.iqiyi.payment.pay;

/**
 * A pay's step codes, and the step a pay waits on while the page asks the user something (the coin
 * cashier's ID check): execute() runs the step on, cancel() ends the wait as the check passed.
 */
public interface PayStep {
    int ENTER_MINI_PAY = -1;
    int ENTER = 0;
    int PREPARE = 1;
    int GET_ORDER = 2;
    int INVOKE_THIRD_API = 3;
    int CONFIRM_RESULT = 4;
    int SUCCESS = 5;

    void execute();

    void cancel();
}
