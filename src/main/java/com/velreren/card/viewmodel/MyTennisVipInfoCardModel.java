/*
 * Binds a tennis membership profile card from the first block of its list. The card shows an
 * avatar, nickname, level icon, corner mark text, expiry line, background image, optional renew
 * text, buy button and expired badge. Some images are set straight from URLs with setImageURI, and
 * others go through a view tag plus ImageLoader.loadImage. Texts and URLs come from the block's
 * img field, card key-value pairs, "other" map, meta list and extra_events map. The static
 * ViewHolder finds all nine views once, and bindViewData fills them after the base class bind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 网球VIP个人信息CardItem
 */

public class MyTennisVipInfoCardModel extends AbstractCardItem<MyTennisVipInfoCardModel.ViewHolder> {

    public MyTennisVipInfoCardModel(CardStatistics cardstatics, List<_B> blockList, CardModelHolder cardModelHolder) {
        super(cardstatics, blockList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        // 网球VIP个人信息-card type
        return 118;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        // 网球VIP个人信息-布局
        return inflateView(viewGroup, resourcesToolForPlugin, "card_my_tennis_vip_info");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new MyTennisVipInfoCardModel.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, MyTennisVipInfoCardModel.ViewHolder viewHolder,
                             ResourcesToolForPlugin resourcesToolForPlugin,
                             IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        // Only the first block is read. When CollectionUtils.valid rejects the list, nothing below
        // runs.
        if (CollectionUtils.valid(mBList)) {
            _B block = mBList.get(0);
            if (block != null) {
                // The avatar URI is set directly on the drawee view rather than through
                // ImageLoader, and only when the URL is non-empty.
                if (!TextUtils.isEmpty(block.img)) {
                    // 设置头像
                    viewHolder.mTennisVipIcon.setImageURI(block.img);
                }

                // The background only needs a non-null value here, so an empty string still
                // reaches ImageLoader as the tag.
                if (block.card != null && block.card.kvpairs != null && block.card.kvpairs.tennis_vip_bg != null) {
                    // 设置背景图
                    viewHolder.mTennisVipBg.setTag(block.card.kvpairs.tennis_vip_bg);
                    ImageLoader.loadImage(viewHolder.mTennisVipBg);

                }

                // These start as empty strings. When the "other" map is absent, the isEmpty checks
                // below skip the level and expired icons, and the corner mark is set to empty
                // text.
                String tennisVipRankUrl = "";
                String tennsiVipTypeName = "";
                String tennisExpiredIconUrl = "";
                String status = "";

                if (block.other != null) {
                    // 等级图标
                    tennisVipRankUrl = block.other.get("tennis_vip_icon_3x");
                    // 角标
                    tennsiVipTypeName = block.other.get("tennis_vip_type_name");
                    // 过期图标
                    tennisExpiredIconUrl = block.other.get("expired_icon_3x");
                    // get status
                    status = block.other.get("status");
                }
                if (!TextUtils.isEmpty(tennisVipRankUrl)) {
                    viewHolder.mTennisVipRank.setImageURI(tennisVipRankUrl);
                }
                // The mark text is set on every bind, whether or not a type name was found.
                viewHolder.mTennisMark.setText(tennsiVipTypeName);

                // The nickname and the expiry line both need at least two meta entries; with
                // fewer, neither is set.
                if(block.meta != null && block.meta.size() > 1){
                    // 昵称
                    bindMeta(resourcesToolForPlugin, viewHolder.mTennisVipName, block.meta.get(0));
                    // 到期时间，去掉 <<< 和 >>> 标记
                    String tennisVipDeadLine = block.meta.get(1).text;
                    // The markers are stripped only when both are present, and replace removes
                    // every occurrence. For example, "Valid until <<<x>>>" becomes "Valid until
                    // x", while a text with only "<<<" is kept as is.
                    if(tennisVipDeadLine.contains("<<<") && tennisVipDeadLine.contains(">>>")){
                        tennisVipDeadLine = tennisVipDeadLine.replace("<<<", "").replace(">>>","");
                    }
                    viewHolder.mTennsiVipDeadLine.setText(tennisVipDeadLine);
                }

                // With no extra_events map, neither the renew text nor the buy button is touched
                // here.
                if(block.extra_events != null){
                    EVENT event_button = block.extra_events.get("button");
                    EVENT event_renew = block.extra_events.get("renew");
                    // When present, the renew entry shows the event's txt and gets a new EventData
                    // for this block on each bind.
                    if(event_renew != null) {
                        // 展示续费文案
                        viewHolder.mTennisRenew.setVisibility(View.VISIBLE);
                        viewHolder.mTennisRenew.setText(event_renew.txt);
                        viewHolder.bindClickData(viewHolder.mTennisRenew, new EventData(this, block, event_renew));
                    }
                    // The buy button is shown when the event exists and hidden when it does
                    // not.
                    if(event_button != null) {
                        // 按钮文案
                        viewHolder.mTennisBuyImmediately.setVisibility(View.VISIBLE);
                        viewHolder.mTennisBuyImmediately.setText(event_button.txt);
                        viewHolder.bindClickData(viewHolder.mTennisBuyImmediately, new EventData(this, block, event_button));
                    } else {
                        viewHolder.mTennisBuyImmediately.setVisibility(View.GONE);
                    }
                }

                // Comparing with the literal first means a null status, which the map returns for
                // a missing key, simply fails the test. The badge loads only when the status is
                // exactly "3" and an icon URL is present.
                if(!TextUtils.isEmpty(tennisExpiredIconUrl) && "3".equals(status)) {
                    // 过期图片
                    viewHolder.mTennisExpiredIcon.setTag(tennisExpiredIconUrl);
                    ImageLoader.loadImage(viewHolder.mTennisExpiredIcon);
                }
            }
        }
    }

    /**
     * The fields are private, yet the outer class reads them directly, which Java allows for
     * nested classes. Views are looked up from the given rootView by plugin resource id names,
     * with no null checks on the arguments.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        // 头像
        private QiyiDraweeView mTennisVipIcon;
        // 昵称
        private TextView mTennisVipName;
        // 等级图标
        private QiyiDraweeView mTennisVipRank;
        // 到期时间
        private TextView mTennsiVipDeadLine;
        // 立即购买按钮
        private TextView mTennisBuyImmediately;
        // VIP 过期icon
        private ImageView mTennisExpiredIcon;
        // VIP 背景图
        private QiyiDraweeView mTennisVipBg;
        // 续费文本
        private TextView mTennisRenew;
        // 角标
        private TextView mTennisMark;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            this.mTennisVipIcon = (QiyiDraweeView) rootView.findViewById(resourcesTool.getResourceIdForID("my_tennis_vip_icon"));
            this.mTennisVipName = (TextView) rootView.findViewById(resourcesTool.getResourceIdForID("my_tennis_vip_name"));
            this.mTennisVipRank = (QiyiDraweeView) rootView.findViewById(resourcesTool.getResourceIdForID("my_tennis_vip_rank"));
            this.mTennsiVipDeadLine = (TextView) rootView.findViewById(resourcesTool.getResourceIdForID("my_tennis_vip_deadline"));
            this.mTennisBuyImmediately = (TextView) rootView.findViewById(resourcesTool.getResourceIdForID("my_tennis_buy_vip_immediately"));
            this.mTennisExpiredIcon = (ImageView) rootView.findViewById(resourcesTool.getResourceIdForID("my_tennis_vip_expired_icon"));
            this.mTennisVipBg = (QiyiDraweeView) rootView.findViewById(resourcesTool.getResourceIdForID("my_tennis_vip_bg"));
            this.mTennisRenew = (TextView) rootView.findViewById(resourcesTool.getResourceIdForID("my_tennis_vip_renew"));
            this.mTennisMark = (TextView) rootView.findViewById(resourcesTool.getResourceIdForID("my_tennis_vip_mark"));
        }
    }

}
