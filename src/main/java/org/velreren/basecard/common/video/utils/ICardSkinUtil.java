/*
 * Declares skin hooks: whether a skin is in use, and applying skin text color, background and
 * image to views.
 */
package org.velreren.basecard.common.video.utils;

import android.view.View;

public interface ICardSkinUtil
{
    boolean isSkinInUse();

    void setSkinTextColor(View textView, String skinMode);

    void setSkinBackground(View bgView);

    void setSkinImageBitmap(View imageView, String skinMode);
}
