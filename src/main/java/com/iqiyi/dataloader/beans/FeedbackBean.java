package com.iqiyi.dataloader.beans;

/**
 * The answer to a sent feedback: the id it was filed under.
 */
public class FeedbackBean {
    public String feedbackId;
}
