package com.iqiyi.acg.comichome.adapter.head;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.model.CHCardBean;

/**
 * Builds a card's head view; getHeadName returns the numeric head type, such as 801.
 */
public interface ICardHeadBuilder {

    int getHeadName();

    /**
     * @param context 上下文
     * @param parent 父控件
     * @param headData 头部实体
     */
    View build(Context context, ViewGroup parent, CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headData);
}
