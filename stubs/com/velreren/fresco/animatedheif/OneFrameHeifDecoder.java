// Stand-in for the image pipeline fork's animated HEIF support (com.velreren.fresco.animatedheif,
// not served by any registry): with animations off, an image sequence (HEIF "msf1"/"hevc" brands)
// is shown as its first picture, decoded by the platform.
package com.velreren.fresco.animatedheif;

import com.facebook.imageformat.ImageFormat;
import com.velreren.basecode.libheif.HeifDecoder;

public class OneFrameHeifDecoder {

    public static final ImageFormat HEIF_ANIMATED_FORMAT = new ImageFormat("HEIF_ANIMATED", "heic");

    private static final String[] SEQUENCE_BRANDS = {"msf1", "hevc", "hevx"};

    public static class HeifFormatChecker implements ImageFormat.FormatChecker {
        @Override
        public int getHeaderSize() {
            return 12;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            return HeifDecoder.hasBrand(headerBytes, headerSize, SEQUENCE_BRANDS)
                    ? HEIF_ANIMATED_FORMAT : ImageFormat.UNKNOWN;
        }
    }

    public static class HeifFormatDecoder extends HeifDecoder.HeifFormatDecoder {
    }
}
