package org.velreren.basecard.v3.event;

import android.view.View;

import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public interface IEventBinder {

    /**
     * The binder passed here should be removed later with removeEventListener using the same
     * instance.
     */
    void addEventListener(IEventBinder binder);
    /**
     * 处理view事件
     *
     * @param absViewHolder AbsViewHolder
     * @param v             View
     * @param origin        自定义的数据传递类
     * @param eventName 事件名称，如 click_event、long_click_event
     * @return 是否消耗掉当前事件
     */
    boolean dispatchEvent(AbsViewHolder absViewHolder, View v, EventData origin, String eventName);


    void removeEventListener(IEventBinder binder);
}
