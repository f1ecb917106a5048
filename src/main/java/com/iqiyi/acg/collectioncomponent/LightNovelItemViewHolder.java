/*
 * Binds one light-novel collection row: the constructor looks up the child views once, and each
 * setter fills or hides them. Update info and the book name are built as SpannableStrings in which
 * a "*" placeholder is replaced by a drawable through VerticleImagePan. Unlike
 * AcgCollectionItemViewHolder, it has no type tag and does no cover color lookup, and its title
 * layout takes the plain click listener.
 */
package com.iqiyi.acg.collectioncomponent;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.VerticleImagePan;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.collection.R;

class LightNovelItemViewHolder extends AbsCollectionItemViewHolder {
    private TextView mCollectionName;
    private SimpleDraweeView mBookCover;
    private ImageView mUpdateMarkTv;
    private TextView mBriefTextView;
    private ViewGroup titleLayout;
    private TextView mUpdateInfoTextView;

    private LinearLayout mCancelCollectionContainer;
    private TextView mCancelTv;
    private View mDivider;

    /**
     * Only mDivider is null-checked later, so the layout may omit the divider view but must
     * contain the other ids.
     */
    LightNovelItemViewHolder(View itemView) {
        super();
        mBookCover = (SimpleDraweeView) itemView.findViewById(R.id.bookcover);
        mCollectionName = (TextView) itemView.findViewById(R.id.collection_name);
        mUpdateMarkTv = itemView.findViewById(R.id.update_icon);
        titleLayout = itemView.findViewById(R.id.layout_title);
        mUpdateInfoTextView = (TextView) itemView.findViewById(R.id.tv_update_info);
        mCancelCollectionContainer = (LinearLayout) itemView.findViewById(R.id.ll_collection_cancel);
        mCancelTv = (TextView) itemView.findViewById(R.id.tv_cancel_collect);
        mBriefTextView = itemView.findViewById(R.id.tv_brief);
        mDivider = itemView.findViewById(R.id.collection_novel_divider);
    }

    /**
     * Does nothing: rows of this holder show no type tag.
     */
    void setType(String type) {
    }

    void renderCollectionInfo(long updateTime, String chapterTitle, boolean isEnd, String category) {
        StringBuilder updateInfo = new StringBuilder();
        // The date prefix comes from compareTimeWithCurrent and is empty when updateTime is 0 or
        // less.
        String date = compareTimeWithCurrent(updateTime);
        // isEnd is checked first, so a finished book reads "已完结" even when a chapter title exists;
        // the title, when present, is appended after the status in every case.
        if (isEnd) {
            updateInfo.append("已完结").append(" ");
        } else if (!TextUtils.isEmpty(chapterTitle)){
            updateInfo.append("更新至").append(" ");
        } else {
            updateInfo.append("更新中").append(" ");
        }
        if (!TextUtils.isEmpty(chapterTitle)) {
            updateInfo.append(chapterTitle);
        }
        // With a date, the text becomes date, two spaces, "*", two spaces, then the status. For
        // example, 3.5 days ago, not ended, with title "C5" gives "3天前  *  更新至 C5", and the "*" at
        // index 5 is replaced by the dot drawable. The date strings hold no "*", so indexOf finds
        // the separator even if the title contains one.
        if (!TextUtils.isEmpty(date)) {
            updateInfo.insert(0, date + "  *  ");
            SpannableString span = new SpannableString(updateInfo);
            VerticleImagePan imageSpan = new VerticleImagePan(AppConstants.mAppContext, R.drawable.clec_ic_dot);
            span.setSpan(imageSpan,
                    updateInfo.indexOf("*"),
                    updateInfo.indexOf("*") + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mUpdateInfoTextView.setText(span);
        } else {
            mUpdateInfoTextView.setText(updateInfo);
        }
    }

    /**
     * A value of 0 or less gives "". Under 24 hours, including a future time, gives "今天". From 1 to 7
     * days gives whole days, e.g. 3.5 days becomes "3天前". Anything else gives "1周前".
     */
    private String compareTimeWithCurrent(long updateTime) {
        if (updateTime <= 0) {
            return "";
        }
        long dayInMiles = 24 * 60 * 60 * 1000L;
        long currentTime = System.currentTimeMillis();
        if (currentTime < updateTime + dayInMiles) {
            return "今天";
        } else if (currentTime >= updateTime + dayInMiles && currentTime < updateTime + dayInMiles * 7) {
            return (currentTime - updateTime) / dayInMiles + "天前";
        } else {
            return "1周前";
        }
    }

    void setDividerVisibility(boolean isVisible) {
        if (mDivider != null) {
            mDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    void renderPromopt(String promopt) {
        // The text is set even when hidden, so an empty prompt also clears the old brief.
        mBriefTextView.setVisibility(TextUtils.isEmpty(promopt) ? View.GONE : View.VISIBLE);
        mBriefTextView.setText(promopt);
    }

    void doSetBookName(String bookName) {
        String showText = "";
        // The "*" at index 0 is a placeholder that the span below replaces with the
        // home_tag_lightnovel drawable, followed by two spaces and the name or "读取中".
        if (TextUtils.isEmpty(bookName)) {
            showText = "*" + "  " + "读取中";
        } else {
            showText = "*" + "  " + bookName;
        }
        SpannableString span = new SpannableString(showText);
        VerticleImagePan imageSpan = new VerticleImagePan(AppConstants.mAppContext, R.drawable.home_tag_lightnovel);
        span.setSpan(imageSpan,
                showText.indexOf("*"),
                showText.indexOf("*") + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mCollectionName.setText(span);
    }

    void doSetBookCover(String bookCoverUrl) {
        if (TextUtils.isEmpty(bookCoverUrl)) {
            return;
        }

        // Covers request the "_330_440" size suffix, and an empty URL returns early, so the
        // previous cover stays.
        String fullCoverUrl = ImageUtils.generateCoverUrl(bookCoverUrl, "_330_440");
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(fullCoverUrl))
                .build();
        mBookCover.setImageRequest(imageRequest);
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
        // Here the title layout itself takes the click listener, and setOnLongClickListener adds a
        // long-click listener to it as well.
        titleLayout.setOnClickListener(listener);
    }

    void changeEditState(boolean editMode) {
        mCancelCollectionContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    void setOnLongClickListener(View.OnLongClickListener listener) {
        mBookCover.setOnLongClickListener(listener);
        titleLayout.setOnLongClickListener(listener);
    }

    void setOnCancelClickListener(View.OnClickListener listener) {
        mCancelTv.setOnClickListener(listener);
    }
}
