package org.velreren.basecard.v3.style.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.StringUtils;

/**
 * Image span builder for a rich text's built-in images (span type "3"): the content names a
 * drawable of the app, which is decoded at once instead of being loaded from the network. A name
 * that stands for no drawable adds no image span.
 */
public class InitImageSpanFilterBuilder extends HttpImageSpanFilterBuilder {

    @Override
    protected void buildImageSpanByUrl() {
        if (StringUtils.isEmpty(url) || contextWeakReference == null) {
            return;
        }
        Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }
        int resId = CardContext.getResourcesTool().getResourceIdForDrawable(url);
        if (resId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            buildImageSpanByBitmap(bitmap);
        }
    }
}
