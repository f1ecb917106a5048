package com.iqiyi.lightning.reader.pay;

/** How a chapter's payment ended. */
public class PayOutcome {
    private final boolean success;

    public PayOutcome(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
