/*
 * Builds and drives the negative-feedback panel for one ad inside a container the caller supplies.
 * show inflates the layout into the container, fills the top-level list from the ad's feedback
 * data and slides the panel in; the adapters then call back into showSubItems and
 * onFeedbackChosen. showingSubItems is shared by showSubItems and goBack, so the back button first
 * leaves the sub-list and only then hides the panel. show must run before the other methods that
 * use the views or the ad, because it sets those fields.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.video.player.adcore.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;
import com.iqiyi.video.qyplayersdk.cupid.deliver.FeedbackTracker;
import java.util.List;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

public class FeedbackLayout {
    private CupidAD ad;
    private Context context;
    private ViewGroup container;
    private ImageView backButton;
    private ListView categoryList;
    private ListView subCategoryList;
    private TextView titleView;
    private FeedbackListener listener;
    private FeedbackItemAdapter itemAdapter;
    private FeedbackSubItemAdapter subItemAdapter;
    /**
     * True while the sub-list replaces the top-level list; showSubItems sets it and goBack clears
     * it.
     */
    private boolean showingSubItems;
    /**
     * Type 1 is Animation.RELATIVE_TO_SELF, so this moves the panel from its place to one full
     * width to the right; hide uses it to slide the panel out.
     */
    private TranslateAnimation subEnterAnimation = new TranslateAnimation(1, 0.0f, 1, 1.0f, 1, 0.0f, 1, 0.0f);
    /**
     * Moves from one width to the right back into place; show uses it to slide the panel in.
     */
    private TranslateAnimation mainEnterAnimation = new TranslateAnimation(1, 1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);

    /**
     * Posted by onFeedbackChosen; it clears and hides the container and then calls onDismissed,
     * which hide never does.
     */
    class DismissTask implements Runnable {
        DismissTask() {
        }

        @Override // java.lang.Runnable
        public void run() {
            FeedbackLayout.this.container.removeAllViews();
            FeedbackLayout.this.container.setVisibility(View.GONE);
            if (FeedbackLayout.this.listener != null) {
                FeedbackLayout.this.listener.onDismissed();
            }
        }
    }

    public FeedbackLayout(Context context) {
        this.context = context;
    }

    /**
     * Returns the children of the first category with id 11000, or null when the ad has no
     * feedback data or no such category.
     */
    private List<NegativeFeedbackCategoryData.FeedBackDataItem> getSubItems() {
        List<NegativeFeedbackCategoryData> feedbackDatas = this.ad.getFeedbackDatas();
        if (!CollectionUtils.isEmpty(feedbackDatas)) {
            for (NegativeFeedbackCategoryData negativeFeedbackCategoryData : feedbackDatas) {
                if (negativeFeedbackCategoryData.id == 11000) {
                    return negativeFeedbackCategoryData.children;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * If animated, the views are cleared once the slide ends; if not, they go at once. A null
     * container means show was never called, so nothing happens.
     */
    private void hide(boolean animated) {
        ViewGroup viewGroup = this.container;
        if (viewGroup == null) {
            return;
        }
        if (animated) {
            this.subEnterAnimation.setDuration(300L);
            this.container.clearAnimation();
            this.container.startAnimation(this.subEnterAnimation);
            this.subEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationEnd(Animation animation) {
                    if (FeedbackLayout.this.container != null) {
                        FeedbackLayout.this.container.removeAllViews();
                        FeedbackLayout.this.container.setVisibility(View.GONE);
                    }
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationRepeat(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationStart(Animation animation) {
                }
            });
            return;
        }
        viewGroup.removeAllViews();
        this.container.setVisibility(View.GONE);
    }

    private void goBack() {
        // Inside the sub-list, back only swaps the lists and restores the title; the panel stays
        // open.
        if (this.showingSubItems) {
            this.subCategoryList.setVisibility(View.GONE);
            this.categoryList.setVisibility(View.VISIBLE);
            this.titleView.setText(R.string.ad_feedback_title);
            this.showingSubItems = false;
            return;
        }
        // From the top-level list, back slides the panel out and reports onBackPressed;
        // onDismissed is not called on this path.
        hide(true);
        FeedbackListener feedbackListener = this.listener;
        if (feedbackListener != null) {
            feedbackListener.onBackPressed();
        }
    }

    public void onFeedbackChosen(int feedbackId, boolean track) {
        if (track) {
            // The id is sent as its decimal text, so 12 becomes "12".
            FeedbackTracker.trackAdEvent(this.ad.getAdId(), "negative", "feedbackId", "" + feedbackId);
        }
        // Posting defers the teardown until the current click handling returns, instead of
        // removing the clicked row from inside its own callback. It needs the container that show
        // set.
        this.container.post(new DismissTask());
    }

    /**
     * Clears the container's children only; visibility, animation and listener are left as they
     * are.
     */
    public void removeViews() {
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    public void setListener(FeedbackListener feedbackListener) {
        this.listener = feedbackListener;
    }

    public void show(@NonNull ViewGroup viewGroup, @NonNull CupidAD cupidAD) {
        this.ad = cupidAD;
        this.container = viewGroup;
        // Any earlier panel content is removed first. inflate with a root attaches the layout and
        // returns that root, so root is the container itself and later lookups on the container
        // find these views.
        viewGroup.removeAllViews();
        View root = LayoutInflater.from(this.context).inflate(R.layout.qiyi_sdk_player_ad_feedback_layout, viewGroup);
        ImageView imageView = (ImageView) root.findViewById(R.id.feedback_back);
        this.backButton = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                FeedbackLayout.this.goBack();
            }
        });
        TextView textView = (TextView) root.findViewById(R.id.feedback_title);
        this.titleView = textView;
        textView.setText(R.string.ad_feedback_title);
        // A new adapter for each show, so rows from a previous ad are not reused.
        this.itemAdapter = new FeedbackItemAdapter(this.context, this);
        this.itemAdapter.populateItems(cupidAD.getFeedbackDatas());
        ListView listView = (ListView) root.findViewById(R.id.feedback_list);
        this.categoryList = listView;
        listView.setAdapter(this.itemAdapter);
        this.mainEnterAnimation.setDuration(300L);
        this.container.clearAnimation();
        this.container.startAnimation(this.mainEnterAnimation);
    }

    public void showSubItems() {
        // Needs show to have set the container and the ad. If the ad has no sub-items, the method
        // returns and the top-level list stays shown.
        this.subCategoryList = (ListView) this.container.findViewById(R.id.feedback_sub_list);
        this.subItemAdapter = new FeedbackSubItemAdapter(this.context, this, this.ad);
        List<NegativeFeedbackCategoryData.FeedBackDataItem> subItems = getSubItems();
        if (CollectionUtils.isEmpty(subItems)) {
            return;
        }
        this.subItemAdapter.setItems(subItems);
        this.subCategoryList.setAdapter(this.subItemAdapter);
        this.categoryList.setVisibility(View.GONE);
        this.subCategoryList.setVisibility(View.VISIBLE);
        this.showingSubItems = true;
        this.titleView.setText(R.string.report_ad);
    }
}
