/*
 * Loads an image by URL, then on a background thread scales it to a configured height and erases
 * the pixels outside a Material shape before handing it to the caller's listener on the main
 * thread. load starts the request with a wrapping listener, whose success callback runs applyMask;
 * applyMask reuses the canvas, paths and rects held in fields.
 */
package com.velreren.qyui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider
import com.velreren.qyui.component.QYCContextInit
import com.velreren.qyui.style.unit.Sizing

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

class MarkLoadTask(private val url: String?, listener: AbstractImageLoader.ImageListener?, shapeAppearance: ShapeAppearanceModel?) {
    private val canvas = Canvas()
    private var paint = Paint().apply {
        this.isAntiAlias = true
        this.color = Color.WHITE
        // DST_OUT erases destination pixels wherever the path is drawn; white only supplies full
        // alpha.
        this.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private var bounds: RectF = RectF()
    private val pathProvider = ShapeAppearancePathProvider()
    private var path: Path = Path()
    private var rect: RectF = RectF()
    private val clipPath: Path = Path()
    /**
     * Held weakly so this task does not keep the caller's listener alive; once it is collected,
     * results are dropped.
     */
    private var listenerRef: WeakReference<AbstractImageLoader.ImageListener?>? = WeakReference(listener)
    private var shapeAppearance: ShapeAppearanceModel? = shapeAppearance

    // Scales the bitmap to the configured height, then punches out everything outside the shape.
    private fun applyMask(bitmap: Bitmap): Bitmap {
        var b = bitmap
        try {
            val w = b.width
            val h = b.height
            try {
                //按配置尺寸的高度缩放
                QYCContextInit.getInstance()?.getMarkSize()?.let {
                    // A non-positive height skips scaling and keeps the original size.
                    if (it.height > 0) {
                        val sizing = Sizing.parse("${it.height}px")
                        val width = sizing.size
                        //等比例缩放
                        val scaleWidth = (w * 1f / h * width / w).toFloat()
                        val scaleHeight = width.toFloat() / h

                        val matrix = Matrix()
                        matrix.postScale(scaleWidth, scaleHeight)
                        b = Bitmap.createBitmap(b, 0, 0, w, h, matrix, false)
                    }
                }
            } catch (e: Throwable) {
            }
            // Scaling failures are swallowed, so masking runs on the unscaled bitmap; a failure
            // from here on returns b without further masking.
            canvas.setBitmap(b)
            bounds.left = 0f
            bounds.top = 0f
            bounds.right = b.width.toFloat()
            bounds.bottom = b.height.toFloat()
            pathProvider.calculatePath(shapeAppearance, 1f, bounds, clipPath)
            path.rewind()
            path.addPath(clipPath)
            rect.set(0f, 0f, b.width.toFloat(), b.height.toFloat())
            // Under the default winding fill, the shape interior cancels out when its outline runs
            // opposite to this counter-clockwise rectangle, leaving only the area outside the
            // shape to be erased.
            path.addRect(rect, Path.Direction.CCW)
            canvas.drawPath(path, paint)
        } catch (throwable: Throwable) {
        }
        return b
    }

    private fun createImageListener(): AbstractImageLoader.ImageListener {
        return object : AbstractImageLoader.ImageListener {
            override fun onErrorResponse(errorCode: Int) {
                listenerRef?.get()?.onErrorResponse(errorCode)
            }

            override fun onSuccessResponse(bitmap: Bitmap?, imageUrl: String?) {
                // A null bitmap reaches neither callback.
                if (bitmap != null) {
                    ScopeProvider.getScope().launch(Dispatchers.Main) {
                        // Masking runs on IO, then the result returns to Main for the callback.
                        withContext(Dispatchers.IO) {
                            try {
                                val b = applyMask(bitmap)
                                withContext(Dispatchers.Main) {
                                    // Reports this task's url rather than the loader's imageUrl.
                                    listenerRef?.get()?.onSuccessResponse(
                                        b,
                                        url
                                    )
                                }
                            } catch (e: Exception) {
                            }
                        }

                    }
                }
            }
        }
    }

    fun load(context: Context) {
        // Makes no request when the listener is null or already collected.
        val loadImage = listenerRef?.get() != null
        if (loadImage) {
            ImageLoader.loadImage(context, url, createImageListener())
        }
    }
}
