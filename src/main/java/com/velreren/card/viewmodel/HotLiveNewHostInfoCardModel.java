/*
 * Binds a host-info card from the first block only. Three tag labels come from the block's other
 * map. A meta row (head image, name, time, viewer count and their icons) comes from the first meta
 * entry's extra, but only when its extra_type is 19. initEventData adds an event for the
 * "head_icon" extra event to the event list at index 1. bindViewData binds getClickData(1) to the
 * head image and getClickData(0) to the meta layout. bindMetaView hides each view whose value is
 * empty and otherwise sets its text or starts an image load. setViewGone hides the whole meta row
 * when no usable meta exists.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 直播主播信息模板
 */

public class HotLiveNewHostInfoCardModel extends AbstractCardItem<HotLiveNewHostInfoCardModel.ViewHolder> {
    public HotLiveNewHostInfoCardModel(CardStatistics mStatistics, List<_B> mBList, CardModelHolder modelHolder) {
        // Passes everything to the base item; the layout and events are set up in the overrides
        // below.
        super(mStatistics, mBList, modelHolder);
    }

    @Override
    public int getModelType() {
        return 74;
    }

    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        // Both flags are set after super.prepareData, so these values stand whatever the base
        // method assigned.
        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // Only the first block is checked for the "head_icon" extra event.
        if (CollectionUtils.valid(mBList)) {
            _B bItem = mBList.get(0);
            if (bItem.extra_events != null && bItem.extra_events.containsKey("head_icon")) {
                EVENT event = bItem.extra_events.get("head_icon");
                // The event is tied to this model and the first block, and it carries the card
                // statistics like the other events.
                EventData eventData = new EventData(this, bItem, event);
                eventData.setCardStatistics(mStatistics);
                // The event is appended only when a list already exists at index 1. None is
                // created here, so without one the head icon gets no extra event.
                if (mEventData.get(1) != null) {
                    mEventData.get(1).add(eventData);
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup mViewGroup, ResourcesToolForPlugin mResourceTool) {
        View view;
        // Inflates the layout by name through the plugin resource tool; the ViewHolder then finds
        // its child views by name.
        view = inflateView(mViewGroup, mResourceTool, "card_hot_live_host_layout");
        return view;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool,
                             IDependenceHandler cardAdapterHelper) {

        super.bindViewData(context, holder, mResourceTool, cardAdapterHelper);
        // When the block list fails the validity check, nothing is rebound and the views keep
        // their earlier state.
        if (CollectionUtils.valid(mBList)) {
            _B bItem = mBList.get(0);
            if (bItem != null) {
                // Each label reads its text from the key tag1, tag2 or tag3, and its frame color
                // from that key plus "_color".
                setLabelText(bItem, holder.mLabel1, "tag1");
                setLabelText(bItem, holder.mLabel2, "tag2");
                setLabelText(bItem, holder.mLabel3, "tag3");
                if (CollectionUtils.valid(bItem.meta)) {
                    TEXT text = bItem.meta.get(0);
                    // Only a first meta entry with extra_type 19 and a non-null extra fills the
                    // row. Any other case hides the row through setViewGone.
                    if (text != null && text.extra_type == 19 && text.extra != null) {
                        bindMetaView(holder.mHostImage, text.extra.head_icon);
                        holder.bindClickData(holder.mHostImage, getClickData(1));
                        holder.bindClickData(holder.mMetaLayout, getClickData(0));
                        bindMetaView(holder.mHostName, text.extra.name);
                        bindMetaView(holder.mLiveTimeIcon, text.extra.relative_date_icon);
                        bindMetaView(holder.mLiveTime, text.extra.relative_date);
                        bindMetaView(holder.mLiveViewerIcon, text.extra.vv_icon);
                        bindMetaView(holder.mLiveViewerNum, text.extra.vv);
                        // An icon follows its text. For example, if relative_date is empty but
                        // relative_date_icon is set, bindMetaView first shows the icon, and this
                        // check then hides it along with the time.
                        if (holder.mLiveTime.getVisibility() == View.GONE){
                            holder.mLiveTimeIcon.setVisibility(View.GONE);
                        }
                        if (holder.mLiveViewerNum.getVisibility() == View.GONE){
                            holder.mLiveViewerIcon.setVisibility(View.GONE);
                        }
                    } else {
                        // setViewGone touches only the host image, name and stat views. The labels
                        // and mMetaLayout keep whatever the label calls and earlier binds left.
                        setViewGone(holder);
                    }
                } else {
                    setViewGone(holder);
                }
            }
        }
    }

    private void setViewGone(ViewHolder holder){
        holder.mHostImage.setVisibility(View.GONE);
        holder.mHostName.setVisibility(View.GONE);
        holder.mLiveTimeIcon.setVisibility(View.GONE);
        holder.mLiveTime.setVisibility(View.GONE);
        holder.mLiveViewerNum.setVisibility(View.GONE);
        holder.mLiveViewerIcon.setVisibility(View.GONE);
    }

    private void bindMetaView(View view, String data) {
        if (view != null) {
            // An empty or null value hides the view, whatever its type.
            if (TextUtils.isEmpty(data)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if (view instanceof TextView) {
                    ((TextView) view).setText(data);
                } else if (view instanceof ImageView) {
                    Object targetData = view.getTag();
                    // The image tag holds the last URL bound to this view. The same URL returns
                    // early, so rebinding does not call the loader again.
                    if (targetData instanceof String && data.equals(targetData.toString())) {
                        return;
                    }
                    ImageView image = (ImageView) view;
                    // The URL is stored as the tag before loadImage, which receives only the view.
                    view.setTag(data);
                    ImageLoader.loadImage(image);
                }
            }
        }
    }

    private void setLabelText(_B bItem, OuterFrameTextView textView, String basekey) {
        // The frame line width is set to 0 on every bind, before the text and color.
        textView.setlineWidth(0);
        // With no other map, the label's visibility and color stay as an earlier bind left them.
        if (bItem != null && bItem.other != null && !TextUtils.isEmpty(basekey)) {
            if (!TextUtils.isEmpty(bItem.other.get(basekey))) {
                textView.setText(bItem.other.get(basekey));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            // For example, basekey "tag2" reads "tag2_color". A value such as "#FF8800" is parsed
            // by Color.parseColor. A string it cannot parse throws, is caught and logged, and the
            // previous background color stays.
            String label1ArgbKey = basekey + "_color";
            if (!TextUtils.isEmpty(bItem.other.get(label1ArgbKey))) {
                try {
                    textView.setOuterFrameBgColor(Color.parseColor(bItem.other.get(label1ArgbKey)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }


    /**
     * Every field is looked up by resource name from the inflated layout.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mHostImage;
        TextView mHostName;
        ImageView mLiveTimeIcon;
        TextView mLiveTime;
        ImageView mLiveViewerIcon;
        TextView mLiveViewerNum;

        OuterFrameTextView mLabel1;
        OuterFrameTextView mLabel2;
        OuterFrameTextView mLabel3;
        LinearLayout mMetaLayout;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
            mHostImage = (ImageView) findViewById("ugc_image");
            mHostName = (TextView) findViewById("live_autor_name");
            mLiveTimeIcon = (ImageView) findViewById("live_timer_icon");
            mLiveTime = (TextView) findViewById("live_time");
            mLiveViewerIcon = (ImageView) findViewById("live_viewer_icon");
            mLiveViewerNum = (TextView) findViewById("live_viewer_num");

            mLabel1 = (OuterFrameTextView) findViewById("label1");
            mLabel2 = (OuterFrameTextView) findViewById("label2");
            mLabel3 = (OuterFrameTextView) findViewById("label3");

            mMetaLayout = (LinearLayout) findViewById("live_meta_layout");
        }
    }

}
