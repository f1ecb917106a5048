/*
 * Adds an extension that binds a PictureBean to a SimpleDraweeView. isEmptyPicture decides first:
 * a null bean, or one with neither url nor smallUrl, hides the view. Otherwise the view is shown,
 * its layout params are sized from the picture's width and height, and Fresco gets a controller
 * for url, or for smallUrl when url is empty.
 */
@file:JvmName("PictureViewKt")

package com.iqiyi.commonwidget.fresco

import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.dataloader.beans.comment.PictureBean

/**
 * description : 图片绑定数据 view
 *
 */

fun SimpleDraweeView.bindPicture(bean: PictureBean?) {
    if (isEmptyPicture(bean)) {
        visibility = View.GONE
        return
    }
    visibility = View.VISIBLE
    // isEmptyPicture already returned true for a null bean, so the bean is non-null here.
    val picture = bean!!
    val layoutParams = layoutParams
    if (layoutParams != null) {
        // short side is fixed, long side follows the aspect ratio up to a cap
        val minSize = DensityUtils.dp(170f)
        val width = picture.width
        val height = picture.height
        val viewHeight: Int
        val viewWidth: Int
        // Zero or negative sizes, for example when the bean has no size, fall back to a minSize
        // square.
        if (width > 0 && height > 0) {
            if (width < height) {
                viewWidth = minSize
                // width is converted to Double so the ratio is not cut off by integer division.
                viewHeight = (minSize * (height / width.toDouble())).coerceAtMost(DensityUtils.dp(226f).toDouble()).toInt()
            } else if (width > height) {
                viewWidth = (minSize * (width / height.toDouble())).coerceAtMost(DensityUtils.dp(300f).toDouble()).toInt()
                viewHeight = minSize
            } else {
                viewWidth = minSize
                viewHeight = minSize
            }
        } else {
            viewWidth = minSize
            viewHeight = minSize
        }
        layoutParams.width = viewWidth
        layoutParams.height = viewHeight
        // The params are set again so the view takes the new size.
        this.layoutParams = layoutParams
    }

    var finalUrl = picture.url
    if (finalUrl.isNullOrEmpty()) {
        finalUrl = picture.smallUrl
    }
    if (finalUrl.isNullOrEmpty()) {
        return
    }

    // setOldController lets Fresco reuse the current controller, and animated images start playing
    // by themselves.
    controller = Fresco.newDraweeControllerBuilder()
            .setUri(finalUrl)
            .setAutoPlayAnimations(true)
            .setOldController(controller)
            .build()
}

private fun isEmptyPicture(bean: PictureBean?): Boolean {
    return bean == null || (bean.url.isNullOrEmpty() && bean.smallUrl.isNullOrEmpty())
}
