/*
 * Shows marketing entries on a pay result page as images, each with an optional promotion tag.
 * Each bind sets or hides the tag and loads the image from the item's bottom picture URL. It also
 * wires a tap on the image to dispatch a jump action built from the item's button parameter and
 * type. Both the bind and the tap are reported through PayResultPingback2.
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
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.pingback.PayResultPingback2;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;

import java.util.List;

public class ResultMarketAdapter extends RecyclerView.Adapter<ResultMarketAdapter.MarketHolder> {
    private Context mContext;
    public List<VipPayResultData.MarketResult> mList;
    private String mVipType;

    public ResultMarketAdapter(Context context, List<VipPayResultData.MarketResult> list,
                               String vipType) {
        mContext = context;
        mVipType = vipType;
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MarketHolder holder, int position) {
        holder.bindMarket(mContext, mVipType, position, mList.get(position));
    }

    @NonNull
    @Override
    public MarketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_market_unit, parent, false);
        return new MarketHolder(view);
    }

    static class MarketHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView promotionView;

        public MarketHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
            promotionView = view.findViewById(R.id.promotion);
        }

        /**
         * An empty adwordText only hides the tag. The tag's text and background from an earlier
         * bind stay on the view.
         */
        void bindMarket(Context context, final String vipType, final int position, final VipPayResultData.MarketResult item) {
            if (!StringUtils2.isEmpty(item.adwordText)) {
                promotionView.setVisibility(View.VISIBLE);
                promotionView.setText(item.adwordText);
                int r = StringUtils2.dipToPx(context, 4);
                int color = 0xFF696969;
                int bgColor = 0xFF404040;
                TextImageHelper.setGradientBackground(promotionView, color, bgColor, r, r, r, 0);
            } else {
                promotionView.setVisibility(View.GONE);
            }
            // 图标
            imageView.setTag(item.bottomPictureUrl);
            // The image tag and the load run even when bottomPictureUrl is empty.
            ImageLoader2.loadImage(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch code 9 is passed unchanged, and then the tap is reported with the
                    // item id and the vip type.
                    JumpAction action = new JumpAction(item.buttonParam, "");
                    action.type = item.buttonParamType;
                    ActionDispatcher.dispatch(v.getContext(), 9, action);
                    PayResultPingback2.sendMarketingActRseat(item.id, vipType);
                }
            });

            // Sent on every bind, so an entry that scrolls back into view is reported again.
            PayResultPingback2.sendMarketingActClick(vipType, item.id);
        }
    }
}
