/*
 * Renders a feed post's description with clickable regions: an optional leading #topic#, any
 * http/https links, and the plain text around them. Each region's span passes clicks to the holder
 * with its own click type and event data. bindDescriptionData chooses line limits from card mode
 * 2048 and builds a spannable from meta[3]. It lays spans left to right, tracking charParsed so
 * regions never overlap, and may prepend top and essence flag icons. It then binds the whole view
 * for clicks and sends a block-show report once for essence items. Spans reach the holder through
 * descriptionHolder, which is stored on each bind.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.statistics.StatisticsReporter;
import com.iqiyi.qyplayercardview.util.SpanUtils;
import com.iqiyi.qyplayercardview.view.DrawableCenterSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.player.PlayerHolder;
import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedDescriptionModel extends AbstractFeedCardModel {
    private _B feedItem;
    /**
     * Replaced on every bind; spans created earlier dispatch their clicks through whatever holder
     * is stored here.
     */
    private ViewHolder descriptionHolder;

    /**
     * clickType picks the colour and the click-type tag; -1 still draws the text but makes the
     * click do nothing. The class is an inner class so it can reach descriptionHolder.
     */
    public class EventClickSpan extends ClickableSpan {
        private int clickType = -1;
        private EventData eventData;
        private int mEventType;

        public EventClickSpan(int clickType, EventData eventData, int eventType) {
            this.clickType = clickType;
            this.eventData = eventData;
            this.mEventType = eventType;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Topics (1) and links (3) share one colour, all other types use the other, and no
            // span is underlined.
            if (this.clickType == 1 || this.clickType == 3) {
                ds.setColor(-16007674);
            } else {
                ds.setColor(-13421773);
            }
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Maps 1 to 20, 2 to 37 and 3 to 24, then puts this span's data and event type on the
            // widget before handing it to the holder's onClick.
            if (this.clickType == 1) {
                widget.setTag(CardTagKeys.CLICK_TYPE, Integer.valueOf(20));
            } else if (this.clickType == 2) {
                widget.setTag(CardTagKeys.CLICK_TYPE, Integer.valueOf(37));
            } else if (this.clickType == 3) {
                widget.setTag(CardTagKeys.CLICK_TYPE, Integer.valueOf(24));
            }
            // Type -1 leaves the widget's tags untouched and forwards nothing.
            if (this.clickType != -1) {
                widget.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, this.eventData);
                widget.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, Integer.valueOf(this.mEventType));
                PortraitFeedDescriptionModel.this.descriptionHolder.onClick(widget);
            }
        }
    }

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public TextView descriptionView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            this.descriptionView = (TextView) findViewById(rootView, "feed_description");
        }
    }

    @Override
    public int getModelType() {
        return 271;
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_portrait_feed_description_model, parent, false);
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        bindDescriptionData(context, (ViewHolder) holder, resourceTool, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context,
            AbstractCardModel.ViewHolder holder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        bindDescriptionData(context, (ViewHolder) holder, resourceTool, iDependenceHandler);
    }

    public void bindDescriptionData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
        this.descriptionHolder = holder;
        if (feedItem != null && this.feedItem.meta != null) {
            // Without mode 2048 the text is clamped to 3 lines with an end ellipsis. With it,
            // lines are unlimited, and the plain-text spans below get type -1, so only topics and
            // links respond to clicks.
            if (mCardMode == null || !mCardMode.hasMode(2048)) {
                holder.descriptionView.setMaxLines(3);
                holder.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.descriptionView.setMaxLines(Integer.MAX_VALUE);
                holder.descriptionView.setEllipsize(null);
            }
            // The body text comes from meta[3]; a null entry or empty text gives "".
            String des = (feedItem.meta.get(3) == null || TextUtils.isEmpty(feedItem.meta.get(3).text))
                    ? ""
                    : feedItem.meta.get(3).text;
            Spannable spannable = new SpannableString(des);
            // SpanUtils may swap in a formatted spannable at 19dp, which the link matching below
            // then scans.
            if (SpanUtils.needsFormat(des)) {
                spannable = SpanUtils.format(des, DensityUtils.dipToPx(19));
            }
            EventData clickData = new EventData(this, this.feedItem);
            // Only the first #...# is handled, and only when an extra event exists. For "hi #tag#
            // see", plain text covers [0,3), the topic covers [3,8), and charParsed becomes 8.
            Pattern topicPattern = Pattern.compile("#[^#]+#");
            Matcher topicMatcher = topicPattern.matcher(des);
            int charParsed = 0;
            if (hasExtraEvent() && topicMatcher.find()) {
                EventClickSpan preSpan;
                if (mCardMode != null && mCardMode.hasMode(2048)) {
                    preSpan = new EventClickSpan(-1, clickData, -1000001);
                } else {
                    preSpan = new EventClickSpan(2, clickData, -1000001);
                }
                spannable.setSpan(preSpan, 0, topicMatcher.start(), 33);
                spannable.setSpan(new EventClickSpan(1, clickData, -1000001), topicMatcher.start(), topicMatcher.end(), 33);
                charParsed = topicMatcher.end();
            }
            // Links after the topic get their own span; text between them keeps the plain click
            Pattern linkPattern = Pattern.compile("(http[s]{0,1}://[A-Za-z0-9\\\\.\\\\/=\\\\?%\\\\-\\\\_\\\\&~`@':+!(^\\\\<)]+)");
            Matcher linkMatcher = linkPattern.matcher(spannable);
            while (linkMatcher.find()) {
                int currentParseStart = linkMatcher.start();
                int currentParseEnd = linkMatcher.end();
                if (charParsed > currentParseStart) {
                    continue;
                } else {
                    EventClickSpan preSpan;
                    if (mCardMode != null && mCardMode.hasMode(2048)) {
                        preSpan = new EventClickSpan(-1, clickData, -1000001);
                    } else {
                        preSpan = new EventClickSpan(2, clickData, -1000001);
                    }
                    spannable.setSpan(preSpan, charParsed, currentParseStart, 33);
                    // Each link's own data holds the full text at key 0 and the URL at key 1, and
                    // uses event type -99999.
                    EventData linkData = new EventData(this, this.feedItem);
                    linkData.putExtra(0, des);
                    linkData.putExtra(1, linkMatcher.group());
                    EventClickSpan linkSpan = new EventClickSpan(3, linkData, -99999);
                    // Each link span has its own data holding its URL at key 1; the shared
                    // clickData still ends with the URL of the last link matched.
                    clickData.putExtra(1, linkMatcher.group());
                    spannable.setSpan(linkSpan, currentParseStart, currentParseEnd, 33);
                    charParsed = currentParseEnd;
                }
            }
            EventClickSpan lastSpan;
            if (mCardMode != null && mCardMode.hasMode(2048)) {
                lastSpan = new EventClickSpan(-1, clickData, -1000001);
            } else {
                lastSpan = new EventClickSpan(2, clickData, -1000001);
            }
            // Covers whatever follows the last topic or link; when charParsed already equals the
            // length, the span is zero-length.
            spannable.setSpan(lastSpan, charParsed, spannable.length(), 33);
            // Flags are prepended only when meta[2] has no text. If other is null the builder
            // returns the text without flags.
            if (feedItem.meta.get(2) == null || TextUtils.isEmpty(feedItem.meta.get(2).text)) {
                holder.descriptionView.setText(buildDescriptionText(holder, spannable));
            } else {
                holder.descriptionView.setText(spannable);
            }
            // Every plain-text span holds this same clickData object, so they also see the text
            // added at key 0 here.
            clickData.putExtra(0, des);
            holder.descriptionView.setTag(CardTagKeys.SECONDARY_CLICK_TYPE, Integer.valueOf(11));
            // The whole view is bound with secondary click type 11 and event type -1000001, apart
            // from the span clicks.
            holder.bindFeedClickData(holder.descriptionView, clickData, -1000001);
            reportStatistics();
        }
    }

    private void reportStatistics() {
        // Reports only essence items that carry statistics and have not been shown; setting shown
        // afterwards limits this to once per item.
        if (feedItem.card != null && feedItem.card.statistics != null && isEssence(feedItem) && !feedItem.shown) {
            StatisticsReporter.sendBlockShow(this.feedItem.card.statistics.eventId,
                    this.feedItem.card.statistics.area,
                    this.feedItem.card.statistics.bucket,
                    PlayerDataHelper.getInstance(PlayerHolder.getInstance().getHashCode()).getPageId(),
                    this.feedItem.card.statistics.itemlist,
                    this.feedItem.card.statistics.itemposlist,
                    this.feedItem.card.statistics.itemsourcelist,
                    this.feedItem.card.statistics.cardlist,
                    this.feedItem.card.statistics.cardposlist);
            feedItem.shown = true;
        }
    }

    /**
     * Order is top flag, then essence flag, then the text, so an item that is both starts with two
     * icons.
     */
    private SpannableStringBuilder buildDescriptionText(ViewHolder holder, Spannable des) {
        if (feedItem.other == null) {
            return new SpannableStringBuilder(des);
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (isTop(feedItem)) {
            text.append(createFlagSpan(holder.mRootView.getContext(), R.drawable.topflagicon));
        }
        if (!isEssence(feedItem)) {
            text.append(des);
        } else {
            text.append(createFlagSpan(holder.mRootView.getContext(), R.drawable.essenceflagicon));
            text.append(des);
        }
        return text;
    }

    /**
     * True only when the other map's "top" value is the string "1".
     */
    public static boolean isTop(_B item) {
        if (item == null || item.other == null) {
            return false;
        }
        return "1".equals(item.other.get("top"));
    }

    /**
     * Requires both recom equal to "1" and recom_reason equal to a fixed literal; either missing
     * gives false.
     */
    public static boolean isEssence(_B item) {
        if (item == null || item.other == null || !"1".equals(item.other.get("recom"))) {
            return false;
        }
        String recomReason = item.other.get("recom_reason");
        if (recomReason == null || !recomReason.equals("精")) {
            return false;
        }
        return true;
    }

    /**
     * True only when extra_events has a non-null "event" entry.
     */
    private boolean hasExtraEvent() {
        return (feedItem == null || feedItem.extra_events == null || feedItem.extra_events.get("event") == null)
                ? false
                : true;
    }

    private SpannableString createFlagSpan(Context context, int resId) {
        // The first character is covered by the drawable span, and the trailing space separates
        // the icon from the text.
        SpannableString flagSpan = new SpannableString("f ");
        Drawable drawable = ActivityCompat.getDrawable(context, resId);
        // Bounds run from -2dp to 21dp across and -6dp to 23dp down, giving an icon 23dp wide and
        // 29dp tall, shifted up and left of the span origin.
        drawable.setBounds(-UIUtils.dip2px(context, 2.0f),
                -UIUtils.dip2px(context, 6.0f),
                UIUtils.dip2px(context, 21.0f),
                UIUtils.dip2px(context, 23.0f));
        flagSpan.setSpan(new DrawableCenterSpan(drawable), 0, 1, 33);
        return flagSpan;
    }
}
