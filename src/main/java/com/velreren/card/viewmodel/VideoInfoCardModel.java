/*
 * Binds one video-info card from the first _B in mBList: a blurred background from the card style
 * image, the poster and marks, five meta lines, a star rating, an optional buy button and an
 * expandable profile text. bindViewData runs these steps in a fixed order on a ViewHolder that
 * looks up every child view once when it is created, including a nested holder for the five star
 * images and the score label. The score comes from the last meta entry, and setScore turns it into
 * full, half and empty star images. The background image loads asynchronously and is blurred
 * before it replaces the transparent colour set at bind time.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.R;
import com.velreren.card.view.ExpandTextView;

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
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VideoInfoCardModel extends AbstractCardItem<VideoInfoCardModel.ViewHolder> {

    /**
     * Key in the block's other map whose value becomes the profile text.
     */
    private static final String MODEL_VIDEO_PROFILE_KEY = "video_detail";

    public VideoInfoCardModel(CardStatistics cardStatistics, List<_B> blist, CardModelHolder bHolder) {
        super(cardStatistics, blist, bHolder);
    }

    @Override
    public int getModelType() {
        return 78;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_video_info");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(itemView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, VideoInfoCardModel.ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resourceToolForPlugin, iDependenceHandler);
        // Nothing is bound when the list is empty; only the first _B is used and any further
        // entries are ignored.
        if (!StringUtils.isEmpty(mBList)) {
            final _B blockItem = mBList.get(0);
            setBackground(context, holder);
            setPoster(blockItem, holder.mPoster);
            setMarks(this, holder, blockItem, holder.mAnchorView, holder.mPoster, resourceToolForPlugin, iDependenceHandler);
            setVideoScore(context, blockItem, holder);
            setClickEvent(blockItem, holder);
            // Collects the five meta TextViews in the order meta0 to meta4 and hands them to
            // setMeta together.
            final TextView[] textViews = {holder.mMeta0, holder.mMeta1, holder.mMeta2, holder.mMeta3, holder.mMeta4};
            setMeta(blockItem, resourceToolForPlugin, textViews);
            holder.mProfileText.setText(blockItem.other.get(MODEL_VIDEO_PROFILE_KEY));
        }
    }

    /**
     * Binds the poster to the card's first click data in every case. The buy button is shown only
     * when the block has extra events that contain a "button" entry. In both missing cases the
     * button is set to GONE, so a recycled view never keeps an earlier card's button.
     */
    private void setClickEvent(_B blockItem, ViewHolder viewHolder) {
        viewHolder.bindClickData(viewHolder.mPoster, getClickData(0));
        if (blockItem.extra_events == null) {
            viewHolder.mBuyButton.setVisibility(View.GONE);
            return;
        }
        final EventData buttonEventData = new EventData(this, blockItem);
        final EVENT buyButtonEvent = blockItem.extra_events.get("button");
        if (buyButtonEvent == null) {
            viewHolder.mBuyButton.setVisibility(View.GONE);
            return;
        }
        buttonEventData.event = buyButtonEvent;
        // The button label comes from the event's txt, and the EventData holding this event and
        // block is bound as the button's click data.
        viewHolder.mBuyButton.setText(buyButtonEvent.txt);
        viewHolder.mBuyButton.setVisibility(View.VISIBLE);
        viewHolder.bindClickData(viewHolder.mBuyButton, buttonEventData);
    }

    /**
     * Shows the score row only when the last meta entry is the score entry and its text parses as
     * a number. An empty meta list, any other extra_type, or a text that makes parseDouble throw
     * all leave scoreEffective false and hide the row.
     */
    private void setVideoScore(Context context, _B blockItem, VideoInfoCardModel.ViewHolder holder) {
        boolean scoreEffective = false;
        List<TEXT> metaList = blockItem.meta;
        if (!CollectionUtils.isNullOrEmpty(metaList)) {
            try {
                final TEXT last = metaList.get(metaList.size() - 1);
                // extra_type 20 marks the score entry
                if (last.extra_type == 20) {
                    final double score = Double.parseDouble(last.text);
                    setScore(context, score, holder);
                    holder.mScoreView.setVisibility(View.VISIBLE);
                    scoreEffective = true;
                }
            } catch (Exception e) {
                scoreEffective = false;
            }

        }
        if (!scoreEffective) {
            holder.mScoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the anchor to transparent first, so a recycled view does not show another card's
     * background while the new image loads, or when the card has no style or bg_img.
     */
    private void setBackground(final Context context, final VideoInfoCardModel.ViewHolder viewHolder) {
        viewHolder.mAnchorView.setBackgroundColor(Color.TRANSPARENT);
        if (mCardModelHolder.mCard.style != null && !TextUtils.isEmpty(mCardModelHolder.mCard.style.bg_img)) {
            ImageLoader.loadImage(context, mCardModelHolder.mCard.style.bg_img, new AbstractImageLoader.SimpleImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    // Blurs the loaded bitmap with the value 20 and applies a colour mask before
                    // it becomes the background drawable; if blurring yields null, the anchor
                    // stays transparent.
                    Bitmap dstbmp = BitmapUtils.createBlurBitmap(bitmap, 20);
                    BitmapUtils.addMask(dstbmp, 0x99000000);
                    if (dstbmp != null) {
                        Drawable drawable = new BitmapDrawable(context.getResources(), dstbmp);
                        viewHolder.mAnchorView.setBackgroundDrawable(drawable);
                    } else {
                        viewHolder.mAnchorView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }, true);
        }
    }

    /**
     * Fills five stars at two points per star: cur5 full stars, then one star chosen from the
     * remainder, then the rest empty. For 7.3, floor gives 7 and integer division gives cur5 = 3;
     * the remainder 1.3 lies in (0.6, 1.4], so the fourth star is half and the fifth is empty.
     * cur5 is capped at PENTAGRAM_COUNT - 1 so that index i always names a star: for 10, cur5 = 4
     * and the remainder 2 makes the fifth star full.
     */
    private void setScore(Context context, double score, ViewHolder viewHolder) {
        int i;
        final ViewHolder.PentagramSubViewHolder subViewHolder = viewHolder.mSubViewHolder;
        final int cur5 = Math.min((int) Math.floor(score) / 2, ViewHolder.PentagramSubViewHolder.PENTAGRAM_COUNT - 1);
        for (i = 0; i < cur5; i++) {
            subViewHolder.mPentagramViews[i].setImageResource(R.drawable.pentagram_full);
        }
        // A remainder of at most 0.6 gives an empty star, above 0.6 up to 1.4 a half star, and
        // above 1.4 a full one; for 5.5, cur5 is 2 and the remainder is 1.5, so the third star is
        // full.
        final double remainder = score - 2 * cur5;
        if (remainder - 0.6 <= 0) {
            subViewHolder.mPentagramViews[i].setImageResource(R.drawable.pentagram_empty);
        } else if (remainder > 0.6 && remainder <= 1.4) {
            subViewHolder.mPentagramViews[i].setImageResource(R.drawable.pentagram_half);
        } else {
            subViewHolder.mPentagramViews[i].setImageResource(R.drawable.pentagram_full);
        }
        // Starts after the star just set and clears every remaining star, which also resets images
        // left by an earlier bind.
        for (i++; i < ViewHolder.PentagramSubViewHolder.PENTAGRAM_COUNT; i++) {
            subViewHolder.mPentagramViews[i].setImageResource(R.drawable.pentagram_empty);
        }
        // The label shows the raw score through the video_info_score format string.
        viewHolder.mSubViewHolder.mScoreText.setText(context.getString(R.string.video_info_score, String.valueOf(score)));
    }

    /**
     * Looks up each child view by resource name once, so that binding only updates views already
     * found.
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {
        private final RelativeLayout mAnchorView;
        private final QiyiDraweeView mPoster;
        private final TextView mMeta0;
        private final TextView mMeta1;
        private final TextView mMeta2;
        private final TextView mMeta3;
        private final TextView mMeta4;
        private final View mScoreView;
        private final Button mBuyButton;
        private final ExpandTextView mProfileText;
        private final PentagramSubViewHolder mSubViewHolder;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mAnchorView = (RelativeLayout) findViewById("video_info_poster_anchor");
            mPoster = (QiyiDraweeView) findViewById("poster");
            mMeta0 = (TextView) findViewById("video_info_meta0");
            mMeta1 = (TextView) findViewById("video_info_meta1");
            mMeta2 = (TextView) findViewById("video_info_meta2");
            mMeta3 = (TextView) findViewById("video_info_meta3");
            mMeta4 = (TextView) findViewById("video_info_meta4");
            mScoreView = (View) findViewById("video_info_score_view");
            mBuyButton = (Button) findViewById("video_info_buy_button");
            // Built from mScoreView, so it must run after that field is assigned; the star images
            // and the score text are searched only inside the score view.
            mSubViewHolder = new PentagramSubViewHolder(mScoreView);
            mProfileText = (ExpandTextView) findViewById("video_info_profile");
        }

        /**
         * A non-static inner class, so it can call the outer holder's findViewById with a given
         * root; the star ids run from video_info_score_img0 to video_info_score_img4.
         */
        class PentagramSubViewHolder {
            private static final int PENTAGRAM_COUNT = 5;
            private final TextView mScoreText;
            private final ImageView[] mPentagramViews;

            PentagramSubViewHolder(View rootView) {
                mPentagramViews = new ImageView[PENTAGRAM_COUNT];
                mScoreText = (TextView) findViewById(rootView, "video_info_score_text");
                for (int i = 0; i < PENTAGRAM_COUNT; i++) {
                    mPentagramViews[i] = (ImageView) findViewById(rootView, "video_info_score_img" + i);
                }
            }
        }
    }
}
