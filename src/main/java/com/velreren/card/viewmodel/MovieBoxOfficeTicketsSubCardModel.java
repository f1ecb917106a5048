/*
 * Binds a smaller card for one movie from the first block of mBList: poster, six meta text lines,
 * marks and a buy button. initEventData adds the block's "button" extra event to event list 1.
 * bindViewData gives list 1 to the buy button when "ticket_btn" is "1", and list 0 to the whole
 * root view. In the disabled state the button's click data is cleared rather than the button being
 * made non-clickable.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MovieBoxOfficeTicketsSubCardModel extends AbstractCardItem<MovieBoxOfficeTicketsSubCardModel.ViewHolder> {

    public MovieBoxOfficeTicketsSubCardModel(CardStatistics statistics, List<_B> blockItemList, CardModelHolder holder) {
        super(statistics, blockItemList, holder);
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // Only the first block's "button" event is used. It is appended to slot 1 only when the
        // base class already created that slot.
        if (CollectionUtils.valid(mBList)) {
            _B block = mBList.get(0);
            if (block.extra_events != null && block.extra_events.containsKey("button")) {
                EVENT e = block.extra_events.get("button");
                EventData eventData = new EventData(this, block, e);
                eventData.setCardStatistics(mStatistics);
                if (mEventData.get(1) != null) {
                    mEventData.get(1).add(eventData);
                }
            }
        }
    }

    @Override
    public int getModelType() {
        // 171 sets this model apart from the larger card (170) in the same package.
        return 171;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        return inflateView(viewGroup, mResourceTool, "card_movie_box_office_tickets_sub");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);
        // With no blocks the method returns after the base bind, and the views keep their earlier
        // content.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        _B block = mBList.get(0);

        // Unlike the larger card, the poster is set without checking img first.
        setPoster(block, viewHolder.mPoster);
        // Six views are passed in order: title, subtitle, actor, box office, box office detail,
        // time.
        setMeta(block, resourceToolForPlugin, new TextView[]{viewHolder.mTitle, viewHolder.mMeta1, viewHolder.mMeta2, viewHolder.mMeta3, viewHolder.mMeta4, viewHolder.mMeta5});

        setMarks(this, viewHolder, block, viewHolder.mPosterLayout, viewHolder.mPoster, resourceToolForPlugin, dependenceHandler);

        // The whole root view uses event list 0, so a tap anywhere outside the buy button counts
        // as a tap on the card.
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));

        // Only "1" under "ticket_btn" enables the green button; any other value or a missing other
        // map falls back to gray.
        if ((block.other != null) && "1".equals(block.other.get("ticket_btn"))) {
            viewHolder.mBuyButton.setClickable(true);
            viewHolder.mBuyButton.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("round_rect_green_fill"));
            // API 23 and later use getColor with a null theme; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                viewHolder.mBuyButton.setTextColor(
                    context.getResources().getColor(resourceToolForPlugin.getResourceIdForColor("qiyi_btn_color")));
            } else {
                viewHolder.mBuyButton.setTextColor(
                    context.getResources().getColor(resourceToolForPlugin.getResourceIdForColor("qiyi_btn_color"), null));
            }
            // setClickable(true) above restores clickability that the base binding may have
            // changed. The button then carries event list 1.
            viewHolder.bindClickData(viewHolder.mBuyButton, getClickData(1));
        } else {
            viewHolder.mBuyButton.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("round_rect_gray_fill"));
            viewHolder.mBuyButton.setTextColor(0xff666666);
            // Binding null click data removes the button's action instead of calling
            // setClickable(false) as the larger card does.
            viewHolder.bindClickData(viewHolder.mBuyButton, null);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    /**
     * The holder's layout ids differ from the larger card's: "poster" and "title" here, against
     * "movie_poster" and "movie_title" there. The two holders therefore cannot share a layout.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RelativeLayout mPosterLayout;
        ImageView mPoster;
        TextView mTitle;
        TextView mMeta1;
        TextView mMeta2;
        TextView mMeta3;
        TextView mMeta4;
        TextView mMeta5;
        TextView mBuyButton;


        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mPosterLayout = (RelativeLayout) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("poster_layout"));
            mPoster = (ImageView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("poster"));
            mTitle = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("title"));
            mMeta1 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("sub_title"));
            mMeta2 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("sub_movie_actor"));
            mMeta3 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("box_office"));
            mMeta4 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("sub_box_office"));
            mMeta5 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("sub_time"));
            mBuyButton = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("buy_button"));

        }

    }


}
