/*
 * Decodes images downsampled to the device screen and crops bitmaps into circles. A stream is
 * first read fully into bytes by toByteArray. The byte decoder makes a bounds-only pass, asks
 * computeSampleSize for a factor using the longer screen side and the screen's pixel count, then
 * decodes again at that factor and the screen density. computeSampleSize rounds the result of
 * computeInitialSampleSize up to a power of two up to 8, or to a multiple of 8 above that.
 */
package com.velreren.financesdk.forpay.imageloader;

import org.velreren.basecore.imageloader.ILog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("WeakerAccess")
public class BitmapUtil {

    /**
     * 将输入流解码为 Bitmap对象
     *
     * @param context 上下文
     * @param is     输入流
     *
     * @return Bitmap
     */
    public static Bitmap decodeBitmap(Context context, InputStream is) {
        // The whole stream is buffered in memory; a read failure yields an empty array, which is
        // still passed on to the byte decoder.
        byte[] data = toByteArray(is);
        return decodeBitmap(context, data);
    }

    /**
     * 按屏幕尺寸采样，将数据解码为 Bitmap对象
     *
     * @param context 上下文
     * @param data   byte
     * @return Bitmap
     */
    public static Bitmap decodeBitmap(Context context, byte[] data) {
        Bitmap result = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, which computeInitialSampleSize reads.
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            // 根据屏幕分辨率计算采样率
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int target = metrics.densityDpi;

            // On a 1080x1920 screen, for example, the side length is 1920 and the pixel limit is
            // 2073600.
            int tmp = screenWidth > screenHeight ? screenWidth : screenHeight;
            int sampleSize = computeSampleSize(opts, tmp, screenWidth * screenHeight);

            // Bitmap默认找到系统相应的分辨率，正确显示
            opts.inTargetDensity = target;
            opts.inSampleSize = sampleSize;
            opts.inJustDecodeBounds = false;
            opts.inDither = true;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            result = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return result;
    }

    /**
     * 将图片裁剪为圆形 Bitmap对象
     *
     * @param bitmap 原始bitmap对象
     * @return Bitmap
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The output is a square of the shorter side; a 300x200 source gives a 200x200 result with
        // radius 100.
        int minimum = Math.min(width, height);
        int radius = minimum / 2;
        Bitmap.Config outputBitmapConfig = Bitmap.Config.ARGB_8888;
        Bitmap roundBitmap = Bitmap.createBitmap(minimum, minimum, outputBitmapConfig);

        roundBitmap.setHasAlpha(true);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Matrix mix = new Matrix();
        // Shifting the shader centers the crop: for 300x200 the shift is -50 in x, so source
        // columns 50 to 249 are drawn. Odd remainders round down, so a 201x200 source shifts by 0.
        if (width > height) {
            int deltaWidth = (width - minimum) / 2;
            mix.setTranslate(-deltaWidth, 0);
        } else {
            int deltaHeight = (height - minimum) / 2;
            mix.setTranslate(0, -deltaHeight);
        }
        bitmapShader.setLocalMatrix(mix);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        Canvas canvas = new Canvas(roundBitmap);
        // 将画布整体颜色设置为透明色
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 在透明画布上绘制圆形，paint为bitmap的图片填充能力
        canvas.drawCircle(radius, radius, radius, paint);
        // 将画布关联Bitmap置为空
        canvas.setBitmap(null);
        return roundBitmap;
    }

    /**
     * 将流转化为byte[]
     *
     * @param  is  输入流
     * @return  byte[]
     */
    private static byte[] toByteArray(InputStream is) {
        byte[] result;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024 * 4];
            int readLength;
            // Reads 4 KB chunks until read returns -1; the stream is not closed here, so it stays
            // with the caller.
            while (-1 != (readLength = is.read(buffer))) {
                byteArrayOutputStream.write(buffer, 0, readLength);
            }
            byteArrayOutputStream.flush();
            result = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            ILog.e("BitmapUtil", e);
            result = new byte[]{};
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                //ignore
            }
        }
        return result;
    }

    /**
     * 根据需要的宽高以及图片实际的宽高计算SampleSize
     * @param options  options
     * @param minSideLength 单边目标长度
     * @param maxNumOfPixels 总像素分辨率
     * @return  int
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Small factors round up to a power of two: 3 becomes 4, 5 becomes 8, and 0 or below stays
        // 1. Larger factors round up to a multiple of 8, so 10 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 计算初始采样率
     * @param options  options
     * @param minSideLength  单边目标长度
     * @param maxNumOfPixels 总像素分辨率
     * @return  int
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // A value of -1 turns either limit off. lowerBound is the least factor that brings the
        // pixel count to maxNumOfPixels or below; upperBound is the largest that keeps both sides
        // at least minSideLength.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // Worked case: a 4000x3000 image on a 1080x1920 screen gives lowerBound
        // ceil(sqrt(12000000/2073600)) = 3 and upperBound min(2, 1) = 1. So 3 is returned, and
        // computeSampleSize rounds it to 4.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both limits are set and overlap, upperBound is returned: the most downsampling that
        // still keeps both sides at least minSideLength.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
