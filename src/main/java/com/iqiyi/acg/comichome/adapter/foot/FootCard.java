package com.iqiyi.acg.comichome.adapter.foot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.runtime.card.action.ActionAware;
import com.iqiyi.commonwidget.home.model.CHCardBean;

/**
 * Contract for a footer type: build its view from the card's bottom data, and report the view type
 * under which it is registered.
 */
public interface FootCard {

    View createView(Context context, ViewGroup parent, CHCardBean.PageBodyBean.CardBottomBean bottomBean, int position, AbsViewHolder.CardActionCallback callback, ActionAware actionAware);

    int getViewType();
}
