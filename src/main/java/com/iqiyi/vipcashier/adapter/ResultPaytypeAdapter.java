/*
 * Lists pay types in the dialog opened by ResultBuyAdapter. Each row shows an icon, a name, an
 * optional promotion line and a check icon. The check icon follows the PayType's recommend flag,
 * with "1" shown as chosen. Rows never change that flag themselves; they only pass the tapped
 * payType string to OnPayTypeClickListener. The owner of the listener then rewrites the flags,
 * calls setData and notifies the adapter so every row rebinds.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.R;

import java.util.List;

public class ResultPaytypeAdapter extends RecyclerView.Adapter<ResultPaytypeAdapter.PayTypeHolder> {
    private Context mContext;
    private List<PayType> payTypeList;
    private OnPayTypeClickListener mListener;

    public ResultPaytypeAdapter(Context context, List<PayType> payTypes, OnPayTypeClickListener listener) {
        mContext = context;
        payTypeList = payTypes;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return payTypeList != null ? payTypeList.size() : 0;
    }

    /**
     * Only swaps the list reference. A notify call is needed afterwards for the rows to redraw.
     */
    public void setData(List<PayType> payTypes) {
        payTypeList = payTypes;
    }

    @Override
    public void onBindViewHolder(@NonNull PayTypeHolder holder, int position) {
        holder.bind(position, payTypeList.get(position));
    }

    @NonNull
    @Override
    public PayTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_paytype_unit, parent, false);
        return new PayTypeHolder(mContext, view, mListener);
    }

    static class PayTypeHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView checkIconView;
        TextView titleView;
        TextView subtitleView;

        private OnPayTypeClickListener listener;

        PayTypeHolder(Context context, @NonNull View view, OnPayTypeClickListener listener) {
            super(view);
            this.listener = listener;
            iconView = view.findViewById(R.id.icon);
            checkIconView = view.findViewById(R.id.checkicon);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
        }

        /**
         * The listener is set again on each bind, so a recycled row reports the pay type it
         * currently shows.
         */
        void bind(int position, final PayType payType) {
            iconView.setTag(payType.iconUrl);
            ImageLoader2.loadImage(iconView);
            titleView.setText(payType.name);
            if (!StringUtils2.isEmpty(payType.exPromotion)) {
                subtitleView.setText(payType.exPromotion);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            updateCheckIcon(payType);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, tapping a row does nothing.
                    if (listener != null) {
                        listener.onPayTypeClicked(payType.payType);
                    }
                }
            });
        }

        /**
         * Picks the first image for a recommend of "1" and the second for any other value,
         * including null. The image is then reloaded through the view tag.
         */
        private void updateCheckIcon(PayType payType) {
            if ("1".equals(payType.recommend)) {
                checkIconView.setTag("http://pic0.cdn.example/common/20210420/b2b74d89a50b41358142d4f96125713a.png");
            } else {
                checkIconView.setTag("http://pic2.cdn.example/common/20210420/32d98247ef8f4227a0d56f4d3341687f.png");
            }
            ImageLoader2.loadImage(checkIconView);
        }
    }

    public interface OnPayTypeClickListener {
        void onPayTypeClicked(String payType);
    }
}
