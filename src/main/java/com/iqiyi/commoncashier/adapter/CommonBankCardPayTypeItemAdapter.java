/*
 * Shows a list of bank-card PayType entries in a RecyclerView, each row with a name, an optional
 * promotion label and a check icon. Callers pass the data with setList and register a listener
 * with setOnItemClickListener. While binding, onBindViewHolder records which position is selected
 * and gives each row a click handler that forwards taps to the listener. Taps on the row recorded
 * as selected are not forwarded. The adapter keeps the caller's list reference, so later binds
 * read whatever that list holds at the time.
 */
package com.iqiyi.commoncashier.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.List;

import payutils.BackgroundUtil;
import payutils.CoreUtil;

public class CommonBankCardPayTypeItemAdapter extends RecyclerView.Adapter<CommonBankCardPayTypeItemAdapter.CommonBankCardPayTypeItemViewHolder>{
    private List<PayType> payTypes;
    /**
     * Index of an entry whose isSelect flag was seen while binding; it is -1 after setList until
     * such a row is bound, and if several entries are flagged, the last one bound wins.
     */
    private int selectedPosition;
    private CommonBankCardItemClickListener clickListener;

    public void setList(List<PayType> list) {
        // Clears the index so a position from the previous list cannot hold back clicks on the new
        // one.
        selectedPosition = -1;
        payTypes = list;
    }

    public void setOnItemClickListener(CommonBankCardItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CommonBankCardPayTypeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_common_bank_card_pay_type_item, parent, false);
        return new CommonBankCardPayTypeItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonBankCardPayTypeItemViewHolder holder, int position) {
        PayType payType = payTypes.get(position);
        // The selection is learned only when a row is bound, so a selected entry that has not
        // scrolled into view yet leaves selectedPosition unchanged.
        if (payType != null && payType.isSelect) {
            selectedPosition = position;
        }
        holder.bind(position, payTypes.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row last recorded as selected is ignored, so the listener only
                // hears about a switch to a different entry; position is the index captured when
                // this row was bound.
                if (clickListener != null && selectedPosition != position){
                    clickListener.onPayTypeClick(position, payTypes.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before setList is first called, counts as zero rows.
        if (null != payTypes){
            return payTypes.size();
        }
        return 0;
    }

    public static class CommonBankCardPayTypeItemViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        RelativeLayout rootLayout;
        ImageView checkImage;
        TextView nameText;
        TextView promotionText;

        public CommonBankCardPayTypeItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            rootLayout = itemView.findViewById(R.id.root_layout);
            checkImage = itemView.findViewById(R.id.check_img);
            nameText = itemView.findViewById(R.id.name_text);
            promotionText = itemView.findViewById(R.id.promotion_text);
        }

        protected void bind(int position, PayType payType) {
            nameText.setText(payType.name);
            // The row height depends on the promotion label: 63dp when it is shown and 51dp when
            // it is not. The params object is changed in place and then set back so the new height
            // takes effect.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            if (!CoreUtil.isEmpty(payType.promotion)) {
                promotionText.setVisibility(View.VISIBLE);
                promotionText.setText(payType.promotion);
                BackgroundUtil.setStrokeBackground(promotionText, 0.5f, 0xFFFA845C, 3, 3, 3, 3);
                layoutParams.height = CoreUtil.dipToPx(rootView.getContext(), 63f);
            } else {
                // Hiding the label in the else branch also clears one left visible by a recycled
                // row that showed a promotion before.
                promotionText.setVisibility(View.GONE);
                layoutParams.height = CoreUtil.dipToPx(rootView.getContext(), 51f);
            }
            rootLayout.setLayoutParams(layoutParams);
            setCheckIcon(checkImage, payType.isSelect);
        }
    }

    /**
     * Switches the background drawable between the checked and unchecked images, and does nothing
     * if the layout has no check_img view.
     */
    private static void setCheckIcon(ImageView checkImage, boolean check) {
        if (checkImage != null) {
            checkImage.setBackgroundResource(check ? R.drawable.p_check_18dp : R.drawable.p_uncheck_18dp);
        }
    }

    public interface CommonBankCardItemClickListener {
        void onPayTypeClick(int pos,PayType payType);
    }
}
