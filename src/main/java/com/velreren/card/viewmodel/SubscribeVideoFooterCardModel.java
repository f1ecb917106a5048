/*
 * Binds the bottom banner of a subscription video card. The first banner item supplies the button
 * label, the click event, an optional network icon and an update-count bubble. The click event is
 * the item's user_space_event when the card already shows all of its items and that extra event
 * exists; otherwise the item's click_event is used. The whole root view acts as the button.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubscribeVideoFooterCardModel extends AbstractCardFooter<SubscribeVideoFooterCardModel.ViewHolder> {

    public SubscribeVideoFooterCardModel(CardStatistics cardStatistics, CardBottomBanner mBottomBanner, CardModelHolder cardModelHolder) {
        super(cardStatistics, mBottomBanner, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 21;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_footer_subscribe_video");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder mHolder, ResourcesToolForPlugin mResourcesToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(mContext, mHolder, mResourcesToolForPlugin, dependence);

        // Without a banner the method returns before the count bubble is reset, so a recycled
        // holder keeps its earlier state.
        if (mBottomBanner == null) {
            return;
        }
        // The bubble starts hidden on each bind and is shown again only when the update condition
        // at the end holds.
        mHolder.mCountText.setVisibility(View.GONE);
        if (CollectionUtils.valid(mBottomBanner.item_list)) {
            _B bItem = mBottomBanner.item_list.get(0);
            EVENT clickEvent = null;
            // card is used without a null check, so the banner must carry its card.
            Card card = mBottomBanner.card;

            // 是否触发查看更多
            boolean needShowMore = (card.card_shownum == card.total_num);

            // 分两种情况，一种是没有使用自定义事件的，一种是使用了自定义事件的。没有自定义事件则使用 click_event，有自定义事件则需要判断使用哪一个。
            // 如下：用户空间有更多事件，故需要判断使用哪一个。
            if (needShowMore && bItem.extra_events != null && bItem.extra_events.containsKey("user_space_event")) {
                clickEvent = bItem.extra_events.get("user_space_event");
            }

            // This also covers a user_space_event key that maps to null.
            if (clickEvent == null) {
                clickEvent = bItem.click_event;
            }

            // The label comes from meta[0] when its text is non-empty, otherwise from the event's
            // txt; when neither has text, the label is left unchanged.
            if (CollectionUtils.valid(bItem.meta) && !TextUtils.isEmpty(bItem.meta.get(0).text)) {
                bindMeta(mResourcesToolForPlugin, mHolder.mButtonText, bItem.meta.get(0));
            } else if(clickEvent != null && !TextUtils.isEmpty(clickEvent.txt)){
                mHolder.mButtonText.setText(clickEvent.txt);
            }

            EventData eData = new EventData(this, bItem);
            eData.event = clickEvent;
            eData.setCardStatistics(mStatistics);
            mHolder.bindClickData(mHolder.mButton, eData);
            // 使用网络图标
            if (!StringUtils.isEmpty(mBottomBanner.item_list.get(0).img)) {
                // With a network icon the built-in drawables are cleared so only the loaded image
                // shows.
                mHolder.mButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mHolder.arrowimg.setTag(mBottomBanner.item_list.get(0).img);
                ImageLoader.loadImage(mHolder.arrowimg);
                mHolder.arrowimg.setVisibility(View.VISIBLE);
            } else {
                mHolder.arrowimg.setVisibility(View.GONE);
                // 使用默认的各种图标，距离右边的距离
                mHolder.mButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, (clickEvent != null && clickEvent.type == 4 ? mResourcesToolForPlugin.getResourceIdForDrawable("icon_card_bottom_banner_switch") : mResourcesToolForPlugin.getResourceIdForDrawable("icon_more")), 0);
            }

            // Both conditions must hold; for example update_num 5 with has_update 1 shows "+5",
            // while has_update 0 keeps the bubble hidden.
            if(clickEvent != null && clickEvent.data !=null && clickEvent.data.update_num > 0  && clickEvent.data.has_update == 1){
                mHolder.mCountText.setText("+"+String.valueOf(clickEvent.data.update_num));
                mHolder.mCountText.setVisibility(View.VISIBLE);
            }

        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        private View mButton;

        private TextView mButtonText;

        private ImageView arrowimg;

        private TextView mCountText;

        public ViewHolder(View itemView, ResourcesToolForPlugin resource) {
            super(itemView, resource);
            // The root view itself is the clickable button that bindViewData wires up.
            mButton = mRootView;
            mButtonText = (TextView) findViewById("card_footer_button");
            arrowimg = (ImageView)findViewById("card_footer_arrowimg");
            mCountText = (TextView) findViewById("card_count_bubble");
        }
    }
}
