/*
 * Renders a feed item's title in a single TextView. The text comes from the third meta entry of
 * block. Icon spans keyed by "top" and by "recom" with reason "精" go before it, and the title view
 * gets click and long-click events that carry the title. Both bindViewData and the base-typed
 * bindFeedData narrow the holder and funnel into the typed bindFeedData. That method calls the
 * superclass first, then sets line limits, text and events.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.app.ActivityCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import org.velreren.basecard.common.widget.VerticalCenterAlignImageSpan;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏feed标题
 */
public class PortraitFeedTitleModel extends AbstractFeedCardModel {

    /**
     * Every read of block below is null-guarded, so a null block yields an empty title string and
     * a null result from buildTitle.
     */
    private _B block;

    /**
     * Holds the title view found by R.id.feed_title in the inflated row.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public TextView mTitle;

        public ViewHolder(View parent, ResourcesToolForPlugin resourceTool) {
            super(parent, resourceTool);
            mTitle = (TextView) parent.findViewById(R.id.feed_title);
        }
    }

    @Override
    public int getModelType() {
        // Distinct from the ids returned by the other feed models in this package (311, 278, 289).
        return 282;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_title_model, viewGroup, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(itemView, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        // The cast means only holders made by onCreateViewHolder may be passed; any other holder
        // type throws ClassCastException.
        bindFeedData(context, (ViewHolder)viewHolder, resourcesToolForPlugin, dependenceHandler);
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, final IDependenceHandler dependenceHandler) {
        bindFeedData(context, (ViewHolder)viewHolder, resourcesToolForPlugin, dependenceHandler);
    }

    public void bindFeedData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, final IDependenceHandler dependenceHandler){
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, dependenceHandler);

        // Mode 2048 lets the title grow to any number of lines without ellipsis; otherwise it is
        // capped at two lines ending in an ellipsis. Both branches set both properties because a
        // recycled view keeps whatever the last bind left.
        if (mCardMode!=null&&mCardMode.hasMode(2048)){
            viewHolder.mTitle.setMaxLines(Integer.MAX_VALUE);
            viewHolder.mTitle.setEllipsize(null);
        } else {
            viewHolder.mTitle.setMaxLines(2);
            viewHolder.mTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
        String title = "";
        // The title is meta index 2, so meta needs at least three entries; any missing level keeps
        // the empty string, e.g. a meta list of size 2 gives "".
        if(block!=null&&block.meta!=null&&block.meta.size()>2&&block.meta.get(2)!=null&& !TextUtils.isEmpty(block.meta.get(2).text)){
            title = block.meta.get(2).text;
        }
        viewHolder.mTitle.setText(buildTitle(viewHolder,title));

        // One event backs both click and long click and carries the plain title, without icon
        // placeholders, as extra 0; each type tag is set just before its bind.
        EventData title_data = new EventData(this, block);
        title_data.putExtra(0, title);
        viewHolder.mTitle.setTag(CardTagKeys.TAG_CLICK_TYPE,2);
        viewHolder.bindClickData(viewHolder.mTitle,title_data,-1000001);
        viewHolder.mTitle.setTag(CardTagKeys.TAG_SECOND_CLICK_TYPE,11);
        viewHolder.bindLongClickData(viewHolder.mTitle,title_data,-1000001);

    }

    /**
     * Returns null when block or its other map is missing; otherwise builds icons first, then the
     * title. Example: top "1", recom "1" and recom_reason "精" give two icon spans and then the
     * title, while recom "1" with any other reason gives just the title.
     */
    private SpannableStringBuilder buildTitle(ViewHolder viewHolder, String title) {
        SpannableStringBuilder ssBuilder = null;
        if(block!=null&&block.other!=null){
            //有角标
            ssBuilder = new SpannableStringBuilder();

            if("1".equals(block.other.get("top"))){
                //置顶
                ssBuilder.append(createFlagSpan(viewHolder.mRootView.getContext(), R.drawable.topflagicon));
            }

            // Whichever branch runs, the title text follows any icons already appended.
            if("1".equals(block.other.get("recom"))){
                //推荐
                String recomType = block.other.get("recom_reason");
                // Only the exact reason "精" adds the second icon; the null check comes first so a
                // missing reason is simply skipped.
                if(recomType!=null && recomType.equals("精")){
                    //精
                    ssBuilder.append(createFlagSpan(viewHolder.mRootView.getContext(), R.drawable.essenceflagicon));
                }

                ssBuilder.append(title);

            } else {
                ssBuilder.append(title);
            }
        }
        return ssBuilder;
    }


    /**
     * Wraps the drawable in a one-character span: a single space carries the image span over range
     * [0,1), so the icon is drawn in place of that character.
     */
    private SpannableString createFlagSpan(Context context,int resId) {
        SpannableString span = new SpannableString(" ");
        Drawable cardPinIcon = ActivityCompat.getDrawable(context, resId);
        // Bounds must be set because an image span draws the drawable at its bounds; here they are
        // fixed at 21 by 26 dp converted to pixels.
        cardPinIcon.setBounds(0, 0, UIUtils.dip2px(context,21), UIUtils.dip2px(context,26));
        VerticalCenterAlignImageSpan imageSpan = new VerticalCenterAlignImageSpan(cardPinIcon);
        // Exclusive-exclusive keeps text appended right after the icon from being absorbed into
        // its span.
        span.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * Left empty; the events for this model are built in bindFeedData instead.
     */
    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }
}
