/*
 * Lays out one to three feed images inside a single row and reports taps on them. setContent picks
 * the geometry from the number of entries. A single image is sized by its aspect ratio, within the
 * screen width less margins and a height cap. Two or three entries become equal squares, and the
 * model's image total beyond three shows as a "+N" label. loadImage and applyScaleType pick each
 * image's crop and its gif or long-picture badge. Taps go to ImageClickListener with the cell
 * index, but only after setContent has stored a model.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class FeedImgContentView extends LinearLayout implements View.OnClickListener {

    private ImageView featuredImgView;
    private SimpleDraweeView contentOne;
    private SimpleDraweeView contentTwo;
    private SimpleDraweeView contentThree;
    private TextView countTxt;
    private FrameLayout imgOneWrapLayout;
    private FrameLayout imgTwoWrapLayout;
    private FrameLayout imgThreeWrapLayout;
    private FeedModel feedModel;
    private ImageClickListener imageClickListener;
    /**
     * setContent replaces this reference with the caller's list. loadImage reads its size to
     * decide whether the third cell shows a gif badge.
     */
    private List<FeedContentsBean> contents = new ArrayList<>();
    /**
     * Filled once in bindViews in the order one, two, three, so a view's position here matches the
     * index passed to ImageClickListener.
     */
    private List<SimpleDraweeView> contentViews = new ArrayList<>();
    public boolean expanded;

    /**
     * Receives the tapped cell's index, from 0 to 2, together with the list of all three image
     * views, not just the tapped one.
     */
    public interface ImageClickListener {
        void onImageClick(int index, List<SimpleDraweeView> contentViews);
    }

    public FeedImgContentView(Context context) {
        this(context, null);
    }

    public FeedImgContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedImgContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Runs from the constructor. Inflation must come first because bindViews searches the inflated
     * children, and bindViews must precede bindClickListeners because the listeners go on the
     * views it finds.
     */
    private void initLayout(Context context) {
        inflate(context, R.layout.feed_img_content_layout, this);
        bindViews();
        bindClickListeners();
    }

    private void bindViews() {
        featuredImgView = (ImageView) findViewById(R.id.feed_item_featured_img);
        contentOne = (SimpleDraweeView) findViewById(R.id.feed_content_one);
        contentTwo = (SimpleDraweeView) findViewById(R.id.feed_content_two);
        contentThree = (SimpleDraweeView) findViewById(R.id.feed_content_three);
        countTxt = (TextView) findViewById(R.id.feed_count);
        contentViews.add(contentOne);
        contentViews.add(contentTwo);
        contentViews.add(contentThree);
        imgOneWrapLayout = (FrameLayout) findViewById(R.id.feed_img_one_wrap_layout);
        imgTwoWrapLayout = (FrameLayout) findViewById(R.id.feed_img_two_wrap_layout);
        imgThreeWrapLayout = (FrameLayout) findViewById(R.id.feed_img_three_wrap_layout);

    }

    /**
     * Only the three image views get this listener; the wrap layouts and the count text don't
     * react to taps.
     */
    private void bindClickListeners() {
        contentOne.setOnClickListener(this);
        contentTwo.setOnClickListener(this);
        contentThree.setOnClickListener(this);
    }

    /**
     * One entry gives a single aspect-fitted image, two give two equal squares, and any other size
     * takes the three-square path, which reads indices 0 to 2. A feedItemType of 3 shows the
     * featured image view; any other value hides it. The count text is only updated on the
     * three-square path.
     */
    public void setContent(@NonNull FeedModel model, @NonNull List<FeedContentsBean> contents, int feedItemType) {
        this.feedModel = model;
        this.contents = contents;

        featuredImgView.setVisibility(feedItemType == 3 ?
                View.VISIBLE : View.GONE);
        // Made visible again on every call because the single-image case with a null bean hides
        // it.
        contentOne.setVisibility(View.VISIBLE);

        switch (this.contents.size()) {
            case 1:
                FeedContentsBean bean = this.contents.get(0);
                // A null sole entry hides the first image, both wrap layouts after it and both
                // badges, then returns before any sizing or loading.
                if (bean == null) {
                    View convertViewParent = (View) contentOne.getParent();
                    ImageView gifIcon = (ImageView) convertViewParent.findViewById(R.id.gif_tag);
                    ImageView longPicIcon = (ImageView) convertViewParent.findViewById(R.id.long_pic_tag);
                    if (gifIcon != null) {
                        gifIcon.setVisibility(View.GONE);
                    }
                    if (longPicIcon != null) {
                        longPicIcon.setVisibility(View.GONE);
                    }
                    contentOne.setVisibility(View.GONE);
                    imgTwoWrapLayout.setVisibility(View.GONE);
                    imgThreeWrapLayout.setVisibility(View.GONE);
                    return;
                }
                int w = bean.width;
                int h = bean.height;
                imgOneWrapLayout.setVisibility(View.VISIBLE);
                imgTwoWrapLayout.setVisibility(View.GONE);
                imgThreeWrapLayout.setVisibility(View.GONE);
                // Example: on a 1080px-wide screen at density 3, maxWidth is 1080 - 72 = 1008 and
                // maxHeight is 966. The starting box is 1008 by 567, because 1008 × 0.5625 = 567.
                int maxWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 24f);
                int maxHeight = DensityUtils.dip2px(getContext(), 322f);
                int destWidth = maxWidth;
                int destHeight = (int) (maxWidth * 0.5625D);   // 16:9
                boolean isLongPic = false;
                // Without positive dimensions the starting 1008 by 567 box is kept and the
                // long-picture badge stays hidden.
                if (w > 0 && h > 0) {
                    if (w > h) {
                        // Keeps the 567 height and widens by the image's aspect ratio: a 2000 by
                        // 1000 image gives 1134, clamped to 1008.
                        destWidth = (int) (w * 1.0d / h * destHeight);
                        if (destWidth > maxWidth) {
                            destWidth = maxWidth;
                        }
                        // 宽图按约5:3的比例裁切
                        double ratio = 1.6667;
                        FrescoUtils.setPlaceholderByRatioWithScale(contentOne, ratio, ScalingUtils.ScaleType.CENTER_CROP);
                    } else {
                        // Tall or square images take a width equal to the 16:9 height, then grow
                        // in height by the aspect ratio. A 1000 by 4000 image gives 567 wide and
                        // 2268 high, capped at 966. Since 4000 > 3 × 1000, it counts as a long
                        // picture.
                        destWidth = destHeight;
                        destHeight = (int) (h * 1.0d / w * destHeight);
                        if (destHeight > maxHeight) {
                            destHeight = maxHeight;
                        }
                        isLongPic = h > 3 * w;
                        // 竖图按3:4的比例裁切
                        double ratio = 0.75;
                        FrescoUtils.setPlaceholderByRatioWithScale(contentOne, ratio, ScalingUtils.ScaleType.CENTER_CROP);
                    }
                } else {
                    // 无宽高信息则按默认比例16:9展示占位图
                    // 并且无法判断图片形状，使用中心裁切
                    double ratio = 0.5625;
                    FrescoUtils.setPlaceholderByRatio(contentOne, ratio);
                }

                // The computed size goes on the wrap layout rather than the image view, and the
                // same numbers are passed to the loader as the target size.
                LinearLayout.LayoutParams params = (LayoutParams) imgOneWrapLayout.getLayoutParams();
                params.width = destWidth;
                params.height = destHeight;
                imgOneWrapLayout.setLayoutParams(params);
                // Applied after the placeholder call; it sets the actual image's scale type and
                // focus point from the bean's width and height.
                applyScaleType(contentOne, bean);
                // Loads the full imageUrl, unlike the grid cells, which load imageSmallUrl.
                // Auto-play is off on devices DeviceUtils reports as low-memory.
                FrescoUtils.loadImageAutoPlay(destWidth, destHeight, bean.imageUrl, null,
                        contentOne, !DeviceUtils.isLowMemoryDevice());

                imgTwoWrapLayout.setVisibility(View.GONE);
                imgThreeWrapLayout.setVisibility(View.GONE);

                // Badges are looked up in the first image's parent. A gif badge takes precedence
                // over the long-picture badge, and if either badge view is missing, any badge that
                // was found is hidden.
                View convertViewParent = (View) contentOne.getParent();
                ImageView gifIcon = (ImageView) convertViewParent.findViewById(R.id.gif_tag);
                ImageView longPicIcon = (ImageView) convertViewParent.findViewById(R.id.long_pic_tag);
                if (gifIcon != null && longPicIcon != null) {
                    if (bean.isGif()) {
                        gifIcon.setVisibility(View.VISIBLE);
                        longPicIcon.setVisibility(View.GONE);
                    } else {
                        if (isLongPic) {
                            gifIcon.setVisibility(View.GONE);
                            longPicIcon.setVisibility(View.VISIBLE);
                        } else {
                            gifIcon.setVisibility(View.GONE);
                            longPicIcon.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (gifIcon != null) {
                        gifIcon.setVisibility(View.GONE);
                    }
                    if (longPicIcon != null) {
                        longPicIcon.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                // 减去两侧边距与图片间距后两图平分宽度
                int itemSize = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 32f)) / 2;
                imgOneWrapLayout.setVisibility(View.VISIBLE);
                imgTwoWrapLayout.setVisibility(View.VISIBLE);
                imgThreeWrapLayout.setVisibility(View.GONE);

                LinearLayout.LayoutParams param1 = (LayoutParams) imgOneWrapLayout.getLayoutParams();
                param1.width = itemSize;
                param1.height = itemSize;
                imgOneWrapLayout.setLayoutParams(param1);
                FrescoUtils.setPlaceholderByRatio(contentOne, 1.0);
                loadImage(contentOne, contents.get(0), itemSize, itemSize, true, 0);

                LinearLayout.LayoutParams param2 = (LayoutParams) imgTwoWrapLayout.getLayoutParams();
                param2.width = itemSize;
                param2.height = itemSize;
                // The 8dp left margin is the gap between squares; the first square keeps whatever
                // margin the layout gives it.
                param2.leftMargin = DensityUtils.dip2px(getContext(), 8f);
                imgTwoWrapLayout.setLayoutParams(param2);
                FrescoUtils.setPlaceholderByRatio(contentTwo, 1.0);
                loadImage(contentTwo, contents.get(1), itemSize, itemSize, true, 1);

                imgThreeWrapLayout.setVisibility(View.GONE);
                break;
            default:
                // Same example: (1080 - 120) / 3 = 320px per square. This path also runs for more
                // than three entries, and only the first three are shown.
                itemSize = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 40f)) / 3;
                imgOneWrapLayout.setVisibility(View.VISIBLE);
                imgTwoWrapLayout.setVisibility(View.VISIBLE);
                imgThreeWrapLayout.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams param3 = (LayoutParams) imgOneWrapLayout.getLayoutParams();
                param3.width = itemSize;
                param3.height = itemSize;
                imgOneWrapLayout.setLayoutParams(param3);
                FrescoUtils.setPlaceholderByRatio(contentOne, 1.0);
                loadImage(contentOne, contents.get(0), itemSize, itemSize, true, 0);

                LinearLayout.LayoutParams param4 = (LayoutParams) imgTwoWrapLayout.getLayoutParams();
                param4.width = itemSize;
                param4.height = itemSize;
                param4.leftMargin = DensityUtils.dip2px(getContext(), 8f);
                imgTwoWrapLayout.setLayoutParams(param4);
                FrescoUtils.setPlaceholderByRatio(contentTwo, 1.0);
                loadImage(contentTwo, contents.get(1), itemSize, itemSize, true, 1);

                LinearLayout.LayoutParams param5 = (LayoutParams) imgThreeWrapLayout.getLayoutParams();
                param5.width = itemSize;
                param5.height = itemSize;
                param5.leftMargin = DensityUtils.dip2px(getContext(), 8f);
                imgThreeWrapLayout.setLayoutParams(param5);
                FrescoUtils.setPlaceholderByRatio(contentThree, 1.0);
                loadImage(contentThree, contents.get(2), itemSize, itemSize, true, 2);

                // The label uses the model's image total, not the list size: a total of 7 shows
                // "+4", and a total of 3 or less hides the label.
                if (this.feedModel.getImgTotal() <= 3) {
                    countTxt.setVisibility(View.GONE);
                } else {
                    countTxt.setVisibility(View.VISIBLE);
                    countTxt.setText("+" + (this.feedModel.getImgTotal() - 3));
                }
                break;
        }
    }

    /**
     * Sets the crop, loads the URL at the given cell size, then updates that cell's badges. A null
     * bean leaves the placeholder set by the caller and any badge state from an earlier binding.
     */
    private void loadImage(SimpleDraweeView content, FeedContentsBean bean, int width, int height,
                           boolean isSmallUrl, int index) {
        if (bean == null) {
            return;
        }
        // All calls here pass true, so imageSmallUrl is what gets loaded; imageMiddleUrl is used
        // only when the flag is false.
        String smallUrl = bean.imageMiddleUrl;
        if (isSmallUrl) {
            smallUrl = bean.imageSmallUrl;
        }

        applyScaleType(content, bean);

        FrescoUtils.loadImageAutoPlay(width, height, smallUrl, null, content,
                !DeviceUtils.isLowMemoryDevice());
        View convertViewParent = (View) content.getParent();
        ImageView gifIcon = (ImageView) convertViewParent.findViewById(R.id.gif_tag);
        if (gifIcon != null) {
            if (bean.isGif()) {
                // On the third cell, a gif badge is hidden when the list holds more than three
                // entries. On other cells, or with three or fewer entries, a gif shows it.
                if (CollectionUtils.isEmpty(contents)
                        || contents.size() <= 3 || index != 2) {
                    gifIcon.setVisibility(View.VISIBLE);
                } else {
                    gifIcon.setVisibility(View.GONE);
                }
            } else {
                gifIcon.setVisibility(View.GONE);
            }
        }

        // Grid cells never show the long-picture badge.
        ImageView longPicIcon = (ImageView) convertViewParent.findViewById(R.id.long_pic_tag);
        if (longPicIcon != null) {
            longPicIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Square and portrait images use FOCUS_CROP anchored at the top centre (0.5, 0), so cropping
     * removes the bottom. Landscape images, and images with a zero or negative dimension, use
     * CENTER_CROP at (0.5, 0.5).
     */
    private void applyScaleType(SimpleDraweeView imageView, FeedContentsBean bean) {
        if (imageView == null || bean == null) {
            return;
        }

        int w = bean.width;
        int h = bean.height;
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        PointF focusPoint = new PointF(0.5f, 0.5f);

        if (w > 0 && h > 0) {
            // 竖图偏上剪切
            if (w <= h) {
                scaleType = ScalingUtils.ScaleType.FOCUS_CROP;
                focusPoint = new PointF(0.5f, 0f);
            } else {
                scaleType = ScalingUtils.ScaleType.CENTER_CROP;
                focusPoint = new PointF(0.5f, 0.5f);
            }
        }

        imageView.getHierarchy().setActualImageScaleType(scaleType);
        imageView.getHierarchy().setActualImageFocusPoint(focusPoint);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setContent has stored a model and a listener has been registered.
        if (feedModel == null || imageClickListener == null) {
            return;
        }
        if (v == contentOne) {
            imageClickListener.onImageClick(0, contentViews);
        } else if (v == contentTwo) {
            imageClickListener.onImageClick(1, contentViews);
        } else if (v == contentThree) {
            imageClickListener.onImageClick(2, contentViews);
        }
    }

    public void setOnImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }
}
