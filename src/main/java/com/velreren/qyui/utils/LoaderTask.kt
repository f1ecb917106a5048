/*
 * Loads an image into an ImageView through ImageLoader and passes the bitmap through an optional
 * processor off the main thread. It sets the result only if the view's tag still equals this
 * task's tag. The view and the processor are held weakly, so a pending load does not keep them
 * alive.
 */
package com.velreren.qyui.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

internal class LoaderTask(
    imageView: ImageView,
    private val tag: String?,
    processor: BitmapProcessor?
) {
    private var imageViewRef: WeakReference<ImageView>? = WeakReference(imageView)
    private var callbackRef: WeakReference<BitmapProcessor?>? = WeakReference(processor)

    fun load() {
        imageViewRef?.get()?.let {
            // A later task on the same view overwrites this tag, so this task's result is then
            // dropped.
            it.setTag(tag)
            ImageLoader.loadImage(it, object : AbstractImageLoader.ImageListener {
                override fun onErrorResponse(code: Int) {
                }

                override fun onSuccessResponse(bp: Bitmap?, url: String?) {
                    bp?.let {
                        // Processing runs on Default, and only the drawable swap goes back to
                        // Main.
                        getScope().launch(Dispatchers.Main) {
                            withContext(Dispatchers.Default) {
                                try {
                                    // If there is no processor, or it has already been collected,
                                    // the bitmap is used unchanged.
                                    val final =
                                        callbackRef?.get()?.process(it) ?: it
                                    // Only apply the image if the view still shows the same request
                                    val viewTag = imageViewRef?.get()?.tag
                                    // A null tag never matches, because the view's tag must be a
                                    // String.
                                    if (viewTag is String && viewTag == this@LoaderTask.tag) {
                                        withContext(Dispatchers.Main) {
                                            imageViewRef?.get()?.setImageDrawable(
                                                BitmapDrawable(
                                                    final
                                                )
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            })
        }
    }
}
