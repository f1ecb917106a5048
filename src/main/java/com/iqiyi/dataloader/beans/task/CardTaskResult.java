package com.iqiyi.dataloader.beans.task;

/**
 * What the rule engine answers to a card task: the lottery's outcome, whose code "A00000" means a
 * card was drawn.
 */
public class CardTaskResult {
    private LotteryBean lottery;

    public LotteryBean getLottery() {
        return lottery;
    }

    public static class LotteryBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
