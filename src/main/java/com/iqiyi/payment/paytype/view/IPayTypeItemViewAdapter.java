/*
 * Plugs a custom item view into PayTypesView: one method creates a holder of type T for a pay type
 * and its resource type, and the other refreshes that holder.
 */
package com.iqiyi.payment.paytype.view;

import android.content.Context;

import com.iqiyi.payment.paytype.models.PayType;

public interface IPayTypeItemViewAdapter<T extends PayTypesView.PayTypeHolder> {
    T onCreateViewHolder(Context context, PayType payType, int resType, PayTypesView pay);
    void onUpdateView(T holder, PayTypesView pay);
}
