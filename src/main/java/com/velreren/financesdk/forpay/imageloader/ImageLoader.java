/*
 * Static entry point that creates one ImageLoader on first use and forwards every loadImage
 * overload to its NormalImageLoaderImpl, which is backed by an ImageMemoryCache. The overloads
 * that take only an ImageView read the URL from the view's tag and may set a placeholder first.
 * The loader reports to the single static tracker. The tracker reads the Fresco switch through the
 * static getter.
 */
package com.velreren.financesdk.forpay.imageloader;

import org.velreren.basecore.imageloader.ILog;
import android.content.Context;
import android.widget.ImageView;

import com.velreren.financesdk.forpay.imageloader.impl.NormalImageLoaderImpl;

public class ImageLoader {
    private final AbstractImageLoader mNormalLoader;
    /**
     * Guards the lazy creation in getInstance so that concurrent first calls build only one
     * ImageLoader.
     */
    private static final Object sInitLock = new Object();
    private static ImageLoader mImageLoader;
    private static IGetFrescoSwitch sIGetFrescoSwitch;

    /**
     * 外部设置监听图片加载行为的状态
     */
    public static final ImageLoaderTracker sImageLoaderTracker = new ImageLoaderTracker();

    public static IGetFrescoSwitch getIGetFrescoSwitch() {
        return sIGetFrescoSwitch;
    }

    private ImageLoader() {
        // Uses a scaler of 5 with the cache enabled, so the limit is free heap in KB divided by 5,
        // clamped to 1024 to 12288. For example, 40 MB free gives 40960 / 5 = 8192 KB.
        mNormalLoader = new NormalImageLoaderImpl(new ImageMemoryCache(5, true));
        // Every load made through this facade reports to the same static tracker, so its
        // statistics cover all of them.
        mNormalLoader.setImageLoaderTracker(sImageLoaderTracker);
    }

    private static ImageLoader getInstance() {
        synchronized (sInitLock) {
            if (mImageLoader == null) {
                mImageLoader = new ImageLoader();
            }
        }
        return mImageLoader;
    }

    public static void loadImage(ImageView imageView) {
        // -1 means no placeholder, because only positive ids are applied.
        loadImage(imageView, -1);
    }

    /**
     * 加载nophotoResid为默认位置的图片
     */
    public static void loadImage(ImageView imageView, int nophotoResid) {
        if (imageView != null) {
            // The placeholder is set before the load starts, so the view shows it until the loader
            // replaces it. Ids of zero or below leave the current image in place.
            if (nophotoResid > 0) {
                imageView.setImageResource(nophotoResid);
            }
            loadImage(imageView, null, false);
        }
    }

    /**
     * 加载imagetype类型的ImageView
     */
    public static void loadImage(ImageView imageView, AbstractImageLoader.ImageType imageType,
                                 AbstractImageLoader.ImageListener listener, boolean force) {
        if (imageView != null) {
            // A null or non-String tag leaves the URL empty, and that empty URL is still passed on
            // to the loader.
            String url = "";
            Object obj = imageView.getTag();
            if (obj instanceof String) {
                url = (String) obj;
            }
            loadImage(imageView.getContext(), url, imageType, imageView, listener, force);
        }
    }

    public static void loadImage(ImageView imageView, AbstractImageLoader.ImageListener listener, boolean force) {
        // A null image type is passed through unchanged.
        loadImage(imageView, null, listener, force);
    }

    public static void loadImage(Context context, String url, AbstractImageLoader.ImageType imageType, ImageView imageView,
                                 AbstractImageLoader.ImageListener listener, boolean force) {
        ILog.v("ImageLoader", "ImageLoader.loadImage called, url=", url);
        // The first call to any overload creates the singleton here.
        ImageLoader.getInstance().mNormalLoader.loadImage(context, imageView, url, imageType, listener, force);
    }

    /**
     * 提供获取fresco的开关接口
     */
    public interface IGetFrescoSwitch {
        void sendStatistic();
    }
}
