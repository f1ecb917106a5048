package com.iqiyi.pay.paytype.view;

import android.content.Context;

import com.iqiyi.pay.paytype.models.PayType;

/**
 * Builds and redraws the rows of a {@link PayTypesView}: one holder per pay type.
 */
public interface IPayTypeItemViewAdapter<T extends PayTypesView.ItemHolder> {
    T onCreateViewHolder(Context context, PayType payType, int position, PayTypesView view);

    void onUpdateView(T holder, PayTypesView view);
}
