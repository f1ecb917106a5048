/*
 * Wraps a CircleVo, using the circle id as its LongIdHolder key.
 */
package com.iqiyi.commonwidget.event;

import com.iqiyi.dataloader.beans.feed.CircleVo;

public class CircleItem extends LongIdHolder{
    public CircleVo circle;
    public CircleItem(CircleVo item) {
        super(item.getCircleId());
        circle = item;
    }

    /**
     * Builds a new CircleVo from the id and an empty string when only the id is at hand.
     */
    public CircleItem(long i) {
        super(i);
        circle = new CircleVo(i, "");
    }
}
