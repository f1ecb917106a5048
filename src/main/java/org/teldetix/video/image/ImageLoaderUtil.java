/*
 * Process-wide entry point for image loading that forwards each setImageURI overload unchanged to
 * one replaceable BaseImageLoaderStrategy. setStrategy must run before any setImageURI call, since
 * with mStrategy still null every forward throws NullPointerException.
 */
package org.teldetix.video.image;

public class ImageLoaderUtil {

    private static ImageLoaderUtil mInstance = null;
    /**
     * Replaced wholesale by setStrategy; the new strategy serves all later calls made on the
     * shared instance.
     */
    private BaseImageLoaderStrategy mStrategy;

    public void setStrategy(BaseImageLoaderStrategy strategy) {
        this.mStrategy = strategy;
    }

    /**
     * Checks for null once without the lock and again inside it, so threads that race on the first
     * call still share one instance.
     */
    public static ImageLoaderUtil getInstance() {

        if (mInstance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderUtil();
                }
            }
        }
        return mInstance;
    }

    public void setImageURI(PlayerDraweView view, String url) {

        mStrategy.setImageURI(view, url);

    }

    public void setImageURI(PlayerDraweView view, String url, ImageLoaderListener listener) {
        mStrategy.setImageURI(view, url, listener);
    }

    public void setImageURI(PlayerDraweView view, String url, PlayerImageConfig config) {
        mStrategy.setImageURI(view, url, config);
    }

    public void setImageURI(PlayerDraweView view, String url, ImageLoaderListener listener, PlayerImageConfig config) {
        mStrategy.setImageURI(view, url, listener, config);
    }

}
