/*
 * Builds the rows of a pay-result list in a RecyclerView, where each VipResultViewModel chooses
 * its holder through its viewtype field. onCreateViewHolder inflates the layout matching that type
 * and gives every holder the same context and ResultActionListener. onBindViewHolder passes each
 * holder its position and model through bind. Holders report purchase requests through
 * dispatchPayGood, which forwards them to the listener when one is set.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.viewholder.ResultBunddleViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultBuyViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultMarketViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultOrderViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultTitleViewHolder;

import java.util.List;

public class VipResultAdapter  extends RecyclerView.Adapter<VipResultAdapter.BaseViewHolder> {

    /**
     * Common base for the row holders; it keeps the context and listener handed over by the
     * adapter.
     */
    public static class BaseViewHolder extends  RecyclerView.ViewHolder  {

        protected Context context;
        protected ResultActionListener listener;

        public BaseViewHolder(View itemView,Context context,ResultActionListener listener) {
            super(itemView);

            this.context = context;
            this.listener = listener;
        }

        /**
         * Empty here; onBindViewHolder calls it for every row, so a holder type that shows data
         * supplies its own version.
         */
        protected void bind(int position,VipResultViewModel vm) {

        }

        protected void dispatchPayGood(PayType payType, VipPayResultData.Good good) {

            // With no listener, a purchase request is dropped without effect.
            if(this.listener != null) {
                this.listener.onPayGood(payType,good);
            }
        }
    }

    private Context mContext;
    private List<VipResultViewModel> mData;
    private ResultActionListener mListener;


    /**
     * These constants are matched against VipResultViewModel.viewtype, so the values stored in the
     * models must use them.
     */
    public static final int ORDER_TYPE = 1;

    public static final int BUNDDLE_TYPE = 2;

    public static final int TITLE_TYPE = 3;

    public static final int TITLE_WITH_RADIUS_TYPE = 4;

    public static final int BUY_TYPE = 5;

    public static final int MARKET_TYPE = 6;

    public VipResultAdapter(Context context,List<VipResultViewModel> list,ResultActionListener listener) {

        this.mContext = context;
        this.mData = list;
        this.mListener = listener;

    }

    public int getItemCount() {

        int ret = 0;

        if(this.mData != null) {
            ret = this.mData.size();
        }

        return ret;

    }

    public int getItemViewType(int position) {
        int  ret = 0;

        if(this.mData != null) {
            VipResultViewModel vm = mData.get(position);
            // The row's own viewtype is returned unchanged and then drives the holder choice in
            // onCreateViewHolder.
            ret = vm.viewtype;
        }

        return ret;
    }

    public void setData(List<VipResultViewModel>  list) {
        // This only swaps the list; RecyclerView is not told, so the caller must notify the
        // adapter for the change to appear.
        this.mData = list;
    }

    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        // mData is read without a null check; RecyclerView only binds positions below
        // getItemCount, which is zero for a null list.
        VipResultViewModel vm = this.mData.get(position);
        holder.bind(position,vm);
    }

    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        BaseViewHolder ret = null;

        if(ORDER_TYPE == viewType) {
            View v = LayoutInflater.from(this.mContext).inflate(R.layout.p_result_order_row,parent,false);
            ret = new ResultOrderViewHolder(v,this.mContext,this.mListener);
        }
        else if(BUNDDLE_TYPE == viewType) {
            View v = LayoutInflater.from(this.mContext).inflate(R.layout.p_result_bunddle,parent,false);
            ret = new ResultBunddleViewHolder(v,this.mContext,this.mListener);
        }
        else if(BUY_TYPE == viewType) {
            View v = LayoutInflater.from(this.mContext).inflate(R.layout.p_result_buy_row,parent,false);
            ret = new ResultBuyViewHolder(v,this.mContext,this.mListener);
        }
        else if(TITLE_TYPE == viewType || TITLE_WITH_RADIUS_TYPE == viewType) {
            View v = LayoutInflater.from(this.mContext).inflate(R.layout.p_result_title_row,parent,false);
            ret = new ResultTitleViewHolder(v,this.mContext,this.mListener);
        }
        else if(MARKET_TYPE ==  viewType) {
            // Market rows reuse the buy-row layout but are bound by their own holder class.
            View v = LayoutInflater.from(this.mContext).inflate(R.layout.p_result_buy_row,parent,false);
            ret = new ResultMarketViewHolder(v,this.mContext,this.mListener);
        }

        return  ret;
    }

    /**
     * Actions raised from result rows; within this adapter only onPayGood is forwarded, through
     * dispatchPayGood.
     */
    public interface ResultActionListener {

        void onPayGood(PayType payType, VipPayResultData.Good good);
        void onClose();
        void onUrl(String url);
    }
}
