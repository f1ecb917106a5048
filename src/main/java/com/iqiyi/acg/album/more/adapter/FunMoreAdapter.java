/*
 * Chooses between two card layouts by layoutStyle and supports partial rebinding with a payload.
 * Style 2 inflates MoreFunCommonProductViewHolder for every row. Any other style inflates
 * MoreFunNewProductViewHolder and hands it itemListener, whose callback calls notifyItemChanged
 * with the changed bean as payload. That payload comes back through the three-argument
 * onBindViewHolder, which rebinds the row.
 */
package com.iqiyi.acg.album.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.album.R;
import com.iqiyi.dataloader.beans.album.CardContentBean;

import java.util.List;

public class FunMoreAdapter extends LinearMoreAdapter {
    private int layoutStyle = 0;

    public interface ItemListener {
        void onItemChanged(View view, CardContentBean.MoreBean moreBean, int position);
    }

    public FunMoreAdapter(Context context, int layoutStyle) {
        super(context);
        this.layoutStyle = layoutStyle;
    }

    @NonNull
    @Override
    public BaseMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutStyle == 2) {
            return new MoreFunCommonProductViewHolder(inflater.inflate(R.layout.more_fun_common_product_item, parent, false));
        }
        MoreFunNewProductViewHolder viewHolder = new MoreFunNewProductViewHolder(inflater.inflate(R.layout.more_fun_new_product_item, parent, false));
        viewHolder.setItemListener(itemListener);
        return viewHolder;
    }

    /**
     * The field initializer runs during construction, so the listener already exists when
     * onCreateViewHolder first passes it to a holder.
     */
    private ItemListener itemListener = new ItemListener() {
        @Override
        public void onItemChanged(View view, CardContentBean.MoreBean moreBean, int position) {
            notifyItemChanged(position, moreBean);
        }
    };

    @Override
    public void onBindViewHolder(@NonNull BaseMoreViewHolder holder, int position, @NonNull List<Object> payloads) {
        // When a payload arrives, other holder types keep their current content; an empty payload
        // list falls through to the full bind.
        if (payloads.size() > 0) {
            if (holder instanceof MoreFunNewProductViewHolder) {
                CardContentBean.MoreBean moreBean = (CardContentBean.MoreBean) payloads.get(0);
                ((MoreFunNewProductViewHolder)holder).bind(moreBean);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
