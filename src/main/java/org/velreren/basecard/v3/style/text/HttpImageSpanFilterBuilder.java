/*
 * Extends the plain span builder for a one-character placeholder that is later drawn as a remote
 * image. build() first produces the SpanFilter from the inherited fields, then starts an
 * ImageLoader request. When a bitmap arrives, it is scaled to the requested size and wrapped in a
 * vertically centred image span with margins. That span is added to the same filter's style list,
 * and the optional updater is told, so text that is already shown can take the span.
 */
package org.velreren.basecard.v3.style.text;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.widget.VerticalCenterAlignImageSpan;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;

public class HttpImageSpanFilterBuilder extends SpanFilterBuilder {
    protected String url;
    /**
     * Weak so a pending load does not keep the context alive. If it is cleared before the bitmap
     * arrives, no span is built.
     */
    protected WeakReference<Context> contextWeakReference;
    /**
     * -1 means no size was requested for that side. If both sides stay -1, the bitmap keeps its
     * own size.
     */
    private int width = -1;
    private int height = -1;
    private int leftMargin;
    private int rightMargin;

    private IImageSpanUpdater imageSpanUpdater;

    @Override
    public HttpImageSpanFilterBuilder setStartAndLength(int start, int length) {
        super.setStartAndLength(start, length);
        return this;
    }

    public HttpImageSpanFilterBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public HttpImageSpanFilterBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public HttpImageSpanFilterBuilder setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public HttpImageSpanFilterBuilder setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    public HttpImageSpanFilterBuilder setImageUrl(Context context, String url) {
        contextWeakReference = new WeakReference<>(context);
        this.url = url;
        return this;
    }

    public HttpImageSpanFilterBuilder setImageSpanUpdater(IImageSpanUpdater spanUpdater) {
        this.imageSpanUpdater = spanUpdater;
        return this;
    }

    @Override
    public SpanFilter build() {
        SpanFilter spanFilter = super.build();
        // Must run after super.build(), because buildImageSpanByBitmap adds to the spanFilter
        // created there. The load may finish later, so the returned filter can gain its image span
        // after this method returns.
        buildImageSpanByUrl();
        return spanFilter;
    }

    protected void buildImageSpanByUrl() {
        if (!StringUtils.isEmpty(url) && contextWeakReference != null) {
            Context context = contextWeakReference.get();
            // Without a live context nothing is loaded, and the filter keeps only its placeholder
            // content and any click span.
            if (context != null)
                ImageLoader.loadImage(context, url, new AbstractImageLoader.SimpleImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap response, String url) {
                        buildImageSpanByBitmap(response);
                    }
                }, true);
        }
    }

    protected void buildImageSpanByBitmap(Bitmap response) {
        if (response != null && contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context == null) {
                return;
            }
            int resW = response.getWidth();
            int resH = response.getHeight();
            // Example: width 40, height -1 and an 80x60 bitmap give 40x30. Height 30, width -1 and
            // the same bitmap also give 40x30. When the requested sizes equal the bitmap's,
            // scaling is skipped.
            if (((width != -1 && width != resW) || (height != -1 && height != resH))) {
                // a missing dimension is derived from the other one, keeping the aspect ratio
                int scaledWidth = width <= 0 ? (int) (resW * (height * 1.0f / resH)) : width;
                int scaledHeight = height <= 0 ? (int) (width * 1.0f / resW * resH) : height;
                response = Bitmap.createScaledBitmap(response, scaledWidth, scaledHeight, true);
            }
            VerticalCenterAlignImageSpan span = new VerticalCenterAlignImageSpan(context, response);
            span.setLeftMargin(leftMargin);
            span.setRightMargin(rightMargin);
            // spanFilter.styles is the same list object the builder assigned in build(). Adding
            // here therefore changes the list that RichText walks when applying spans.
            spanFilter.styles.add(span);

            //callback to parent build
            if (imageSpanUpdater != null) {
                imageSpanUpdater.onSuccess(url, spanFilter);
            }
        }
    }

    /**
     * Receives the URL and the filter once its image span has been added, so text that was already
     * rendered can be updated.
     */
    public interface IImageSpanUpdater {
        void onSuccess(String url, SpanFilter filter);
    }
}
