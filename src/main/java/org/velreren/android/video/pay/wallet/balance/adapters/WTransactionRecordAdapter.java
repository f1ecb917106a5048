/*
 * Feeds a RecyclerView with wallet transaction rows in one of two layouts. After setDetails(true)
 * it shows balance detail rows backed by WDetailsModel; otherwise it shows transaction record rows
 * backed by WRecordModel. Rows are grouped by date: a row shows its date header when it is first
 * or when its date_label differs from the row above. After setHasFooter(true), one extra footer
 * row with a progress bar follows the last record. The list is held by reference from the caller,
 * and each element must be the model type that matches isDetails, since items are cast to it.
 */
package org.velreren.android.video.pay.wallet.balance.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.models.WDetailsModel;
import org.velreren.android.video.pay.wallet.balance.models.WRecordModel;
import org.velreren.basecore.imageloader.ImageLoader;

public class WTransactionRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Shared with the caller and never copied, so changes the caller makes show up on the next
     * bind or count.
     */
    private ArrayList records;

    /**
     * When true, one extra position right after the last record holds the footer.
     */
    private boolean hasFooter;
    private final static int TYPE_FOOTER = 0;

    private final static int TYPE_NORMAL = 1;
    private boolean isDetails;//是否是余额明细页面

    public WTransactionRecordAdapter(Context context, ArrayList data) {
        this.context = context;
        records = data;

    }

    /**
     * Redraws the whole list only when the flag really changes; repeating the same value does
     * nothing.
     */
    public void setHasFooter(boolean hasFooter) {
        if(this.hasFooter != hasFooter) {
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType (int position) {
        int size = records.size();
        // Only the position equal to the record count can be the footer. With 5 records and a
        // footer, position 5 is TYPE_FOOTER and positions 0–4 are normal.
        if (position == size && hasFooter) {
            return TYPE_FOOTER;
        }

        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.p_w_transaction_record_footer, parent, false));
        }

        // isDetails is read when a holder is created. Call setDetails before the first layout,
        // because holders made earlier keep the record layout.
        if (isDetails) {
            return new DetailsHolder(LayoutInflater.from(context).inflate(R.layout.p_w_balance_details_item, parent, false));
        }

        return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.p_w_transaction_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_NORMAL) {
            if (records != null && records.size() > 0) {
                // The holder's class picks the branch here, while showTitle picks by isDetails.
                // Both agree as long as isDetails has not changed since the holders were created.
                if (holder instanceof DetailsHolder){
                    DetailsHolder detailsHolder = (DetailsHolder) holder;
                    WDetailsModel model = (WDetailsModel) records.get(position);
                    WDetailsModel previousModel = null;
                    if (position >= 1) {
                        previousModel = (WDetailsModel) records.get(position - 1);
                    }
                    //日期标题的处理
                    if (position == 0 || (previousModel != null && !model.date_label.equals(previousModel.date_label))) {
                        showTitle(position, holder);
                    } else {
                        // Rows without a header must hide it explicitly, since a recycled holder
                        // may still show one from an earlier row. The divider appears only between
                        // rows of the same date.
                        detailsHolder.dateLabelLnl.setVisibility(View.GONE);
                        detailsHolder.dividingLine.setVisibility(View.VISIBLE);
                    }
                    bindDetailsData(detailsHolder, model);
                } else {
                    RecordHolder recordHolder = (RecordHolder) holder;
                    WRecordModel model = (WRecordModel) records.get(position);
                    WRecordModel previousModel = null;
                    if (position >= 1) {
                        previousModel = (WRecordModel) records.get(position - 1);
                    }
                    //日期标题的处理
                    if (position == 0 || (previousModel != null && !model.date_label.equals(previousModel.date_label))) {
                        showTitle(position, holder);
                    } else {
                        // Record rows hide a stale header but leave the divider as the layout has
                        // it.
                        recordHolder.dateLabelLnl.setVisibility(View.GONE);
                    }
                    bindRecordData(recordHolder, model);
                }
            }
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // The footer always shows its spinner; nothing in this adapter hides it again.
            footerHolder.mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void bindDetailsData(DetailsHolder holder,WDetailsModel model) {
        String type = model.order_type;
        // The icon URL is the fixed prefix followed by order_type. It is stored as the view tag
        // before ImageLoader.loadImage is called on that view.
        String url = "https://pay.payment.example/image/wallet_trade/" + type;
        holder.actionTypeImg.setTag(url);
        ImageLoader.loadImage(holder.actionTypeImg);
        // Empty values are set to "" instead of skipped, so a recycled view does not keep the
        // previous row's text.
        if (!TextUtils.isEmpty(model.subject_label)) {
            holder.subjectTv.setText(model.subject_label);
        }else{
            holder.subjectTv.setText("");
        }

        if (!TextUtils.isEmpty(model.fee_label)) {
            holder.feeTv.setText(model.fee_label);
        }else{
            holder.feeTv.setText("");
        }

        //决定是否显示提现详情的完成字样
        if (!TextUtils.isEmpty(model.order_type) && model.order_type.equals("2")) {
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateImg.setVisibility(View.VISIBLE);
        } else {
            holder.stateTv.setVisibility(View.GONE);
            holder.stateImg.setVisibility(View.GONE);
        }
        // An empty pay time hides the view instead of blanking it.
        if (!TextUtils.isEmpty(model.pay_time_label)) {
            holder.payTimeTV.setText(model.pay_time_label);
            holder.payTimeTV.setVisibility(View.VISIBLE);
        }else{
            holder.payTimeTV.setVisibility(View.GONE);
        }
    }

    private void bindRecordData(RecordHolder holder,WRecordModel model) {
        if (!TextUtils.isEmpty(model.subject_label)) {
            holder.subjectTv.setText(model.subject_label);
        }else{
            holder.subjectTv.setText("");
        }

        if (!TextUtils.isEmpty(model.fee_label)) {
            holder.feeTv.setText(model.fee_label);
        }else{
            holder.feeTv.setText("");
        }
        if (!TextUtils.isEmpty(model.pay_time_label)) {
            holder.payTimeTV.setText(model.pay_time_label);
            holder.payTimeTV.setVisibility(View.VISIBLE);
        }else{
            holder.payTimeTV.setVisibility(View.GONE);
        }
        // The refund note shows only when is_refund is exactly "1", and its text comes from a
        // string resource.
        if (!TextUtils.isEmpty(model.is_refund) && model.is_refund.equals("1")) {
            holder.stateTv.setText(context.getString(R.string.p_w_has_refund));
            holder.stateTv.setVisibility(View.VISIBLE);
        } else {
            holder.stateTv.setVisibility(View.GONE);
        }
    }

    /**
     * Casts by isDetails, so the holder passed in must match that mode. It shows the date header,
     * using "" when the label is empty. For detail rows it also hides the divider under the
     * header.
     */
    private void showTitle(int position, RecyclerView.ViewHolder holder ){
        if (isDetails) {
            DetailsHolder detailsHolder = (DetailsHolder) holder;
            WDetailsModel model = (WDetailsModel) records.get(position);

            detailsHolder.dateLabelLnl.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.date_label)) {
                detailsHolder.dateLabelTv.setText(model.date_label);
            }else{
                detailsHolder.dateLabelTv.setText("");
            }
            detailsHolder.dividingLine.setVisibility(View.GONE);
        } else {
            RecordHolder recordHolder = (RecordHolder) holder;
            WRecordModel model = (WRecordModel) records.get(position);

            recordHolder.dateLabelLnl.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.date_label)) {
                recordHolder.dateLabelTv.setText(model.date_label);
            }else{
                recordHolder.dateLabelTv.setText("");
            }
        }
    }

    @Override
    public int getItemCount () {
        // Record count plus one when the footer is on, for example 5 records with a footer gives
        // 6.
        return records.size() + (hasFooter ? 1 : 0);
    }

    /**
     * Does not notify the adapter, so only holders created after this call get the chosen layout.
     */
    public void setDetails(boolean isDetails) {
        this.isDetails = isDetails;
    }

    /**
     * Holder for the loading footer row.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        ProgressBar mProgressBar;
        public FooterHolder(View view) {
            super(view);
            mProgressBar = (ProgressBar) view.findViewById(R.id.p_recyclerview_footer_progress);
        }
    }

    /**
     * Views of one balance detail row, looked up once when the holder is created.
     */
    class DetailsHolder extends RecyclerView.ViewHolder {
        LinearLayout dateLabelLnl;
        TextView dateLabelTv;//日期
        ImageView actionTypeImg;//操作图标
        TextView subjectTv;//主题
        TextView feeTv;//费用
        ImageView stateImg;//提现的显示状态图标
        TextView stateTv;//提现的显示状态文字
        TextView payTimeTV;//成功时间
        View dividingLine;//分割线
        public DetailsHolder(View view) {
            super(view);
            dateLabelLnl = (LinearLayout) view.findViewById(R.id.p_w_date_label_layout);
            dateLabelTv = (TextView) view.findViewById(R.id.p_w_date_label_tv);
            actionTypeImg = (ImageView) view.findViewById(R.id.p_w_type_icon);
            subjectTv = (TextView) view.findViewById(R.id.p_w_subject_tv);
            feeTv = (TextView) view.findViewById(R.id.p_w_fee_label_tv);
            stateImg = (ImageView) view.findViewById(R.id.p_w_feel_label_img);
            stateTv = (TextView) view.findViewById(R.id.p_w_withdraw_label_tv);
            payTimeTV = (TextView) view.findViewById(R.id.p_w_pay_time_label_tv);
            dividingLine = view.findViewById(R.id.p_w_dividing_line);
        }
    }

    /**
     * Views of one transaction record row. Its date header container is a RelativeLayout, unlike
     * the LinearLayout in the detail row.
     */
    class RecordHolder extends RecyclerView.ViewHolder {
        RelativeLayout dateLabelLnl;
        TextView dateLabelTv;//日期
        TextView subjectTv;//主题
        TextView feeTv;//费用
        TextView stateTv;//退款状态提示
        TextView payTimeTV;//成功时间
        View dividingLine;//分割线
        public RecordHolder(View view) {
            super(view);
            dateLabelLnl = (RelativeLayout) view.findViewById(R.id.p_w_date_label_layout);
            dateLabelTv = (TextView) view.findViewById(R.id.p_w_date_label_tv);
            subjectTv = (TextView) view.findViewById(R.id.p_w_subject_tv);
            feeTv = (TextView) view.findViewById(R.id.p_w_fee_label_tv);
            stateTv = (TextView) view.findViewById(R.id.p_w_withdraw_label_tv);
            payTimeTV = (TextView) view.findViewById(R.id.p_w_pay_time_label_tv);
            dividingLine = view.findViewById(R.id.p_w_dividing_line);
        }
    }
}
