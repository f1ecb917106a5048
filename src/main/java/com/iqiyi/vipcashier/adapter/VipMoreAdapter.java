/*
 * Shows a RecyclerView list of cards, one per entry of MoreVipData.vipTypeInfoList, and inflates a
 * pad or phone layout depending on ApiConfig.isPad(). setData must be called with a non-null
 * CashierParams before a card is tapped, because the click handler reads dataParams.vipType.
 * setIOnMoreVipCallback must be called before a type "3" card is tapped, because that branch calls
 * onFinish. Each holder styles its button once when it is created, and bindData refreshes icon,
 * texts, divider and tap handling on every bind.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class VipMoreAdapter extends RecyclerView.Adapter<VipMoreAdapter.VipMoreViewHolder> {

    /**
     * Null until setData is called; while it or its list is null, getItemCount reports 0 cards.
     */
    private MoreVipData data;
    private Context mActivity;
    /**
     * Given through setData; its vipType goes out with each card-tap pingback.
     */
    private CashierParams dataParams;
    private MoreVipCallback mMoreVipCallback;

    public VipMoreAdapter(Context activty) {
        mActivity = activty;
    }

    @Override
    public int getItemCount() {
        if (data != null && data.vipTypeInfoList != null) {
            return data.vipTypeInfoList.size();
        }
        return 0;
    }

    /**
     * Only stores the references and does not notify the adapter, so new data appears only after
     * the caller triggers a refresh.
     */
    public void setData(final MoreVipData data, CashierParams dataParams) {
        this.data = data;
        this.dataParams = dataParams;
    }

    public void setIOnMoreVipCallback(MoreVipCallback callback) {
        this.mMoreVipCallback = callback;
    }

    @Override
    public VipMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (ApiConfig.isPad()) {
            return new VipMoreViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.p_gpad_vip_more_card, parent, false));
        }
        return new VipMoreViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.p_vip_more_card, parent, false));
    }

    @Override
    public void onBindViewHolder(VipMoreViewHolder holder, int position) {
        // The card count is passed down so bindData can tell which card is last and drop its
        // divider.
        int cardSize = 0;
        if (data != null && data.vipTypeInfoList != null) {
            cardSize = data.vipTypeInfoList.size();
        }
        MoreVipData.VipTypeInfo typeInfo = data.vipTypeInfoList.get(position);
        holder.bindData(mActivity, position, typeInfo, cardSize);
    }

    @Override
    public void onBindViewHolder(VipMoreViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind; for a partial update only position 0 is rebound, and
        // every other position keeps its current views.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (position == 0) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all cards; the choice between pad and phone layout is made only in
        // onCreateViewHolder.
        return 0;
    }

    class VipMoreViewHolder extends RecyclerView.ViewHolder {
        public View backgroundView;
        public ImageView cardImage;
        public TextView cardTitle;
        public TextView cardSubTitle;
        public TextView cardButton;
        public View cardLine;

        VipMoreViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.backGround);
            cardImage = (ImageView) itemView.findViewById(R.id.cardImg);
            cardTitle = (TextView) itemView.findViewById(R.id.cardTitle);
            cardSubTitle = (TextView) itemView.findViewById(R.id.cardSubTitle);
            cardButton = (TextView) itemView.findViewById(R.id.cardButton);
            cardLine = itemView.findViewById(R.id.cardLine);

            // The button gets a two-color gradient with a 15dp radius on each corner. It is
            // applied once per holder because the style does not depend on the bound item.
            int colorStart = 0xfffee694;
            int colorEnd = 0xffffb65b;
            TextImageHelper.setGradientBackground(cardButton, colorStart, colorEnd, StringUtils2.dp2px(mActivity, 15.0f),
                StringUtils2.dp2px(mActivity, 15.0f), StringUtils2.dp2px(mActivity, 15.0f),
                StringUtils2.dp2px(mActivity, 15.0f));
        }

        void bindData(final Context context, final int position, final Object data, final int size) {

            // The Object parameter is cast back, since onBindViewHolder passes the VipTypeInfo at
            // that position.
            final MoreVipData.VipTypeInfo info = (MoreVipData.VipTypeInfo) data;
            if (info != null) {
                // The icon url is stored as the view tag before loadImage is called on the same
                // view.
                cardImage.setTag(info.icon);
                ImageLoader2.loadImage(cardImage);
                cardTitle.setText(info.name);
                cardTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
                // Literal backslash-n pairs in the text become real line breaks, e.g. "A\\nB"
                // shows on two lines.
                String subTitle = info.text.replace("\\n", "\n");
                cardSubTitle.setText(subTitle);
                cardSubTitle.setTextColor(CashierThemeConfig.colorOverlayGray);
                cardButton.setText(context.getString(R.string.p_vip_autorenew_panel_btn3));

                if (cardLine != null) { // the layout may have no divider line
                    // The line is first made visible again because holders are recycled. It is
                    // then hidden only for the last card, e.g. with size 3 only position 2 matches
                    // size == position + 1.
                    cardLine.setVisibility(View.VISIBLE);
                    if (size == position + 1) {
                        cardLine.setVisibility(View.GONE);
                    }
                }

                backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only types "2" and "3" react to a tap. Both dispatch a JumpAction with
                        // the card url and send a pingback; "3" uses dispatch code 4 instead of 6
                        // and then calls onFinish.
                        if ("2".equals(info.type)) {
                            JumpAction action = new JumpAction();
                            action.url = info.url;

                            ActionDispatcher.dispatch(context, 6, action);
                            PingbackReporter.sendMoreCasherClick(dataParams.vipType);
                        } else if ("3".equals(info.type)) {
                            JumpAction action = new JumpAction();
                            action.url = info.url;
                            ActionDispatcher.dispatch(context, 4, action);
                            PingbackReporter.sendMoreCasherClick(dataParams.vipType);
                            mMoreVipCallback.onFinish();
                        }
                    }
                });
            }
        }

    }

    public interface MoreVipCallback {
        void onFinish();
    }
}
