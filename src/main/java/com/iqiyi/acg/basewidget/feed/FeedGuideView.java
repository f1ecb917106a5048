/*
 * Lays out a swipeable pager of full-width guide images together with a DotIndicator. The pager
 * adapter and this view share one contents list. The indicator slides with every scroll, and when
 * the pager comes to rest this view's listener gets the current page. Each page runs its own
 * GestureDetector and reports single and double taps to the adapter's own listener field.
 */
package com.iqiyi.acg.basewidget.feed;

import com.iqiyi.commonwidget.feed.FeedImageLoader;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.acg.publicresources.R;

import java.util.ArrayList;
import java.util.List;

public class FeedGuideView extends LinearLayout {
    MultiTouchViewPager viewPager;
    DotIndicator dotIndicator;
    private ContentPagerAdapter adapter;

    /**
     * The adapter keeps this same list object, so getCount and instantiateItem read whatever this
     * list holds.
     */
    private List<FeedContentsBean> contents = new ArrayList<>();

    public FeedGuideView(Context context) {
        super(context);
        init(context);
    }

    public FeedGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnGuideActionListener {
        void onSingleTapItem(int position);
        void onGuideScrollSettled(int settlePosition);
        void onDoubleTapItem();
    }

    private OnGuideActionListener listener;

    private void init(Context context) {
        inflate(context, R.layout.feed_guide_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The casts require the inflated layout to contain these ids with these view types.
        viewPager = (MultiTouchViewPager) findViewById(R.id.view_pager);
        dotIndicator = (DotIndicator) findViewById(R.id.dots);

        adapter = new ContentPagerAdapter(context, contents);
        viewPager.setAdapter(adapter);

        // setOnPageChangeListener holds one listener, while the indicator below registers through
        // addOnPageChangeListener, so both receive page events.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This fires when the pager comes to rest and reports the current page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (listener != null) {
                        listener.onGuideScrollSettled(viewPager.getCurrentItem());
                    }
                }
            }
        });

        // true makes the dot slide with the scroll offset. The contents list is still empty at
        // this point, so the indicator's count starts at 0.
        dotIndicator.setViewPager(viewPager, true);
    }

    /**
     * Being static, it holds no reference to the enclosing view; tap callbacks go to its own
     * listener field.
     */
    private static class ContentPagerAdapter extends PagerAdapter {
        private Context context;
        private List<FeedContentsBean> contents;
        private OnGuideActionListener listener;

        ContentPagerAdapter(Context context, List<FeedContentsBean> contents) {
            this.context = context;
            this.contents = contents;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching because a PagerAdapter must add the page to the container
            // itself, which happens at the end.
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_item_view, container, false);
            FeedContentsBean feedContentsBean = contents.get(position);
            // A clickable view consumes ACTION_DOWN in its own onTouchEvent, so the rest of the
            // gesture keeps reaching it and the detector.
            v.setClickable(true);
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (listener != null) {
                        listener.onDoubleTapItem();
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (listener != null) {
                        listener.onSingleTapItem(position);
                    }
                    return super.onSingleTapConfirmed(e);
                }
            });
            v.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch event goes to the detector; when it returns false, the view's
                    // own touch handling also runs.
                    return gestureDetector.onTouchEvent(event);
                }
            });
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.my_image_view);
            TextView tagView = (TextView) v.findViewById(R.id.tag);
            // With no bean or no image URL, nothing is loaded and the page stays blank.
            if (feedContentsBean != null && !TextUtils.isEmpty(feedContentsBean.imageUrl)) {
                FeedImageLoader.loadGuideImage(simpleDraweeView, tagView, feedContentsBean.imageUrl, feedContentsBean.imageMiddleUrl,
                        FeedImageLoader.getScreenWidth(context));
            }

            container.addView(v);
            // The page view itself is the key object, which is what the identity check in
            // isViewFromObject expects.
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return contents == null ? 0 : contents.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
         * changed contents appear.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
