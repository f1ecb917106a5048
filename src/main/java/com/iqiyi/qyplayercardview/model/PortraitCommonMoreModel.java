/*
 * Binds the footer row of a card, the "more" line under the bottom banner, and reports clicks on
 * it. Both bindHolder and bindViewData cast the holder and call bindMoreData, so the two binding
 * paths give the same result. bindMoreData shows the text of the first banner item's click event.
 * It tags the title's click with COMMON_FOOTER_CLICK and binds the first entry of event list 1 to
 * the whole row. When handleEvent receives COMMON_FOOTER_CLICK it sends a click pingback and a
 * statistics report, then always hands the event on to the superclass.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistics.StatisticsReporter;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.util.List;

import org.teldetix.video.statistic.PingbackSender;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommonMoreModel extends BottomBannerCardModel {

    /**
     * Passed as the last argument of PingbackSender.sendClick when the footer is clicked.
     */
    private int hashCode;

    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        // The cast requires a holder built by createMoreViewHolder; a holder of any other class
        // throws ClassCastException here.
        bindMoreData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    @Override
    protected void initEventData() {
        super.initEventData();
    }

    @Override
    protected void initEventExtra() {
        super.initEventExtra();
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        public TextView title;

        ViewHolder(View rootView, ResourcesToolForPlugin mResourcesTool) {
            super(rootView, mResourcesTool);
            // The only view this row binds, looked up by R.id.title in the layout inflated by
            // createView.
            title = (TextView) rootView.findViewById(R.id.title);
        }
    }

    @Override
    public int getModelType() {
        return 224;
    }


    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createMoreViewHolder(convertView, resourcesToolForPlugin);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Inflating with a null root means the root element's layout_ attributes are not applied
        // from viewGroup; the list that hosts the row sets the layout params.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_common_more_model, null);
    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        bindMoreData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    public ViewHolder createMoreViewHolder(View rootView,ResourcesToolForPlugin mResourcesTool){
        return new ViewHolder(rootView,mResourcesTool);
    }

    public void bindMoreData(Context mContext, ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        // The base bind runs first, so it still happens when the guard below returns early.
        super.bindHolder(mContext, holder, mResourcesTool, dependence);
        // With no banner or an empty item list the method returns here. The title keeps whatever
        // text a recycled view last showed, and no clicks are bound.
        if (mBottomBanner == null
                || mBottomBanner.item_list == null
                || mBottomBanner.item_list.size() < 1) {
            return;
        }

        EVENT event = mBottomBanner.item_list.get(0).click_event;
        // A missing click event sets null, which empties the title instead of leaving stale text.
        holder.title.setText(event != null ? event.txt : null);

        // This EventData carries no payload. The extras carry the event type COMMON_FOOTER_CLICK
        // and a CardEventData that holds the current card, which is the case handleEvent reports
        // on.
        EventData mEventData= new EventData(this, null);
        LocalEventConstants.CardEventData eventData = new LocalEventConstants.CardEventData();
        eventData.card = mCardModelHolder.mCard;
        holder.putEventExtras(mEventData, LocalEventConstants.Event.COMMON_FOOTER_CLICK, eventData);
        holder.bindClickData(holder.title, mEventData, 0, null);

        // Only the first entry of event list 1 is bound to the root view. When the list is empty
        // the row itself gets no click binding from here.
        List<EventData> more = getEventDataList(1);
        if (more.size() > 0){
            holder.bindClickData(holder.mRootView, more.get(0));
        }
    }

    @Override
    public boolean handleEvent(LocalEventConstants.Event event, Object object) {
        switch (event) {
            // The case has no break; after reporting, control leaves the switch and reaches
            // super.handleEvent, so the base handling runs for every event.
            case COMMON_FOOTER_CLICK: {
                // Without a statistics object nothing is reported, but the event is still
                // delegated.
                if (mStatistics != null) {
                    String plist = null;
                    String rp = null;
                    String bk = null;

                    if (getCardModeHolder() != null) {
                        if (getCardModeHolder().mCard != null
                                && getCardModeHolder().mCard.page != null
                                && getCardModeHolder().mCard.page.statistics != null) {
                            plist = getCardModeHolder().mCard.page.statistics.rpage;
                        }

                        // The player position is turned into text, for example position 3 becomes
                        // "3". Concatenation never yields null, so rp is set whenever the holder
                        // exists.
                        rp = getCardModeHolder().mPlayerPosition + "";

                        if (getCardModeHolder().mCard != null) {
                            bk = getCardModeHolder().mCard.id;
                        }
                    }

                    // r is set only when the first entry of event list 1 carries a _B with a click
                    // event. In every other case both r and item stay null and are sent that way.
                    String r = null;
                    _B item = null;
                    List<EventData> list =  getEventDataList(1);
                    if (list.size() > 0) {
                        EventData data = list.get(0);
                        if (data.data instanceof _B) {
                            item = (_B) data.data;
                            if (item.click_event != null) {
                                r = item.click_event.show_order + "";
                            }
                        }
                    }

                    // Any field that could not be resolved above is passed as null rather than
                    // skipped.
                    PingbackSender.sendClick(rp, plist, bk, r, hashCode);
                    StatisticsReporter.report(item, null);
                }
            }
        }

        return super.handleEvent(event, object);
    }
}
