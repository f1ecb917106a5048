/*
 * Pairs a readable, settable URL string with a drawable that is never null.
 */
package org.velreren.basecard.common.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public interface IUrlDrawable {
    String getUrl();

    void setUrl(String url);

    @NonNull
    Drawable getDrawable();
}
