package org.velreren.basecard.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a stretchable drawable of a nine-patch image fetched from a url. A bitmap that carries its
 * compiled chunk uses it; a raw .9.png gives its stretch areas by the black pixels of its one-pixel
 * top and left border, which is cut off. The padding is the view's own. The drawable is compared
 * by url, as the fetcher's other drawables.
 */
public class NinePatchBitmapFactory {

    /** Res_png_9patch's "no colour" for a region: the region is drawn from the bitmap. */
    private static final int NO_COLOR = 0x00000001;

    private NinePatchBitmapFactory() {
    }

    public static UrlNinePatchDrawable createNinePatchDrawable(Resources resources, Bitmap bitmap, Rect padding) {
        Rect pad = padding != null ? padding : new Rect();
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new UrlNinePatchDrawable(resources, bitmap, chunk, pad);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<Integer> xDivs = width > 2 && height > 2 ? readDivs(bitmap, true) : new ArrayList<Integer>();
        List<Integer> yDivs = width > 2 && height > 2 ? readDivs(bitmap, false) : new ArrayList<Integer>();
        Bitmap content = bitmap;
        if (!xDivs.isEmpty() || !yDivs.isEmpty()) {
            content = Bitmap.createBitmap(bitmap, 1, 1, width - 2, height - 2);
        }
        return new UrlNinePatchDrawable(resources, content, buildChunk(xDivs, yDivs, pad), pad);
    }

    /**
     * The stretch areas marked on the top row (horizontal) or the left column (vertical), as
     * start and end pairs in the coordinates of the image without its border.
     */
    private static List<Integer> readDivs(Bitmap bitmap, boolean horizontal) {
        List<Integer> divs = new ArrayList<>();
        int length = horizontal ? bitmap.getWidth() : bitmap.getHeight();
        boolean inArea = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, 0) : bitmap.getPixel(0, i);
            boolean marked = Color.alpha(pixel) == 0xFF && (pixel & 0xFFFFFF) == 0;
            if (marked != inArea) {
                divs.add(i - 1);
                inArea = marked;
            }
        }
        if (inArea) {
            divs.add(length - 2);
        }
        return divs;
    }

    /**
     * The chunk as Res_png_9patch serializes it: counts, padding, the divs and one colour a region.
     */
    private static byte[] buildChunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }

    public static class UrlNinePatchDrawable extends NinePatchDrawable implements IUrlDrawable {

        private String mUrl;

        UrlNinePatchDrawable(Resources resources, Bitmap bitmap, byte[] chunk, Rect padding) {
            super(resources, bitmap, chunk, padding, null);
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public void setUrl(String url) {
            mUrl = url;
        }

        @Override
        public Drawable getDrawable() {
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || UrlNinePatchDrawable.class != obj.getClass()) {
                return false;
            }
            UrlNinePatchDrawable other = (UrlNinePatchDrawable) obj;
            return mUrl != null ? mUrl.equals(other.mUrl) : other.mUrl == null;
        }

        @Override
        public int hashCode() {
            return mUrl != null ? mUrl.hashCode() : 0;
        }
    }
}
