/*
 * Turns the engine's frame callback into a FrameBuffer delivered to a ModelListener.
 * OnGotFramePicture fills index, count and format from the frame's width, height and pts. It
 * attaches the raw planes only when isDataValid passes and, unless rawOnly is set, also builds a
 * Bitmap through createBitmap. A fixed time, when given, replaces the pts before ThreadUtil.post
 * hands the buffer to the listener.
 */
package com.iqiyi.muses.core.converter

import android.graphics.Bitmap
import com.iqiyi.muses.core.callback.ModelListener
import com.iqiyi.muses.model.FrameBuffer
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ThreadUtil
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.VideoPictureType
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.VideoFramePicture
import com.iqiyi.nle_editengine.editengine.FrameGetterListener
import java.nio.ByteBuffer

class INLEFrameGetterListenerConverter(
    private val callback: ModelListener?,
    private val time: Int,
    private val rawOnly: Boolean,
    private val nleFrameType: VideoPictureType
) : FrameGetterListener {

    /**
     * The frame type picks the Bitmap config, falling back to ARGB_8888, and only the first plane
     * is copied. A plane too small for the bitmap throws, for example under 32 bytes for a 4×2
     * RGB32 frame, and the error is logged and null returned.
     */
    private fun createBitmap(frame: VideoFramePicture, nleFrameType: VideoPictureType): Bitmap? {
        return try {
            val config = when (nleFrameType) {
                VideoPictureType.VideoPictureType_RGB32 -> Bitmap.Config.ARGB_8888
                VideoPictureType.VideoPictureType_RGB565 -> Bitmap.Config.RGB_565
                else -> Bitmap.Config.ARGB_8888
            }
            val bitmap = Bitmap.createBitmap(frame.Width, frame.Height,config)
            val buffer = ByteBuffer.wrap(frame.Data[0])
            bitmap.copyPixelsFromBuffer(buffer)
            bitmap
        } catch (t: Throwable) {
            Logger.error("INLEFrameGetterListenerConverter", "OnGotFramePicture: create bitmap failed", t)
            null
        }
    }

    /**
     * A frame whose type differs from the one given at construction fails here, so the listener
     * still gets its size and pts but no planes or bitmap.
     */
    private fun isDataValid(frame: VideoFramePicture): Boolean {
        return frame.Data != null && frame.Data.isNotEmpty() && frame.Data[0] != null
                && frame.Width > 0 && frame.Height > 0
                && frame.Video_Type == nleFrameType
    }

    override fun OnGotFramePicture(frame: VideoFramePicture?, id: Int) {
        if (callback != null) {
            // The buffer is created even when frame is null, so the listener always receives an
            // object, possibly with no fields set.
            val frameBuffer: FrameBuffer? = FrameBuffer()
            frame?.run {
                frameBuffer?.index = Width
                frameBuffer?.count = Height
                frameBuffer?.format = Pts
                if (isDataValid(this)) {
                    frameBuffer?.planes = Data
                    if (!rawOnly) {
                        createBitmap(this, nleFrameType)?.run { frameBuffer?.bitmap = this }
                    }
                }
            }

            // A time of -1 keeps the frame's own pts
            (if (time == -1) null else time)?.run { frameBuffer?.format = this }
            // Delivery happens through ThreadUtil.post, not directly on the thread that called
            // OnGotFramePicture.
            ThreadUtil.post { callback.onModelChanged(frameBuffer) }
        }
    }
}
