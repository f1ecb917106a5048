/*
 * Loads an image from a path into a QiyiDraweeView through Fresco. A postprocessor builds the
 * output bitmap at the view's measured size. It center-crops the source to the view's aspect ratio
 * and draws a drawable layer into a fixed 105×171dp box at the top left. It then draws the crop
 * with SRC_IN so that it shows only where the layer has pixels, and draws the crop's part from
 * 105dp onward normally over the rest of the width. The postprocessor reads measuredWidth and
 * measuredHeight when Fresco runs it, so both must be nonzero by then, and setTopImg exposes the
 * extension to Java callers as TopImgKt.setTopImg.
 */
@file:JvmName("TopImgKt")

package com.iqiyi.danmaku.sideview.floatpanel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri

import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.iqiyi.danmaku.R
import com.iqiyi.danmaku.util.DanmakuLog

import org.teldetix.video.util.DisplayUtils
import org.velreren.basecore.widget.QiyiDraweeView

fun setTopImg(draweeView: QiyiDraweeView, path: String) {
    draweeView.loadTopImg(path)
}

fun QiyiDraweeView.loadTopImg(path: String) {
    val postprocessor = object : BasePostprocessor() {
        override fun process(sourceBitmap: Bitmap, bitmapFactory: PlatformBitmapFactory): CloseableReference<Bitmap> {
            // The output bitmap has exactly the view's measured size. It is owned through
            // bitmapRef and handed back as a cloned reference at the end.
            val bitmapRef =
                bitmapFactory.createBitmap(
                    measuredWidth,
                    measuredHeight
                )

            val bitmap = bitmapRef.get()
            val c = Canvas(bitmap)

            //设置图片防锯齿效果
            val mPaint = Paint()
            mPaint.isAntiAlias = true

            // 裁切指定大小
            // 计算出右边图片 centerCrop 后的bitmap
            val clippedHeight = minOf(sourceBitmap.width * measuredHeight/measuredWidth, sourceBitmap.height)
            val clippedWidth = minOf(sourceBitmap.height * measuredWidth/measuredHeight, sourceBitmap.width)
            // The crop is centered by offsetting half of the surplus on each axis. In the example
            // above that gives x = 500-375 = 125 and y = 0.
            val clippedBitmap = Bitmap.createBitmap(sourceBitmap,
                sourceBitmap.width / 2 - clippedWidth / 2,
                sourceBitmap.height / 2 - clippedHeight / 2,
                clippedWidth, clippedHeight)
            /**************************************绘制左侧图片*******************************************/
            val leftWidth = DisplayUtils.dpToPx(105F).toInt()
            val leftHeight = DisplayUtils.dpToPx(171F).toInt()
            // The layer drawable is scaled into this box. Whatever pixels it leaves become the
            // mask for the SRC_IN draw below.
            val drawLeftRect = Rect(0, 0, leftWidth, leftHeight)
            c.drawBitmap(BitmapFactory.decodeResource(
                context.resources, R.drawable.ic_top_img_layer), null, drawLeftRect, mPaint)


            /*******************************绘制右侧图片***********************************************/
            val imgWidth = measuredWidth
            val imgHeight = measuredHeight

            val drawRect = Rect(0, 0, imgWidth, imgHeight)
            // SRC_IN keeps the image only where the canvas already has alpha, which is inside the
            // layer just drawn. The still transparent rest of the canvas stays empty.
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            c.drawBitmap(clippedBitmap, null, drawRect, mPaint)

            // Normal source-over drawing again, so the right part paints fully regardless of what
            // lies beneath.
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            val cutWidth = DisplayUtils.dpToPx(105F).toInt()

            // 计算出右边图片 hor left 105dp，为切割起始点的像素点位置
            val cutLeft = (clippedBitmap.width * (DisplayUtils.dpToPx(105F) / measuredWidth)).toInt()
            val scrRect = Rect(cutLeft, 0, clippedBitmap.width, clippedBitmap.height)

            // 目标区域从左侧 105dp 处开始，到右边缘结束
            val dstRect = Rect(cutWidth, 0, measuredWidth, measuredHeight)


            c.drawBitmap(clippedBitmap, scrRect, dstRect, mPaint)

            DanmakuLog.debug("AlbumViewPanel",
                "end, measuredWidth:%d;measuredHeight:%d", measuredWidth, measuredHeight)

            // The caller gets its own clone of the reference. The local one is closed so that
            // Fresco holds the only remaining reference to the bitmap.
            val result = CloseableReference.cloneOrNull(bitmapRef)!!
            CloseableReference.closeSafely(bitmapRef)
            return result
        }
    }

    val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
        .setPostprocessor(postprocessor).build()
    // Passing the current controller lets Fresco reuse it instead of creating a fresh one on each
    // load.
    val controller = Fresco.newDraweeControllerBuilder()
        .setOldController(this.controller)
        .setImageRequest(request)
        .build()
    setController(controller)

}
