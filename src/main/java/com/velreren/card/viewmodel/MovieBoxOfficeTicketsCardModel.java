/*
 * Shows one movie from the first block of mBList as a card with a poster, a blurred and darkened
 * background, several meta text lines and a buy button. initEventData adds the block's "button"
 * extra event to event list 1. bindViewData then gives that list's click data to the buy button
 * and list 0 to the poster layout. Whether the button is enabled depends only on the block's
 * "ticket_btn" value. The background bitmap arrives asynchronously, and the background view's tag
 * ties each result to the bind that started it.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Uses only mBList.get(0); any further blocks in the list are ignored by both event setup and
 * binding.
 */
public class MovieBoxOfficeTicketsCardModel extends AbstractCardItem<MovieBoxOfficeTicketsCardModel.ViewHolder> {

    public MovieBoxOfficeTicketsCardModel(CardStatistics statistics, List<_B> mBList, CardModelHolder holder) {
        super(statistics, mBList, holder);
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // The base events are built first, so list 1 can already exist when the button event is
        // appended to it.
        if (CollectionUtils.valid(mBList)) {
            _B block = mBList.get(0);
            if (block.extra_events != null && block.extra_events.containsKey("button")) {
                // The event is looked up only under the key "button"; a block with extra_events
                // but no such key adds nothing.
                EVENT e = block.extra_events.get("button");
                EventData eventData = new EventData(this, block, e);
                eventData.setCardStatistics(mStatistics);
                // If the base class left slot 1 null, the button event is dropped here instead of
                // a new list being created.
                if (mEventData.get(1) != null) {
                    mEventData.get(1).add(eventData);
                }
            }
        }
    }

    @Override
    public int getModelType() {
        // Each card model in this package returns its own constant: 170 here, 171 for the sub card
        // and 169 for the version with buttons.
        return 170;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        return inflateView(viewGroup, mResourceTool, "card_movie_box_office_tickets");
    }

    @Override
    public void bindViewData(Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);
        // Nothing is bound for a null or empty block list, so the views keep whatever they showed
        // before.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B block = mBList.get(0);
            if (block != null) {
                if (!TextUtils.isEmpty(block.img)) {
                    // The poster is set only when img is non-empty, so a block without an image
                    // keeps the poster from an earlier bind.
                    setPoster(block, viewHolder.mPoster);
                }
                // The background source is chosen in order: other["bg_img"] if present and
                // non-empty, else the poster URL img, else an empty string. For example, with
                // bg_img "" and img "p.jpg", bgUrl becomes "p.jpg".
                String bgUrl = "";
                if (block.other != null && !TextUtils.isEmpty(block.other.get("bg_img"))) {
                    bgUrl = block.other.get("bg_img");
                } else if (!TextUtils.isEmpty(block.img)) {
                    bgUrl = block.img;
                }
                final String bgTag = bgUrl;
                // The tag is set before the empty check. A bind with no URL still replaces the
                // tag, so a load started by an earlier bind of this view fails the tag check in
                // onResult and is discarded.
                viewHolder.mBackgroundImage.setTag(bgTag);
                if (!StringUtils.isEmpty(bgUrl)) {
                    // The mask is built from opaque black with the factor 0.15 and is laid over
                    // the blurred bitmap to darken it.
                    final int mask = ColorUtil.alphaColor(0.15f, 0xff000000);
                    UrlBitmapFatcher.getInstance().loadBitmap(context, bgUrl, new IQueryCallBack<Bitmap>() {
                        @Override
                        public void onResult(Exception ex, Bitmap bitmap) {
                            // A null bitmap, or a result whose URL no longer matches the view's
                            // tag, leaves the current background untouched.
                            if (bitmap != null && bgTag.equals(viewHolder.mBackgroundImage.getTag())) {
                                BitmapDrawable drawable = new BitmapDrawable(viewHolder.mBackgroundImage.getResources(), bitmap);
                                viewHolder.mBackgroundImage.setBackgroundDrawable(drawable);
                            }
                        }
                    }, new UrlBitmapFatcher.IConvert<Bitmap>() {
                        @Override
                        public Bitmap convert(byte[] bytes) {
                            // Decoding and blurring happen in the convert step on the raw bytes,
                            // so the callback receives the finished bitmap. If decoding fails,
                            // null is returned and onResult ignores it.
                            Bitmap original = UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), bytes);
                            Bitmap newBmp = null;
                            if (original != null) {
                                int size = 10;
                                int blur = 20;
                                int w = original.getWidth();
                                int h = original.getHeight();
                                // The bitmap is shrunk by an integer factor of 10 before blurring.
                                // A 1080x600 image becomes 108x60, so a blur radius of 20 covers a
                                // large share of the picture and needs far fewer pixels.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, w / size, h / size, false);
                                newBmp = BitmapUtils.createBlurBitmap(scaledBitmap, blur);
                                // The mask is applied to newBmp, and that same reference is what
                                // convert returns.
                                BitmapUtils.addMask(newBmp, mask);
                            }
                            return newBmp;
                        }
                    });
                }

                // Only the exact string "1" enables the button. A missing key, a null other map or
                // any other value takes the gray branch.
                if ((block.other != null) && "1".equals(block.other.get("ticket_btn"))) {
                    viewHolder.mBuyButton.setClickable(true);
                    viewHolder.mBuyButton.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("round_rect_green_fill"));
                    // Below API 23 the single-argument Resources.getColor is used. From API 23 on,
                    // the overload with a Theme is called with a null theme.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                        viewHolder.mBuyButton.setTextColor(
                                context.getResources().getColor(resourceToolForPlugin.getResourceIdForColor("qiyi_btn_color")));
                    }else {
                        viewHolder.mBuyButton.setTextColor(
                                context.getResources().getColor(resourceToolForPlugin.getResourceIdForColor("qiyi_btn_color"), null));
                    }

                    // The button gets event list 1, which holds the "button" extra event added in
                    // initEventData.
                    viewHolder.bindClickData(viewHolder.mBuyButton, getClickData(1));
                } else {
                    viewHolder.mBuyButton.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("round_rect_gray_fill"));
                    viewHolder.mBuyButton.setTextColor(0xff666666);
                    // In the gray state the button only becomes non-clickable; its earlier click
                    // data is not replaced.
                    viewHolder.mBuyButton.setClickable(false);
                }
            }
            // Marks are placed over the poster layout and poster of this block.
            setMarks(this, viewHolder, block, viewHolder.mPosterLayout, viewHolder.mPoster, resourceToolForPlugin, dependenceHandler);

            // The views are passed in this order: title, three meta lines, box office label, box
            // office number, showtime.
            setMeta(block, resourceToolForPlugin, new TextView[]{viewHolder.mTitle, viewHolder.mMeta1, viewHolder.mMeta2, viewHolder.mMeta3, viewHolder.mBoxOffice, viewHolder.mBoxOfficeNum, viewHolder.mShowtime});
            // A tap on the poster area uses event list 0; the buy button alone uses list 1.
            viewHolder.bindClickData(viewHolder.mPosterLayout, getClickData(0));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    /**
     * Finds each subview by resource name through the plugin resource tool once per inflated view.
     * The casts require the layout's views to have these types.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mPoster;
        RelativeLayout mPosterLayout;
        TextView mTitle;
        TextView mMeta1;
        TextView mMeta2;
        TextView mMeta3;
        TextView mBuyButton;
        ImageView mBackgroundImage;
        TextView mBoxOffice;
        TextView mBoxOfficeNum;
        TextView mShowtime;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);

            mPosterLayout = (RelativeLayout) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("poster_layout"));
            mBackgroundImage = (ImageView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("movie_background"));
            mPoster = (ImageView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("movie_poster"));
            mTitle = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("movie_title"));
            mMeta1 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("movie_meta1"));
            mMeta2 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("movie_meta2"));
            mMeta3 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("movie_meta3"));
            mBuyButton = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("buy_button"));
            mBoxOffice = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("box_office"));
            mBoxOfficeNum = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("box_office_num"));
            mShowtime = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("show_time"));
        }

    }
}
