/*
 * Feeds a RecyclerView with wallet rows in one of two modes chosen by detailMode: balance details
 * (WDetailsModel items) or transaction records (WRecordModel items). An optional footer row with a
 * progress bar is added after the last record. A row shows a date header when it is first in the
 * list or its date_label differs from the previous row's; otherwise the header is hidden. Each
 * bind either fills a field or clears or hides it, so recycled views keep no stale values.
 */
package com.iqiyi.pay.wallet.balance.adapters;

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

import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.pay.wallet.balance.models.WDetailsModel;
import com.iqiyi.pay.wallet.balance.models.WRecordModel;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;

public class WTransactionRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Raw list holding only WDetailsModel items in detail mode or only WRecordModel items
     * otherwise; binding casts each item by that mode. The caller's list reference is kept, so
     * changes the caller makes show up here only after it notifies the adapter.
     */
    private ArrayList records;

    private boolean hasFooter;
    /**
     * Chooses both the layout inflated for new rows and the casts in bindDateLabel. It should be
     * set before rows are created, because bindDateLabel casts by this flag while onBindViewHolder
     * picks its branch by holder type.
     */
    private boolean detailMode;

    public WTransactionRecordAdapter(Context context,ArrayList records){
        this.context = context;
        this.records = records;
    }

    /**
     * Notifies only when the value actually changes, so repeated calls with the same value do not
     * force a full rebind.
     */
    public void setHasFooter(boolean hasFooter) {
        if(this.hasFooter != hasFooter){
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the one position just past the data. For example, with 5 records and a
        // footer, getItemCount is 6 and position 5 returns type 0.
        if(position == records.size() && hasFooter){
            return 0;// footer view type
        }else{
            return 1;// normal view type
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){ // footer
            return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.p_w_transaction_record_footer ,parent, false));
        } else {
            // Normal rows use one of two layouts, chosen by detailMode when the holder is created.
            if (detailMode){ // balance details mode
                return new DetailsViewHolder(LayoutInflater.from(context).inflate(R.layout.p_w_balance_details_item ,parent, false));
            } else{ // transaction record mode
                return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.p_w_transaction_record_item, parent, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // The size check guards against binding a data row when the list has been emptied between
        // layout passes.
        if(viewType == 1){ // normal data
            if(records != null && records.size() > 0){
                if (holder instanceof DetailsViewHolder){ // balance details mode
                    DetailsViewHolder mHolder = (DetailsViewHolder) holder;
                    WDetailsModel model = (WDetailsModel) records.get(position);
                    WDetailsModel preModel = null;
                    if(position >= 1){
                        preModel = (WDetailsModel) records.get(position - 1);
                    }

                    // preModel is null only at position 0, which the first test already excludes,
                    // so a header is shown at position 0 or when the date changes. For example,
                    // labels A, A, B give a header at rows 0 and 2. Without a header, the dividing
                    // line is shown instead.
                    if(position != 0 && (preModel == null || model.date_label.equals(preModel.date_label))){ // normal view
                        mHolder.dateLayout.setVisibility(View.GONE);
                        mHolder.dividingLine.setVisibility(View.VISIBLE);
                    }else{ // date label view
                        bindDateLabel(position, holder);
                    }

                    bindDetailsItem(mHolder, model);
                } else{ // transaction record mode
                    RecordViewHolder mHolder = (RecordViewHolder) holder;
                    WRecordModel model = (WRecordModel) records.get(position);
                    WRecordModel preModel = null;
                    if(position >= 1){
                        preModel = (WRecordModel) records.get(position - 1);
                    }

                    // Same header rule as detail mode. In this mode the dividing line is left
                    // unchanged.
                    if(position != 0 && (preModel == null || model.date_label.equals(preModel.date_label))){ // normal view
                        mHolder.dateLayout.setVisibility(View.GONE);
                    }else{ // date label view
                        bindDateLabel(position, holder);
                    }

                    bindRecordItem(mHolder, model);
                }
            }
        }else if(holder instanceof FooterViewHolder){ // load more
            FooterViewHolder mHolder = (FooterViewHolder) holder;
            mHolder.mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    private void bindDetailsItem(DetailsViewHolder holder, WDetailsModel model){
        // The icon address is the base path plus order_type. It is stored in the view's tag before
        // loadImage is called with the view.
        String icon_url = "https://pay.example/image/wallet_trade/" + model.order_type;
        holder.typeIcon.setTag(icon_url);
        ImageLoader.loadImage(holder.typeIcon);

        if(!TextUtils.isEmpty(model.subject_label)){
            holder.subjectText.setText(model.subject_label);
        }else{
            holder.subjectText.setText("");
        }

        if(!TextUtils.isEmpty(model.fee_label)){
            holder.feeText.setText(model.fee_label);
        }else{
            holder.feeText.setText("");
        }

        // Only order_type "2" shows both the refund label and the fee icon. Any other value, or an
        // empty one, hides them, which also resets recycled rows.
        if(!TextUtils.isEmpty(model.order_type) && model.order_type.equals("2")){
            holder.refundLabel.setVisibility(View.VISIBLE);
            holder.feeIcon.setVisibility(View.VISIBLE);
        }else{
            holder.refundLabel.setVisibility(View.GONE);
            holder.feeIcon.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(model.pay_time_label)){
            holder.payTimeText.setText(model.pay_time_label);
            holder.payTimeText.setVisibility(View.VISIBLE);
        }else{
            // The pay time row is hidden rather than set to empty text, so it takes no space when
            // there is no time.
            holder.payTimeText.setVisibility(View.GONE);
        }
    }

    private void bindRecordItem(RecordViewHolder holder, WRecordModel model){
        if(!TextUtils.isEmpty(model.subject_label)){
            holder.subjectText.setText(model.subject_label);
        }else{
            holder.subjectText.setText("");
        }

        if(!TextUtils.isEmpty(model.fee_label)){
            holder.feeText.setText(model.fee_label);
        }else{
            holder.feeText.setText("");
        }

        if(!TextUtils.isEmpty(model.pay_time_label)){
            holder.payTimeText.setText(model.pay_time_label);
            holder.payTimeText.setVisibility(View.VISIBLE);
        }else{
            holder.payTimeText.setVisibility(View.GONE);
        }

        // Only is_refund "1" shows the label, and its text comes from a string resource. Any other
        // value hides it.
        if(!TextUtils.isEmpty(model.is_refund) && model.is_refund.equals("1")){
            holder.refundLabel.setText(context.getString(R.string.p_w_has_refund));
            holder.refundLabel.setVisibility(View.VISIBLE);
        }else{
            holder.refundLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the date header for the row at this position. In detail mode it also hides the
     * dividing line, so the header takes its place. A null or empty date_label is shown as empty
     * text.
     */
    private void bindDateLabel(int position, RecyclerView.ViewHolder holder){
        if (detailMode){ // balance details mode
            DetailsViewHolder mHolder = (DetailsViewHolder) holder;
            WDetailsModel model = (WDetailsModel) records.get(position);
            mHolder.dateLayout.setVisibility(View.VISIBLE);
            mHolder.dateLabel.setText(TextUtils.isEmpty(model.date_label) ? "" : model.date_label);
            mHolder.dividingLine.setVisibility(View.GONE);
        } else{ // transaction record
            RecordViewHolder mHolder = (RecordViewHolder) holder;
            WRecordModel model = (WRecordModel) records.get(position);
            mHolder.dateLayout.setVisibility(View.VISIBLE);
            mHolder.dateLabel.setText(TextUtils.isEmpty(model.date_label) ? "" : model.date_label);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is counted when the footer is on. For example, 10 records with a footer
        // give 11.
        int count = hasFooter ? 1 : 0;
        return records.size() + count;
    }

    /**
     * Does not notify the adapter; rows already on screen keep their old layout until they are
     * created again.
     */
    public void setDetailMode(boolean mode){
        detailMode = mode;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{
        ProgressBar mProgressBar;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.p_recyclerview_footer_progress);
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout dateLayout;
        TextView dateLabel;
        TextView subjectText;
        TextView feeText;
        TextView refundLabel;
        TextView payTimeText;
        View dividingLine;

        public RecordViewHolder(View itemView) {
            super(itemView);
            dateLayout = (RelativeLayout) itemView.findViewById(R.id.p_w_date_label_layout);
            dateLabel = (TextView) itemView.findViewById(R.id.p_w_date_label_tv);
            subjectText = (TextView) itemView.findViewById(R.id.p_w_subject_tv);
            feeText = (TextView) itemView.findViewById(R.id.p_w_fee_label_tv);
            refundLabel = (TextView) itemView.findViewById(R.id.p_w_withdraw_label_tv);
            payTimeText = (TextView) itemView.findViewById(R.id.p_w_pay_time_label_tv);
            dividingLine = (View) itemView.findViewById(R.id.p_w_dividing_line);
        }
    }

    class DetailsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout dateLayout;
        TextView dateLabel;
        ImageView typeIcon;
        TextView subjectText;
        TextView feeText;
        ImageView feeIcon;
        TextView refundLabel;
        TextView payTimeText;
        View dividingLine;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.p_w_date_label_layout);
            dateLabel = (TextView) itemView.findViewById(R.id.p_w_date_label_tv);
            typeIcon = (ImageView) itemView.findViewById(R.id.p_w_type_icon);
            subjectText = (TextView) itemView.findViewById(R.id.p_w_subject_tv);
            feeText = (TextView) itemView.findViewById(R.id.p_w_fee_label_tv);
            feeIcon = (ImageView) itemView.findViewById(R.id.p_w_feel_label_img);
            refundLabel = (TextView) itemView.findViewById(R.id.p_w_withdraw_label_tv);
            payTimeText = (TextView) itemView.findViewById(R.id.p_w_pay_time_label_tv);
            dividingLine = (View) itemView.findViewById(R.id.p_w_dividing_line);
        }
    }
}
