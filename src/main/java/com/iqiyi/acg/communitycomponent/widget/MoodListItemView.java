/*
 * Rotating ticker that shows one mood feed card at a time, flipping every three seconds with the
 * slide animations loaded in setupFlipper. setFeeds rebuilds all children from the given list. It
 * skips every entry that is null, is not a mood feed or has no user, and inflates one card per
 * remaining entry with avatar, nickname, text and an optional thumbnail. Flipping runs only while
 * at least two cards exist.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class MoodListItemView extends ViewFlipper {

    /**
     * Copy of the last non-empty list passed to setFeeds, which clears and refills it.
     */
    private List<FeedModel> feedModels = new ArrayList<>();

    public MoodListItemView(Context context) {
        this(context, null);
    }

    public MoodListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupFlipper(context);
    }

    void setupFlipper(Context context) {
        // The interval is in milliseconds, so each card stays 3000 ms before the next one slides
        // in.
        setFlipInterval(3000);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.home_notice_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.home_notice_out));
    }

    /**
     * A null or empty list returns early and leaves the cards and the flipping state from the
     * previous call untouched.
     */
    public void setFeeds(List<FeedModel> feeds) {
        if (CollectionUtils.isEmpty(feeds)) {
            return;
        }
        feedModels.clear();
        feedModels.addAll(feeds);

        // Old cards are removed before the loop so that repeated calls do not stack children.
        removeAllViews();
        for (int i = 0; i < feedModels.size(); i++) {
            FeedModel model = feedModels.get(i);
            if (model == null || !model.isMoodFeed() || model.getUser() == null) {
                continue;
            }
            View moodItemView = LayoutInflater.from(getContext()).inflate(R.layout.mood_feed_list_item_layout, this, false);
            SimpleDraweeView userIcon = moodItemView.findViewById(R.id.feed_user_icon);
            SimpleDraweeView feedImg = moodItemView.findViewById(R.id.feed_img);
            TextView userName = moodItemView.findViewById(R.id.user_name);
            TextView feedContent = moodItemView.findViewById(R.id.feed_content);
            userIcon.setImageURI(model.getUser().getIcon());
            userName.setText(model.getUser().nickName);
            List<FeedContentsBean> contentsBeans = model.getContents();
            // Set before the image check so the fixed text below can replace an empty description.
            feedContent.setText(model.getDescription());
            if (CollectionUtils.isEmpty(contentsBeans)) {
                feedImg.setVisibility(GONE);
            } else {
                feedImg.setVisibility(VISIBLE);
                // Only the first content entry supplies the thumbnail; a null first entry gives an
                // empty url.
                String imgUrl = contentsBeans.get(0) == null ? "" : contentsBeans.get(0).imageSmallUrl;
                // Requests a 72 dp square decode, converted to pixels for the current display.
                FrescoUtils.loadImage(DisplayUtils.dpToPxSafe(getContext(), 72.0F),
                        DisplayUtils.dpToPxSafe(getContext(), 72.0F), imgUrl, null, feedImg);

                if (TextUtils.isEmpty(model.getDescription())) {
                    // Used only for feeds that have images but no description; a feed with neither
                    // keeps its empty description.
                    feedContent.setText("[图片就是我的心情]");
                }
            }
            addView(moodItemView);
        }
        // This counts the added cards only, so skipped feeds do not start flipping.
        if (getChildCount() > 1) {
            startFlipping();
        } else {
            // Also stops a flip left running by an earlier call that had more cards.
            stopFlipping();
        }
    }
}
