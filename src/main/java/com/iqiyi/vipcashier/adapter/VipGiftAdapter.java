/*
 * Lists gift cards in a RecyclerView with a single layout, filling in the icon, title, mark and
 * subtitle and hiding each view whose source text is empty. Each bind sets visibility both ways
 * because holders are recycled between cards. A tap opens a page chosen by the gift's jumpType and
 * then sends a click pingback. A show pingback is sent only when the first row binds.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.basepay.api.BasePayApi;
import org.velreren.basecore.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayDrawableUtil;
import com.iqiyi.basepay.web.model.WebViewParams;
import com.iqiyi.basepay.web.util.WebViewLauncher;
import com.iqiyi.vipcashier.model.GiftCardLocation;
import com.iqiyi.vipcashier.pingback.VipGiftPingback;
import com.iqiyi.vipcashier.util.VipJumpHelper;

import java.util.List;

public class VipGiftAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<GiftCardLocation> gifts;
    private String pageTag;

    /**
     * gifts must be non-null, because getItemCount calls size on it directly.
     */
    public VipGiftAdapter(Context context, List<GiftCardLocation> gifts, String pageTag) {

        this.context = context;
        this.gifts = gifts;
        this.pageTag = pageTag;
    }

    @NonNull
    public GiftViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {

        View giftItemView = LayoutInflater.from(context).inflate(R.layout.px, parent, false);

        return new GiftViewHolder(giftItemView);

    }

    public void bindItem(@NonNull GiftViewHolder holder, int position) {

        // getItem returns null for an out-of-range position, and the bind steps below read gift
        // fields directly, so position must lie within getItemCount.
        GiftCardLocation gift = getItem(position);

        bindIcon(holder, gift);
        bindTitle(holder, gift);
        bindMark(holder, gift);
        bindSubtitle(holder, gift);
        bindClick(holder, gift);

        // Only position 0 reports a show, so one pingback stands for the whole list each time the
        // first row is bound.
        if (position == 0) {
            VipGiftPingback.sendShow(pageTag, gift.pingbackBlock, gift.pingbackRseat, gift.pingbackPosition);
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Nullable
    public GiftCardLocation getItem(int position) {
        // Bounds-checked lookup: -1 or size() gives null instead of throwing.
        return position >= 0 && position < getItemCount() ? gifts.get(position) : null;
    }

    public void bindIcon(GiftViewHolder holder, GiftCardLocation gift) {

        if (!BaseCoreUtil.isEmpty(gift.iconUrl)) {
            // loadImage is handed only the view while the URL sits in its tag, so the tag has to
            // be set first.
            holder.iconView.setTag(gift.iconUrl);
            ImageLoader.loadImage(holder.iconView);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

    }

    public void bindTitle(GiftViewHolder holder, GiftCardLocation gift) {

        if (!BaseCoreUtil.isEmpty(gift.title)) {
            holder.titleView.setText(gift.title);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

    }

    public void bindSubtitle(GiftViewHolder holder, GiftCardLocation gift) {

        if (!BaseCoreUtil.isEmpty(gift.subtitle)) {
            holder.subtitleView.setText(gift.subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

    }

    public void bindMark(GiftViewHolder holder, GiftCardLocation gift) {

        if (!BaseCoreUtil.isEmpty(gift.markText)) {
            holder.markView.setText(gift.markText);
            // The mark gets a gradient between two fixed colour ints, with 5dp for the second and
            // fourth of its trailing size values and 0 for the others.
            PayDrawableUtil.setGradientBackground(holder.markView, -26039, -49842, 0, BaseCoreUtil.dip2px(context, 5.0F), 0, BaseCoreUtil.dip2px(context, 5.0F));
            holder.markView.setVisibility(View.VISIBLE);
        } else {
            holder.markView.setVisibility(View.GONE);
        }
    }

    public void bindClick(GiftViewHolder holder, final GiftCardLocation gift) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 4 opens jumpUrl in a web view, 5 hands jumpParam to VipJumpHelper, and 10
                // opens jumpUrl through BasePayApi; any other value navigates nowhere but still
                // sends the click pingback.
                if ("4".equals(gift.jumpType)) {

                    WebViewParams request = new WebViewParams.Builder()
                            .setUrl(gift.jumpUrl)
                            .build();

                    WebViewLauncher.open(context, request);

                } else if ("5".equals(gift.jumpType)) {

                    VipJumpHelper.open(context, gift.jumpParam);

                } else if ("10".equals(gift.jumpType)) {

                    BasePayApi.getInstance().openPage(context, gift.jumpUrl);

                }

                VipGiftPingback.sendClick(pageTag, gift.pingbackBlock, gift.pingbackRseat, gift.pingbackPosition);
            }
        });

    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items are inserted or removed before it.
        return position ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((GiftViewHolder) holder, position);
    }

    /**
     * Holds the four views, looked up once per inflated layout; the adapter's bind methods read
     * its private fields because it is nested in the adapter.
     */
    static class GiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView, subtitleView, markView;

        GiftViewHolder(View itemView) {

            super(itemView);

            iconView = itemView.findViewById(R.id.imageIcon);
            titleView = itemView.findViewById(R.id.gifttitle);
            subtitleView = itemView.findViewById(R.id.giftsubtitle);
            markView = itemView.findViewById(R.id.markTitle);
        }
    }
}
