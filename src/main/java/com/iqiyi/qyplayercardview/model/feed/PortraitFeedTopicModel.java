/*
 * Shows a topic row in a feed: an optional left icon sized from the block's img_type, a title from
 * block.txt, and a click event on the whole row. It also sends a show pingback at most once per
 * model instance. createView makes sure the pingback sender is initialized before inflating. Both
 * bind entry points narrow the holder and reach the typed bindFeedData, which does nothing beyond
 * the superclass call when block is null.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.util.CardUtils;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.statistic.PingbackSender;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏feed话题
 */
public class PortraitFeedTopicModel extends AbstractFeedCardModel {

    private _B block;
    /**
     * Selects which PlayerDataHelper instance supplies rpage, block and rseat for the show
     * pingback.
     */
    private int playerHash;
    /**
     * Latch so the show pingback goes out once per model instance, not on every rebind as the row
     * scrolls back into view.
     */
    private boolean pingbackSent;

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        LinearLayout mLeftLayout;
        PlayerDraweView leftIcon;
        TextView mRightText;
        TextView mTitle;

        public ViewHolder(View parent, ResourcesToolForPlugin resourceTool) {
            super(parent, resourceTool);

            mLeftLayout = (LinearLayout) mRootView.findViewById(R.id.left_layout);
            leftIcon = (PlayerDraweView) mRootView.findViewById(R.id.left_icon);
            mRightText = (TextView) mRootView.findViewById(R.id.right_text);
            mTitle = (TextView) mRootView.findViewById(R.id.title);
        }
    }

    @Override
    public int getModelType() {
        return 311;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {

        // Runs before inflation so the sender is ready by the time a bind sends the show pingback.
        PingbackSender.ensurePingbackInit();

        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_topic_model, viewGroup, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(itemView, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        // The cast means only holders made by onCreateViewHolder may be passed; another holder
        // type throws ClassCastException.
        bindFeedData(context, (PortraitFeedTopicModel.ViewHolder)viewHolder, resourcesToolForPlugin, dependenceHandler);
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, final IDependenceHandler dependenceHandler) {
        bindFeedData(context, (PortraitFeedTopicModel.ViewHolder)viewHolder, resourcesToolForPlugin, dependenceHandler);
    }

    public void bindFeedData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, final IDependenceHandler dependenceHandler){
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, dependenceHandler);

        // A null block leaves the views exactly as the previous bind set them.
        if(block!=null){
            // The left layout is shown only when the first meta entry has a non-empty extra.img;
            // otherwise the whole left layout is gone.
            if(block.meta != null &&
                    block.meta.get(0)!=null &&
                    block.meta.get(0).extra!=null&&
                    !TextUtils.isEmpty(block.meta.get(0).extra.img)){
                viewHolder.mLeftLayout.setVisibility(View.VISIBLE);
                String imgType = block.img_type;
                // img_type is read as width_height and each side is halved before dp conversion,
                // e.g. "60_40" gives 30 by 20 dp. A non-numeric part throws NumberFormatException,
                // and a value without "_" fails on size[1].
                if (!TextUtils.isEmpty(imgType)){
                    ViewGroup.LayoutParams params1 = viewHolder.leftIcon.getLayoutParams();
                    String[] size = imgType.split("_");
                    int width = Integer.parseInt(size[0]);
                    int height = Integer.parseInt(size[1]);
                    params1.width = UIUtils.dip2px(context, width / 2f);
                    params1.height = UIUtils.dip2px(context, height / 2f);
                    viewHolder.leftIcon.setLayoutParams(params1);
                }
                viewHolder.leftIcon.setImageURI(block.meta.get(0).extra.img);
            } else {
                viewHolder.mLeftLayout.setVisibility(View.GONE);
            }
            // The title is set from block.txt whether or not the icon shows.
            viewHolder.mTitle.setText(block.txt);

            EventData data = new EventData(this, block);


            // The click type tag goes on the root before binding, so the whole row is the click
            // target for this event.
            viewHolder.mRootView.setTag(CardTagKeys.TAG_CLICK_TYPE,34);
            viewHolder.bindClickData(viewHolder.mRootView,data,-1000000);

            // Called on every bind with a block; sendShowPingback itself limits the send to once.
            sendShowPingback();
        }
    }

    /**
     * Reads rpage, block and rseat from the player data for playerHash on each call. It sends the
     * "half_ply" pingback only when the current tab is 0 and nothing was sent yet. A call made
     * while another tab is current leaves pingbackSent false, so a later bind on tab 0 can still
     * send. The local block string shadows the _B field inside this method.
     */
    private void sendShowPingback(){
        String rPage = PlayerDataHelper.getInstance(playerHash).getRpage();
        String block = PlayerDataHelper.getInstance(playerHash).getBlock();
        String rSeat = PlayerDataHelper.getInstance(playerHash).getRseat() + "";
        if(CardUtils.getCurrentTab() == 0) {
            if(!pingbackSent) {
                PingbackSender.sendHalfPlayPingback(rPage, block, rSeat, "half_ply");
                pingbackSent = true;
            }

        }
    }


    /**
     * Left empty; the click event is built in bindFeedData instead.
     */
    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }
}
