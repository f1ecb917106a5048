package com.iqiyi.pay.cashier.beans;

import java.util.Map;

/**
 * Alipay's answer to a payment (PayTask.payV2): its status ("9000" paid, "6001" left by the payer,
 * others failed) and its memo.
 */
public class AliPayResult {

    private String resultStatus = "";
    private String memo = "";

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = value;
            } else if ("memo".equals(entry.getKey())) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultMemo() {
        return memo;
    }
}
