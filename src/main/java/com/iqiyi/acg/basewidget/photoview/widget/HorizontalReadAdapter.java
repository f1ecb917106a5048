/*
 * Shows a list of feed images as swipeable pages for horizontal reading. The constructor builds
 * one page per list entry up front. Each page inflates its layout and gets a Fresco controller
 * that loads imageBigUrl as the low-resolution preview and imageUrl as the final image, resized
 * from the entry's width and height. When the final image arrives or fails, fitImage sizes the
 * view against the screen size captured at construction, and the page's loaded flag is updated.
 * instantiateItem and destroyItem only attach and detach these prebuilt views, and taps, long
 * presses and load failures go to an optional PhotoActionListener.
 */
package com.iqiyi.acg.basewidget.photoview.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.photoview.PhotoDraweeView;
import com.iqiyi.acg.basewidget.photoview.listener.PhotoActionListener;
import com.iqiyi.acg.basewidget.photoview.listener.OnViewTapListener;
import com.iqiyi.acg.componentmodel.feed.FeedContentsBean;
import com.iqiyi.acg.publicresources.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏阅读的pager  adapter
 */
public class HorizontalReadAdapter extends PagerAdapter{


    /**
     * Backs getCount, while pages are built from this same list in the constructor; its size must
     * match pageHolders, or instantiateItem will index past the end.
     */
    private List<FeedContentsBean> contents;


    /**
     * Per-page state kept for the adapter's lifetime; loaded becomes true only after the final
     * image is set, and goes back to false on failure.
     */
    public static class PageHolder {
        public View itemView;
        public PhotoDraweeView photoView;
        public boolean loaded = false;
    }

    private final List<PageHolder> pageHolders = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * 屏幕高度
     */
    private int screenHeight;

    /**
     * 屏幕宽度
     */
    private int screenWidth;
    private PhotoActionListener photoListener;


    public HorizontalReadAdapter(Context context, List<FeedContentsBean> list){
        inflater = LayoutInflater.from(context);
        // Screen size is read once here, so fitImage keeps using these values even if the display
        // size changes later.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        contents = list;
        initPages(context, list);
    }

    /**
     * Runs once from the constructor, so every page, with its view and image request, exists
     * before the pager asks for it; index is captured so each callback reports its own page's
     * position.
     */
    private void initPages(Context context, List<FeedContentsBean> list) {
        for (int i = 0; i < list.size(); i++) {
            final PageHolder pageHolder = new PageHolder();
            pageHolder.itemView = inflater.inflate(R.layout.photo_browser_horizontal_read_layout, null);
            pageHolder.photoView = (PhotoDraweeView)pageHolder.itemView.findViewById(R.id.iv_image);
            final int index = i;
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                // 先加载小图再加载大图
                .setLowResImageRequest(ImageRequest.fromUri(list.get(i).imageBigUrl))
                .setImageRequest(buildImageRequest(list.get(i).width, list.get(i).height,list.get(i).imageUrl))
                .setOldController(pageHolder.photoView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        super.onFinalImageSet(id, info, animatable);

                        int height = info.getHeight();

                        int width = info.getWidth();

                        // Fits using the decoded image's real size rather than the width and
                        // height given in the list entry.
                        fitImage(pageHolder, height, width);

                        pageHolder.loaded = true;
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                    }

                    @Override
                    public void onRelease(String id) {
                        super.onRelease(id);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // On failure the view is fitted as if the image matched the screen
                        // exactly, so fitImage's ratio test takes the plain update branch, and the
                        // page stays unloaded so long presses are ignored.
                        fitImage(pageHolder, screenHeight, screenWidth);
                        pageHolder.loaded = false;
                        if (photoListener != null) {
                            photoListener.onLoadFailed(index);
                        }
                    }
                })
                .build();
        pageHolder.photoView.setController(controller);

        pageHolder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long presses are reported only for pages whose final image loaded; returning
                // false leaves the event unconsumed.
                if (photoListener != null && pageHolder.loaded) {
                    photoListener.onImageLongClick(index);
                }
                return false;
            }
        });
        // Taps on the photo and clicks on the surrounding item view both report onPhotoTap.
        pageHolder.photoView.setOnViewTapListener(new OnViewTapListener() {

            @Override
            public void onViewTap(View view, float v, float v1) {
                if (photoListener != null) {
                    photoListener.onPhotoTap();
                }
            }
        });
        pageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoListener != null) {
                    photoListener.onPhotoTap();
                }
            }
        });


        pageHolders.add(pageHolder);
        }
    }

    /**
     * 构造fresco请求
     * @param width
     * @param height
     * @param imgUrl
     * @return
     */
    private ImageRequest buildImageRequest(int width, int height, String imgUrl) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl));

        // Resize options are set only when the entry gives both dimensions; a zero in either
        // builds the request without them.
        if (height != 0 && width != 0) {
            ResizeOptions resizeOptions = getAppropriateResizeOption(height, width);

            requestBuilder.setResizeOptions(resizeOptions);
        }

        ImageRequest imageRequest = requestBuilder.build();

        return imageRequest;
    }

    /**
     * Upper bound for the scaled area figure computed in getAppropriateResizeOption.
     */
    private final static int MAX_SIZE = 61440;

    /**
     * get appropriate ResizeOptions
     * @return ResizeOptions
     */
    private ResizeOptions getAppropriateResizeOption(int windowH, int windowW) {
        ResizeOptions resizeOptions;

        int edge = 20;

        // The area is scaled by 20/10000, so about 30.7 million pixels still pass. Example: 5000
        // wide by 8000 high gives 80000, too big; 4500 by 7200 gives 64800, still too big; 4050 by
        // 6480 gives 52488, so the resize is 4050 by 6480.
        int size = (windowH * windowW) * edge / 10000;

        if(MAX_SIZE >= size){

            resizeOptions = new ResizeOptions(windowW, windowH);

            return resizeOptions;

        }else{

            // Each step cuts both sides by ten percent, truncated to int by the compound
            // assignment, then recurses until the area fits.
            windowH *= 0.9;

            windowW *= 0.9;

            return getAppropriateResizeOption(windowH, windowW);

        }
    }

    /**
     * 修正图片大小 横屏状态是不一样的
     * @param pageHolder
     * @param h
     * @param w
     */
    private void fitImage(PageHolder pageHolder, int h, int w) {
        double windowHeight = screenHeight;

        double windowWidth = screenWidth;

        double windowRatio = windowHeight / windowWidth;//视窗高长比

        double imageRatio = (double)h / (double)w;//图片高长比

        // Clears any earlier zoom before the new size and scale are applied.
        pageHolder.photoView.reset();

        // Compares height-to-width ratios. When the image is proportionally taller than the
        // screen, its width when fitted to the screen height is w times screenHeight over h, and
        // the view zooms so that width fills the screen: a 1000 by 4000 image on a 1080 by 1920
        // screen fits at 480 wide, giving a scale of 2.25.
        if (windowRatio < imageRatio) {
            double currentImgHeight = (double)w * windowHeight / (double)h;

            double needScale = windowWidth / currentImgHeight;

            // Minimum and maximum are multiplied by the same factor before setScale, so the
            // allowed range moves with the new scale.
            pageHolder.photoView.setScaleRange( (float)(pageHolder.photoView.getMinimumScale() * needScale),
                    (float)(pageHolder.photoView.getMaximumScale() * needScale));
            pageHolder.photoView.update(w, h);
            pageHolder.photoView.setScale((float)needScale);
        } else {
            // Images that are not proportionally taller than the screen keep the default scale
            // range.
            pageHolder.photoView.update(w, h);
        }

    }


    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its holder and controller stay in pageHolders, so the same view
        // is attached again when the page comes back.
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the prebuilt view for this position instead of inflating a new one.
        View itemView = pageHolders.get(position).itemView;
        container.addView(itemView);
        return itemView;
    }

    public void resetScale(int index) {
        PageHolder pageHolder = pageHolders.get(index);
        // Returns the page to its minimum scale, skipping the call when it is already there; an
        // index outside the page list throws.
        if (pageHolder.photoView.getMinimumScale() != pageHolder.photoView.getScale()) {
            pageHolder.photoView.setScale(pageHolder.photoView.getMinimumScale());
        }
    }

    public boolean isPageLoaded(int index) {
        // An index at or past the end reports not loaded instead of throwing; a negative index
        // still throws.
        return pageHolders.size() > index ? pageHolders.get(index).loaded : false;
    }



    /**
     * Callbacks read this field when an event fires, so a listener set after construction still
     * gets events from every page.
     */
    public void setPhotoListener(PhotoActionListener photoListener) {
        this.photoListener = photoListener;
    }
}
