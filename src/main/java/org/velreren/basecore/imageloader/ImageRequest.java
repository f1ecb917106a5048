/*
 * Holds the settings for one image load: source URI, target view, listener, placeholder and error
 * resources, shape (circle or rounded rectangle), quality flags, bitmap mode, fetch level, bitmap
 * processor and a local backup file path. Values are set on the nested builder, copied once into
 * final fields by build(), and read back through getters. newBuilder() turns a request back into a
 * builder, so a caller can derive a changed copy without touching the original.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageRequest {
    private final Context mContext;
    private final String mUri;
    private final View mView;
    private final AbstractImageLoader.ImageListener mImageListener;

    /**
     * The builder leaves this and errorId at -1 when placeholder() or error() is never called.
     */
    private final int placeholderId;
    private final int errorId;
    private final boolean isCircle;
    private final boolean isRoundRect;
    /**
     * Stays 0 unless roundRect() was given a positive radius.
     */
    private final int roundRadius;
    private final boolean isFullQuality;
    private final boolean isOriginal;
    private final boolean asBitmap;
    private final AbstractImageLoader.FetchLevel fetchLevel;

    private final AbstractImageLoader.BitmapProcessor bitmapProcessor;
    private final String mLocalBackUpFilePath;

    /**
     * Package-private, so requests come from ImageRequestBuilder.build(). The fields are read from
     * the builder once, so later builder changes do not alter this request.
     */
    ImageRequest(ImageRequestBuilder builder) {
        this.mContext = builder.context;
        this.mUri = builder.uri;
        this.mView = builder.view;
        this.mImageListener = builder.imageListener;
        this.placeholderId = builder.placeholderId;
        this.errorId = builder.errorId;
        this.isCircle = builder.isCircle;
        this.isRoundRect = builder.isRoundRect;
        this.roundRadius = builder.roundRadius;
        this.isFullQuality = builder.isFullQuality;
        this.isOriginal = builder.isOriginal;
        this.asBitmap = builder.asBitmap;
        this.fetchLevel = builder.fetchLevel;
        this.bitmapProcessor = builder.bitmapProcessor;
        this.mLocalBackUpFilePath = builder.localBackUpFilePath;
    }

    /**
     * Never null for a builder-made request, because the builder starts with an empty string and
     * both uri setters ignore empty or null input.
     */
    public String getUri() {
        return mUri;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public boolean isRoundRect() {
        return isRoundRect;
    }

    @Nullable
    public View getView() {
        return mView;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public boolean isFullQuality() {
        return isFullQuality;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public boolean requestBitmap() {
        return asBitmap;
    }

    public AbstractImageLoader.FetchLevel getFetchLevel() {
        return fetchLevel;
    }

    public AbstractImageLoader.ImageListener getImageListener() {
        return mImageListener;
    }

    public AbstractImageLoader.BitmapProcessor getBitmapProcessor() {
        return bitmapProcessor;
    }

    public String getLocalBackUpFilePath() {
        return mLocalBackUpFilePath;
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    /**
     * Rebuilds a builder with the same settings so a caller can change a few of them and build a
     * new request. The plain values are chained here and the flag-based options follow.
     */
    public ImageRequestBuilder newBuilder() {
        ImageRequestBuilder builder = new ImageRequestBuilder()
            .with(mContext)
            .uri(mUri)
            .placeholder(placeholderId)
            .error(errorId)
            .listener(mImageListener)
            .fetchLevel(fetchLevel)
            .bitmapProcessor(bitmapProcessor)
            .isFullQuality(isFullQuality)
            .localBackUpFilePath(mLocalBackUpFilePath)
            .into(mView);
        // Circle is checked first, matching the builder, where the two shapes are exclusive.
        // roundRadius is carried only when isRoundRect is set, since roundRect() ignores a radius
        // of 0.
        if (isCircle) {
            builder = builder.asCircle();
        } else if (isRoundRect) {
            builder = builder.roundRect(roundRadius);
        }
        // asBitmap() and asOriginal() can only set their flags to true, so they are called only
        // when the source flag is on.
        if (asBitmap) {
            builder = builder.asBitmap();
        }
        return isOriginal ? builder.asOriginal() : builder;
    }

    /**
     * Mutable, chainable collector of request options in which each setter returns this. The
     * defaults below are what build() copies when a setter is not called: an empty uri, -1 for
     * both resources, FULL_FETCH, and all flags off.
     */
    public static class ImageRequestBuilder {
        private Context context;
        private String uri = "";
        private View view;
        private AbstractImageLoader.ImageListener imageListener;
        private String localBackUpFilePath = null;

        private int placeholderId = -1;
        private int errorId = -1;
        private boolean isCircle = false;
        private boolean isRoundRect = false;
        private int roundRadius = 0;
        private boolean isFullQuality = false;
        private boolean isOriginal = false;
        private boolean asBitmap = false;
        private AbstractImageLoader.FetchLevel fetchLevel = AbstractImageLoader.FetchLevel.FULL_FETCH;

        private AbstractImageLoader.BitmapProcessor bitmapProcessor;

        public ImageRequestBuilder with(Context context) {
            this.context = context;
            return this;
        }

        /**
         * An empty or null string leaves the previous value, so uri("") after uri("a") keeps "a".
         */
        public ImageRequestBuilder uri(String uri) {
            if (!TextUtils.isEmpty(uri)) {
                this.uri = uri;
            }
            return this;
        }

        /**
         * A null Uri is ignored in the same way; otherwise its string form is stored.
         */
        public ImageRequestBuilder uri(Uri uri) {
            if (null != uri) {
                this.uri = uri.toString();
            }
            return this;
        }

        public ImageRequestBuilder fetchLevel(AbstractImageLoader.FetchLevel fetchLevel) {
            this.fetchLevel = fetchLevel;
            return this;
        }

        public ImageRequestBuilder into(View view) {
            this.view = view;
            return this;
        }

        public ImageRequestBuilder listener(AbstractImageLoader.ImageListener imageListener) {
            this.imageListener = imageListener;
            return this;
        }

        public ImageRequestBuilder placeholder(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public ImageRequestBuilder error(int errorId) {
            this.errorId = errorId;
            return this;
        }

        /**
         * Clears isRoundRect so that at most one shape flag is on; whichever of asCircle() and
         * roundRect() is called last wins.
         */
        public ImageRequestBuilder asCircle() {
            this.isCircle = true;
            this.isRoundRect = false;
            return this;
        }

        /**
         * A radius of 0 or less does nothing, so roundRect(0) leaves any earlier circle or rounded
         * setting as it was.
         */
        public ImageRequestBuilder roundRect(int radius) {
            if (radius > 0) {
                this.isRoundRect = true;
                this.isCircle = false;
                this.roundRadius = radius;
            }
            return this;
        }

        public ImageRequestBuilder bitmapProcessor(AbstractImageLoader.BitmapProcessor bitmapProcessor) {
            this.bitmapProcessor = bitmapProcessor;
            return this;
        }

        public ImageRequestBuilder isFullQuality(boolean isFullquality) {
            this.isFullQuality = isFullquality;
            return this;
        }

        public ImageRequestBuilder localBackUpFilePath(String localBackUpFilePath) {
            this.localBackUpFilePath = localBackUpFilePath;
            return this;
        }

        public ImageRequestBuilder asBitmap() {
            this.asBitmap = true;
            return this;
        }

        public ImageRequestBuilder asOriginal() {
            this.isOriginal = true;
            return this;
        }

        /**
         * Can be called more than once; each call makes an independent request from the builder's
         * current values.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
