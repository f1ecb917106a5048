/*
 * A source-retained annotation whose String constants are the business values sent in cloud-config
 * requests; BIZ_ALL joins three of them with commas.
 */
package com.iqiyi.dataloader.providers.cloudconfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UGCCloudBizType {
    /**
     * 弹幕
     */
    String BIZ_DANMAKU = "danmu";

    /**
     * 评论
     */
    String BIZ_COMMENT = "comment_acgn";

    /**
     * 动态
     */
    String BIZ_FEED = "acgn_feed";

    String BIZ_ALL = "danmu,like,comment";
}
