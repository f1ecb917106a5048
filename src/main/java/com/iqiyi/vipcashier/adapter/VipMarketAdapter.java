/*
 * Lays out a row of gift-card offers (GiftCardGroup) in one of two styles, chosen by the key
 * passed in: MOREVIP cards show a title, subtitle and gradient mark, while UNIONVIP cards show a
 * price with its unit, a struck-through original price and a mark. The base holder shares the view
 * lookups, the icon loading and the click handling: the model's type picks an ActionDispatcher
 * code for its url, and every click sends a click pingback. onBindViewHolder sends a show pingback
 * for each bound card. Holders keep the item count and key that the adapter had when they were
 * created.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.GiftCardGroup;
import com.iqiyi.vipcashier.pad.PadDimens;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class VipMarketAdapter extends RecyclerView.Adapter<VipMarketAdapter.BaseMarketViewHolder> {
    /**
     * mKey is compared with these to choose the layout and holder class.
     */
    public static final String MOREVIP = "moreVip";
    public static final String UNIONVIP = "unionVip";

    private String mKey;
    private Context mContext;
    private List<GiftCardGroup> mList;

    public VipMarketAdapter(Context context, List<GiftCardGroup> list, String key) {
        this.mContext = context;
        this.mList = list;
        this.mKey = key;
    }

    @Nullable
    public GiftCardGroup getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mList.get(position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMarketViewHolder holder, int position) {
        GiftCardGroup item = getItem(position);
        holder.bind(position, item);
        // The show pingback is sent after binding and is labelled with the key, an underscore and
        // the position, for example "moreVip_2".
        PingbackReporter.sendCoverBlockShow(item.url, item.aCode, item.sCode, item.cCode, mKey + "_" + position);
    }

    @Override
    public BaseMarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout;
        // The holder is given the item count as it is now; it does not learn of later changes in
        // size.
        if (MOREVIP.equals(mKey)) {
            layout = LayoutInflater.from(mContext).inflate(R.layout.p_morevip_unit, parent, false);
            return new MoreViewHolder(layout, mContext, getItemCount(), mKey);
        } else if (UNIONVIP.equals(mKey)) {
            layout = LayoutInflater.from(mContext).inflate(R.layout.p_unionvip_unit, parent, false);
            return new UnionViewHolder(layout, mContext, getItemCount(), mKey);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class MoreViewHolder extends BaseMarketViewHolder {

        MoreViewHolder(View v, Context context, int itemCount, String key) {
            super(v, context, itemCount, key);
        }

        @Override
        void bind(int position, GiftCardGroup model) {
            super.bind(position, model);
            adjustLayout(position, model);
            bindTitle(position, model);
            bindSubtitle(position, model);
            bindMark(position, model);
        }

        public void adjustLayout(int position, GiftCardGroup model) {
            // The panel gets a white background with rounded 6dp corners before it is sized.
            TextImageHelper.setRoundBackground(backPanel, CashierThemeConfig.colorWhite, 6.0F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (backPanel.getLayoutParams());
            if (layoutParams != null) {

                int margin_16 = StringUtils2.dip2px(context, 16.0F);
                int margin_8 = StringUtils2.dip2px(context, 8.0F);

                int screenWidth = StringUtils2.getScreenWidth(context);
                int screenHeight = StringUtils2.getScreenHeight(context);
                // On a pad, the container's size replaces the screen size.
                if (ApiConfig.isPad()) {
                    screenWidth = PadDimens.getContainerWidth(context);
                    screenHeight = PadDimens.getContainerHeight(context);
                }

                // The shorter side is used, so turning the device does not widen the cards.
                int containerWidth = (screenWidth > screenHeight) ? screenHeight : screenWidth;

                // The width is 15/34 of what is left after the 16dp and two 8dp margins, in
                // integer maths. At density 3 with a 1080px short side: (1080 - 48 - 48) * 15 / 34
                // = 14760 / 34 = 434px.
                layoutParams.width = (containerWidth - margin_16 - margin_8 * 2) * 15 / 34;

                // Only the first card gets the 16dp left margin; no other position sets leftMargin
                // here.
                if (position == 0) {
                    layoutParams.leftMargin = margin_16;
                }

                backPanel.setLayoutParams(layoutParams);
            }
        }

        public void bindMark(int position, GiftCardGroup model) {
            if (!StringUtils2.isEmpty(model.mark)) {
                markText.setText(model.mark);
                markText.setTextColor(CashierThemeConfig.colorWhiteAlt);
                // A shown mark gets a gradient background running between two theme colours.
                TextImageHelper.setGradientBackground(markText, CashierThemeConfig.colorTextDark, CashierThemeConfig.colorOrangeRed, 4, 4, 4, 2);
                markText.setVisibility(View.VISIBLE);
            } else {
                markText.setVisibility(View.GONE);
            }
        }

        public void bindSubtitle(int position, GiftCardGroup model) {
            if (!StringUtils2.isEmpty(model.subTitle)) {
                subtitleText.setText(model.subTitle);
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setTextColor(CashierThemeConfig.colorOverlayGray);
            } else {
                subtitleText.setVisibility(View.GONE);
            }
        }

        public void bindTitle(int position, GiftCardGroup model) {
            if (!StringUtils2.isEmpty(model.mainTitle)) {
                titleText.setText(model.mainTitle);
                titleText.setVisibility(View.VISIBLE);
                titleText.setTextColor(CashierThemeConfig.colorTransparentDark);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
    }

    static class UnionViewHolder extends BaseMarketViewHolder {
        private LinearLayout pricePanel;
        private TextView actionButton;

        UnionViewHolder(View v, Context context, int itemCount, String key) {
            super(v, context, itemCount, key);
            pricePanel = (LinearLayout) v.findViewById(R.id.price_panel);
            actionButton = (TextView) v.findViewById(R.id.button);
        }

        @Override
        void bind(int position, GiftCardGroup model) {
            super.bind(position, model);
            adjustLayout(position, model);
            bindTitle(position, model);
            bindSubtitle(position, model);
            bindMark(position, model);
        }

        /**
         * The first card gets 16dp on the left and 8dp on the right, the last 0 and 16dp, and the
         * rest 0 and 8dp, so cards sit 8dp apart with 16dp at both ends. A single card takes the
         * first case.
         */
        public void adjustLayout(int position, GiftCardGroup model) {
            TextImageHelper.setRoundBackground(backPanel, CashierThemeConfig.colorWhite, 6.0F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (backPanel.getLayoutParams());
            if (layoutParams != null) {
                if (position == 0) {
                    layoutParams.leftMargin = StringUtils2.dip2px(context, 16.0F);
                    layoutParams.rightMargin = StringUtils2.dip2px(context, 8.0F);
                } else if (position == itemCount - 1) {
                    layoutParams.rightMargin = StringUtils2.dip2px(context, 16.0F);
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.rightMargin = StringUtils2.dip2px(context, 8.0F);
                    layoutParams.leftMargin = 0;
                }
                backPanel.setLayoutParams(layoutParams);
            }
        }

        public void bindMark(int position, GiftCardGroup model) {
            if (!StringUtils2.isEmpty(model.mark)) {
                markText.setText(model.mark.replace("", "\n"));
                markText.setVisibility(View.VISIBLE);
            } else {
                markText.setVisibility(View.GONE);
            }
        }

        public void bindSubtitle(int position, GiftCardGroup model) {
            // The union style's subtitle is the original price drawn struck through.
            if (!StringUtils2.isEmpty(model.originalPrice)) {
                subtitleText.setText(model.originalPrice);
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.getPaint().setAntiAlias(true);
                // setFlags replaces every paint flag, so anti-aliasing has to be included again
                // together with the strike-through.
                subtitleText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                subtitleText.setTextColor(CashierThemeConfig.colorOverlayGray);
            } else {
                subtitleText.setVisibility(View.GONE);
            }
        }

        public void bindTitle(int position, GiftCardGroup model) {
            // The title is the sell price followed directly by the price unit.
            String subtitle = model.sellPrice + model.priceUnit;
            if (!StringUtils2.isEmpty(subtitle)) {
                titleText.setText(subtitle);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(subtitle);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
    }

    static class BaseMarketViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout backPanel;
        protected ImageView iconImage;
        protected TextView titleText;
        protected TextView subtitleText;
        protected TextView markText;

        protected Context context;
        protected String key;
        /**
         * The adapter's item count when this holder was created; only the union layout reads it.
         */
        protected int itemCount;

        BaseMarketViewHolder(View v, Context context, int itemCount, String key) {
            super(v);
            backPanel = (RelativeLayout) v.findViewById(R.id.back_pannel);
            iconImage = (ImageView) v.findViewById(R.id.icon);
            titleText = (TextView) v.findViewById(R.id.title);
            subtitleText = (TextView) v.findViewById(R.id.subtitle);
            markText = (TextView) v.findViewById(R.id.mark);
            this.context = context;
            this.itemCount = itemCount;
            this.key = key;
        }

        /**
         * Subclasses call this first, so the click listener and icon are set before their own
         * fields.
         */
        void bind(int position, GiftCardGroup model) {
            setClickListener(position, model);
            bindIcon(position, model);
        }

        /**
         * The listener is set again on every bind, so it always holds the current position and
         * model.
         */
        public void setClickListener(final int position, final GiftCardGroup model) {
            backPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types "4", "5" and "10" each send the model's url to ActionDispatcher with a
                    // different code; any other type opens nothing, but the click pingback below
                    // is still sent.
                    if ("4".equals(model.type)) {
                        JumpAction action = new JumpAction();
                        action.url = model.url;
                        ActionDispatcher.dispatch(context, 6, action);
                    } else if ("5".equals(model.type)) {
                        JumpAction action = new JumpAction();
                        action.url = model.url;
                        ActionDispatcher.dispatch(context, 8, action);
                    } else if ("10".equals(model.type)) {
                        JumpAction action = new JumpAction();
                        action.url = model.url;
                        ActionDispatcher.dispatch(context, 4, action);
                    }
                    // The click label is the key and the position with nothing between them, for
                    // example "moreVip2".
                    PingbackReporter.sendCoverBlockClick(model.url, model.aCode, model.sCode, model.cCode, key + "" + position);
                }
            });
        }

        public void bindIcon(int position, GiftCardGroup model) {
            if (!StringUtils2.isEmpty(model.icon)) {
                // The URL is set as the view's tag first, and then only the view itself is passed
                // to ImageLoader2.loadImage.
                iconImage.setTag(model.icon);
                ImageLoader2.loadImage(iconImage);
                iconImage.setVisibility(View.VISIBLE);
            } else {
                iconImage.setVisibility(View.GONE);
            }
        }
    }
}
