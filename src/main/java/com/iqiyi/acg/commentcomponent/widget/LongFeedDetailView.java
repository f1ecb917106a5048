/*
 * Builds the whole body of a long post as a vertical stack: a header view, then one child per
 * content item. Text items become LongFeedDetailTextItemView and all other items become
 * LongFeedDetailImageItemView. setData discards every previous child and rebuilds from the given
 * model each time, so it can be called again for a new post.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class LongFeedDetailView extends LinearLayout {
    public LongFeedDetailView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The model must be non-null, since getContents is called on it; a null contents list leaves
     * only the header.
     */
    public void setData(FeedModel feedModel, LongFeedDetailTextItemView.AtUserClickListener listener) {
        removeAllViews();
        LongFeedDetailHeaderView headerView = new LongFeedDetailHeaderView(getContext());
        headerView.setData(feedModel);
        addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        List<FeedContentsBean> feedContentsBeanList = feedModel.getContents();
        List<AtInfo> atInfos = feedModel.getAtInfos();
        if (feedContentsBeanList != null) {
            // Null items are skipped, but they still count toward the index.
            for (int i = 0; i < feedContentsBeanList.size(); i++) {
                FeedContentsBean contentsBean = feedContentsBeanList.get(i);
                if (contentsBean == null) {
                    continue;
                }
                // item type 1 is text, everything else is shown as an image
                if (contentsBean.getItemType() == 1) {
                    LongFeedDetailTextItemView textItemView = new LongFeedDetailTextItemView(getContext());
                    // Every text item shares the same at-info list and listener from the model.
                    textItemView.setData(contentsBean, atInfos, listener);
                    addView(textItemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    LongFeedDetailImageItemView imageItemView = new LongFeedDetailImageItemView(getContext());
                    // The position passed is the item's index in the full contents list plus one,
                    // text items included: for [text, image, image] the images get 2 and 3.
                    imageItemView.setData(i + 1, contentsBean);
                    addView(imageItemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }
}
