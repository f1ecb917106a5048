/*
 * Bottom strip for special feed types that inflates its layout into itself, caches its icon, text
 * and share-item views, and handles clicks on the whole strip. A click is first reported to
 * ViewPingbackMonitor. It is then either passed straight to the FeedClickListener when
 * directCallback is set, or routed by tailType to a hot-event or comet callback that carries ids
 * from cometInfo. setClickableCanJump decides, through setEnabled, whether clicks arrive at all.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.middlecommon.entity.FeedDetailEntity;
import com.iqiyi.danmaku.util.ViewUtils;

/**
 * 特殊类型feed的底部栏
 */
public class FeedSmallTail extends LinearLayout implements View.OnClickListener {

    /**
     * This type picks the branch in onClick, and Vote and Reinforce have no click action there.
     */
    enum SmallTailType {
        Vote,// 投票
        HotEvent,//话题
        Reinforce,//应援活动
        MaterialColletion //活动
    }

    private SmallTailType tailType;
    private LinearLayout showSmallTailLayout, shareEmptyItem;
    private SimpleDraweeView icon;
    private TextView title, leftTv, rightTv, deleteTv;

    private Context context;
    private FeedClickListener feedClickListener;
    private FeedDetailEntity.CometInfo cometInfo;
    /**
     * When this is true, onClick skips the tailType switch and hands the view to
     * FeedClickListener.onViewClick.
     */
    private boolean directCallback;

    //底部文案点击回调
    public interface FeedClickListener {
        /**
         * The comet id arrives as decimal text, so a cometId of 123 becomes "123".
         */
        void onHotEventClick(String hotEventId);

        /**
         * Gets the raw id and cometType for MaterialColletion tails.
         */
        void onCometClick(long cometId, int type);

        void onViewClick(View v);
    }


    public FeedSmallTail(Context context) {
        super(context);
        initViews(context);
    }

    public FeedSmallTail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FeedSmallTail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        this.context = context;
        // With attachToRoot true, the inflated children become direct content of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.x8, this, true);
        icon = (SimpleDraweeView) ViewUtils.findById(this, R.id.pp_feed_tail_icon);

        title = (TextView) ViewUtils.findById(this, R.id.pp_feed_tail_title);
        leftTv = (TextView) ViewUtils.findById(this, R.id.pp_feed_tail_left_tv);
        rightTv = (TextView) ViewUtils.findById(this, R.id.pp_feed_tail_right_tv);
        shareEmptyItem = (LinearLayout) ViewUtils.findById(this, R.id.rl_feed_share_empty_item);

        showSmallTailLayout = (LinearLayout) ViewUtils.findById(this, R.id.pp_show_small_tail_layout);
        deleteTv = (TextView) ViewUtils.findById(this, R.id.tv_share_item_delete);

        // The listener is set on the strip itself, so v in onClick is this view when the click
        // comes from a tap.
        setOnClickListener(this);
    }

    /**
     * 设置点击跳转是否有效
     */
    public void setClickableCanJump(boolean isClickable) {
        // A disabled view still takes touches but does not perform clicks, so onClick is not
        // called while this is false.
        setEnabled(isClickable);
    }

    @Override
    public void onClick(View v) {
        ViewPingbackMonitor.onViewClick(v);
        if (directCallback) {//如果直接回调外部监听，
            if (feedClickListener != null) {
                feedClickListener.onViewClick(v);
            }
        } else if (tailType != null) {
            // A null tailType is skipped, since switching on a null enum throws
            // NullPointerException. cometInfo must be non-null for HotEvent and MaterialColletion.
            switch (tailType) {
                case Reinforce:
                    break;
                case Vote:
                    break;
                case HotEvent:
                    if (feedClickListener != null) {
                        feedClickListener.onHotEventClick(String.valueOf(cometInfo.cometId));
                    }
                    break;
                case MaterialColletion:
                    if (feedClickListener != null) {
                        feedClickListener.onCometClick(cometInfo.cometId, cometInfo.cometType);//回调id和类型
                    }
                    break;
            }
        }
    }

    public void setFeedClickListener(FeedClickListener feedClickListener) {
        this.feedClickListener = feedClickListener;
    }
}
