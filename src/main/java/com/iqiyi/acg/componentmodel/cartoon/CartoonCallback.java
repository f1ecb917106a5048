/*
 * Callback for a cartoon load. accept decides whether a selected MusesFilter is taken with the
 * given CartoonManager. Page results may carry a null StickerItem, and onError2 and onFinish
 * report failure and completion.
 */
package com.iqiyi.acg.componentmodel.cartoon;

import androidx.annotation.Nullable;

import com.iqiyi.iig.shai.cartoon.CartoonManager;
import com.iqiyi.muses.resource.entity.MusesFilter;
import com.iqiyi.muses.resource.sticker.StickerItem;

public interface CartoonCallback {

    boolean accept(MusesFilter selected, CartoonManager manager);

    void onPageResult(int page, @Nullable StickerItem data);

    void onError2(Throwable t);

    void onFinish();
}
