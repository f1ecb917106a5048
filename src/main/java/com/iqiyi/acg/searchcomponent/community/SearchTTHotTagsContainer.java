/*
 * A tag container for hot tags that hides its whole block when there is nothing to show and leaves
 * rendering to the parent class otherwise.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.List;

public class SearchTTHotTagsContainer extends SearchTTTagsContainer {
    public SearchTTHotTagsContainer(@NonNull Context context) {
        this(context, null);
    }

    public SearchTTHotTagsContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTTHotTagsContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTTHotTagsContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setContent(List<FeedTagBean> result) {
        // Null or empty input hides both the tag area and the error area, so a failed or offline
        // hot-tag load leaves no visible block; any non-empty list goes through the parent's
        // normal rendering.
        if (CollectionUtils.isNullOrEmpty(result)) {
            setTagsVisibility(GONE);
            setErrorVisibility(GONE);
        } else {
            super.setContent(result);
        }
    }
}
