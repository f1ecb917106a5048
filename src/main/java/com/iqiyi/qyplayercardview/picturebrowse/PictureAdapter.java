/*
 * Builds one page per image URL for the browser's ViewPager, picking for each page either an
 * animated image view or a zoomable photo view according to the shape code at the same index.
 * Pages are inflated and added to the container in instantiateItem and removed again in
 * destroyItem, with the view itself serving as the page key. The two image views receive their
 * images through separate loaders. On both paths a progress spinner is hidden once loading ends. A
 * single tap on either view is passed to the shared OnPictureTapListener, which the host uses to
 * close the browser.
 */
package com.iqiyi.qyplayercardview.picturebrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import androidx.viewpager.widget.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.picturebrowse.view.ZoomableDraweeView;

import java.util.List;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.CircleLoadingView;

public class PictureAdapter extends PagerAdapter {
    /**
     * Page count comes from this list, and every other per-page lookup uses the same position.
     */
    private List<String> imageUrls;
    /**
     * Optional per-page shape codes as strings; when present it is indexed by the same position as
     * imageUrls, so it must be at least as long.
     */
    private List<String> shapes;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Only the photo-view path reads this flag, to decide whether double tap zooms.
     */
    private boolean enableDoubleTap;
    /**
     * Called from the tap handlers at tap time, so a listener set after pages exist still takes
     * effect.
     */
    private OnPictureTapListener listener;

    public PictureAdapter(Context mContext, List<String> imageUrls, List<String> shapes, boolean enableDoubleTap) {
        this.imageUrls = imageUrls;
        this.shapes = shapes;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.enableDoubleTap=enableDoubleTap;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent because the view is added to the container explicitly just
        // before returning.
        View view = inflater.inflate(R.layout.player_portrait_picturebrowse_item, null);
        final CircleLoadingView progressView = (CircleLoadingView) view.findViewById(R.id.progress);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.feed_full_image);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ZoomableDraweeView gifView = (ZoomableDraweeView) view.findViewById(R.id.feed_gif_image);
        // Stays -1 when no shapes list was given; StringUtils.toInt is also given -1 as its
        // fallback, and either way the page falls through to the photo view.
        int shape = -1;
        if (shapes != null) {
            shape = StringUtils.toInt(shapes.get(position), -1);
        }
        // shapes 7 and 8 are shown in the animated image view, all others in the photo view
        if (7 == shape || 8 == shape) {
            // Only one of the two image views is visible on a page, so each branch sets both
            // visibilities.
            photoView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            gifView.setImageURI(Uri.parse(imageUrls.get(position)), new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    // The spinner is hidden on success and on failure alike, so it never keeps
                    // spinning after a finished load.
                    progressView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    progressView.setVisibility(View.GONE);
                }
            });
            gifView.setTapListener(new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTapEvent(MotionEvent event) {
                    // Returning true marks double-tap events as handled here.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    return true;
                }
            });
        } else {
            photoView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            photoView.setOnViewTapListener(new PhotoViewDelegate.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
            if (enableDoubleTap) {
                // The detector is built on the view's PhotoViewDelegate, so the cast assumes
                // getIPhotoViewImplementation returns that type.
                photoView.setOnDoubleTapListener(new DoubleTapDetector((PhotoViewDelegate) photoView.getIPhotoViewImplementation(), false));
            } else {
                // Passing null turns off double-tap handling for this page.
                photoView.setOnDoubleTapListener(null);
            }
            ImageLoader.loadImage(mContext, imageUrls.get(position), new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int resId) {
                    progressView.setVisibility(View.GONE);
                    // On error a default background image takes the place of the picture.
                    photoView.setImageResource(R.drawable.player_feed_default_image_bg);
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    // With a null bitmap nothing is set and the spinner stays visible.
                    if (null != bitmap) {
                        // Bitmaps larger than 4096 on either side are shrunk by the larger ratio,
                        // which keeps the aspect: 8192x2048 gives xScale 2 and yScale 0.5, so
                        // scale 2 and the result is 4096x1024.
                        if (bitmap.getHeight() > 4096 || bitmap.getWidth() > 4096) {
                            float xScale = bitmap.getWidth() * 1.0f / 4096;
                            float yScale = bitmap.getHeight() * 1.0f / 4096;
                            float scale = xScale >= yScale ? xScale : yScale;

                            // The int cast truncates, so neither side can end up above 4096.
                            int h = (int) (bitmap.getHeight() / scale);
                            int w = (int) (bitmap.getWidth() / scale);
                            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                        }
                        progressView.setVisibility(View.GONE);
                        photoView.setImageBitmap(bitmap);
                    }
                }
            }, true);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the page key.
        container.removeView((View) object);
    }

    public interface OnPictureTapListener {
        void onDismiss();
    }

    public void setListener(OnPictureTapListener listener) {
        // A null argument is ignored, so once a listener is set it cannot be cleared here.
        if (listener != null) {
            this.listener = listener;
        }
    }
}
