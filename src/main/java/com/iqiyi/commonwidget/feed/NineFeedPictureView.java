/*
 * Lays out a feed's pictures: one picture is sized from its own aspect ratio, two sit side by
 * side, and three or more fill a grid of at most three rows of three. setPictureList clears old
 * children, picks the case from the list size and sets the shared itemWidth and itemHeight fields
 * that the add helpers then read, so sizes must be set before those helpers run. Each cell is a
 * FeedImageView holding its bean, and a tap on it goes to the hosting Context when that Context
 * implements OnNineImageClickListener.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.List;

public class NineFeedPictureView extends LinearLayout {

    /**
     * Pixel spacing fixed once in the constructor from dp values; at density 3 the 15dp side
     * margin is 45px, the 17dp top margin 51px and the 5dp gap 15px.
     */
    private final int gap;
    private final int horizontalMargin;
    private final int verticalMargin;

    private Context context;
    /**
     * Cell size for the current layout, overwritten on each setPictureList call and read by the
     * add helpers.
     */
    private int itemWidth;
    private int itemHeight;


    public NineFeedPictureView(Context context) {
        this(context, null);
    }

    public NineFeedPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineFeedPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        horizontalMargin = DensityUtils.dipToPx(context, 15);
        verticalMargin = DensityUtils.dipToPx(context, 17);

        gap = DensityUtils.dipToPx(context, 5);
    }

    public void setPictureList(List<FeedContentsBean> pictureList) {
        // Clears views from any earlier call so a rebind replaces the pictures instead of
        // appending; a null or empty list then leaves the view empty.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (CollectionUtils.isNullOrEmpty(pictureList)) {
            return;
        }
        if (pictureList.size() == 1) {
            addSingleImage(pictureList);
        } else if (pictureList.size() == 2) {
            // Two columns share the width left after one gap and both side margins; at 1080px wide
            // and density 3, (1080 - 15 - 90) / 2 = 487px square cells.
            itemWidth = (DensityUtils.getScreenWidth(context) - gap - horizontalMargin * 2) / 2;
            itemHeight = itemWidth;
            addTwoImages(pictureList);
        } else {
            // Three columns lose two gaps; at 1080px and density 3, (1080 - 30 - 90) / 3 = 320px.
            // This branch runs only for three or more pictures.
            itemWidth = (DensityUtils.getScreenWidth(context) - gap * 2 - horizontalMargin * 2) / 3;
            itemHeight = itemWidth;
            addImageRows(pictureList);
        }
    }

    private void addTwoImages(List<FeedContentsBean> list) {
        setOrientation(HORIZONTAL);

        FeedImageView contentOne = new FeedImageView(context);
        FrescoUtils.setPlaceholderByRatio((SimpleDraweeView) contentOne.findViewById(R.id.feed_content_one), 1);
        LayoutParams paramsOne = new LayoutParams(itemWidth, itemHeight);
        // The first cell takes the left and top margins, and the second below takes the gap on its
        // left and the right margin, so the pair keeps equal side margins.
        paramsOne.setMargins(horizontalMargin, verticalMargin, 0, 0);
        bindImage((SimpleDraweeView) contentOne.findViewById(R.id.feed_content_one), list.get(0), itemWidth, itemHeight, true);
        contentOne.setData(list.get(0));
        addView(contentOne, paramsOne);

        FeedImageView contentTwo = new FeedImageView(context);
        FrescoUtils.setPlaceholderByRatio((SimpleDraweeView) contentTwo.findViewById(R.id.feed_content_one), 1);
        LayoutParams paramsTwo = new LayoutParams(itemWidth, itemHeight);
        paramsTwo.setMargins(gap, verticalMargin, horizontalMargin, 0);
        bindImage((SimpleDraweeView) contentTwo.findViewById(R.id.feed_content_one), list.get(1), itemWidth, itemHeight, true);
        contentTwo.setData(list.get(1));
        addView(contentTwo, paramsTwo);
    }

    private void addImageRows(List<FeedContentsBean> imageUrlList) {
        setOrientation(VERTICAL);

        // i steps 0, 3, 6 with n three ahead, so each pass takes up to three items; the i < 9 test
        // stops after three rows, so pictures past the ninth are not shown. For five pictures the
        // rows are [0,3) and [3,5).
        for (int i = 0, n = 3; i < imageUrlList.size() && i < 9; i = n, n = i + 3) {
            int max = n > imageUrlList.size() ? imageUrlList.size() : n;
            // The flag is false only for the first row; every later row uses the small gap as its
            // top margin instead of the vertical margin.
            addImageRow(imageUrlList.subList(i, max), i != 0);
        }
    }

    private void addImageRow(List<FeedContentsBean> imageUrlList, boolean isLast) {
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(HORIZONTAL);
        for (int i = 0; i < imageUrlList.size(); i++) {
            FeedImageView imageView = new FeedImageView(context);
            FrescoUtils.setPlaceholderByRatio((SimpleDraweeView) imageView.findViewById(R.id.feed_content_one), 1);
            LinearLayout.LayoutParams params = new LayoutParams(itemWidth, itemHeight);
            // Only cells after the first in a row get a left gap; the side margins come from the
            // row's own layout params.
            params.setMargins(i == 0 ? 0 : gap, 0, 0, 0);
            bindImage((SimpleDraweeView) imageView.findViewById(R.id.feed_content_one), imageUrlList.get(i), itemWidth, itemHeight, true);
            imageView.setData(imageUrlList.get(i));
            rowLayout.addView(imageView, params);
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(horizontalMargin, isLast ? gap : verticalMargin, horizontalMargin, 0);
        addView(rowLayout, layoutParams);
    }

    private void addSingleImage(List<FeedContentsBean> list) {
        setOrientation(HORIZONTAL);

        FeedImageView contentOne = new FeedImageView(context);

        // Bounds for a single picture: at 1080px wide and density 3, maxWidth = 990, maxHeight =
        // 966 and minSize = (int)(990 * 0.5625) = 556, which becomes the short side.
        int maxWidth = DensityUtils.getScreenWidth(context) - horizontalMargin * 2;
        int maxHeight = DensityUtils.dipToPx(context, 322);
        int minSize = (int) (maxWidth * 0.5625);

        FeedContentsBean feedContentsBean = list.get(0);
        contentOne.setData(feedContentsBean);
        boolean isLongImg = false;
        if (feedContentsBean != null) {
            int picWidth = feedContentsBean.width;
            int picHeight = feedContentsBean.height;
            if (picWidth > 0 && picHeight > 0) {
                // Portrait and square pictures keep width minSize and scale height by the ratio,
                // capped at maxHeight; 600x1200 gives 556 x 1112, capped to 556 x 966. A picture
                // more than three times taller than wide, such as 300x1000, is marked long.
                if (picWidth <= picHeight) {
                    itemWidth = minSize;

                    itemHeight = (int) (itemWidth * (picHeight * 1.0 / picWidth));
                    if (itemHeight > maxHeight) {
                        itemHeight = maxHeight;
                    }
                    isLongImg = picHeight > picWidth * 3;
                    FrescoUtils.setPlaceholderByRatioWithScale((SimpleDraweeView) contentOne.findViewById(R.id.feed_content_one), 0.75, ScalingUtils.ScaleType.CENTER_CROP);
                } else {
                    // Landscape pictures keep height minSize and scale width, capped at maxWidth;
                    // 1200x600 gives 1112, capped to 990, so 990 x 556.
                    itemWidth = (int) (minSize * (picWidth * 1.0 / picHeight));
                    if (itemWidth > maxWidth) {
                        itemWidth = maxWidth;
                    }
                    itemHeight = minSize;
                    FrescoUtils.setPlaceholderByRatioWithScale((SimpleDraweeView) contentOne.findViewById(R.id.feed_content_one), 1.6667, ScalingUtils.ScaleType.CENTER_CROP);
                }
            } else {
                // Missing or non-positive dimensions fall back to full width at minSize height,
                // and no ratio placeholder is set.
                itemWidth = maxWidth;
                itemHeight = minSize;
            }

            LayoutParams params = new LayoutParams(itemWidth, itemHeight);
            params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
            addView(contentOne, params);
            String imageUrl = feedContentsBean.imageUrl;
            contentOne.setVisibility(VISIBLE);
            // Loads the full imageUrl at the computed size, whereas grid cells load imageSmallUrl
            // through bindImage; the last flag is true unless the device reports low memory.
            FrescoUtils.loadImageAndResize(itemWidth, itemHeight, imageUrl, null, (SimpleDraweeView) contentOne.findViewById(R.id.feed_content_one), !DeviceUtils.isLowMemoryDevice());

            // The GIF tag takes precedence, so a long GIF shows only the GIF tag.
            if (feedContentsBean.isGif()) {
                contentOne.setGifTagVisible(true);
                contentOne.setLongPicTagVisible(false);
            } else  if (isLongImg) {
                contentOne.setGifTagVisible(false);
                contentOne.setLongPicTagVisible(true);
            } else {
                contentOne.setGifTagVisible(false);
                contentOne.setLongPicTagVisible(false);
            }
        } else {
            // With a null bean the cell is hidden and never added to this layout.
            contentOne.setGifTagVisible(false);
            contentOne.setLongPicTagVisible(false);
            contentOne.setVisibility(GONE);
        }
    }

    /**
     * Shared by the two-picture and grid layouts: loads imageSmallUrl when loadCache is true,
     * otherwise imageMiddleUrl, center-cropped into the cell; every caller shown passes true.
     */
    private void bindImage(SimpleDraweeView view, FeedContentsBean bean, int width, int height, boolean loadCache) {
        if (bean == null) {
            view.setVisibility(View.GONE);
        } else {
            String url = loadCache ? bean.imageSmallUrl : bean.imageMiddleUrl;
            view.setVisibility(View.VISIBLE);
            view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            FrescoUtils.loadImageAndResize(width, height, url, null, view,
                    !DeviceUtils.isLowMemoryDevice());
        }
        // Relies on the drawee's parent being a FrameLayout, as in the inflated cell layout; the
        // tags are looked up there even for a null bean, so its GIF tag is still hidden.
        FrameLayout imgLayout = (FrameLayout) view.getParent();
        ImageView gifImage = imgLayout.findViewById(R.id.gif_tag);
        if (gifImage != null) {
            if (bean != null && bean.isGif()) {
                gifImage.setVisibility(View.VISIBLE);
            } else {
                gifImage.setVisibility(View.GONE);
            }
        }

        ImageView longPicImage = imgLayout.findViewById(R.id.long_pic_tag);
        if(longPicImage != null) {
            // Grid and two-picture cells never show the long-picture tag, whatever the picture's
            // shape.
            longPicImage.setVisibility(View.GONE);
        }
    }

    /**
     * An inner, non-static class so its click handler can reach the outer view's Context; each
     * cell inflates view_feed_image and caches its tag views and drawee.
     */
    public class FeedImageView extends FrameLayout {

        private View longPicTagView;
        private View gifTagView;
        private SimpleDraweeView contentView;
        private FeedContentsBean feedData;

        public FeedImageView(Context context) {
            this(context, null);
        }

        public FeedImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public FeedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inflate(context, R.layout.view_feed_image, this);
            bindChildViews();

            // A tap does nothing until setData gives a non-null bean, or when the Context does not
            // implement OnNineImageClickListener.
            setOnClickListener(v -> {
                if (feedData != null) {
                    if (NineFeedPictureView.this.context != null && NineFeedPictureView.this.context instanceof OnNineImageClickListener) {
                        ((OnNineImageClickListener) NineFeedPictureView.this.context).onNineImageClick(feedData);
                    }
                }
            });
        }

        private void bindChildViews() {
            longPicTagView = findViewById(R.id.long_pic_tag);
            gifTagView = findViewById(R.id.gif_tag);
            contentView = findViewById(R.id.feed_content_one);
        }

        public void setGifTagVisible(boolean visible) {
            // The null checks keep both tag setters harmless when the inflated layout lacks a tag
            // view.
            if (gifTagView != null) {
                gifTagView.setVisibility(visible ? VISIBLE : GONE);
            }
        }

        public void setLongPicTagVisible(boolean visible) {
            if (longPicTagView != null) {
                longPicTagView.setVisibility(visible ? VISIBLE : GONE);
            }
        }

        public void setData(FeedContentsBean feedData) {
            this.feedData = feedData;
        }
    }

    /**
     * Implemented by the hosting Context rather than registered on the view; it receives the bean
     * of the tapped cell.
     */
    public interface OnNineImageClickListener {
        void onNineImageClick(FeedContentsBean feedContentsBean);
    }
}
