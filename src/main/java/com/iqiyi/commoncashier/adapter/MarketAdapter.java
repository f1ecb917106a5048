package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.WebUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.PayResultAdSpaceItemModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.pingback.QiDouPingbackSender;

/**
 * The coin result page's market rows: title, description and button; the button opens the row's
 * link and tells the pingback which row of which partner.
 */
public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.ViewHolder> {
    private final Context context;
    private PayResultAdSpaceModel model;
    private String partner = "";

    public MarketAdapter(Context context) {
        this.context = context;
    }

    public void setAdSpaceModel(PayResultAdSpaceModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.p_qd_market_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PayResultAdSpaceItemModel item = model.markets.get(position);
        final int row = position;
        holder.titleView.setText(item.title);
        holder.descView.setText(item.description);
        holder.buttonView.setText(item.btnNane);
        holder.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.bizData)) {
                    WebUtil.openUrl(context, item.bizData);
                }
                QiDouPingbackSender.sendMarketClick(String.valueOf(row + 1), partner);
            }
        });
    }

    @Override
    public int getItemCount() {
        return model == null ? 0 : model.markets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView descView;
        final TextView buttonView;

        ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.p_first_line_tv);
            descView = (TextView) view.findViewById(R.id.p_second_line_tv);
            buttonView = (TextView) view.findViewById(R.id.p_third_line_btn);
        }
    }
}
