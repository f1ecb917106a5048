package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.QiDouFormatter;
import com.iqiyi.commoncashier.R;

import org.velreren.android.video.pay.qidou.models.QiDouProduct;

import java.util.List;

/**
 * The coin amounts' grid: each cell the coins, their price in yuan (coins / feeRatio) and the
 * amount's promotion. A tap picks the amount unless its price lies outside the recharge limits
 * (in yuan), which the listener is told instead; while not selectable, taps do nothing.
 */
public class QiDouProductAdapter extends BaseAdapter {

    public interface OnProductSelectListener {
        void onProductSelected(QiDouProduct product, boolean isClickAction);

        void onLimitReached();
    }

    private final Context context;
    private List<QiDouProduct> products;
    private OnProductSelectListener listener;
    private boolean selectable = true;
    private int minLimit;
    private int maxLimit;
    private double feeRatio = 100;

    public QiDouProductAdapter(Context context) {
        this.context = context;
    }

    public void setOnProductSelectListener(OnProductSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** The least and most recharge in yuan; 0 for either leaves that side open. */
    public void setLimits(int minLimit, int maxLimit) {
        this.minLimit = minLimit;
        this.maxLimit = maxLimit;
    }

    /** The coins a yuan buys (100 where not set): the price shown is the coins divided by it. */
    public void setFeeRatio(double feeRatio) {
        this.feeRatio = feeRatio;
    }

    public void setData(List<QiDouProduct> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Marks product picked (matched by amount and place) and tells the listener; null picks none.
     */
    public void setSelected(QiDouProduct product, boolean isClickAction) {
        if (products != null) {
            for (QiDouProduct item : products) {
                item.isChecked = product != null && item.index == product.index
                        && TextUtils.equals(item.amount, product.amount);
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onProductSelected(product, isClickAction);
        }
    }

    /** Whether the amount's price in yuan lies within the limits. */
    public boolean isWithinLimits(QiDouProduct product) {
        int price = ParseUtil.parseInt(product.amount, -1) / 100;
        return (minLimit <= 0 || price >= minLimit) && (maxLimit <= 0 || price <= maxLimit);
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public QiDouProduct getItem(int position) {
        return products == null || position >= products.size() ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.p_qd_order_custom_item, null);
        }
        final QiDouProduct product = getItem(position);
        if (product == null) {
            return convertView;
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.name_tv);
        EditText priceView = (EditText) convertView.findViewById(R.id.num_tv);
        TextView unitView = (TextView) convertView.findViewById(R.id.num_unit);
        TextView promotionView = (TextView) convertView.findViewById(R.id.promotion_tv);
        View clickView = convertView.findViewById(R.id.mul_layout_click);

        priceView.setFocusable(false);
        nameView.setText(product.amount + context.getString(R.string.p_qd_qd));
        priceView.setText(QiDouFormatter.qdFormat(product.amount, feeRatio));
        unitView.setText(context.getString(R.string.p_rmb_yuan));
        if (!TextUtils.isEmpty(product.sale_promotion)) {
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(product.sale_promotion);
        } else {
            promotionView.setVisibility(View.GONE);
        }
        convertView.findViewById(R.id.mul_layout).setSelected(product.isChecked);
        clickView.setSelected(product.isChecked);
        nameView.setSelected(product.isChecked);
        priceView.setSelected(product.isChecked);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectable) {
                    return;
                }
                if (!isWithinLimits(product)) {
                    if (listener != null) {
                        listener.onLimitReached();
                    }
                    return;
                }
                setSelected(product, true);
            }
        });
        return convertView;
    }
}
