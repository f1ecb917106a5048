/*
 * Contract for a card header renderer: createView inflates and binds a header view from the head
 * data of the card at a position, and getType gives the code the registry stores it under.
 */
package com.iqiyi.acg.comichome.adapter.head;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.runtime.card.action.ActionAware;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public interface HeadCard {

    View createView(Context context, ViewGroup parent, List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> headDataBeans,
                    int position, AbsViewHolder.CardActionCallback cardActionCallback, ActionAware actionAware);

    int getType();
}
