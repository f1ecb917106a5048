/*
 * Shows a card for a work linked to a feed, with a type icon in front of the title, a description
 * and a cover, and builds the pingbacks for that card. setFeedRelationInfoBean binds the card and,
 * unless setSendShowPingback(false) was called, sends a block pingback right away, so
 * setFeedModel, setExtRpage and setiFeedHolderListener need to be called before it. buildPingback
 * takes the page and block names from the hosting activity and its visible fragment, and
 * openRelationPage turns the bean into a router event.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.swipeback.SwipeBackActivity;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.common.EllipsisDrawableSpan;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedRelationInfoBean;

/**
 * 相关漫剧帖子卡片
 */
public class FeedRelationInfoView extends ConstraintLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private SimpleDraweeWrapView coverView;
    private View backgroundView;

    private FeedItemActionListener holderListener;
    /**
     * Becomes true on the first setiFeedHolderListener call, even with null, and is never reset;
     * buildPingback uses it to choose the block name.
     */
    private boolean hasHolderListener = false;
    /**
     * Optional extra value handed to FeedTextUtils.resolveRpage once an rpage has been found.
     */
    private String extRpage = null;

    private FeedRelationInfoBean relationBean;
    private FeedModel feedModel;

    /**
     * Defaults to true, so every bind sends a show pingback unless a caller turns it off.
     */
    private boolean sendShowPingback = true;

    public FeedRelationInfoView(@NonNull Context context) {
        this(context, null);
    }

    public FeedRelationInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedRelationInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.feed_item_relation_info_layout, this, true);
        findViews();
    }

    /**
     * Returns -1 only when no bean is set; setFeedRelationInfoBean calls these icon and background
     * helpers only after its null check.
     */
    private int getBackgroundDrawable() {
        if (relationBean == null) {
            return -1;
        }
        if (relationBean.type == 1) {
            return R.drawable.feed_relation_info_comic_bg;
        }
        return R.drawable.feed_relation_info_anim_bg;
    }

    private int getIconDrawable() {
        if (relationBean == null) {
            return -1;
        }
        if (relationBean.type == 1) {
            return R.drawable.feed_relation_info_icon_comic;
        }
        return R.drawable.feed_relation_info_icon_anim;
    }

    private void findViews() {
        coverView = findViewById(R.id.feed_relation_info_cover);
        titleView = findViewById(R.id.feed_relation_info_title);
        contentView = findViewById(R.id.feed_relation_info_content);
        backgroundView = findViewById(R.id.feed_relation_info_bg);
    }

    private void setTitleAndIcon(String title) {
        // The two leading spaces reserve room: the span from index 0 to 1 replaces the first space
        // with the type icon, and the second space keeps a gap. For example, title Foo becomes "
        // Foo" with the icon drawn at index 0.
        SpannableString spannableString = new SpannableString("  " + title);
        spannableString.setSpan(new EllipsisDrawableSpan(getContext(), getIconDrawable()),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);
    }

    public FeedRelationInfoBean getFeedRelationInfoBean(){
        return relationBean;
    }

    public PingbackManager2.PingbackBuilder buildPingback() {
        // Returns null when either the bean or the feed model is missing; callers treat null as
        // nothing to send.
        if (relationBean == null || feedModel == null) {
            return null;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext());
        builder.setChainId("0");
        builder.setWorkId(relationBean.workId);
        builder.addParam("feedid", relationBean.workId);
        builder.setFc("0");
        builder.setRank(feedModel.rank);//卡片rank
        String feedReset2 = feedModel.getAssociateWorkReset2();
        // Prefers the feed-level reset2 value and falls back to the one derived for this relation
        // bean when the first is empty.
        builder.setReset2(TextUtils.isEmpty(feedReset2) ? feedModel.getAssociateWorkReset2(relationBean) : feedReset2);
        // Page and block are set only when the context is a SwipeBackActivity; in any other
        // context the builder carries neither.
        if (getContext() instanceof SwipeBackActivity) {
            // The rpage is looked up in order: the activity's origin rpage, then the visible
            // fragment's origin rpage, then the activity's own rpage; a non-empty result is then
            // combined with extRpage.
            String rpage = ((SwipeBackActivity) getContext()).getOriginRpage();
            AcgBaseCompatFragment fragment = FeedTextUtils.findVisibleFragment(getContext());
            if (TextUtils.isEmpty(rpage) && fragment != null) {
                rpage = fragment.getOriginRpage();
            }
            if (TextUtils.isEmpty(rpage)) {
                rpage = FeedTextUtils.getActivityRpage((SwipeBackActivity) getContext());
            }
            if (!TextUtils.isEmpty(rpage)) {
                rpage = FeedTextUtils.resolveRpage(rpage, extRpage);
            }
            builder.setRpage(rpage);
            // With a holder listener the block equals the rpage; otherwise it comes from the feed,
            // or from the profile posts or likes helpers when the visible fragment is one of those
            // two classes, matched by simple class name.
            if (hasHolderListener) {
                builder.setBlock(rpage);
            } else if (fragment == null) {
                builder.setBlock(FeedTextUtils.getFeedRpage(feedModel));
            } else if (TextUtils.equals(fragment.getClass().getSimpleName(), "PersonCenterFeedFragment")) {
                //我发布的Fragment
                builder.setBlock(FeedTextUtils.getProfileFeedRpage(feedModel.hasVideo()));
            } else if (TextUtils.equals(fragment.getClass().getSimpleName(), "PersonCenterLikeFragment")) {
                //我赞过的Fragment
                builder.setBlock(FeedTextUtils.getProfileLikeRpage(feedModel.hasVideo()));
            } else {
                builder.setBlock(FeedTextUtils.getFeedRpage(feedModel));
            }
        }
        return builder;
    }

    public void openRelationPage() {
        if (relationBean == null) {
            return;
        }
        ClickEventBean eventBean = new ClickEventBean();
        ClickEventBean.EventParamBean paramBean = new ClickEventBean.EventParamBean();
        eventBean.eventParam = paramBean;
        // Type 1 opens the comic through event 104; every other type opens the animation through
        // event 101 with short-video origin 5 and the community_follow tag.
        if (relationBean.type == 1) {
            //漫画
            eventBean.eventType = "104";
            paramBean.comicId = relationBean.workId;
        } else {
            //动画
            eventBean.eventType = "101";
            paramBean.animeId = relationBean.workId;
            paramBean.shortVideoOrigin = 5;
            paramBean.shortVideoOriginExt = "community_follow";
        }
        ActionManager.getInstance().execRouter(getContext(), eventBean);
    }

    public void sendBlockPingback() {
        PingbackManager2.PingbackBuilder builder = buildPingback();
        if (builder == null) {
            return;
        }
        // A holder listener does the sending; otherwise the builder is marked as a block and sent
        // with action 36.
        if (holderListener != null) {
            holderListener.onBlock(builder, 0);
        } else {
            builder.markAsBlock();
            builder.send("36");
        }
    }

    @Override
    public void onClick(View v) {
        openRelationPage();
    }

    public void setExtRpage(String extRpage) {
        this.extRpage = extRpage;
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    public void setFeedRelationInfoBean(FeedRelationInfoBean feedRelationBean) {
        this.relationBean = feedRelationBean;
        if (relationBean == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        backgroundView.setBackgroundResource(getBackgroundDrawable());
        setTitleAndIcon(relationBean.title);
        contentView.setText(relationBean.desc);

        // Fresco shows the first of these requests that can be served, trying the 220x124 sized
        // variant of the cover before the original URL.
        ImageRequest[] requests = new ImageRequest[] {
                ImageRequest.fromUri(ImageUtils.appendSizeSuffix(relationBean.cover, "_220_124")),
                ImageRequest.fromUri(relationBean.cover)
        };
        // Passing the old controller lets Fresco reuse it when the view is bound again.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests)
                .setOldController(coverView.getController())
                .build();
        coverView.setController(controller);

        if(sendShowPingback){
            sendBlockPingback();
        }
    }

    public void setSendShowPingback(boolean sendShowPingback) {
        this.sendShowPingback = sendShowPingback;
    }

    public void setiFeedHolderListener(FeedItemActionListener holderListener) {
        this.holderListener = holderListener;
        hasHolderListener = true;
    }
}
