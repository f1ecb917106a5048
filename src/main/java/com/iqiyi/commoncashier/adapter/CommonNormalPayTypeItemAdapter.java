/*
 * Shows a list of regular PayType entries in a RecyclerView, each row with a loaded icon, a name,
 * an optional promotion label, a check icon and a divider line. setList supplies the data, resets
 * the remembered selection and decides whether the last row keeps its divider. onBindViewHolder
 * remembers the selected position and wires clicks through to the listener set with
 * setOnItemClickListener. A tap on the remembered selected row is not forwarded.
 */
package com.iqiyi.commoncashier.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.List;

import payutils.BackgroundUtil;
import payutils.CoreUtil;

public class CommonNormalPayTypeItemAdapter extends RecyclerView.Adapter<CommonNormalPayTypeItemAdapter.CommonNormalPayTypeItemViewHolder>{
    private List<PayType> payTypes;
    /**
     * When false, the divider under the final row is hidden; every other row always shows its
     * divider.
     */
    private boolean showLastDivider;
    private int selectedPosition;
    private CommonNormalItemClickListener clickListener;

    public void setList(List<PayType> list, boolean showLastDivider) {
        selectedPosition = -1;
        payTypes = list;
        this.showLastDivider = showLastDivider;
    }

    public void setOnItemClickListener(CommonNormalItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CommonNormalPayTypeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_common_normal_pay_type_item, parent, false);
        return new CommonNormalPayTypeItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonNormalPayTypeItemViewHolder holder, int position) {
        PayType payType = payTypes.get(position);
        // Only rows that have been bound update selectedPosition; if several entries are flagged,
        // the last one bound wins.
        if (payType != null && payType.isSelect) {
            selectedPosition = position;
        }
        // The list size is passed so the holder can tell whether this row is the last one.
        holder.bind(position, payTypes.size(), payTypes.get(position), showLastDivider);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the row recorded as selected are dropped, so the listener only
                // receives changes of choice.
                if (clickListener != null && selectedPosition != position){
                    clickListener.onPayTypeClick(position, payTypes.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before setList is first called, is shown as empty.
        if (null != payTypes){
            return payTypes.size();
        }
        return 0;
    }

    public static class CommonNormalPayTypeItemViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        ImageView iconImage;
        TextView nameText;
        TextView promotionText;
        ImageView checkImage;
        View checkLine;

        public CommonNormalPayTypeItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconImage = itemView.findViewById(R.id.icon_img);
            checkImage = itemView.findViewById(R.id.check_img);
            promotionText = itemView.findViewById(R.id.promotion_text);
            nameText = itemView.findViewById(R.id.name_text);
            checkLine = itemView.findViewById(R.id.check_line);
        }

        protected void bind(int position, int count, PayType payType, boolean showLastDivider) {
            // The icon URL is stored as the view's tag right before loadImage is called, and
            // loadImage receives only the view.
            iconImage.setTag(payType.iconUrl);
            ImageLoader.loadImage(iconImage);
            nameText.setText(payType.name);
            if (!CoreUtil.isEmpty(payType.promotion)) {
                promotionText.setText(payType.promotion);
                promotionText.setVisibility(View.VISIBLE);
                BackgroundUtil.setStrokeBackground(promotionText, 0.5f, 0xFFFA845C, 3, 3, 3, 3);
            } else {
                // Hiding the label explicitly resets a recycled row that showed a promotion for an
                // earlier entry.
                promotionText.setVisibility(View.GONE);
            }
            // With count 3, only position 2 can be treated as the last row; its divider is hidden
            // when showLastDivider is false, and positions 0 and 1 keep theirs.
            if (position + 1 == count && !showLastDivider) {
                checkLine.setVisibility(View.GONE);
            } else {
                checkLine.setVisibility(View.VISIBLE);
            }
            setCheckIcon(checkImage, payType.isSelect);
        }
    }

    /**
     * Sets the checked or unchecked background drawable, and skips the call if the row has no
     * check_img view.
     */
    private static void setCheckIcon(ImageView checkImage, boolean check) {
        if (checkImage != null) {
            checkImage.setBackgroundResource(check ? R.drawable.p_check_18dp : R.drawable.p_uncheck_18dp);
        }
    }

    public interface CommonNormalItemClickListener {
        void onPayTypeClick(int pos,PayType payType);
    }
}
