package com.iqiyi.acg.runtime.basemodel;

/**
 * The common/getprop answer for the feed publisher's short-film key. No caller reads a value of
 * it yet, so it carries none.
 */
public class FeedPublishSfilmCloudBean {
}
