package org.velreren.basecard.common.video.layer;

import android.view.View;

/**
 * <p>Description:播完之后展现视图的holder接口</p>
 */
public interface ICompleteViewHolder {
    /**
     * @return 播完之后展现视图的类型，定义在 ICompleteViewType 中
     */
    int getViewType();

    /**
     * 获取播完之后展现视图的View
     *
     * @return 播完之后展现视图的View
     */
    View getContentView();
}
