/*
 * Builds, in code rather than from a layout resource, a block with an image above two text lines
 * and a button. The text lines are plain clickable text views or MetaViews, depending on whether
 * the meta items carry icon urls, and the view type string includes that choice. onCreateView
 * stores the holder as the root view's tag, and onCreateViewHolder reads it back. The holder can
 * overlay an animated long-press guide on the image, gated by card and page settings, a persisted
 * preference and two static caches keyed by the page's source category. It also collapses the
 * block when a dismiss event bus message arrives.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;
import org.velreren.basecard.common.widget.textview.SpanClickableTextView;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block1MessageEvent;
import org.velreren.video.card.R;

public class Block1Model extends BaseAlignHeightBlockModel<Block1Model.ViewHolder> implements IViewType {
    /**
     * True when the deciding meta item has an icon url; it selects MetaView over text views and
     * forms part of the view type.
     */
    private boolean hasIcon;
    private boolean useGlide;

    public Block1Model(AbsRowModel blockRowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(blockRowModel, row, block, params);
        // When a second meta item exists, its icon check below overwrites this value, so the first
        // item decides only when there is no second.
        Meta meta0 = CollectionUtils.get(mBlock.metaItemList, 0);
        if (meta0 != null) {
            this.hasIcon = meta0.getIconUrl() != null;
        }
        Meta meta1 = CollectionUtils.get(mBlock.metaItemList, 1);
        if (meta1 != null) {
            this.hasIcon = meta1.getIconUrl() != null;
        }
        useGlide = CardContext.useGlide();
    }

    @Override
    public String getViewTypeString() {
        // Example: block type 1 with icons gives "1_true", which keeps the icon and text variants
        // apart when views are recycled.
        return mBlock.block_type + "_" + hasIcon;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // Relies on onCreateView having stored the holder as the view's tag.
        return (ViewHolder) convertView.getTag();
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
        // This list is filled only by the text-view setViews, so the icon variant skips this loop.
        if (viewHolder.metaTextViewList != null) {
            for (int i = 0; i < viewHolder.metaTextViewList.size(); i++) {
                TextView meta = viewHolder.metaTextViewList.get(i);
                // Pairs the i-th text view with the i-th meta item of the block.
                BlockRenderUtils.bindTextView(this, viewHolder, CollectionUtils.get(mBlock.metaItemList, i), meta, theme, helper, viewHolder.width, viewHolder.height);
            }
        }
        // A recycled holder may still carry a guide from another block, so that guide is removed
        // before deciding afresh.
        viewHolder.closeLongClickGuideView();
        if (mBlock.card.page.kvPair != null && "1".equals(mBlock.card.page.kvPair.long_click_guide_strategy)) {
            // isIdle is false here, so the guide is posted instead of waiting for full visibility,
            // because it needs the image's measured size.
            viewHolder.showLongClickGuide(CardContext.getContext(), viewHolder, this, false);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        // Children are placed by RelativeLayout rules against the ids set here. The image is
        // centred at the top, the button sits right below it, meta1 sits below the image left of
        // the button, and meta2 sits below meta1.
        RelativeLayout rl = new RelativeLayout(context);
        ViewHolder viewHolder = new ViewHolder(rl);

        ImageView img = new QiyiDraweeView(context);
        img.setId(R.id.img);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addView(img, lp);

        View meta1;
        View meta2;
        // Both branches assign the same ids, so the layout rules below work for either view class.
        if (!hasIcon) {
            meta1 = new SpanClickableTextView(context);
            meta1.setId(R.id.meta1_layout);

            meta2 = new SpanClickableTextView(context);
            meta2.setId(R.id.meta2_layout);

            viewHolder.setViews(img, (TextView) meta1, (TextView) meta2);
        } else {
            meta1 = new MetaView(context);
            meta1.setId(R.id.meta1_layout);

            meta2 = new MetaView(context);
            meta2.setId(R.id.meta2_layout);

            viewHolder.setViews(img, (MetaView) meta1, (MetaView) meta2);
        }

        ButtonView button = new ButtonView(context);
        button.setId(R.id.button1);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.BELOW, R.id.img);
        rl.addView(button, lp);
        viewHolder.setButtonView(button);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.img);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.button1);
        rl.addView(meta1, lp);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.button1);
        rl.addView(meta2, lp);

        rl.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        // This tag is how onCreateViewHolder recovers the holder.
        rl.setTag(viewHolder);

        return rl;
    }

    public static class ViewHolder extends BaseAlignHeightBlockModel.ViewHolder implements IScrollObserver {
        ImageView image;
        List<TextView> metaTextViewList;
        LongClickGuideView guideView;
        int blockWidth;
        /**
         * Static, so all holders share it. It maps a page key (the source category id) to the
         * card-id-plus-block-id of the block whose guide was shown on that page.
         */
        static HashMap<String, String> sGuideShowCache = new HashMap<>(8);
        /**
         * Page keys whose guide the user dismissed with a tap; those pages do not show the guide
         * again while this set keeps them.
         */
        static HashSet<String> sGuideCloseCache = new HashSet<>(8);
        private static final String LONG_CLICK_GUIDE = "long_click_guide";

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Icon variant: the two metas go into the base metaViewList.
         */
        public void setViews(ImageView image, MetaView meta1, MetaView meta2) {
            imageViewList = new ArrayList<>(1);
            imageViewList.add(image);
            this.image = image;

            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        /**
         * Text variant: the two metas go into metaTextViewList, which Block1Model.onBindViewData
         * binds.
         */
        public void setViews(ImageView image, TextView textView1, TextView textView2) {
            imageViewList = new ArrayList<>(1);
            imageViewList.add(image);
            this.image = image;

            metaTextViewList = new ArrayList<>(2);
            metaTextViewList.add(textView1);
            metaTextViewList.add(textView2);
        }

        public void setButtonView(ButtonView button1) {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(button1);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        @Override
        public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
            // 0: scrolling has stopped
            if (newState == 0) {
                Block1Model blockModel = (Block1Model) getCurrentBlockModel();
                // Passing isIdle true means the guide appears only if the image is fully on
                // screen.
                showLongClickGuide(recyclerView.getContext(), this, blockModel, true);
            }
        }

        /**
         * Shows the guide only when all of these hold: the block has a long click event; the
         * card's kvPair exists and sets long_click_guide to "1"; the persisted flag is unset; the
         * page was not closed; no other block on this page has claimed the guide; and the block's
         * index in its card equals long_click_guide_position. Example: a position of "2" targets
         * the third block.
         */
        @UiThread
        void showLongClickGuide(Context context, Block1Model.ViewHolder viewHolder, Block1Model blockModel, boolean isIdle) {
            try {
                if (blockModel != null && blockModel.mBlock != null && blockModel.mBlock.card.kvPair != null
                        && blockModel.mBlock.getLongClickEvent() != null
                        && !SharedPreferencesFactory.get(context, LONG_CLICK_GUIDE, false)
                        && !sGuideCloseCache.contains(getGuidePageCacheKey(blockModel.mBlock))) {
                    String guidePageKey = getGuidePageCacheKey(blockModel.mBlock);
                    boolean longClickGuide = "1".equals(blockModel.mBlock.card.kvPair.get(LONG_CLICK_GUIDE));
                    // True when this page has no guide record yet, or when the recorded block is
                    // this one, so rebinding the same block can show the guide again.
                    boolean needShow = !sGuideShowCache.containsKey(guidePageKey)
                            || sGuideShowCache.containsKey(guidePageKey) && sGuideShowCache.get(guidePageKey).equals(getGuideCacheKey(blockModel.mBlock));
                    int showPosition = StringUtils.parseInt(blockModel.mBlock.card.kvPair.get("long_click_guide_position"));
                    if (showPosition == blockModel.mBlock.card.blockList.indexOf(blockModel.mBlock) && longClickGuide && needShow) {
                        // After a scroll, the guide shows at once only when fully visible. After a
                        // bind, it is deferred with post because the guide is sized from the
                        // image's measurements.
                        if (isIdle) {
                            if (isTotalVisible()) showLongClickGuideView(context, viewHolder, blockModel);
                        } else {
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    showLongClickGuideView(context, viewHolder, blockModel);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are swallowed unless CardContext reports a debug build, in which case
                // they are rethrown.
                if (CardContext.isDebug())
                    throw e;
            }
        }

        private void closeLongClickGuideView() {
            if (guideView != null) {
                // Clearing the reference lets a later call create a new guide, because
                // showLongClickGuideView does nothing while one exists.
                ViewUtils.removeFormParent(guideView);
                guideView = null;
            }
        }

        private void showLongClickGuideView(Context context, Block1Model.ViewHolder viewHolder, Block1Model blockModel) {
            try {
                if (guideView == null) {
                    // Recording this block first makes it the page's guide owner, which turns
                    // needShow false for every other block on the same page key.
                    sGuideShowCache.put(getGuidePageCacheKey(blockModel.mBlock), getGuideCacheKey(blockModel.mBlock));
                    LongClickGuideView longClickGuideView = new LongClickGuideView(context);
                    viewHolder.guideView = longClickGuideView;

                    // Sized to the image and aligned to its top, so the overlay covers the image.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(image.getMeasuredWidth(), image.getMeasuredHeight());
                    params.addRule(RelativeLayout.ALIGN_TOP, image.getId());
                    ViewGroup parent = (ViewGroup) mRootView;
                    longClickGuideView.setId(R.id.long_click_guide);
                    parent.addView(longClickGuideView, params);

                    longClickGuideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeLongClickGuideView();
                            // A tap closes the guide for the whole page key for as long as the
                            // static set lives.
                            sGuideCloseCache.add(getGuidePageCacheKey(blockModel.mBlock));
                        }
                    });

                    longClickGuideView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press on the guide forwards to the block's own long click and
                            // stores the persistent flag, so the guide is not shown again.
                            closeLongClickGuideView();
                            mRootView.performLongClick();
                            SharedPreferencesFactory.set(v.getContext(), LONG_CLICK_GUIDE, true);
                            return true;
                        }
                    });

                    Bundle bundle = new Bundle();
                    bundle.putString("block", "preview_guide");
                    // Reports the guide's display with block set to preview_guide.
                    CardV3PingbackHelper.sendCardShowSection(viewHolder.mRootView.getContext(), viewHolder.getAdapter(), blockModel.getRowModel().getCardHolder(),
                            0, 1, bundle);
                }
            } catch (Exception e) {
                if (CardContext.isDebug())
                    throw e;
            }
        }

        private String getGuideCacheKey(@NonNull Block block) {
            // Example: card id "c9" and block id "b3" give "c9b3"; a block without a card
            // contributes only its block id.
            return (block.card != null ? block.card.id : "") + block.block_id;
        }

        private String getGuidePageCacheKey(@NonNull Block block) {
            PageStatistics statistics = block.card.page.getStatistics();
            // All blocks on a page with the same source category share this key, and missing
            // statistics fall back to the empty string.
            return statistics != null ? statistics.from_category_id : "";
        }

        /**
         * Checks whether the image fits between the row's top and the bottom of its parent.
         * Example: a parent 1000 px tall, a row top of 700 and an image of 250 give 300 ≥ 250, so
         * it is visible. A top of 0 or less counts as not fully visible.
         */
        private boolean isTotalVisible() {
            AbsViewHolder rootViewHolder = getRootViewHolder();
            ViewParent viewParent = rootViewHolder.mRootView.getParent();
            if (viewParent == null) return false;
            int parentHeight = ((View) viewParent).getMeasuredHeight();
            int itemViewHeight = image.getMeasuredHeight();
            int viewHeight = rootViewHolder.mRootView.getTop();
            if (viewHeight <= 0 || itemViewHeight <= 0 || parentHeight <= 0) return false;
            return parentHeight - viewHeight >= itemViewHeight;
        }

        @Override
        public void onScroll(ViewGroup recyclerView, int dx, int dy, int totalScrolled) {
        }

        @Override
        public void setHeightAligned(boolean heightAligned) {
            mHeightAligned = heightAligned;
        }

        @Override
        public boolean hasHeightAligned() {
            return mHeightAligned;
        }

        /**
         * Backing flag for the two height-alignment methods above.
         */
        boolean mHeightAligned;

        @Override
        public View getHeightAlignView() {
            // The second meta is the aligned view; the cast assumes the MetaView variant, whose
            // setViews places it at index 1.
            return metaViewList == null ? null : (MetaView) metaViewList.get(1);
        }

        @Override
        public int getHeightAlignViewParentId() {
            return mRootView.getId();
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true enables the event bus subscription below.
            return true;
        }

        /**
         * On a "dismiss" event, and only on pages of type my_point while the block is visible,
         * collapses the whole block over 300 ms. Height animates from its current value to 0 while
         * alpha falls from 1 to 0. Example: a 200 px block is 100 px tall and at alpha 0.5 when
         * the animated fraction is 0.5.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void showDismissAnimator(Block1MessageEvent event) {
            final View tipsView = mRootView;
            PageBase pageBase = CardDataUtils.getPageBase(blockModel);
            String pageType = null;
            if (pageBase != null) {
                pageType = pageBase.page_t;
            }
            if ("my_point".equals(pageType)
                    && "dismiss".equals(event.getAction()) && tipsView.getVisibility() == View.VISIBLE) {
                final ValueAnimator animator = ValueAnimator.ofInt(tipsView.getHeight(), 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator updatedAnimator) {
                        ViewGroup.LayoutParams layoutParams = tipsView.getLayoutParams();
                        layoutParams.height = (Integer) updatedAnimator.getAnimatedValue();
                        tipsView.setLayoutParams(layoutParams);
                        tipsView.setAlpha(1 - updatedAnimator.getAnimatedFraction());
                    }
                });
                animator.setDuration(300).start();
            }
        }
    }

    /**
     * Overlay that draws a black circle growing from its centre to the length of its diagonal
     * while fading in, beneath a looping Lottie animation and a hint text.
     */
    public static class LongClickGuideView extends FrameLayout {

        private Paint mPaint;

        private ValueAnimator mValueAnimator;

        /**
         * Current circle radius in px; the animator updates it and dispatchDraw reads it.
         */
        private int radius = 0;
        /**
         * Ensures the expansion animator starts only once, on the first draw.
         */
        private boolean hasStart;
        private TextView mTextView;

        public LongClickGuideView(Context context) {
            this(context, null);
        }

        public LongClickGuideView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LongClickGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        public void init() {

            final LinearLayout linearLayout = new LinearLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setGravity(Gravity.CENTER);
            layoutParams.gravity = Gravity.CENTER;
            addView(linearLayout, layoutParams);

            LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
            final LinearLayout.LayoutParams lottieLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.pxToPx(100), ScreenUtils.pxToPx(100));
            lottieAnimationView.setId(R.id.lottieView);
            lottieAnimationView.setLayoutParams(lottieLayoutParams);
            lottieAnimationView.setAnimation("long_click_bg.json");
            linearLayout.addView(lottieAnimationView);
            lottieAnimationView.loop(true);
            lottieAnimationView.playAnimation();

            final LinearLayout.LayoutParams mTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTextView = new TextView(getContext());
            mTextView.setText(R.string.try_long_click);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.pxToPx(28));
            mTextView.setId(R.id.text1);
            linearLayout.addView(mTextView, mTextViewLayoutParams);

            // Posted so the guide's measured size is known. A view taller than wide stacks the
            // animation above the text with a top margin; otherwise they sit side by side.
            linearLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (getMeasuredHeight() > getMeasuredWidth()) {
                        mTextViewLayoutParams.topMargin = ScreenUtils.pxToPx(14);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                    } else {
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    }
                    mTextView.setLayoutParams(mTextViewLayoutParams);
                }
            });


            mPaint = new Paint();
            mPaint.setColor(Color.BLACK);

            mValueAnimator = ValueAnimator.ofFloat(0, 1);
            mValueAnimator.setDuration(1000);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float animatedFraction = animation.getAnimatedFraction();

                    final int measuredHeight = getMeasuredHeight();
                    final int measuredWidth = getMeasuredWidth();
                    // Example: 300×400 px gives a 500 px diagonal. At fraction 0.5 the radius is
                    // 250 and alpha is (int)(0.5×0.6×255) = 76, which peaks at 153.
                    int length = (int) (Math.sqrt(measuredHeight * measuredHeight + measuredWidth * measuredWidth) + 0.5);
                    radius = (int) (length * animatedFraction);
                    mPaint.setAlpha((int) (animatedFraction * 0.6f * 255));

                    invalidate();
                }
            });
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Starting on the first draw, rather than in init, means the view has been measured
            // before the radius is computed.
            if (!hasStart) {
                mValueAnimator.start();
                hasStart = true;
            }
            final int measuredHeight = getMeasuredHeight();
            // The circle is drawn before super.dispatchDraw, so the children appear above it.
            canvas.drawCircle(getMeasuredWidth() / 2, measuredHeight / 2, radius, mPaint);
            super.dispatchDraw(canvas);
        }
    }
}
