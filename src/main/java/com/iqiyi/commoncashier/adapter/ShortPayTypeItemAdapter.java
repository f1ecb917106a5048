/*
 * Shows the short-program payment methods as rows with an icon from a resource id, a name and a
 * checkbox image. setList supplies the entries, and onBindViewHolder binds each row and sends taps
 * to the constructor's listener, if it is not null, with the row position. Null entries keep their
 * slot in the count, but their row is hidden. Binding also writes each entry's current index back
 * into its position field.
 */
package com.iqiyi.commoncashier.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.ShortProgramData;

import java.util.List;

public class ShortPayTypeItemAdapter extends RecyclerView.Adapter<ShortPayTypeItemAdapter.ShortPayTypeItemViewHolder> {

    public interface ShortPayTypeItemClickListener {
        void onPayTypeClick(int position);
    }

    private List<ShortProgramData.PayTypeInfoBean> payTypes;
    /**
     * Can be null, in which case taps are ignored.
     */
    private ShortPayTypeItemClickListener clickListener;

    public ShortPayTypeItemAdapter(ShortPayTypeItemClickListener listener) {
        clickListener = listener;
    }

    public void setList(List<ShortProgramData.PayTypeInfoBean> list) {
        payTypes = list;
    }

    @NonNull
    @Override
    public ShortPayTypeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_short_pay_type_item, parent, false);
        return new ShortPayTypeItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortPayTypeItemViewHolder holder, int position) {
        // The whole entry, which may be null, is handed to the holder, so null handling happens in
        // bind.
        holder.bind(position, payTypes.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is reported, and the listener looks up the entry itself.
                if (clickListener != null) {
                    clickListener.onPayTypeClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null != payTypes) {
            return payTypes.size();
        }
        return 0;
    }

    public static class ShortPayTypeItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView payImage;
        public TextView payTitle;
        public ImageView checkIcon;

        public ShortPayTypeItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            payImage = itemView.findViewById(R.id.pay_img);
            payTitle = itemView.findViewById(R.id.pay_title);
            checkIcon = itemView.findViewById(R.id.pay_check_icon);
        }

        protected void bind(int position, ShortProgramData.PayTypeInfoBean payType) {
            if (payType != null ){
                rootView.setVisibility(View.VISIBLE);//防止item复用
                // The entry records the index it is shown at, and that index is updated every time
                // the row is bound.
                payType.position = position;
                payImage.setImageResource(payType.iconResId);
                payTitle.setText(payType.name);
                setCheckImage(checkIcon, payType.isSelect);
            }else {
                // A null entry still counts in getItemCount, and its row is hidden instead of
                // removed.
                rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 勾选按钮
     */
    private static void setCheckImage(ImageView checkImage, boolean isSelect) {
        // The checkbox uses setImageResource, unlike the other adapters, which set a background,
        // and nothing happens if the row has no pay_check_icon view.
        if (checkImage != null) {
            checkImage.setImageResource(isSelect ? R.drawable.p_checkbox_selected : R.drawable.p_checkbox_normal);
        }
    }
}
