// Stand-in for the native HEIF decoding library (com.velreren.basecode.libheif, not served by any
// registry): HEIF/HEIC stills are recognised by their ISO file-type box and decoded by the
// platform's BitmapFactory (which reads HEIF from Android 9 on).
package com.velreren.basecode.libheif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.util.Pools;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.memory.BitmapPool;

import java.nio.ByteBuffer;

public class HeifDecoder {

    /** Set by the host when HEIF decoding is switched on. */
    public static volatile boolean sEnable;

    public static final ImageFormat HEIF_FORMAT = new ImageFormat("HEIF_FORMAT", "heic");

    private static final String[] STILL_BRANDS = {"heic", "heix", "heim", "heis", "mif1"};

    /** "ftyp" at offset 4, then the major brand. */
    public static class HeifFormatChecker implements ImageFormat.FormatChecker {
        @Override
        public int getHeaderSize() {
            return 12;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            return sEnable && hasBrand(headerBytes, headerSize, STILL_BRANDS) ? HEIF_FORMAT : ImageFormat.UNKNOWN;
        }
    }

    public static boolean hasBrand(byte[] header, int headerSize, String[] brands) {
        if (headerSize < 12 || header[4] != 'f' || header[5] != 't' || header[6] != 'y' || header[7] != 'p') {
            return false;
        }
        String brand = new String(header, 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
        for (String b : brands) {
            if (b.equals(brand)) {
                return true;
            }
        }
        return false;
    }

    public static class HeifFormatDecoder implements ImageDecoder {
        private BitmapPool mBitmapPool;
        private int mMaxNumThreads;
        private Pools.SimplePool<ByteBuffer> mByteBuffers;

        /** The pipeline's pools (the bitmap pool that decoded bitmaps could be taken from). */
        public void setPools(BitmapPool bitmapPool, int maxNumThreads, Pools.SimplePool<ByteBuffer> byteBuffers) {
            mBitmapPool = bitmapPool;
            mMaxNumThreads = maxNumThreads;
            mByteBuffers = byteBuffers;
        }

        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo,
                                     ImageDecodeOptions options) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = options != null ? options.bitmapConfig : Bitmap.Config.ARGB_8888;
            opts.inSampleSize = Math.max(1, encodedImage.getSampleSize());
            Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, opts);
            if (bitmap == null) {
                throw new DecodeException("cannot decode the HEIF image", encodedImage);
            }
            return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo,
                    encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
        }
    }
}
