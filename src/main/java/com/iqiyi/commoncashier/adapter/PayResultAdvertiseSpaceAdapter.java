/*
 * Shows the marketing cards on a payment result page inside a RecyclerView and handles their
 * clicks, coupon claims and tracking events. The caller sets the ad model, the mode flag and the
 * pay result, and the list then asks for counts, types and bindings. In common mode all cards
 * collapse into one row whose layout depends on how many cards there are; otherwise each card is
 * its own single-card row. Each holder loads images, fills texts and colors, wires its buttons and
 * sends an exposure event per card. A button click either claims a coupon first or opens an H5
 * page or a business page, and each step sends paired tracking events.
 */
package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.basepay.api.PayBizHelper;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.android.video.basepay.log.PayLog;
import com.iqiyi.basepay.pingback.PayPingbackFactory;
import com.iqiyi.basepay.toast.PayToast;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.basepay.webview.config.PayWebConfiguration;
import com.iqiyi.basepay.webview.launcher.PayWebLauncher;
import com.iqiyi.commoncashier.constants.CashierPingbackConstants;
import com.iqiyi.commoncashier.model.PayResultAdSpaceItemModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.model.PayResultGetCouponModel;
import com.iqiyi.commoncashier.request.CashierRequestBuilder;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.velreren.net.adapter.NetResponseListener;

import java.util.List;

/**
 * No setter here calls a notify method, so after changing the model, mode or pay result the caller
 * must refresh the RecyclerView for the change to show.
 */
public class PayResultAdvertiseSpaceAdapter extends RecyclerView.Adapter {
    /**
     * These values are what getItemViewType returns and what createAdViewHolder matches; they only
     * need to differ from one another.
     */
    private static final int ITEM_VIEW_TYPE_ONE_AD_SPACE = 1000;
    private static final int ITEM_VIEW_TYPE_TWO_AD_SPACE = 1001;
    private static final int ITEM_VIEW_TYPE_THREE_AD_SPACE = 1002;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder that createAdViewHolder returns extends BaseViewHolder, so this cast holds
        // for any view type the adapter produces.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdViewHolder(parent, viewType);
    }

    private LayoutInflater inflater;
    /**
     * Stored even when its market list is null, because each holder's bind receives this model and
     * checks the list itself.
     */
    private PayResultAdSpaceModel adSpaceModel;
    /**
     * Assigned only when the incoming model carries a non-null list; otherwise the list from an
     * earlier call stays in place.
     */
    private List<PayResultAdSpaceItemModel> marketList; // 广告数据
    private Context context;

    /**
     * Drives the row count, the layout choice, the order of texts on a card and the page name sent
     * with tracking events.
     */
    private boolean commonMode; // 标记通用收银台结果页
    /**
     * Read only to supply the partner id for tracking; while it is null the id is an empty string.
     */
    private CashierPayResultInternal payResult;

    public PayResultAdvertiseSpaceAdapter(Context context) {
        this.context = context;
        // Built once from the constructor context and reused by every holder to inflate its
        // layout.
        inflater = LayoutInflater.from(context);
    }

    public void setAdSpaceModel(PayResultAdSpaceModel adSpaceModel) {
        this.adSpaceModel = adSpaceModel;
        if (null == adSpaceModel || null == adSpaceModel.markets) {
            return;
        }

        this.marketList = adSpaceModel.markets;
    }

    public void setCommonMode(boolean commonMode) {
        this.commonMode = commonMode;
    }

    public void setPayResult(CashierPayResultInternal payResult) {
        this.payResult = payResult;
    }

    // 创建广告视图持有者
    public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the three constants fails fast; only values returned by
        // getItemViewType are expected here.
        switch (viewType) {
            case ITEM_VIEW_TYPE_ONE_AD_SPACE:
                return new OneAdViewHolder(parent);
            case ITEM_VIEW_TYPE_TWO_AD_SPACE:
                return new TwoAdViewHolder(parent);
            case ITEM_VIEW_TYPE_THREE_AD_SPACE:
                return new ThreeAdViewHolder(parent);

            default:
                throw new IllegalStateException("Invalid view type: " + viewType);
        }
    }

    /**
     * 返回每一种视图的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Example: common mode with 2 markets gives the two-card type, and with 3 the three-card
        // type. A count of 1, or any count outside common mode, gives the single-card type. In
        // common mode, counts of 0 or above 3 would throw, but getItemCount reports no rows for
        // them, so RecyclerView never asks.
        int itemCount = marketList != null ? marketList.size() : 0;
        if (commonMode && itemCount != 1) {
            switch (itemCount) {
                case 3:
                    return ITEM_VIEW_TYPE_THREE_AD_SPACE;
                case 2:
                    return ITEM_VIEW_TYPE_TWO_AD_SPACE;
                default:
                    throw new IllegalStateException("Invalid view type: " + position);
            }
        }
        return ITEM_VIEW_TYPE_ONE_AD_SPACE;
    }

    // 具体绑定视图持有者
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The whole model is passed, not one item. Single-card holders pick the market at this
        // position; multi-card holders read fixed indexes from the list.
        holder.bind(position, adSpaceModel);
    }

    @Override
    public int getItemCount() {
        // Example: common mode with 3 markets shows one row, while 0 or 4 markets show nothing.
        // Outside common mode, 4 markets give four rows.
        if (commonMode) {
            // 目前通用结果页只会有一条数据
            return marketList != null && !marketList.isEmpty() && marketList.size() <= 3 ? 1 : 0;
        }
        return marketList != null ? marketList.size() : 0;
    }

    /**
     * Base for all three holders; its bind only logs, and every subclass calls it before doing its
     * own work.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void bind(int position, PayResultAdSpaceModel model) {
            PayLog.debug("PayResultAdvertiseSpaceAdapter", "baseViewHolder bind");
        }
    }

    /**
     * 1个广告位视图持有者
     */
    class OneAdViewHolder extends BaseViewHolder {
        /**
         * Receives the card background image, and its visibility is also set by bindTexts.
         */
        private RelativeLayout container;
        private ImageView icon;
        private TextView firstLine;
        private TextView secondLine;
        private Button receiveButton;

        public OneAdViewHolder(ViewGroup parent) {
            // Inflated without attaching to the parent, because RecyclerView attaches item views
            // itself.
            super(inflater.inflate(R.layout.nz, parent, false));
            container = itemView.findViewById(R.id.p_one_ad_space_rl);
            icon = itemView.findViewById(R.id.icon);
            firstLine = itemView.findViewById(R.id.p_first_line_tv);
            secondLine = itemView.findViewById(R.id.p_second_line_tv);
            receiveButton = itemView.findViewById(R.id.p_receive_btn);
        }

        @Override
        void bind(int position, PayResultAdSpaceModel model) {
            super.bind(position, model);
            if (model == null) {
                return;
            }

            if (model.markets == null || model.markets.isEmpty()) {
                return;
            }

            // Outside common mode the row position equals the market index. In common mode with
            // one market, the single row is position 0.
            PayResultAdSpaceItemModel itemModel = model.markets.get(position);

            loadImage(itemModel.cardBackground, container); //广告背景图片
            // The logo passes true, so a failed or null bitmap hides it with GONE and frees its
            // space. The background only turns INVISIBLE.
            loadImageInto(itemModel.logo, icon, true); //图标
            bindTexts(itemModel, firstLine, secondLine, container);

            // The label and style are applied first. Then the listener is set, which also resets
            // the coupon flag, so a recycled button starts unclaimed.
            bindDetailButton(itemModel, receiveButton);
            bindButtonClick(itemModel, receiveButton);

            // Sent on every bind, so a row that scrolls back into view and binds again reports
            // another exposure.
            reportExposure(itemModel);
        }

    }

    /**
     * 两个广告位视图持有者
     */
    class TwoAdViewHolder extends BaseViewHolder {
        private LinearLayout leftContainer;
        private ImageView leftIcon;
        private TextView leftFirstLine;
        private TextView leftSecondLine;
        private Button leftButton;

        private LinearLayout rightContainer;
        private ImageView rightIcon;
        private TextView rightFirstLine;
        private TextView rightSecondLine;
        private Button rightButton;

        public TwoAdViewHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.o1, parent, false));
            leftContainer = itemView.findViewById(R.id.p_left_ad_space);
            // Lookups are scoped to each side container because both halves reuse the same child
            // ids; a lookup on itemView would return only the first match.
            leftIcon = leftContainer.findViewById(R.id.icon);
            leftFirstLine = leftContainer.findViewById(R.id.p_first_line_tv);
            leftSecondLine = leftContainer.findViewById(R.id.p_second_line_tv);
            leftButton = leftContainer.findViewById(R.id.p_third_line_btn);
            rightContainer = itemView.findViewById(R.id.p_right_ad_space);
            rightIcon = rightContainer.findViewById(R.id.icon);
            rightFirstLine = rightContainer.findViewById(R.id.p_first_line_tv);
            rightSecondLine = rightContainer.findViewById(R.id.p_second_line_tv);
            rightButton = rightContainer.findViewById(R.id.p_third_line_btn);
        }

        @Override
        void bind(int position, PayResultAdSpaceModel model) {
            super.bind(position, model);
            if (model == null) {
                return;
            }

            if (model.markets == null || model.markets.isEmpty()) {
                return;
            }

            // Reads the adapter's list at indexes 0 and 1. In common mode this holder is created
            // only when that list has exactly two entries.
            PayResultAdSpaceItemModel leftMarket = marketList.get(0);
            loadImage(leftMarket.cardBackground, leftContainer);
            // Unlike the single-card logo, a failed icon here turns INVISIBLE, so the card keeps
            // its layout.
            loadImage(leftMarket.logo, leftIcon);
            bindTexts(leftMarket, leftFirstLine, leftSecondLine, leftContainer);
            reportExposure(leftMarket);

            PayResultAdSpaceItemModel rightMarket = marketList.get(1);
            loadImage(rightMarket.cardBackground, rightContainer);
            loadImage(rightMarket.logo, rightIcon);
            bindTexts(rightMarket, rightFirstLine, rightSecondLine, rightContainer);
            reportExposure(rightMarket);

            // Buttons are wired only after both cards have their texts set and their exposure
            // events sent.
            bindDetailButton(leftMarket, leftButton);
            bindButtonClick(leftMarket, leftButton);
            bindDetailButton(rightMarket, rightButton);
            bindButtonClick(rightMarket, rightButton);
        }
    }

    /**
     * 3个广告位视图持有者
     */
    class ThreeAdViewHolder extends BaseViewHolder {
        private LinearLayout leftContainer;
        private ImageView leftIcon;
        private TextView leftFirstLine;
        private TextView leftSecondLine;
        private Button leftButton;

        private LinearLayout midContainer;
        private ImageView midIcon;
        private TextView midFirstLine;
        private TextView midSecondLine;
        private Button midButton;

        private LinearLayout rightContainer;
        private ImageView rightIcon;
        private TextView rightFirstLine;
        private TextView rightSecondLine;
        private Button rightButton;

        public ThreeAdViewHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.o0, parent, false));
            // Same per-container lookups as the two-card holder, with a third middle container.
            leftContainer = itemView.findViewById(R.id.p_left_ad_space);
            leftIcon = leftContainer.findViewById(R.id.icon);
            leftFirstLine = leftContainer.findViewById(R.id.p_first_line_tv);
            leftSecondLine = leftContainer.findViewById(R.id.p_second_line_tv);
            leftButton = leftContainer.findViewById(R.id.p_third_line_btn);
            midContainer = itemView.findViewById(R.id.p_mid_ad_space);
            midIcon = midContainer.findViewById(R.id.icon);
            midFirstLine = midContainer.findViewById(R.id.p_first_line_tv);
            midSecondLine = midContainer.findViewById(R.id.p_second_line_tv);
            midButton = midContainer.findViewById(R.id.p_third_line_btn);
            rightContainer = itemView.findViewById(R.id.p_right_ad_space);
            rightIcon = rightContainer.findViewById(R.id.icon);
            rightFirstLine = rightContainer.findViewById(R.id.p_first_line_tv);
            rightSecondLine = rightContainer.findViewById(R.id.p_second_line_tv);
            rightButton = rightContainer.findViewById(R.id.p_third_line_btn);
        }

        @Override
        void bind(int position, PayResultAdSpaceModel model) {
            super.bind(position, model);
            if (model == null) {
                return;
            }

            if (model.markets == null || model.markets.isEmpty()) {
                return;
            }

            // Reads indexes 0 to 2 of model.markets. This holder is chosen only when marketList
            // has three entries, and setAdSpaceModel takes marketList from model.markets.
            PayResultAdSpaceItemModel leftMarket = model.markets.get(0);
            loadImage(leftMarket.cardBackground, leftContainer);
            loadImage(leftMarket.logo, leftIcon);
            bindTexts(leftMarket, leftFirstLine, leftSecondLine, leftContainer);
            reportExposure(leftMarket);

            PayResultAdSpaceItemModel midMarket = model.markets.get(1);
            loadImage(midMarket.cardBackground, midContainer);
            loadImage(midMarket.logo, midIcon);
            bindTexts(midMarket, midFirstLine, midSecondLine, midContainer);
            reportExposure(midMarket);

            PayResultAdSpaceItemModel rightMarket = model.markets.get(2);
            loadImage(rightMarket.cardBackground, rightContainer);
            loadImage(rightMarket.logo, rightIcon);
            bindTexts(rightMarket, rightFirstLine, rightSecondLine, rightContainer);
            reportExposure(rightMarket);

            bindDetailButton(leftMarket, leftButton);
            bindButtonClick(leftMarket, leftButton);
            bindDetailButton(midMarket, midButton);
            bindButtonClick(midMarket, midButton);
            bindDetailButton(rightMarket, rightButton);
            bindButtonClick(rightMarket, rightButton);
        }

    }

    private void bindButtonClick(PayResultAdSpaceItemModel itemModel, Button detailButton) {
        // False means the coupon is not yet claimed. onButtonClick casts this tag to Boolean, so
        // it must be set before the first click, and images are never loaded through the tag-based
        // helper onto buttons.
        detailButton.setTag(false);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this item and this button. Each bind replaces it, so
                // clicks act on the item bound most recently.
                onButtonClick(itemModel, detailButton);
            }
        });
    }

    private void loadImage(String url, View target) {
        loadImageInto(url, target, false);
    }

    private void loadImageInto(String url, final View view, final boolean isGoneOnFailed) {
        // With no URL or no context the view keeps whatever background and visibility it already
        // had. The tag marks the latest load, so a late answer for a recycled view is dropped.
        final Object token = new Object();
        // The token is set before the early return, so a slower load still pending from an earlier
        // bind is ignored even when the new url is empty.
        view.setTag(token);
        if (StringUtils.isEmpty(url) || null == this.context) {
            return;
        }

        ImageLoader.loadImage(this.context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                // Each call makes a fresh Object and compares it by identity, so only the listener
                // from the latest call on this view can change it.
                if (view.getTag() != token) {
                    return;
                }
                if (bitmap != null) {
                    // Wrapping the bitmap with the adapter context's resources gives the drawable
                    // the display's density.
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    view.setBackgroundDrawable(drawable);
                    view.setVisibility(View.VISIBLE);
                } else {
                    // A null bitmap counts as a failure. It hides the view with GONE when
                    // isGoneOnFailed is set; otherwise it uses INVISIBLE and keeps the space.
                    view.setVisibility(isGoneOnFailed ? View.GONE : View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                if (view.getTag() != token) {
                    return;
                }
                view.setVisibility(isGoneOnFailed ? View.GONE : View.INVISIBLE);
            }
        });
    }

    private void bindTexts(PayResultAdSpaceItemModel model, TextView titleTv, TextView descTv, View container) {
        // Without a container there is nothing to show or hide, so the call does nothing.
        if (container == null) {
            return;
        }

        if (model == null || titleTv == null || descTv == null) {
            // A missing model or text view hides the card but keeps its place in the layout.
            container.setVisibility(View.INVISIBLE);
            return;
        }

        try {
            String title;
            int titleColor;
            String desc;
            int descColor;
            // Common mode puts the title on the first line and the description on the second. The
            // other mode swaps both the texts and their colors, so the description leads.
            if (commonMode) {
                title = model.title;
                // Both colors are parsed before any text is set. A bad color in either field
                // leaves the old texts in place, and the catch hides the whole card.
                titleColor = Color.parseColor(model.titleColor);
                desc = model.description;
                descColor = Color.parseColor(model.descriptionColor);
            } else {
                title = model.description;
                titleColor = Color.parseColor(model.descriptionColor);
                desc = model.title;
                descColor = Color.parseColor(model.titleColor);
            }
            titleTv.setText(title);
            descTv.setText(desc);
            titleTv.setTextColor(titleColor);
            descTv.setTextColor(descColor);
            // Set only after both colors parse, so a card hidden by an earlier bind becomes
            // visible again.
            container.setVisibility(View.VISIBLE);
        } catch (IllegalArgumentException e) {
            PayLog.error("PayResultAdvertiseSpaceAdapter", "颜色值非法：" + e.getMessage());
            container.setVisibility(View.INVISIBLE);
        }
    }

    private void onButtonClick(PayResultAdSpaceItemModel model, Button button) {
        // Example: for an item with a coupon link, the first click sees the tag false and fetches
        // the coupon. After a successful fetch the tag is true, so the next click opens the item.
        // Items without a coupon link open on every click.
        if (!StringUtils.isEmpty(model.couponsLink)) {
            // 获取优惠券
            if ((Boolean) button.getTag()) {
                onItemClick(context, model);
            } else {
                fetchCoupon(model, button);
            }
        } else {
            onItemClick(context, model);
        }
    }

    private void onItemClick(Context context, PayResultAdSpaceItemModel model) {
        if (null == model) {
            return;
        }

        // A null type is mapped to an empty string, because switching on a null String throws
        // NullPointerException. The empty string then falls to the default case.
        switch (model.type != null ? model.type : "") {
            case "h5":
                openH5Link(model);
                break;

            case "biz":
                openBizPage(model);
                break;

            default:
                // An unknown type shows a toast, but the click is still reported below.
                PayToast.showToast(context, "type is wrong");
                break;
        }

        // The total is the list size as text, or "1" when the list is null. For example, three
        // markets give the block value marketing_3.
        reportMarketingShow(marketList != null ? String.valueOf(marketList.size()) : "1", model);
    }

    private void openH5Link(PayResultAdSpaceItemModel itemModel) {
        // Any missing context, item or link makes this a silent no-op, with no toast.
        if (null == context || null == itemModel || StringUtils.isEmpty(itemModel.H5Link)) {
            return;
        }

        PayWebConfiguration link = new PayWebConfiguration.Builder().setUrl(itemModel.H5Link).build();
        PayWebLauncher.launch(context, link);
    }

    private void openBizPage(PayResultAdSpaceItemModel itemModel) {
        if (null == context || null == itemModel || StringUtils.isEmpty(itemModel.bizData)) {
            return;
        }

        // 参数：外部数据
        PayBizHelper.getInstance().openBizPage(context, itemModel.bizData);
    }

    private void fetchCoupon(PayResultAdSpaceItemModel itemModel, final Button button) {
        if (null == itemModel || StringUtils.isEmpty(itemModel.couponsLink)) {
            return;
        }

        // The request runs asynchronously, and its callbacks capture this button, not the holder.
        CashierRequestBuilder.getCouponRequest(itemModel.couponsLink).sendRequest(new NetResponseListener<PayResultGetCouponModel>() {
            @Override
            public void onResponse(PayResultGetCouponModel model) {
                onCouponResponse(model);
            }

            public void onCouponResponse(PayResultGetCouponModel model) {
                // A null model, or a code other than the one accepted here, disables the button
                // and shows the failure label. The button then ignores further clicks.
                if (null == model || !"A00000".equals(model.code)) {
                    button.setEnabled(false);
                    button.setText(context.getString(R.string.t_));
                    return;
                }

                // Setting the tag to true sends the next click to onItemClick instead of another
                // fetch.
                button.setTag(true);
                button.setEnabled(true);
                button.setText(context.getString(R.string.t9));
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Network errors are only logged. The button stays enabled and its tag stays
                // false, so another click retries the fetch.
                PayLog.debug("PayResultAdvertiseSpaceAdapter", e.toString());
            }
        });

        // Reported when the request is sent, not when it succeeds, with the seat given a _use
        // suffix.
        reportCouponUse(marketList != null ? String.valueOf(marketList.size()) : "1", itemModel);
    }


    private void bindDetailButton(PayResultAdSpaceItemModel itemModel, final Button button) {
        if (itemModel == null || button == null) {
            return;
        }

        // Custom text, color and background apply only when a button name is present. Otherwise
        // only the default label from resources is set.
        if (!StringUtils.isEmpty(itemModel.btnNane)) {
            button.setText(itemModel.btnNane);
            try {
                // A bad color only logs, leaving the current text color; the background load below
                // still runs.
                button.setTextColor(Color.parseColor(itemModel.buttonNameColor));
            } catch (IllegalArgumentException e) {
                PayLog.error("PayResultAdvertiseSpaceAdapter", "颜色值非法，" + e.getMessage());
            }

            // The button's tag holds the coupon flag, so no token check guards this load. The
            // bitmap is applied whenever it arrives, and failures are only logged.
            ImageLoader.loadImage(context, itemModel.buttonBackgroud, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        button.setBackgroundDrawable(drawable);
                    }
                }

                @Override
                public void onErrorResponse(int errorCode) {
                    PayLog.error("PayResultAdvertiseSpaceAdapter", "图片加载失败，errorCode=" + errorCode);
                }
            });
        } else {
            if (null != context) {
                button.setText(context.getString(R.string.p_ok));
            }
        }
    }

    /**
     * 广告位曝光
     */
    private void reportExposure(PayResultAdSpaceItemModel itemModel) {
        // 加ap接口
        PayPingbackFactory.newApPingback()
                .add("t", "21")
                .add("rpage", getPageName())
                .add("bstp", CashierPingbackConstants.BUSINESS)
                .add("block", getSeat(itemModel))
                .add("bzid", getPartnerId())
                .sendAp();

        // 加pingback接口
        PayPingbackFactory.newPingback()
                .add("t", "21")
                .add("rpage", getPageName())
                .add("business", CashierPingbackConstants.BUSINESS)
                .add("bstp", CashierPingbackConstants.BSTP)
                .add("block", getSeat(itemModel))
                .add("bzid", getPartnerId())
                .send();
    }

    /**
     * 广告位点击
     */
    private void reportMarketingShow(String total, PayResultAdSpaceItemModel itemModel) {
        // 加ap接口
        PayPingbackFactory.newApPingback()
                .add("t", "20")
                .add("rpage", getPageName())
                .add("bstp", CashierPingbackConstants.BUSINESS)
                .add("block", "marketing_" + total)
                .add("rseat", getSeat(itemModel))
                .add("bzid", getPartnerId())
                .sendAp();

        // 加pingback接口
        PayPingbackFactory.newPingback()
                .add("t", "20")
                .add("rpage", getPageName())
                .add("business", CashierPingbackConstants.BUSINESS)
                .add("bstp", CashierPingbackConstants.BSTP)
                .add("block", "marketing_" + total)
                .add("rseat", getSeat(itemModel))
                .add("bzid", getPartnerId())
                .send();

    }

    /**
     * 广告位点击
     * ap接口，rseat 的值后面添加 “_use”
     */
    private void reportCouponUse(String total, PayResultAdSpaceItemModel itemModel) {
        // 加ap接口
        PayPingbackFactory.newApPingback()
                .add("t", "20")
                .add("rpage", getPageName())
                .add("bstp", CashierPingbackConstants.BUSINESS)
                .add("block", "marketing_" + total)
                .add("rseat", getSeat(itemModel) + "_use")
                .add("bzid", getPartnerId())
                .sendAp();

        // 加pingback接口
        PayPingbackFactory.newPingback()
                .add("t", "20")
                .add("rpage", getPageName())
                .add("business", CashierPingbackConstants.BUSINESS)
                .add("bstp", CashierPingbackConstants.BSTP)
                .add("block", "marketing_" + total)
                .add("rseat", getSeat(itemModel) + "_use")
                .add("bzid", getPartnerId())
                .send();
    }

    /**
     * The page name sent with every tracking event, which differs between the two modes.
     */
    private String getPageName() {
        return commonMode ? "common_cashier_result" : "qidou_cashier_result";
    }

    private String getPartnerId() {
        if (null != payResult) {
            // The partner id from the pay result. It is an empty string when setPayResult was
            // never called or was given null.
            return payResult.getPartner();
        }
        return "";
    }

    private String getSeat(PayResultAdSpaceItemModel model) {
        // The item's seat value is used as the block on exposure events and as rseat on click
        // events. It is an empty string for a null item.
        return null != model ? model.rseat : "";
    }
}
