// Stand-in for the image pipeline fork's one-frame WebP decoder (com.facebook.animated.webp, not
// served by any registry): with animations off, an animated WebP is shown as its first frame.
package com.facebook.animated.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

public class OneFrameWebpDecoder {

    public static final ImageFormat WEBP_ANIMATED_FORMAT = new ImageFormat("WEBP_ANIMATED_ONE_FRAME", "webp");

    /** RIFF....WEBPVP8X with the animation flag set. */
    public static class WebpFormatChecker implements ImageFormat.FormatChecker {
        private static final int HEADER_SIZE = 21;

        @Override
        public int getHeaderSize() {
            return HEADER_SIZE;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            if (headerSize >= HEADER_SIZE
                    && ImageFormatCheckerUtils.startsWithPattern(headerBytes, ImageFormatCheckerUtils.asciiBytes("RIFF"))
                    && matches(headerBytes, 8, "WEBPVP8X")
                    && (headerBytes[20] & 0x02) == 0x02) {
                return WEBP_ANIMATED_FORMAT;
            }
            return ImageFormat.UNKNOWN;
        }

        private static boolean matches(byte[] bytes, int offset, String ascii) {
            byte[] pattern = ImageFormatCheckerUtils.asciiBytes(ascii);
            for (int i = 0; i < pattern.length; i++) {
                if (bytes[offset + i] != pattern[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    /** Decodes the first frame as a still bitmap. */
    public static class WebpFormatDecoder implements ImageDecoder {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo,
                                     ImageDecodeOptions options) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = options != null ? options.bitmapConfig : Bitmap.Config.ARGB_8888;
            opts.inSampleSize = Math.max(1, encodedImage.getSampleSize());
            Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, opts);
            if (bitmap == null) {
                throw new DecodeException("cannot decode the first frame", encodedImage);
            }
            return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo,
                    encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
        }
    }
}
