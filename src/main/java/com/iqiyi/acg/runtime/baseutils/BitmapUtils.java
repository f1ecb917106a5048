/*
 * Reads a local image's EXIF orientation, decodes the image and turns it upright, saves bitmaps as
 * JPEG files, and supplies an image-pipeline postprocessor that stack-blurs a bitmap in place.
 * decodeRotatedBitmap chains the other helpers: it decodes the file, asks getExifRotation for a
 * multiple of 90, and hands both to rotateBitmap, which recycles the decoded bitmap whenever it
 * makes a rotated copy. The blur postprocessor keeps no state between calls, because each process
 * call allocates its own pixel, channel and stack buffers.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片旋转矫正时用到的一些工具
 */
public class BitmapUtils {
    /**
     * 获取 {@link ExifInterface#TAG_ORIENTATION} 记录的矫正Bitmap的角度
     * @param path 本地图片路径
     * @return 旋转角度需要满足可以被 90 整除
     */
    public static int getExifRotation(String path) {
        // An empty or null path yields 0, the same value as an upright image, so callers cannot
        // tell a bad path from an unrotated photo.
        if (TextUtils.isEmpty(path)) return 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);

            // A missing orientation tag reads as 1, the normal orientation, which the switch maps
            // to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also land here and get 0, so only pure
                // rotations are corrected and flips stay as they are.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 返回经过旋转后的 {@link Bitmap}
     * @param path 本地图片路径
     * @return Bitmap
     */
    public static Bitmap decodeRotatedBitmap(String path) {
        if (TextUtils.isEmpty(path)) return null;
        // decodeFile yields null when the file cannot be decoded, and rotateBitmap returns that
        // null unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return rotateBitmap(bitmap, getExifRotation(path));
    }

    /**
     * 旋转Bitmap一定角度并回收 source bitmap
     * @param source 需要调整的bitmap
     * @param angle 需要矫正的角度，小于等于0时直接返回source
     * @return rotated bitmap
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        // A null source or a non-positive angle returns the same object and recycles nothing, so
        // only then does the caller still own source; on every other path source is recycled and
        // must not be used afterwards.
        if (source == null || angle <= 0) return source;
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        // A rotation of 90 or 270 swaps the dimensions, so a 400x300 source becomes 300x400;
        // filter true smooths the result for angles that are not multiples of 90.
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (!source.isRecycled()) {
            source.recycle();
        }
        return bitmap;
    }

    /**
     * 保存bitmap到指定文件，采用 JPEG 格式和 100% 的质量进行保存
     * @param bitmap 需要保存的 bitmap
     * @param file   bitmap 的目标文件
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file, 100);
    }

    /**
     * 保存bitmap到指定文件，采用 JPEG 格式
     * @param bitmap 需要保存的 bitmap
     * @param file   bitmap 的目标文件
     * @param quality 保存图片的质量，0-100
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        // Missing parent directories are created first so FileOutputStream can open the file; the
        // mkdirs result is unchecked, and an open failure falls into the catch below.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        boolean result = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // result is whatever compress reports, but an exception while writing, flushing or
            // closing overrides it with false.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the stream on failure, since the close in the try was skipped or itself
            // failed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return result;
    }

    /**
     * 对图片做半径为 20 的堆栈模糊
     */
    public static Postprocessor blurPostprocessor = new BasePostprocessor() {
        // The name is a fixed string, shared by every use of this single static instance.
        @Override
        public String getName() {
            return "blurPostprocessor";
        }

        // Two-pass stack blur: the horizontal pass reads pix row by row into the r, g and b
        // arrays, then the vertical pass reads those arrays column by column and writes into pix,
        // which is copied into bitmap at the end. Each pass slides a window whose weights rise
        // linearly toward the centre and updates the weighted sum in constant time per pixel
        // rather than re-summing the window.
        @Override
        public void process(Bitmap bitmap) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Four int arrays of w*h entries (pix, r, g, b) are live at once, so memory grows with
            // image area.
            int[] pix = new int[w * h];
            bitmap.getPixels(pix, 0, w, 0, 0, w, h);

            // 模糊半径
            int radius = 20;

            int wm = w - 1;
            int hm = h - 1;
            int wh = w * h;
            // With radius 20 the window spans 41 pixels: 20 on each side plus the centre.
            int div = (int) (radius * 2) + 1;//直径作为卷积核尺寸，便于计算
            int[] r = new int[wh];
            int[] g = new int[wh];
            int[] b = new int[wh];
            int x, y;
            // vmin caches where the entering pixel comes from, as column numbers in the horizontal
            // pass and row offsets in the vertical pass; sizing it to the larger side lets both
            // passes share it.
            int[] vmin = new int[Math.max(w, h)];

            // divsum is the total of all window weights: (41+1)>>1 = 21, and 21 squared is 441,
            // which equals 21 + 2*(1+2+...+20).
            int divsum = (div + 1) >> 1;
            divsum *= divsum;
            // dv maps a weighted channel sum straight to its average; the largest sum, 255*441 =
            // 112455, is below the table size 256*441 = 112896, so lookups stay in range.
            int[] dv = new int[256 * divsum];
            for (int i = 0; i < 256 * divsum; ++i) {//所有的数都除这个数
                dv[i] = (i / divsum);
            }

            // stack is a ring buffer holding the RGB of each pixel in the window, and stackIndex
            // marks the centre slot.
            int[][] stack = new int[div][3];
            int stackSize = 0;
            int stackIndex = 0;
            int[] stackPixel;
            int sumR;
            int sumG;
            int sumB;
            // insum totals the pixels after the centre, outsum the centre and the pixels before
            // it, and sum is the weighted total.
            int insumR;
            int insumG;
            int insumB;
            int outsumR;
            int outsumG;
            int outsumB;
            int p;
            int yp;


            int yw = 0;
            int yi = 0;

            for (y = 0; y < h; ++y) {//一行行进行操作
                insumR = insumG = insumB = 0;
                outsumR = outsumG = outsumB = 0;
                sumR = sumG = sumB = 0;

                // Indexes before column 0 clamp to 0 and those past the end clamp to wm, so edges
                // repeat their border pixel; weight rbs is 21 at the centre and falls to 1 at both
                // ends.
                for (int i = -(int) radius; i <= radius; ++i) {//在宽度为div的范围内求出加权的rgb和，以及中心右侧与左侧各自的rgb和
                    p = pix[yi + Math.min(wm, Math.max(i, 0))];
                    stackPixel = stack[i + (int) radius];
                    stackPixel[0] = (p & 0x00ff0000) >> 16;
                    stackPixel[1] = (p & 0x0000ff00) >> 8;
                    stackPixel[2] = p & 0x000000ff;

                    int rbs = radius + 1 - Math.abs(i);
                    sumR += stackPixel[0] * rbs;
                    sumG += stackPixel[1] * rbs;
                    sumB += stackPixel[2] * rbs;
                    if (i > 0) {
                        insumR += stackPixel[0];
                        insumG += stackPixel[1];
                        insumB += stackPixel[2];
                    } else {
                        outsumR += stackPixel[0];
                        outsumG += stackPixel[1];
                        outsumB += stackPixel[2];
                    }
                }
                stackIndex = (int) radius;

                for (x = 0; x < w; ++x) {
                    r[yi] = dv[sumR];
                    g[yi] = dv[sumG];
                    b[yi] = dv[sumB];

                    // Sliding one step lowers every weight on the outgoing side by 1, which
                    // subtracting outsum achieves.
                    sumR -= outsumR;
                    sumG -= outsumG;
                    sumB -= outsumB;

                    // (stackIndex - radius + div) % div is the slot of the oldest pixel;
                    // stackIndex 20 gives slot 0, which held i = -20, and that slot is reused for
                    // the entering pixel.
                    stackSize = stackIndex - (int) radius + div;
                    stackPixel = stack[stackSize % div];

                    outsumR -= stackPixel[0];
                    outsumG -= stackPixel[1];
                    outsumB -= stackPixel[2];

                    // The entering column depends only on x, so it is computed on the first row
                    // and reused for later rows.
                    if (y == 0) {
                        vmin[x] = Math.min(x + (int) radius + 1, wm);
                    }
                    p = pix[yw + vmin[x]];

                    stackPixel[0] = (p & 0x00ff0000) >> 16;
                    stackPixel[1] = (p & 0x0000ff00) >> 8;
                    stackPixel[2] = p & 0x000000ff;

                    insumR += stackPixel[0];
                    insumG += stackPixel[1];
                    insumB += stackPixel[2];
                    // Adding insum, which now includes the new pixel, raises each incoming weight
                    // by 1 and gives the new pixel weight 1.
                    sumR += insumR;
                    sumG += insumG;
                    sumB += insumB;

                    // Advancing stackIndex moves the pixel after the old centre into the centre,
                    // so it shifts from insum to outsum.
                    stackIndex = ++stackIndex % div;
                    stackPixel = stack[stackIndex % div];

                    outsumR += stackPixel[0];
                    outsumG += stackPixel[1];
                    outsumB += stackPixel[2];
                    insumR -= stackPixel[0];
                    insumG -= stackPixel[1];
                    insumB -= stackPixel[2];

                    ++yi;
                }

                yw += w;
            }

            for (x = 0; x < w; ++x) {
                insumR = insumG = insumB = 0;
                outsumR = outsumG = outsumB = 0;
                sumR = sumG = sumB = 0;

                // yp starts 20 rows above the top, and Math.max(0, yp) clamps those rows to row 0.
                yp = -(int) radius * w;

                for (int i = -(int) radius; i <= radius; ++i) {
                    yi = Math.max(0, yp) + x;

                    stackPixel = stack[i + (int) radius];

                    stackPixel[0] = r[yi];
                    stackPixel[1] = g[yi];
                    stackPixel[2] = b[yi];

                    int rbs = radius + 1 - Math.abs(i);

                    sumR += r[yi] * rbs;
                    sumG += g[yi] * rbs;
                    sumB += b[yi] * rbs;

                    if (i > 0) {
                        insumR += stackPixel[0];
                        insumG += stackPixel[1];
                        insumB += stackPixel[2];
                    } else {
                        outsumR += stackPixel[0];
                        outsumG += stackPixel[1];
                        outsumB += stackPixel[2];
                    }

                    // yp stops advancing at row hm, so window rows past the bottom repeat the last
                    // row; with h = 5 it stops at 4*w.
                    if (i < hm) {
                        yp += w;
                    }
                }

                yi = x;
                stackIndex = (int) radius;
                for (y = 0; y < h; ++y) {
                    // The original alpha byte is kept and only the RGB bytes are replaced.
                    pix[yi] = (pix[yi] & 0xff000000)
                            | (dv[sumR] << 16)
                            | (dv[sumG] << 8)
                            | dv[sumB];

                    sumR -= outsumR;
                    sumG -= outsumG;
                    sumB -= outsumB;

                    stackSize = stackIndex - (int) radius + div;
                    stackPixel = stack[stackSize % div];

                    outsumR -= stackPixel[0];
                    outsumG -= stackPixel[1];
                    outsumB -= stackPixel[2];

                    if (x == 0) {
                        // Here vmin holds a row offset (row times w), computed in the first column
                        // and reused for the others.
                        vmin[y] = Math.min(y + (int) radius + 1, hm) * w;
                    }
                    p = x + vmin[y];

                    stackPixel[0] = r[p];
                    stackPixel[1] = g[p];
                    stackPixel[2] = b[p];

                    insumR += stackPixel[0];
                    insumG += stackPixel[1];
                    insumB += stackPixel[2];

                    sumR += insumR;
                    sumG += insumG;
                    sumB += insumB;

                    stackIndex = ++stackIndex % div;
                    stackPixel = stack[stackIndex];

                    outsumR += stackPixel[0];
                    outsumG += stackPixel[1];
                    outsumB += stackPixel[2];

                    insumR -= stackPixel[0];
                    insumG -= stackPixel[1];
                    insumB -= stackPixel[2];

                    yi += w;
                }
            }

            // The result is written back into the same bitmap, so it has to be mutable.
            bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        }
    };
}
