package com.iqiyi.commonwidget.drawee;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Cover image view whose two-argument setImageURI stores requests in the small image cache by
 * default.
 */
public class CommonCoverDraweeView extends QiyiDraweeView {
    public CommonCoverDraweeView(Context context) {
        super(context);
    }

    public CommonCoverDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCoverDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets an imageUrl. This will automatically set up Fresco pipeline, such that you only need to set the
     * URI and the image will be displayed.
     *
     * @param uri         uri that points to an image
     * @param cacheChoice cache the image request is stored in
     * @param callerId    caller context (not used)
     */
    public void setImageURI(Uri uri, ImageRequest.CacheChoice cacheChoice, Object callerId) {
        // A null uri is swapped for a parsed empty one, so the request builder never gets a null
        // source.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri == null ? Uri.parse("") : uri)
                .setCacheChoice(cacheChoice)
                .build();
        // Passing the current controller lets Fresco reuse it instead of building a new one on
        // each call.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setAutoPlayAnimations(true)
                .build();
        setController(controller);
    }

    /**
     * Routes every plain setImageURI call to the small cache. callerId is passed along but not
     * used.
     */
    @Override
    public void setImageURI(Uri uri, Object callerId) {
        setImageURI(uri, ImageRequest.CacheChoice.SMALL, callerId);
    }
}
