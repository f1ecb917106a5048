package com.iqiyi.acg.comichome.adapter.foot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.adapter.body.ComicAbsHomeCard;
import com.iqiyi.acg.comichome.model.CHCardBean;

/**
 * Builds a card's foot view; getFootName returns the numeric foot type the builder handles, such
 * as 901 or 902.
 */
public interface ICardFootBuilder {

    int getFootName();

    /**
     * 创建卡片布局
     * @param context 上下文
     * @param parent ViewGroup
     * @param bottomData 实体数据
     * @param position 卡片位置
     * @param callback 回调
     * @param changeCallback 刷新卡片回调
     */
    View build(Context context, ViewGroup parent,
               CHCardBean.PageBodyBean.CardBottomBean.BottomDataBean bottomData,
               int position, ComicAbsHomeCard.CardCallback callback, ICHCardFootClickCallback changeCallback);
}
