/*
 * A SimpleDraweeView whose Uri-based setImageURI passes only a non-null uri with a non-empty path
 * to the parent. A null uri, or one whose path is null or empty, loads the string "default"
 * through the String overload instead.
 */
package com.iqiyi.commonwidget.fresco;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import javax.annotation.Nullable;

public class SimpleDraweeWrapView extends SimpleDraweeView {

    public SimpleDraweeWrapView(Context context) {
        super(context);
    }

    public SimpleDraweeWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleDraweeWrapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SimpleDraweeWrapView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        // uri is checked for null first because getPath is then called on it twice.
        if (uri != null && uri.getPath() != null && uri.getPath().length() > 0) {
            super.setImageURI(uri, callerContext);
        } else {
            // Uri.decode leaves "default" unchanged because it has no percent escapes, so the
            // literal string is passed on.
            String defaultUri = Uri.decode("default");
            super.setImageURI(defaultUri, callerContext);
        }
    }
}
