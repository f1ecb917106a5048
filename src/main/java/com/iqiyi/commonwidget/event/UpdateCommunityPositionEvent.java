/*
 * An immutable holder of one int position.
 */
package com.iqiyi.commonwidget.event;

/**
 * Description: 更新社区 Tab 的位置
 */

public class UpdateCommunityPositionEvent {
    private int position;

    public UpdateCommunityPositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
