/*
 * Binds one collection row from its item view: the constructor looks up the child views once, and
 * each setter then fills or hides a view from the given data. The cover URL feeds both the cover
 * image and a main-color lookup whose callback sets the stroke color of the prompt text, which is
 * why the prompt is stroke-enabled from the start. Edit mode shows the cancel container, and long
 * clicks go to both the cover and the title layout.
 */
package com.iqiyi.acg.collectioncomponent;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.StrokeTextView;
import com.iqiyi.acg.basewidget.TimeUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.dataloader.beans.collection.R;

class AcgCollectionItemViewHolder extends AbsCollectionItemViewHolder {
    private TextView mCollectionName;
    private SimpleDraweeView mBookCover;
    private ImageView mUpdateMarkTv;
    private ImageView mTagIv;
    private ViewGroup titleLayout;
    private TextView mUpdateTime;
    private TextView mChapterCount;
    private TextView mChapterTitle;
    private StrokeTextView mPrompt;

    private TextView mLookLatest;
    private View mDivider;
    private LinearLayout mCancelCollectionContainer;
    private TextView mCancelTv;

    /**
     * Only mDivider is null-checked by its setter, so the layout may omit the divider view but
     * must contain the other ids.
     */
    AcgCollectionItemViewHolder(View itemView) {
        super();
        mBookCover = (SimpleDraweeView) itemView.findViewById(R.id.bookcover);
        mCollectionName = (TextView) itemView.findViewById(R.id.collection_name);
        mUpdateMarkTv = itemView.findViewById(R.id.update_icon);
        mTagIv = itemView.findViewById(R.id.iv_collection_tag);
        titleLayout = itemView.findViewById(R.id.layout_title);
        mUpdateTime = (TextView) itemView.findViewById(R.id.tv_update_time);
        mChapterCount = (TextView) itemView.findViewById(R.id.tv_chapter_count);
        mChapterTitle = (TextView) itemView.findViewById(R.id.tv_chapter_title);
        mPrompt = (StrokeTextView) itemView.findViewById(R.id.tv_prompt);
        mCancelCollectionContainer = (LinearLayout) itemView.findViewById(R.id.ll_collection_cancel);
        mLookLatest = (TextView) itemView.findViewById(R.id.tv_look_latest);
        mCancelTv = (TextView) itemView.findViewById(R.id.tv_cancel_collect);
        mDivider = itemView.findViewById(R.id.collection_divider);

        // The custom typeface is applied only when the helper returns one; otherwise the prompt
        // keeps the layout's font.
        Typeface frizTypeface = TypeFaceHelper.getInstance().getHyZhengYuanTypeface();
        if (frizTypeface != null) {
            mPrompt.setTypeface(frizTypeface);
        }
        mPrompt.setStrokeEnable(true);
    }

    void setType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Type strings map inversely to image levels: "0" to 2, "1" to 1, "2" to 0; an empty or
        // any other string changes nothing, so the tag keeps its current level.
        switch (type) {
            case "0":
                mTagIv.setImageLevel(2);
                break;
            case "1":
                mTagIv.setImageLevel(1);
                break;
            case "2":
                mTagIv.setImageLevel(0);
                break;
        }
    }

    void renderCollectionInfo(long updateTime, String chapterTitle, boolean isEnd, String category) {
        String updateTimeStr = TimeUtils.formatUpdateTime(updateTime);
        // An empty formatted time hides the time view rather than showing blank text.
        if (TextUtils.isEmpty(updateTimeStr)) {
            mUpdateTime.setVisibility(View.GONE);
        } else {
            mUpdateTime.setVisibility(View.VISIBLE);
            mUpdateTime.setText(updateTimeStr);
        }

        // With no chapter title the count view alone says "已完结" or "更新中"; with a title it says
        // "已完结 " or "更新至", and the title shows beside it.
        if (TextUtils.isEmpty(chapterTitle)) {
            mChapterTitle.setVisibility(View.GONE);
            if (isEnd) {
                mChapterCount.setText("已完结");
            } else {
                mChapterCount.setText("更新中");
            }
        } else {
            mChapterTitle.setVisibility(View.VISIBLE);
            mChapterTitle.setText(chapterTitle);
            if (isEnd) {
                mChapterCount.setText("已完结 ");
            } else {
                mChapterCount.setText("更新至");
            }
        }
    }

    void setDividerVisibility(boolean isVisible) {
        if (mDivider != null) {
            mDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    void renderPromopt(String promopt) {
        if (TextUtils.isEmpty(promopt)) {
            mPrompt.setVisibility(View.GONE);
            return;
        }
        mPrompt.setVisibility(View.VISIBLE);
        mPrompt.setText(promopt);
    }

    void doSetBookName(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            mCollectionName.setText("读取中");
        } else {
            mCollectionName.setText(bookName);
        }
    }

    void doSetBookCover(String bookCoverUrl) {
        // An empty URL returns before any request, so the cover and the prompt stroke color keep
        // their earlier values.
        if (TextUtils.isEmpty(bookCoverUrl)) {
            return;
        }

        String fullCoverUrl = ImageUtils.generateCoverUrl(bookCoverUrl, "_1080_608");
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(fullCoverUrl))
                .build();
        mBookCover.setImageRequest(imageRequest);

        // The same request that loads the cover is passed in for color extraction; the callback
        // then tints the prompt stroke with the cover's main color.
        ImageUtils.getMainColor(imageRequest, new ImageUtils.MainColorCallback() {
            @Override
            public void onMainColor(int themeColor) {
                mPrompt.setStrokeColor(themeColor);
            }
        });
    }

    void doSetHasNewContent(boolean hasNew) {
        if (hasNew) {
            mUpdateMarkTv.setVisibility(View.VISIBLE);
        } else {
            mUpdateMarkTv.setVisibility(View.GONE);
        }
    }

    void setOnCoverClickListener(View.OnClickListener listener) {
        mBookCover.setOnClickListener(listener);
    }

    void setOnTitleLayoutClickListener(View.OnClickListener listener) {
        mLookLatest.setOnClickListener(listener);
    }

    /**
     * Edit mode only toggles the cancel container; the cancel click itself is wired through
     * setOnCancelClickListener.
     */
    void changeEditState(boolean editMode) {
        mCancelCollectionContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    void setOnLongClickListener(View.OnLongClickListener listener) {
        // Both the cover and the title layout get the same listener, so a long press on either one
        // triggers it.
        mBookCover.setOnLongClickListener(listener);
        titleLayout.setOnLongClickListener(listener);
    }

    void setOnCancelClickListener(View.OnClickListener listener) {
        mCancelTv.setOnClickListener(listener);
    }
}
