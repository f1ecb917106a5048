/*
 * Shows a list of ResourceLocationGroup entries as a rotating tip strip, either as text rows in a
 * ViewFlipper or as images in a ViewPager, and reports taps through ClickListenerH5 with the
 * entry's redirectUrl and text. Callers pass the list to setContentList and then call
 * notifyDataChange, which reads style, interval and scroll flag from the first entry and builds
 * one of the two styles. Building one style first tears down the other. Item views are cached in
 * viewHolderArray by list index so that a rebuild can reuse them. Banner auto-scroll is driven by
 * TimerTaskManager, while text rotation uses the flipper's own flipping.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.timer.TimerTaskManager;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.view.FocusPagerAdapter;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;

public class VipTipLabelView extends FrameLayout {
    //default = 5000
    private int intevalTime = 5000;
    //default = true
    private boolean isScroll = true;
    /**
     * 0 means text style and 1 means banner style; initType sets it to 1 only when the first
     * entry's style is "2".
     */
    private int mTipType = 0;
    private List<ResourceLocationGroup> mResourceLocationGroups = null;
    private View rootTextStyleView;
    private ViewFlipper mViewFlipper;
    private View rootBannerStyleView;
    private ViewPager mViewPager;
    private ClickListenerH5 clickListener;
    private FocusPagerAdapter adapter;

    /**
     * Keyed by index in the content list. A slot holds an ImageView in banner style or a
     * ViewFlipperItemHolder in text style, so after a style switch the slot's object has the wrong
     * type and is replaced.
     */
    private SparseArray<Object> viewHolderArray = new SparseArray<>();

    /**
     * Keeps an inflated text row and its two TextViews so a rebuild can rebind text without
     * inflating again.
     */
    private static class ViewFlipperItemHolder {
        View rootView;
        TextView text;
        TextView arrow;
    }

    public interface ClickListenerH5 {
        void click(String url, String title);
    }

    public void setClickListener(ClickListenerH5 clickListener) {
        this.clickListener = clickListener;
    }


    public VipTipLabelView(@NonNull Context context) {
        super(context);
    }

    public VipTipLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    private void findViewsForStyle() {
        switch (mTipType) {
            case 0:// text
                initViewForText();
                break;
            case 1:// banner
                initViewForBanner();
                break;
        }
    }


    private void initViewForBanner() {
        clearTextView();

        int count = mResourceLocationGroups.size();

        if (mViewPager == null) {
            // Inflating with this as root attaches the layout and returns this view itself, so
            // rootBannerStyleView is the label view, not the layout's top child.
            rootBannerStyleView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_banner_item, this);
            mViewPager = (ViewPager) rootBannerStyleView.findViewById(R.id.viewPager);
        } else {
            // Detaches the old pages before rebuilding so cached ImageViews reused below no longer
            // have this pager as parent.
            mViewPager.removeAllViews();
        }

        final List<View> viewList = new ArrayList<>();
        // Null entries and entries without imgUrl are skipped, so page positions can differ from
        // list indexes: [A, null, C] gives two pages while C stays cached under index 2.
        for (int i = 0; i < count; i++) {

            if (mResourceLocationGroups.get(i) == null
                    || BaseCoreUtil.isEmpty(mResourceLocationGroups.get(i).imgUrl)) {
                continue;
            }

            View v = getBannerStyleView(mResourceLocationGroups.get(i), i);
            viewList.add(v);
        }

        // The adapter outlives the pager, so a freshly inflated pager gets the existing adapter
        // with its view list replaced, and paging restarts at the first page.
        if (adapter == null) {
            adapter = new FocusPagerAdapter(viewList);
            mViewPager.setAdapter(adapter);
        } else {
            mViewPager.setAdapter(adapter);
            adapter.setViews(viewList);
            adapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(0);
        }
        mViewPager.requestLayout();
        mViewPager.invalidate();

        // Auto-advance needs at least two pages, isScroll true and a positive interval; an entry
        // interval of 3 gives 3000 ms here.
        if (viewList.size() > 1 && isScroll && intevalTime > 0) {
            TimerTaskManager.startTimer(1000, intevalTime, 1000, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Each tick moves one page forward and wraps from last to first, for example
                    // from position 2 to 0 with three pages. The size used is this rebuild's
                    // captured viewList, and the handler runs on the main looper so the pager is
                    // touched on the UI thread.
                    if (mViewPager != null) {
                        if (mViewPager.getCurrentItem() < viewList.size() - 1) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        } else if (mViewPager.getCurrentItem() == viewList.size() - 1) {
                            mViewPager.setCurrentItem(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses the cached ImageView for index i or creates a full-size FIT_XY one and caches it. The
     * URL is set as the view's tag and only the view is passed to ImageLoader.loadImage. The click
     * listener is replaced each time so it reports the current item.
     */
    private View getBannerStyleView(final ResourceLocationGroup item, int i) {
        ImageView iv;
        if (viewHolderArray.get(i) != null
                && viewHolderArray.get(i) instanceof ImageView) {
            iv = (ImageView) viewHolderArray.get(i);
        } else {
            iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            viewHolderArray.put(i, iv);
        }
        iv.setTag(item.imgUrl);
        ImageLoader.loadImage(iv);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToH5(item.redirectUrl, item.text);
            }
        });

        return iv;
    }


    private void initViewForText() {
        clearBannerView();

        // The in and out animations are set only when the flipper is first inflated; a reused
        // flipper is stopped and emptied before rows are added again.
        if (mViewFlipper == null) {
            rootTextStyleView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_text_style, this);
            mViewFlipper = (ViewFlipper) rootTextStyleView.findViewById(R.id.tip_text_vf);
            mViewFlipper.setInAnimation(getContext(), R.anim.p_vip_tip_anim_in);
            mViewFlipper.setOutAnimation(getContext(), R.anim.p_vip_tip_anim_out);
        } else {
            if (mViewFlipper.isFlipping()) {
                mViewFlipper.stopFlipping();
            }
            mViewFlipper.removeAllViews();
        }

        boolean isDataEmpty = true;
        // Entries that are null or have empty text are skipped; isDataEmpty stays true only if no
        // row was added.
        for (int i = 0; i < mResourceLocationGroups.size(); i++) {
            if (mResourceLocationGroups.get(i) == null
                    || BaseCoreUtil.isEmpty(mResourceLocationGroups.get(i).text)) {
                continue;
            }
            View v = getTextStyleView(mResourceLocationGroups.get(i), i);
            if (v != null) {
                mViewFlipper.addView(v);
                isDataEmpty = false;
            }
        }
        // rootTextStyleView is this label view, so having no usable text hides the whole view and
        // any later build with text shows it again.
        if (rootTextStyleView != null) {
            rootTextStyleView.setVisibility(isDataEmpty ? GONE : VISIBLE);
        }

        // Flipping starts only with two or more rows and a positive interval; isScroll is not
        // consulted in this style.
        if (mViewFlipper.getChildCount() > 1
                && !mViewFlipper.isFlipping()
                && intevalTime > 0) {
            mViewFlipper.setFlipInterval(intevalTime);
            mViewFlipper.startFlipping();
        }
    }

    /**
     * Both branches bind the same way: text, an arrow shown only when redirectUrl is non-empty,
     * and a fresh click listener. The uncached branch inflates with no parent because the flipper
     * adds the row afterward.
     */
    private View getTextStyleView(final ResourceLocationGroup item, int i) {
        if (viewHolderArray.get(i) != null
                && viewHolderArray.get(i) instanceof ViewFlipperItemHolder) {
            ViewFlipperItemHolder holder = (ViewFlipperItemHolder) viewHolderArray.get(i);
            holder.text.setText(item.text);
            if (!BaseCoreUtil.isEmpty(item.redirectUrl)) {
                holder.arrow.setVisibility(VISIBLE);
            } else {
                holder.arrow.setVisibility(GONE);
            }
            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToH5(item.redirectUrl, item.text);
                }
            });
            return holder.rootView;
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_actinfo_item, null);
            ViewFlipperItemHolder holder = new ViewFlipperItemHolder();

            holder.rootView = view;
            holder.text = (TextView) view.findViewById(R.id.title_data1);
            holder.arrow = (TextView) view.findViewById(R.id.title_data2);

            holder.text.setText(item.text);
            if (!BaseCoreUtil.isEmpty(item.redirectUrl)) {
                holder.arrow.setVisibility(VISIBLE);
            } else {
                holder.arrow.setVisibility(GONE);
            }

            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToH5(item.redirectUrl, item.text);
                }
            });

            viewHolderArray.put(i, holder);
            return holder.rootView;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Taps are ignored while no listener is set.
     */
    private void clickToH5(String url, String title) {
        if (clickListener != null) {
            clickListener.click(url, title);
        }
    }

    /**
     * Only stores the reference; nothing is rebuilt until notifyDataChange.
     */
    public void setContentList(@NonNull List<ResourceLocationGroup> mResourceLocationGroups) {
        this.mResourceLocationGroups = mResourceLocationGroups;
    }

    /**
     * initType must run first because the style chosen by findViewsForStyle comes from it.
     */
    public void notifyDataChange() {
        initType();
        findViewsForStyle();
    }

    /**
     * Settings come from the first entry only. With an empty list or a null first entry, the
     * previous style, interval and scroll flag are kept. interval is multiplied by 1000, and only
     * "1" makes isScroll true.
     */
    private void initType() {
        if (mResourceLocationGroups.size() > 0
                && mResourceLocationGroups.get(0) != null) {
            mTipType = mResourceLocationGroups.get(0).style.equals("2") ? 1 : 0;
            intevalTime = mResourceLocationGroups.get(0).interval * 1000;
            isScroll = mResourceLocationGroups.get(0).isScrollable.equals("1");
        }
    }

    /**
     * Also empties the cache, so the next build inflates new item views instead of reusing old
     * ones.
     */
    public void clear(){
        clearTextView();
        clearBannerView();
        viewHolderArray.clear();
        removeAllViews();
    }

    /**
     * removeAllViews drops every child of this label view, not only the flipper. The fields are
     * nulled so the next text build inflates again.
     */
    private void clearTextView() {
        if (mViewFlipper != null) {
            mViewFlipper.stopFlipping();
            mViewFlipper.clearAnimation();
            removeAllViews();
        }
        mViewFlipper = null;
        rootTextStyleView = null;
    }

    /**
     * Stops the periodic timer even when no pager exists, so a text build also ends any banner
     * auto-scroll.
     */
    private void clearBannerView() {
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
            removeAllViews();
        }
        mViewPager = null;
        rootBannerStyleView = null;
        TimerTaskManager.stopPeriodTimer();
    }

}
