package org.velreren.basecard.v3.ajax;

import android.content.Context;

import org.velreren.basecard.common.ajax.IAjax;
import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * The card v3 adapters' IAjax: bound to the adapter and its context.
 */
public class CardV3Ajax implements IAjax {

    private final Context mContext;

    private final ICardAdapter mAdapter;

    public CardV3Ajax(Context context, ICardAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }
}
