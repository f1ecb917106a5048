/*
 * Renders a portrait feed card for a shared video: a cover image, a title and description taken
 * from the item's meta list, optional corner marks drawn over the cover, and a click target on the
 * share layout. Both framework bind entry points lead to bindShareVideoData. It runs the base feed
 * binding first, then fills the image and text, attaches click data, and sends a card-show
 * pingback once per item, guarded by the item's shown flag. Corner marks are views created on
 * every bind and remembered as tags on the share layout. The next bind of a recycled holder can
 * then remove them before adding new ones.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.teldetix.video.statistic.PingbackSender;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedBaseShareVideoModel extends AbstractFeedCardModel {
    /**
     * Item every bind step reads from; when it is null, only the base binding runs and nothing in
     * this view is touched.
     */
    private _B feedItem;
    /**
     * Sent with the card id in the show pingback.
     */
    private int hashCode;
    /**
     * Passed to the cover image load; the corner marks use their own callback instead.
     */
    private ImageCallback imageCallback;

    /**
     * Holds the four views found by resource name through the base helper; shareLayout is the
     * RelativeLayout that receives the corner marks and the click binding.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public PlayerDraweView coverImage;
        public TextView descriptionView;
        public RelativeLayout shareLayout;
        public TextView titleView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            this.shareLayout = (RelativeLayout) findViewById(rootView, "feed_base_video_share_layout");
            this.coverImage = (PlayerDraweView) findViewById(rootView, "base_video_image");
            this.titleView = (TextView) findViewById(rootView, "base_video_title");
            this.descriptionView = (TextView) findViewById(rootView, "base_video_description");
        }
    }

    @Override
    public int getModelType() {
        // Fixed type value handed to the card framework; each model in this package returns a
        // different one (277, 337, 271).
        return 277;
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // attachToRoot is false so the parent's layout params apply while the framework adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_portrait_feed_base_video_share_model, parent, false);
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView,
            ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        // Both entry points cast to this model's ViewHolder, so a holder built by another model
        // fails here with a ClassCastException.
        bindShareVideoData(context, (ViewHolder) holder, resourceTool, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context,
            AbstractCardModel.ViewHolder holder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        bindShareVideoData(context, (ViewHolder) holder, resourceTool, iDependenceHandler);
    }

    public void bindShareVideoData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
            IDependenceHandler iDependenceHandler) {
        // Base binding runs before the null check, so shared feed views are bound even when there
        // is no item.
        super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
        if (feedItem != null) {
            bindImageAndMeta(holder);
            bindShareClickData(holder);
            // The flag is set right after sending, so rebinding the same item (for example after
            // scrolling back) does not send a second show pingback.
            if (!feedItem.shown) {
                PingbackSender.sendCardShow(feedItem.card.id, hashCode);
                feedItem.shown = true;
            }
        }
    }

    private void bindImageAndMeta(ViewHolder holder) {
        // With an empty URL the cover is not cleared, so a recycled view keeps its previous image.
        if (!TextUtils.isEmpty(feedItem.img)) {
            holder.coverImage.setImageURI(feedItem.img, imageCallback);
        }
        // When meta is null, title, description and marks are all left as they were, including
        // marks from an earlier bind.
        if (feedItem.meta != null) {
            int metaSize = feedItem.meta.size();
            if (metaSize > 0) {
                // meta[0] becomes the title; a null entry or an empty list gives an empty title.
                holder.titleView.setText(feedItem.meta.get(0) == null ? "" : feedItem.meta.get(0).text);
            } else {
                holder.titleView.setText("");
            }
            // meta[1] becomes the description, drawn as a styled score only for the movie channel.
            if (metaSize > 1) {
                String des = feedItem.meta.get(1) == null ? "" : feedItem.meta.get(1).text;
                if (isMovieChannel()) {
                    setScoreText(holder.descriptionView, des);
                } else {
                    holder.descriptionView.setText(des);
                }
            } else {
                holder.descriptionView.setText("");
            }
            bindMarks(holder);
        }
    }

    private boolean isMovieChannel() {
        // Only a channelId that parses to exactly 1 counts as movie; the -1 default makes an
        // unparsable value fall to false.
        if (feedItem == null || feedItem.other == null
                || StringUtils.toInt(feedItem.other.get("channelId"), -1) != 1) {
            return false;
        }
        return true;
    }

    // Integer part of the score is larger than the fraction; the label before the colon is grey, the score orange
    private void setScoreText(TextView desc, String rate) {
        // The score is inserted into a string resource. For a result such as "Score：8.5" (length
        // 9), the first "." is at index 7, so [0,8) gets 12dp and [8,9) gets 10dp. The "：" is at
        // index 5, so [0,6) gets the first colour and [6,9) the second.
        String fullTxt = desc.getContext().getString(R.string.player_feed_share_movie_score, rate);
        SpannableString span = new SpannableString(fullTxt);
        // The true flag makes these sizes dp, so they scale with screen density.
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(12, true);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(10, true);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(-10066330);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(-232645);
        // indexOf finds the first dot anywhere in the formatted text, including one inside the
        // label.
        int featIndex = fullTxt.indexOf(".");
        if (featIndex > -1) {
            span.setSpan(span1, 0, featIndex + 1, 33);
            span.setSpan(span2, featIndex + 1, fullTxt.length(), 33);
        } else {
            span.setSpan(span1, 0, fullTxt.length(), 33);
        }
        int feat2Index = fullTxt.indexOf("：");
        if (feat2Index > -1) {
            span.setSpan(blackSpan, 0, feat2Index + 1, 33);
            span.setSpan(greenSpan, feat2Index + 1, fullTxt.length(), 33);
        } else {
            span.setSpan(blackSpan, 0, fullTxt.length(), 33);
        }
        desc.setText(span);
    }

    /**
     * After a successful load the mark is resized to the width and height reported by the
     * callback. A failed load keeps the wrap-content params, and a null view or empty URL loads
     * nothing.
     */
    private void loadMarkImage(final PlayerDraweView markView, String url) {
        if (markView != null && !TextUtils.isEmpty(url)) {
            markView.setImageURI(url, new ImageCallback() {
                @Override
                public void onSuccess(Bitmap bitmap, int width, int height, String url) {
                    ViewGroup.LayoutParams params = markView.getLayoutParams();
                    params.height = height;
                    params.width = width;
                    markView.setLayoutParams(params);
                }

                @Override
                public void onFailure(int errCode, String url) {
                }
            });
        }
    }

    /**
     * Adds up to two marks over the cover: "tr" as an image loaded from its t field, and "br" as a
     * text badge showing its t field.
     */
    private void bindMarks(ViewHolder holder) {
        // Old marks are removed first so repeated binds of a recycled holder do not stack
        // duplicate views.
        removeMarks(holder);
        if (!(feedItem == null || feedItem.marks == null)) {
            _MARK tr = feedItem.marks.get("tr");
            _MARK br = feedItem.marks.get("br");
            RelativeLayout.LayoutParams layoutParamstrMark;
            if (tr != null && !TextUtils.isEmpty(tr.t)) {
                // ALIGN_TOP and ALIGN_RIGHT pin the mark to the cover's top-right corner.
                layoutParamstrMark = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParamstrMark.addRule(RelativeLayout.ALIGN_TOP, holder.coverImage.getId());
                layoutParamstrMark.addRule(RelativeLayout.ALIGN_RIGHT, holder.coverImage.getId());
                PlayerDraweView trMark = new PlayerDraweView(holder.shareLayout.getContext());
                loadMarkImage(trMark, tr.t);
                // Kept as a tag so removeMarks can find this exact view on the next bind.
                holder.shareLayout.setTag(R.id.sw_feed_card_share_source_tr, trMark);
                holder.shareLayout.addView(trMark, layoutParamstrMark);
            }
            if (br != null && !TextUtils.isEmpty(br.t)) {
                RelativeLayout.LayoutParams brparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // ALIGN_BOTTOM and ALIGN_RIGHT place the mark at the cover's bottom-right corner.
                brparams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.coverImage.getId());
                brparams.addRule(RelativeLayout.ALIGN_RIGHT, holder.coverImage.getId());
                TextView brMark = new TextView(holder.shareLayout.getContext());
                brMark.setBackgroundResource(R.color.basesharevideo_coner_bg);
                brMark.setGravity(Gravity.CENTER);
                brMark.setTextColor(Color.WHITE);
                brMark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
                // 3dp is converted to pixels because setPadding takes pixel values.
                int padding = UIUtils.dip2px(holder.shareLayout.getContext(), 3.0f);
                brMark.setPadding(padding, padding, padding, padding);
                brMark.setText(br.t);
                holder.shareLayout.setTag(R.id.sw_feed_card_share_source_br, brMark);
                holder.shareLayout.addView(brMark, brparams);
            }
        }
    }

    private void removeMarks(ViewHolder holder) {
        // On a first bind the tags are null, fail the instanceof checks, and nothing is removed.
        Object object = holder.shareLayout.getTag(R.id.sw_feed_card_share_source_tr);
        if (object instanceof ImageView) {
            ImageView trMark = (ImageView) object;
            holder.shareLayout.removeView(trMark);
        }
        object = holder.shareLayout.getTag(R.id.sw_feed_card_share_source_br);
        if (object instanceof TextView) {
            TextView brMark = (TextView) object;
            holder.shareLayout.removeView(brMark);
        }
    }

    private void bindShareClickData(ViewHolder holder) {
        // Click data pairs this model with the item. The share layout gets click type 21 under the
        // click-type key and is bound with event type -1000000.
        EventData clickData = new EventData(this, this.feedItem);
        holder.shareLayout.setTag(CardTagKeys.CLICK_TYPE, Integer.valueOf(21));
        holder.bindClickData(holder.shareLayout, clickData, -1000000);
    }
}
