/*
 * Shows the gift products from a payment result in a RecyclerView, using one full-width card when
 * there is exactly one gift and compact cards when there are several. The view type depends only
 * on the list size, so every row in a list shares one holder type. Each holder's bind fills its
 * texts through VipViewHelper and colours them from PayThemeUtil theme keys. It also wires the
 * obtain button to jump to the gift's link and send a click pingback, and it sends a show
 * pingback. The compact holder loads its background through the shared loadBackground helper,
 * which drops results that arrive after the view was rebound to another URL.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayDrawableUtil;
import com.iqiyi.basepay.util.PayThemeUtil;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.pingback.PayResultGiftPingback;
import com.iqiyi.vipcashier.util.VipViewHelper;

import java.util.List;

/**
 * 支付结果礼品商品适配器
 */
public class PayResultGiftProductAdapter extends RecyclerView.Adapter {

    /**
     * Context and pageTag are passed unchanged into each holder, and pageTag is forwarded into
     * every show and click pingback.
     */
    private Context context;
    private List<VipPayResultData.GiftProduct> gifts;
    private String pageTag;

    /**
     * The list is kept by reference, so changes to it appear only after the owner notifies the
     * adapter.
     */
    public PayResultGiftProductAdapter(Context context, List<VipPayResultData.GiftProduct> gifts, String pageTag) {
        this.context = context;
        this.pageTag = pageTag;
        this.gifts = gifts;
    }

    @NonNull
    public BaseGiftViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {

        // ROW_ONE inflates with a null root, so the layout root's XML layout params are not
        // applied; ROW_MULTI inflates against parent without attaching, which keeps them.
        switch (viewType) {
            case ProductViewType.ROW_ONE:
                return new FullWidthGiftViewHolder(context, View.inflate(context, R.layout.or, null), pageTag);
            case ProductViewType.ROW_MULTI:
                return new CompactGiftViewHolder(context, LayoutInflater.from(context).inflate(R.layout.ot, parent, false), pageTag);
        }

        // Fallback for UNKNOWN, which is returned only for a null or empty list, when getItemCount
        // is zero; this holder uses parent itself as its item view, and its bind does nothing.
        return new BaseGiftViewHolder(context, parent);
    }

    public void bindItem(@NonNull BaseGiftViewHolder holder, int position) {
        // position indexes gifts directly; the holder type was already chosen from the list size.
        holder.bind(position, gifts.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (gifts == null || gifts.isEmpty()) {
            return ProductViewType.UNKNOWN;
        } else if (gifts.size() == 1) {
            return ProductViewType.ROW_ONE;
        } else {
            return ProductViewType.ROW_MULTI;
        }
    }

    /**
     * Int view-type tags; the two row values only need to differ from each other and from UNKNOWN.
     */
    static class ProductViewType {
        public static final int ROW_ONE = 0x1000001;
        public static final int ROW_MULTI = 0x1000010;
        public static final int UNKNOWN = 0;
    }

    /**
     * Base holder whose bind does nothing; subclasses call super.bind first and return early on a
     * null gift, which leaves the views showing their previous content.
     */
    static class BaseGiftViewHolder extends RecyclerView.ViewHolder {

        BaseGiftViewHolder(Context context, View itemView) {
            super(itemView);
        }

        void bind(int position, VipPayResultData.GiftProduct pgd) {

        }
    }

    /**
     * Row for lists of two or more gifts; its texts and button match the full-width row, but it
     * loads its background with loadBackground and keeps the layout's own params.
     */
    static class CompactGiftViewHolder extends BaseGiftViewHolder {

        private RelativeLayout rootLayout;
        private TextView noticeText, nameText, obtainTimeText, obtainButton;

        private Context context;
        private String pageTag;

        CompactGiftViewHolder(Context context, View itemView, String pageTag) {

            super(context, itemView);

            this.context = context;
            this.pageTag = pageTag;

            rootLayout = itemView.findViewById(R.id.pay_gift_product_rel);
            noticeText = itemView.findViewById(R.id.pay_gift_product_notice);
            nameText = itemView.findViewById(R.id.pay_gift_product_name);
            obtainTimeText = itemView.findViewById(R.id.pay_gift_product_obtain_time);
            obtainButton = itemView.findViewById(R.id.pay_gift_product_obtain);
        }

        @Override
        void bind(final int position, final VipPayResultData.GiftProduct pgd) {

            super.bind(position, pgd);

            if (pgd == null) {
                return;
            }

            // Runs on every bind, so a recycled row re-tags its root with the new URL before the
            // load starts.
            loadBackground(pgd.compactBackgroundUrl, rootLayout, context);

            //首行文字
            VipViewHelper.setText(pgd.noticeText, noticeText);
            noticeText.setTextColor(PayThemeUtil.getInstance().getColor("result_gift_text_color"));
            // Outlines the notice with a 1dp stroke in the same theme colour as its text, followed
            // by four 2dp values.
            PayDrawableUtil.setStrokeBackground(noticeText, BaseCoreUtil.dip2px(context, 1.0F), PayThemeUtil.getInstance().getColor("result_gift_text_color"),
                    BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F));

            //实物名称
            VipViewHelper.setText(pgd.nameText, nameText);
            nameText.setTextColor(PayThemeUtil.getInstance().getColor("result_gift_text2_color"));

            //获取时间
            VipViewHelper.setText(pgd.obtainTimeText, obtainTimeText);
            obtainTimeText.setTextColor(PayThemeUtil.getInstance().getColor("result_gift_text3_color"));

            //获取按钮
            VipViewHelper.setText(pgd.obtainButtonText, obtainButton);
            obtainButton.setTextColor(PayThemeUtil.getInstance().getColor("result_gift_text4_color"));
            // Gradient between two theme colours, followed by four 2dp values.
            PayDrawableUtil.setGradientBackground(obtainButton, PayThemeUtil.getInstance().getColor("result_gift_text4_back_color_1"),
                    PayThemeUtil.getInstance().getColor("result_gift_text4_back_color_2"), BaseCoreUtil.dip2px(context, 2.0F),
                    BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F));
            // The listener is replaced on each bind and captures this bind's gift and position, so
            // a recycled row never acts on its previous gift.
            obtainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipViewHelper.jump(v.getContext(), pgd.linkType, pgd.linkUrl);
                    // Navigation is started before the click pingback; the argument order here
                    // differs from sendShow.
                    PayResultGiftPingback.sendClick(pgd.pingbackKey, pageTag, position);
                }
            });

            // Runs on each bind, so a row scrolled back into view sends another show pingback.
            PayResultGiftPingback.sendShow(position, pageTag, pgd.pingbackKey);
        }
    }

    /**
     * Row used when the list holds exactly one gift.
     */
    static class FullWidthGiftViewHolder extends BaseGiftViewHolder {

        private RelativeLayout rootLayout;
        private TextView noticeText, nameText, obtainTimeText, obtainButton;

        private Context context;
        private String pageTag;

        FullWidthGiftViewHolder(Context context, View itemView, String pageTag) {

            super(context, itemView);

            this.context = context;
            this.pageTag = pageTag;

            rootLayout = itemView.findViewById(R.id.pay_gift_product_rel);
            noticeText = itemView.findViewById(R.id.pay_gift_product_notice);
            nameText = itemView.findViewById(R.id.pay_gift_product_name);
            obtainTimeText = itemView.findViewById(R.id.pay_gift_product_obtain_time);
            obtainButton = itemView.findViewById(R.id.pay_gift_product_obtain);

        }

        @Override
        void bind(final int position, final VipPayResultData.GiftProduct pgd) {

            super.bind(position, pgd);

            if (pgd == null) {
                return;
            }

            // The margins are raw pixels, not dp. The params are set again on each bind.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(38, 0, 38, 0);
            rootLayout.setLayoutParams(params);
            // Unlike the compact row, the background is set through
            // VipViewHelper.setBackgroundImage with fullBackgroundUrl rather than through
            // loadBackground.
            VipViewHelper.setBackgroundImage(context, rootLayout, pgd.fullBackgroundUrl);

            //首行文字
            VipViewHelper.setText(pgd.noticeText, noticeText);
            noticeText.setTextColor(PayThemeUtil.getInstance().getColor("result_gift_text_color"));
            PayDrawableUtil.setStrokeBackground(noticeText, BaseCoreUtil.dip2px(context, 1.0F), PayThemeUtil.getInstance().getColor("result_gift_text_color"),
                    BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F));

            //实物名称
            VipViewHelper.setText(pgd.nameText, nameText);
            nameText.setTextColor(PayThemeUtil.getInstance().getColor("result_gift_text2_color"));

            //获取时间
            VipViewHelper.setText(pgd.obtainTimeText, obtainTimeText);
            obtainTimeText.setTextColor(PayThemeUtil.getInstance().getColor("result_gift_text3_color"));

            //获取按钮
            VipViewHelper.setText(pgd.obtainButtonText, obtainButton);
            obtainButton.setTextColor(PayThemeUtil.getInstance().getColor("result_gift_text4_color"));
            PayDrawableUtil.setGradientBackground(obtainButton, PayThemeUtil.getInstance().getColor("result_gift_text4_back_color_1"),
                    PayThemeUtil.getInstance().getColor("result_gift_text4_back_color_2"), BaseCoreUtil.dip2px(context, 2.0F),
                    BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F), BaseCoreUtil.dip2px(context, 2.0F));
            // Same click and show behaviour as the compact row, with the same per-bind listener
            // replacement.
            obtainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipViewHelper.jump(v.getContext(), pgd.linkType, pgd.linkUrl);
                    PayResultGiftPingback.sendClick(pgd.pingbackKey, pageTag, position);
                }
            });

            PayResultGiftPingback.sendShow(position, pageTag, pgd.pingbackKey);
        }
    }

    /**
     * Tags view with imgUrl under the pay_gift_product_rel id and then loads asynchronously. The
     * callback applies the bitmap only if the tag is still that very String object, so a later
     * call on the same view with a new URL causes an earlier, late result to be dropped.
     */
    private static void loadBackground(final String imgUrl, final View view, Context context) {
        view.setTag(R.id.pay_gift_product_rel, imgUrl);
        ImageLoader.loadImage(context, imgUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String localImgUrl) {
                if (bitmap == null || view.getTag(R.id.pay_gift_product_rel) != imgUrl) {
                    return;
                }
                BitmapDrawable drawable;
                drawable = new BitmapDrawable(bitmap);
                view.setBackgroundDrawable(drawable);
            }

            // Errors are ignored, which leaves the view's current background in place.
            @Override
            public void onError(int result) {

            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates to createItemViewHolder, so layout choice lives in that typed factory.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates extends BaseGiftViewHolder.
        bindItem((BaseGiftViewHolder) holder, position);
    }
}
