package com.iqiyi.payment.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayStep {
    int ENTER_MINI_PAY = -1;
    int ENTER = 0;
    int PREPARE = 1;
    int GET_ORDER = 2;
    int INVOKE_THIRD_API = 3;
    int CONFIRM_RESULT = 4;
    int SUCCESS = 5;
}
