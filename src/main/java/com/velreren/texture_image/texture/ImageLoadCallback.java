/*
 * Receives the outcome of one image load and renders the bitmap onto the texture's surface. On
 * success it sizes the texture buffer to the requested width and height, draws the bitmap through
 * a fit-and-alignment matrix, posts the frame and frees the bitmap. A load error or any exception
 * during drawing answers -1001 instead. Replies are posted to the main looper, so the Flutter
 * result is answered on the platform thread, as method channel results require.
 */
package com.velreren.texture_image.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.velreren.texture_image.layout.BoxFitMatrix;
import com.velreren.texture_image.util.AlignmentParser;
import com.velreren.texture_image.util.BoxFitParser;
import com.velreren.texture_image.util.ImageSize;

import io.flutter.plugin.common.MethodChannel;

import org.velreren.basecore.imageloader.AbstractImageLoader;

class ImageLoadCallback implements AbstractImageLoader.ImageListener {

    final SurfaceTexture texture;
    final double width;
    final double height;
    final Surface surface;
    /**
     * Integer codes, decoded by BoxFitParser and AlignmentParser only at draw time.
     */
    final int fit;
    final int alignment;
    final MethodChannel.Result result;
    final int textureId;

    ImageLoadCallback(TextureManager manager,
                      SurfaceTexture texture,
                      double width, double height,
                      Surface surface,
                      int fit, int alignment,
                      MethodChannel.Result result,
                      int textureId) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.surface = surface;
        this.fit = fit;
        this.alignment = alignment;
        this.result = result;
        this.textureId = textureId;
    }

    @Override
    public void onErrorResponse(int i) {
        // The loader's error code is not passed on; every failure reports -1001.
        new Handler(Looper.getMainLooper()).post(new ErrorReplyTask(this));
    }

    @Override
    public void onSuccessResponse(Bitmap bitmap, String s) {
        try {
            // Fractional sizes are truncated, so 100.7 becomes 100, and the same truncated size is
            // the container passed to the matrix.
            texture.setDefaultBufferSize((int) width, (int) height);
            Canvas canvas = surface.lockCanvas(new Rect(0, 0, 0, 0));
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Matrix matrix = BoxFitMatrix.computeMatrix(new ImageSize((int) width, (int) height),
                    new ImageSize(bitmap.getWidth(), bitmap.getHeight()),
                    BoxFitParser.toBoxFit(fit),
                    AlignmentParser.toAlignment(alignment));
            canvas.drawBitmap(bitmap, matrix, null);
            surface.unlockCanvasAndPost(canvas);
            // Recycled after the frame is posted, so the bitmap must not be used after this
            // callback.
            bitmap.recycle();
            new Handler(Looper.getMainLooper()).post(new SuccessReplyTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new ErrorReplyTask(this));
        }
    }
}
