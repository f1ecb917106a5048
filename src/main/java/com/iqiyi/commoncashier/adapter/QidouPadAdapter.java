package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.QiDouFormatter;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.QidouInfo;

/**
 * The pad coin cashier's amounts: coins and price, one checked; a click checks it and is told. The
 * last item takes an amount the user types.
 */
public class QidouPadAdapter extends RecyclerView.Adapter<QidouPadAdapter.Holder> {

    public interface OnItemClickCallback {
        void onItemClick(QidouInfo.Qidou qidou, int pos);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextWatcher amountWatcher;

        Holder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final QidouInfo qidouInfo;
    private int checkedIdx;
    private OnItemClickCallback callback;

    public QidouPadAdapter(Context context, QidouInfo qidouInfo, int checkedIdx) {
        this.context = context;
        this.qidouInfo = qidouInfo;
        this.checkedIdx = checkedIdx;
    }

    public void setCallback(OnItemClickCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(View.inflate(context, R.layout.p_qd_order_custom_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final QidouInfo.Qidou qidou = qidouInfo.qidouList.get(position);
        final int pos = holder.getAdapterPosition();
        View item = holder.itemView;
        TextView nameView = item.findViewById(R.id.name_tv);
        EditText priceView = item.findViewById(R.id.num_tv);
        if (holder.amountWatcher != null) {
            priceView.removeTextChangedListener(holder.amountWatcher);
            holder.amountWatcher = null;
        }
        if (qidou.canEdit) {
            // the last item takes an amount of the user's own, in yuan within the server's limits
            priceView.setFocusableInTouchMode(true);
            nameView.setText(context.getString(R.string.p_qd_pad_other_amount));
            priceView.setText(qidou.amount == null ? "" : QiDouFormatter.qdFormat(qidou.amount));
            holder.amountWatcher = new AmountWatcher(qidou, pos);
            priceView.addTextChangedListener(holder.amountWatcher);
        } else {
            priceView.setFocusable(false);
            nameView.setText(qidou.amount + context.getString(R.string.p_qd_qd));
            priceView.setText(QiDouFormatter.qdFormat(qidou.amount));
        }
        ((TextView) item.findViewById(R.id.num_unit)).setText(context.getString(R.string.p_rmb_yuan));
        item.findViewById(R.id.promotion_tv).setVisibility(View.GONE);
        boolean checked = pos == checkedIdx;
        item.findViewById(R.id.mul_layout).setSelected(checked);
        nameView.setSelected(checked);
        priceView.setSelected(checked);
        View click = item.findViewById(R.id.mul_layout_click);
        click.setSelected(checked);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos == checkedIdx || qidou.canEdit) {
                    return;
                }
                checkedIdx = pos;
                notifyDataSetChanged();
                if (callback != null) {
                    callback.onItemClick(qidou, pos);
                }
            }
        });
    }

    /** Coins of the yuan typed (100 a yuan); null outside the server's limits or not a number. */
    private String coinsOf(String yuan) {
        try {
            long coins = Math.round(Double.parseDouble(yuan) * 100);
            return coins > 0 && coins >= qidouInfo.rechargeLimitMin && coins <= qidouInfo.rechargeLimitMax
                    ? String.valueOf(coins) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private class AmountWatcher implements TextWatcher {
        private final QidouInfo.Qidou qidou;
        private final int pos;

        AmountWatcher(QidouInfo.Qidou qidou, int pos) {
            this.qidou = qidou;
            this.pos = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String coins = coinsOf(s.toString());
            if (coins == null || coins.equals(qidou.amount)) {
                return;
            }
            qidou.amount = coins;
            int last = checkedIdx;
            checkedIdx = pos;
            notifyItemChanged(last);
            if (callback != null) {
                callback.onItemClick(qidou, pos);
            }
        }
    }

    @Override
    public int getItemCount() {
        return qidouInfo == null || qidouInfo.qidouList == null ? 0 : qidouInfo.qidouList.size();
    }
}
