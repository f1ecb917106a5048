/*
 * Wraps one CircleVo in a list item holder whose field is public and mutable.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.dataloader.beans.feed.CircleVo;

public class LongFeedCircleItemBean {
    public CircleVo circleVo;

    public LongFeedCircleItemBean(CircleVo circleVo) {
        this.circleVo = circleVo;
    }
}
