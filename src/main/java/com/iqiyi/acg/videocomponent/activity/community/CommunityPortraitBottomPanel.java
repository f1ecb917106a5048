/*
 * Shows the community feed's details in the portrait full-screen bottom panel, and shortens the
 * title to at most two lines that end in a colored "... 展开" suffix. The panel gets its feed
 * through updateControl, which sends the spec 1073741824L to bindFeed. bindFeed fills in the
 * author, the relative time, the title, the avatar, the follow, like and comment state and the
 * circle row. setTitle and bindFeed both build the title through setExpandableText.
 */
package com.iqiyi.acg.videocomponent.activity.community;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull.PortraitFullBottomPanelView;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class CommunityPortraitBottomPanel extends PortraitFullBottomPanelView {
    /**
     * The last feed bound. onCollectionClicked passes it to the presenter, so it is null until a
     * feed arrives.
     */
    private FeedModel feedModel;
    private boolean isExpanded = false;

    public CommunityPortraitBottomPanel(@NonNull ViewGroup parent) {
        super(parent);
    }

    private void bindFeed(FeedModel feed) {
        feedModel = feed;
        if (feed == null) {
            return;
        }

        // A feed with no user shows an empty name, and the avatar block below is skipped.
        setName(feedModel.getUser() == null ? "" : feedModel.getUser().nickName);

        mTvTime.setText(FeedTextUtils.formatRelativeTime(feedModel.getCreateTime(), System.currentTimeMillis()));

        // isExpanded is true whenever the title is non-empty, because that is when
        // setExpandableText appends the suffix.
        isExpanded = setExpandableText(mTvTitle, feedModel.getTitle());
        // The expand pingback goes out once while isShowPingback is true, and is then cleared so
        // that rebinding does not send it again.
        if (isExpanded && isShowPingback) {
            Context context = mTvTitle.getContext();
            if (context instanceof CommunityHalfVideoActivity) {
                CommunityHalfVideoActivity activity = ((CommunityHalfVideoActivity) context);
                ShortVideoPingback.sendPlayPingback("pt_verticalplayer_"+activity.originTag, "expand", "detail", feedModel.feedId+"", activity.originExt);
            }
            isShowPingback = false;
        }

        if (feedModel.getUser() != null) {
            mMineAvatarView2.setImageURI(feedModel.getUser().icon, DensityUtils.dip2px(mMineAvatarView2.getContext(), 2.0f));
            mMineAvatarView2.setAuthIcon(null);
        }
        updateFollow(feedModel.isFollowed());
        updateLike(feedModel.isLiked(), feedModel.getLikeCount());
        updateCommentCount(feedModel.getCommentCount());

        // A circleId of 0 means the feed has no circle, so the "published in circle" row is
        // hidden.
        if (feedModel.circleId == 0) {
            mViewCircle.setVisibility(View.GONE);
        } else {
            mViewCircle.setVisibility(View.VISIBLE);
            mTvCircle.setText("发布于【" + feedModel.circleName + "】圈子");
        }
    }


    @Override
    protected void initUserView() {
        super.initUserView();
        if (mTvTitle != null) {
            // Tapping the title opens the content detail through the presenter instead of
            // expanding the text in place.
            mTvTitle.setOnClickListener(v -> {
                if (mBottomPresenter != null) {
                    mBottomPresenter.toContentDetail();
                }
            });
        }
    }

    @Override
    protected void onCollectionClicked() {
        if (mBottomPresenter != null) {
            mBottomPresenter.onCollectionClicked(feedModel);
        }
    }

    @Override
    protected void onInitBaseComponent() {
        super.onInitBaseComponent();
        if (mLayoutSeekBar != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLayoutSeekBar.getLayoutParams();
            if (layoutParams != null) {
                // Lifts the seek bar to 20dp above the bottom of the panel.
                layoutParams.bottomMargin = DensityUtils.dip2px(mLayoutSeekBar.getContext(), 20.0f);
                mLayoutSeekBar.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void setTitle(String title) {
        // Titles set by the base class get the same truncation. The return value is dropped here,
        // so isExpanded keeps the value from the last bindFeed.
        setExpandableText(mTvTitle, title);
    }

    @Override
    public void updateControl(long spec, Object data) {
        // The controller sends this spec together with a FeedModel. Every other spec goes to the
        // base panel.
        if (spec == 1073741824L) {
            bindFeed((FeedModel) data);
        } else {
            super.updateControl(spec, data);
        }
    }


    /**
     * Returns false and does nothing when the view is null. Returns false and hides the view when
     * the text is empty. Otherwise it shows the view and returns true.
     */
    private boolean setExpandableText(TextView textView, String text) {
        if (textView == null) {
            return false;
        }

        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return false;
        } else {
            textView.setVisibility(View.VISIBLE);
        }


        final TextPaint paint = textView.getPaint();
        // The usable width is the screen width minus 90dp. For example, a 1080px screen at density
        // 3 gives 1080 - 270 = 810px. Math.max keeps StaticLayout from getting a negative width.
        int maxW = ScreenUtils.getScreenWidth() - DensityUtils.dip2px(mComponentLayout.getContext(), 90.0f);
        StaticLayout staticLayout = new StaticLayout(text, paint, Math.max(maxW, 0), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        int lineCount = staticLayout.getLineCount();
        float dotWidth = paint.measureText("... 展开");

        // Only the first two lines matter. For a one-line title, countLayout is 1, nothing is
        // trimmed, and the suffix follows the whole text.
        int countLayout = Math.min(lineCount, 2);
        int lastW = (int) staticLayout.getLineWidth(countLayout - 1);
        int realW = maxW;
        // Trimming happens only when the text reaches a second line and the space left on that
        // line is narrower than the suffix.
        if (realW - lastW < dotWidth && countLayout == 2) {
            int start = staticLayout.getLineStart(countLayout - 1);
            int end = staticLayout.getLineEnd(countLayout - 1);

            int shortIndex = 0;

            // Each pass measures the second line with shortIndex characters dropped from its end,
            // then increments shortIndex, so the final cut removes one character more than the
            // last width that fit. For example, with realW 810, dotWidth 60 and a 790px line, the
            // loop runs until lastW drops below 750.
            while (realW - lastW <= dotWidth) {
                lastW = (int) paint.measureText(text, start, end - shortIndex);
                shortIndex++;
            }
            if (shortIndex > 0) {
                // Cutting at the trimmed end of the second line also removes every later line.
                text = text.substring(0, end - shortIndex);
            }
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.append("... 展开");
        int end = spannableStringBuilder.length();
        // Only the last two characters, "展开", get the translucent white color. The dots keep the
        // view's own color.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#66FFFFFF")), end - 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);

        return true;
    }
}
