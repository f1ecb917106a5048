/* Stand-in for the Alipay pay SDK (a billing service, not rebuilt): it lets the app's code run and answers that no payment was made (resultStatus 6001, the payer left the payment). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    static final String UNPAID_STATUS = "6001";
    static final String UNPAID_MEMO = "Alipay is not available here";

    public PayTask(Activity activity) {
    }

    /** The answer as a map: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", UNPAID_STATUS);
        answer.put("result", "");
        answer.put("memo", UNPAID_MEMO);
        return answer;
    }

    /** The same answer in the SDK's string form: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + UNPAID_STATUS + "};memo={" + UNPAID_MEMO + "};result={}";
    }
}
