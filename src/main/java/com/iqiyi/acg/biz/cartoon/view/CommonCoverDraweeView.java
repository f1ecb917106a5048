/*
 * A Fresco SimpleDraweeView for covers that sends the two-argument setImageURI through a request
 * with an explicit disk cache choice, defaulting to the small-image cache. Each load gets a new
 * controller with a PingbackControllerListener, which receives the caller context, the cache
 * choice and the URI. The constructors only forward to the superclass.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.biz.cartoon.view.listener.PingbackControllerListener;

/**
 * 封面
 */
public class CommonCoverDraweeView extends SimpleDraweeView{
    public CommonCoverDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public CommonCoverDraweeView(Context context) {
        super(context);
    }

    public CommonCoverDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCoverDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonCoverDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Every plain setImageURI call lands in the small cache; a caller that wants another cache
        // must use the three-argument form.
        setImageURI(uri, ImageRequest.CacheChoice.SMALL, callerContext);
    }

    /**
     * The request carries only the source URI and the cache choice; resizing and other options
     * keep their builder defaults.
     */
    public void setImageURI(Uri uri, ImageRequest.CacheChoice cacheChoice, Object callerContext) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setCacheChoice(cacheChoice)
                .build();
        DraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController()))
                .setControllerListener(new PingbackControllerListener("4", callerContext, cacheChoice, uri))
                .build();
        // Setting the controller starts the load, and the listener is notified as the request
        // proceeds.
        setController(controller);
    }
}
