/*
 * Renders a row of keyword chips for a feed card. bindData runs the parent feed binding and then,
 * when a keyword list is present, rebuilds the container's children with one styled TextView per
 * EVENT. Before each chip's click is bound, the card's id and wall id are copied into that event's
 * data. The container gets its own click binding that carries the card data. Both bind entry
 * points cast the holder to this class's ViewHolder, so they depend on onCreateViewHolder having
 * built it.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import java.util.List;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedKeyWordsModel extends AbstractFeedCardModel {
    /**
     * Keyword events shown as chips. When this is null, rendering is skipped entirely; when it is
     * empty, the container is cleared and left blank.
     */
    private List<EVENT> mList;
    /**
     * Card whose _id and "wallId" entry are stamped onto each keyword event, and which is the
     * payload of the container click.
     */
    private _B cardData;

    @Override
    public void bindFeedData(Context mContext, AbstractFeedCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        // Both framework entry points funnel into bindData. The cast throws ClassCastException if
        // it is handed a holder built by a different model.
        bindData(mContext, (PortraitFeedKeyWordsModel.ViewHolder) holder, mResourceTool, mDependence);
    }

    @Override
    public void bindViewData(Context mContext, org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        bindData(mContext, (PortraitFeedKeyWordsModel.ViewHolder) holder, mResourceTool, mDependence);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 304;
    }

    public void bindData(Context context, PortraitFeedKeyWordsModel.ViewHolder holder, final ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        // The parent binding runs first, so the shared feed views are filled before the keywords.
        super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
        // With a null list, renderKeywords is not called, so a reused holder keeps whatever chips
        // it showed before.
        if (mList != null) {
            renderKeywords(holder);
        }
    }

    private void renderKeywords(PortraitFeedKeyWordsModel.ViewHolder holder) {
        if (holder != null) {
            // Clearing happens before the empty check. A reused holder therefore never piles up
            // chips from earlier binds, and an empty list leaves the row blank.
            holder.keywordsLayout.removeAllViews();
            int totDataSize = mList.size();
            if (totDataSize == 0) {
                return;
            }

            for (int i = 0; i < totDataSize; i++) {
                EVENT event = mList.get(i);

                TextView keyword = new TextView(holder.keywordsLayout.getContext());
                // A null or empty txt is shown as a blank chip.
                String keywordTitle = TextUtils.isEmpty(event.txt) ? "" : event.txt;
                keyword.setText(keywordTitle);

                keyword.setBackgroundResource(R.drawable.portrait_keyword_bg);
                keyword.setTextColor(ActivityCompat.getColor(holder.keywordsLayout.getContext(), R.color.player_common_green));
                keyword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                keyword.setPadding(UIUtils.dip2px(12f), 0, UIUtils.dip2px(12f), 0);
                // 设置居中
                keyword.setGravity(Gravity.CENTER);

                // Each chip is a fixed 24dp tall, wraps its text in width and has 12dp of
                // horizontal padding.
                int height = UIUtils.dip2px(24f);
                // 设置View的大小
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);

                // The first chip is inset 12dp from the start and each later chip gets a 10dp gap;
                // three chips get left margins of 12, 10 and 10 dp.
                if (i == 0) {
                    layoutParams.setMargins(DensityUtils.dpToPx(12), 0, 0, 0);
                } else {
                    layoutParams.setMargins(DensityUtils.dpToPx(10), 0, 0, 0);
                }

                holder.keywordsLayout.addView(keyword, layoutParams);

                // 绑定data
                if (event.data != null && cardData != null) {
                    // This writes into the EVENT's own data object, so the ids travel with the
                    // list item and are present when the chip's click is handled. It is skipped
                    // when either the event data or the card is null.
                    event.data.feed_id = cardData._id;
                    event.data.wall_id = cardData.other != null ? cardData.other.get("wallId") : "";
                }

                bindKeywordClick(holder, keyword, event);
            }

            // Bound once, after all chips exist, and only when the list is non-empty.
            bindContainerClick(holder);
        }
    }

    private void bindContainerClick(PortraitFeedKeyWordsModel.ViewHolder holder) {
        EventData data = new EventData(this, cardData);
        holder.keywordsLayout.setTag(CardTagKeys.TAG_VIEW_TYPE, 2);
        // The container uses view type 2 and id -1000001, while each chip uses 27 and -1000000, so
        // click handling receives different tags for the two.
        holder.bindClickData(holder.keywordsLayout, data, -1000001);
    }

    private void bindKeywordClick(PortraitFeedKeyWordsModel.ViewHolder holder, View keyword, EVENT event) {
        EventData data = new EventData(this, event);
        keyword.setTag(CardTagKeys.TAG_VIEW_TYPE, 27);
        holder.bindClickData(keyword, data, -1000000);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        // attachToRoot is false because the caller adds the returned view to the parent.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_feed_keywords_model, parent, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new PortraitFeedKeyWordsModel.ViewHolder(convertView, resourceToolForPlugin);
    }

    /**
     * 这里存放Model中可以复用的view
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        public LinearLayout keywordsLayout;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);

            keywordsLayout = (LinearLayout) rootView.findViewById(R.id.keywords_bg);
        }
    }
}
