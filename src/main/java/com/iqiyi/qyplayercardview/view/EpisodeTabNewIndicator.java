/*
 * Tab strip for an episode pager that reports how the user changed pages. On each selected page it
 * infers from the adapter type whether the pager shows episodes or past programs. It then sends a
 * click statistic for tab clicks, or for swipes a right or left statistic chosen by comparing the
 * new index with the last one, each with the player's hash code and VR flag. It also tells an
 * optional ScrollEndListener when a finger drag ends and forwards tab clicks to an optional
 * TabClickListener. Each constructor captures the current player's hash code and installs both
 * hooks.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.qyplayercardview.portraitv3.view.ListEpisodeViewPageAdapter;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoEpisodeViewPageAdapter;
import com.iqiyi.qyplayercardview.statistics.StatisticsReporter;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import org.teldetix.video.data.holder.PlayerDataHolder;
import org.teldetix.video.player.PlayerHolder;
import org.teldetix.video.statistic.PingbackSender;
import org.velreren.basecore.widget.PagerSlidingTabStrip;

/**
 * 选集tab滑动事件Indicator
 */

public class EpisodeTabNewIndicator extends PagerSlidingTabStrip {
    /**
     * Set by any move event and cleared on release, so the scroll-end callback fires only for
     * gestures that actually moved.
     */
    private boolean isDragging = false;
    private int hashCode = 0;
    /**
     * Starts at -1 so the first swipe to any page counts as rightward.
     */
    private int lastPosition = -1;

    public EpisodeTabNewIndicator(Context context) {
        super(context);
        hashCode = PlayerHolder.getInstance().getHashCode();
        initPageListener();
        setTabClickListener();
    }

    public EpisodeTabNewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        hashCode = PlayerHolder.getInstance().getHashCode();
        initPageListener();
        setTabClickListener();
    }

    public EpisodeTabNewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hashCode = PlayerHolder.getInstance().getHashCode();
        initPageListener();
        setTabClickListener();
    }

    public EpisodeTabNewIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        hashCode = PlayerHolder.getInstance().getHashCode();
        initPageListener();
        setTabClickListener();
    }

    /**
     * Page selection reads mPager and isFromClick from the base strip; with no pager or an unknown
     * adapter type no statistic is sent, though the click/swipe branches still run.
     */
    private void initPageListener() {
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //确定是选集还是往期
                CardV3InternalName internalName = CardV3InternalName.unknown;
                if(mPager != null){
                    if(mPager.getAdapter() instanceof VideoEpisodeViewPageAdapter){
                        internalName = CardV3InternalName.play_collection;
                    }else if(mPager.getAdapter() instanceof ListEpisodeViewPageAdapter){
                        internalName = CardV3InternalName.play_old_program;
                    }
                }
                boolean fromClick = isFromClick();
                boolean isVR = PlayerDataHolder.getInstance(hashCode).isVR();
                if(!fromClick){
                    // Equal positions fall into the left branch. Example: last 2, new 3 reports
                    // right; new 1 reports left.
                    if(position > lastPosition){
                        if(internalName == CardV3InternalName.play_old_program){
                            //往期逻辑（向右）
                            StatisticsReporter.sendOldProgramSlideRight(isVR, hashCode);
                        }else if(internalName == CardV3InternalName.play_collection){
                            //选集逻辑（向右）
                            PingbackSender.sendCollectionSlideRight(isVR, hashCode);
                        }
                    }else {
                        if(internalName == CardV3InternalName.play_old_program){
                            //往期逻辑（向左）
                            StatisticsReporter.sendOldProgramSlideLeft(isVR, hashCode);
                        }else if(internalName == CardV3InternalName.play_collection){
                            //选集逻辑（向左）
                            StatisticsReporter.sendCollectionSlideLeft(isVR, hashCode);
                        }
                    }
                }else {
                    if(internalName == CardV3InternalName.play_old_program){
                        //往期逻辑（点击）
                        PingbackSender.sendOldProgramTabClick(isVR, hashCode);
                    }else if(internalName == CardV3InternalName.play_collection){
                        //选集逻辑（点击）
                        PingbackSender.sendCollectionTabClick(isVR, hashCode);
                    }
                }
                // Stores the new position unless no pager is bound; an equal position leaves it as
                // it was.
                lastPosition = lastPosition == position ? lastPosition : mPager == null ? lastPosition : position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Tracks drags for the scroll-end callback, then always passes the event to the base strip so
     * its own scrolling still works.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging && customScrollListener != null) {
                    customScrollListener.onScrollEnd();
                }
                isDragging = false;
                break;
        }
        return super.onTouchEvent(ev);
    }
    //正常顺序点击逻辑
    private TabClickListener tabClickListener;
    /**
     * Installs a base-strip click handler that forwards to tabClickListener; since that field may
     * be set later, clicks before setOnTabClickListner do nothing extra.
     */
    public void setTabClickListener(){
        setTabClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tabClickListener != null){
                    tabClickListener.onTabClick();
                }
            }
        });
    }

    /**
     * Callback fired when a touch that moved the strip is released.
     */
    public abstract static class ScrollEndListener {
        public abstract void onScrollEnd();
    }

    private ScrollEndListener customScrollListener;

    /**
     * Replaces any earlier listener; null disables the callback.
     */
    public void setCustomOnScrollListener(ScrollEndListener scrollListener) {
        this.customScrollListener = scrollListener;
    }

    public void setOnTabClickListner(TabClickListener listener){
        this.tabClickListener = listener;
    }

    public interface TabClickListener{
        void onTabClick();
    }
}
