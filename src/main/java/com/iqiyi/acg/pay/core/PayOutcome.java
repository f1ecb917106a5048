package com.iqiyi.acg.pay.core;

import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;

import java.util.List;

/**
 * How an older-reader payment ended: success, and the purchase's result (the bought episodes
 * and the welfare points and score it earned).
 */
public class PayOutcome {
    private final boolean success;
    public final Result result;

    public PayOutcome(boolean success, Result result) {
        this.success = success;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class Result {
        public List<ComicCompleteEpisodeBean> episodes;
        public int fuli;
        public int score;
    }
}
