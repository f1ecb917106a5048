/*
 * Vertical layout that hosts a multi-touch ViewPager of feed images with a dot indicator below it.
 * The pager's adapter holds the same contents list object as this view, so the list and the
 * adapter must stay in step. When a swipe settles, the current page index goes to the view's
 * listener; single and double taps on a page go to the adapter's own listener if one is set. Every
 * page is rebuilt when the data set changes.
 */
package com.iqiyi.commonwidget.feed;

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
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class FeedGuideView extends LinearLayout {

	/**
	 * Shared by reference with GuidePagerAdapter, so changes to it are what the pager reads in
	 * getCount and instantiateItem.
	 */
	private List<FeedContentsBean> contents = new ArrayList<>();
	private GuidePagerAdapter adapter;

	MultiTouchViewPager viewPager;

	DotIndicator dotIndicator;
	private OnGuideListener listener;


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


	private void init(final Context context) {
		View.inflate(context, R.layout.feed_guide_view, this);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		viewPager = findViewById(R.id.view_pager);
		dotIndicator = findViewById(R.id.dots);

		adapter = new GuidePagerAdapter(context, contents);
		viewPager.setAdapter(adapter);
		// setOnPageChangeListener replaces any single listener set before it, so only this
		// listener receives these callbacks through that setter.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


			}


			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Fires when the pager comes to rest and passes the current page.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (listener != null) {
						listener.onGuidePageSettled(viewPager.getCurrentItem());
					}
				}

			}
		});
		dotIndicator.setViewPager(viewPager,true);

	}

	/**
	 * Static so it holds no reference to the outer view, which is why it keeps its own context,
	 * list and listener.
	 */
	private static class GuidePagerAdapter extends PagerAdapter {

		private Context context;
		private List<FeedContentsBean> contents;
		private OnGuideListener listener;

		GuidePagerAdapter(Context context,  List<FeedContentsBean> contents) {
			this.context = context;
			this.contents = contents;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View v = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_item_view, container, false);
			final FeedContentsBean entity = contents.get(position);

			// Clickable makes the view claim ACTION_DOWN when the detector returns false for it,
			// so the later events of the gesture still reach the detector.
			v.setClickable(true);

			// Single taps are reported only after the double-tap timeout, so a double tap never
			// also yields a single tap.
			final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					if(listener != null){
						listener.onImageDoubleTap();
					}
					// The superclass returns false here, so the double tap is not reported as
					// consumed.
					return super.onDoubleTap(e);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					if(listener != null){
						listener.onImageSingleTap(position);
					}
					return super.onSingleTapConfirmed(e);
				}
			});
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return detector.onTouchEvent(motionEvent);
				}
			});
			SimpleDraweeView myImageView = v.findViewById(R.id.my_image_view);
			TextView tag = v.findViewById(R.id.tag);

			// Pages without a main image URL are still added but stay blank.
			if (entity != null && !TextUtils.isEmpty(entity.imageUrl)) {
				String imageUrl = entity.imageMiddleUrl;
				FeedImageUtils.loadGuideImage(myImageView, tag, entity.imageUrl, imageUrl, FeedImageUtils.getGuideImageSize(context));
			}

			container.addView(v);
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
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and re-create every page on
			// notifyDataSetChanged, so replaced contents show up.
			return POSITION_NONE;
		}
	}

	public interface OnGuideListener {
		/**
		 * 单击了第几页图
		 */
		void onImageSingleTap(int position);

		/**
		 * 稳定在某页了
		 */
		void onGuidePageSettled(int position);

		/**
		 * 双击图片
		 */
		void onImageDoubleTap();


	}

}
