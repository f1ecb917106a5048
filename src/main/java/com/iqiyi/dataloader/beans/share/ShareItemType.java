/*
 * Holds the string keys for share targets, item actions, and admin feed weighting and pinning
 * actions along with their cancel actions. Because the annotation is kept only in source, it
 * leaves no trace in compiled classes while its constants stay usable as plain strings.
 */
package com.iqiyi.dataloader.beans.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation after compilation, and these interface fields are
 * compile-time String constants, so each use site gets the literal value inlined.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareItemType {

    String COPY_LINK = "copylink";
    String WECHAT_PYQ = "wechat_pyq";
    String WECHAT = "wechat";
    String QQ = "qq";
    String QQZONE = "qqzone";
    String WEIBO = "sina";

    String IMG_DOWNLOAD = "img_download";
    String REPORT = "report";
    String SHIELD = "shield";
    String DELETE = "delete";
    String FORWARD = "forward";
    String CANCEL_TREND = "cancel_trend";
    String FEEDBACK = "feecback";
    String TREND = "trend";
    String LIGHT_DETAIL = "light_detail";
    String COMIC_DETAIL = "comic_detail";
    String LINK_ALBUM = "link_album";

    String COMIC_DOWNLOAD = "comic_download";
    String COMMUNITY = "community";

    // Admin 下的一组功能
    String ADMIN_FEED_WEIGHT_UP = "admin_weight_up";
    String ADMIN_FEED_WEIGHT_DOWN = "admin_weight_down";
    String ADMIN_FEED_WEIGHT_HIDE = "admin_weight_hide";
    String ADMIN_FEED_TOP_3_DAY = "admin_feed_top_3";
    String ADMIN_FEED_TOP_14_DAY = "admin_feed_top_14";
    String ADMIN_FEED_TOP_30_DAY = "admin_feed_top_30";
    String ADMIN_FEED_TOP_FOREVER = "admin_feed_top_forever";

    // Admin 下的取消 feed 的功能
    String ADMIN_FEED_WEIGHT_UP_CANCEL = "admin_weight_up_cancel";
    String ADMIN_FEED_WEIGHT_DOWN_CANCEL = "admin_weight_down_cancel";
    String ADMIN_FEED_WEIGHT_HIDE_CANCEL = "admin_weight_hide_cancel";
    String ADMIN_FEED_TOP_CANCEL = "admin_feed_top_cancel";
    String ADMIN_FEED_WEIGHT_DEL = "ADMIN_WEIGHT_DEL";

}
