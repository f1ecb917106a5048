/*
 * Holds one ARGB_8888 bitmap and an ICanvas bound to it, so a danmaku can be drawn once and then
 * blitted. setSize allocates or reuses the bitmap and points the canvas at it. buildPages copies
 * an oversized bitmap into a grid of smaller tiles. drawTo paints the tiles if they exist and the
 * whole bitmap otherwise. setSize always drops the tiles, so buildPages must run after the bitmap
 * has been drawn for the tiles to carry its content.
 */
package com.iqiyi.acg.comic.creader.danmaku.danmaku.model.android;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velreren.danmaku.danmaku.model.ICanvas;

import java.lang.reflect.Array;

public class BitmapCache {
    public ICanvas canvas;
    private int density;
    public int height;
    public Bitmap bitmap;//缓存位图
    /**
     * Stored as [row][column] and null until buildPages splits the bitmap; while it is non-null,
     * drawTo draws these tiles and ignores bitmap.
     */
    public Bitmap[][] pages;//按页细分
    public int width;

    private void erasePages() {
        if (this.pages != null) {
            for (int i = 0; i < this.pages.length; i++) {
                for (int j = 0; j < this.pages[i].length; j++) {
                    eraseBitmap(this.pages[i][j]);
                }
            }
        }
    }

    private void recyclePages() {
        // Clears the field before recycling, so drawTo falls back to the single bitmap. Each tile
        // is then recycled and its slot set to null.
        Bitmap[][] bitmapArr = this.pages;
        this.pages = null;
        if (bitmapArr != null) {
            for (int i = 0; i < bitmapArr.length; i++) {
                for (int j = 0; j < bitmapArr[i].length; j++) {
                    if (bitmapArr[i][j] != null) {
                        bitmapArr[i][j].recycle();
                        bitmapArr[i][j] = null;
                    }
                }
            }
        }
    }

    /**
     *
     * @param width 所需宽度
     * @param height 所需高度
     * @param density 位图密度，大于 0 时生效
     * @param checkSizeEquals true 尺寸完全相同才复用现有位图； false 现有位图不小于所需尺寸即复用
     */
    public synchronized void setSize(int width, int height, int density, boolean checkSizeEquals) {
        // Example with checkSizeEquals false: an existing 200x50 bitmap serves a 180x40 request.
        // The fields then stay 200x50, so width and height give the bitmap's size, not the size
        // requested.
        if ((checkSizeEquals ? (width == this.width && height == this.height) : (width <= this.width && height <= this.height)) && this.bitmap != null) {
            this.bitmap.eraseColor(0);
            this.canvas.setBitmap(this.bitmap);
            // Tiles copied from the old content would be stale after the erase, so they are
            // discarded.
            recyclePages();
        } else {
            if (this.bitmap != null) {
                // recycle2 also zeroes width and height and recycles the tiles before the new
                // bitmap replaces them.
                recycle2();
            }
            this.width = width;
            this.height = height;
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A density of 0 or below leaves both the bitmap's default density and the stored
            // density unchanged.
            if (density > 0) {
                this.density = density;
                this.bitmap.setDensity(density);
            }
            if (this.canvas == null) {
                this.canvas = new CommonCanvas();
                this.canvas.attach(new Canvas());
                this.canvas.setBitmap(this.bitmap);
                this.canvas.setDensity(density);
            } else {
                this.canvas.setBitmap(this.bitmap);
            }
        }
    }

    /**
     * Row bytes times height counts any row padding; a bitmap must have been set by setSize first.
     */
    public synchronized int getByteCount() {
        return this.bitmap.getRowBytes() * this.bitmap.getHeight();
    }

    public synchronized void recycle2() {
        Bitmap bitmap = this.bitmap;
        this.bitmap = null;
        this.height = 0;
        this.width = 0;
        if (bitmap != null) {
            bitmap.recycle();
        }
        recyclePages();
    }

    /**
     * Clears the bitmap and every tile to transparent but keeps all allocations for reuse.
     */
    public void refresh() {

        eraseBitmap(this.bitmap);
        erasePages();

    }

    /**
     * 位图超过最大尺寸时，将其切分为多个小位图
     */
    @SuppressLint({"NewApi"})
    public void buildPages(int pageWidth, int pageHeight, int maxWidth, int maxHeight) {
        // Old tiles are always dropped first, so a bitmap within the limits ends with pages null
        // and is drawn whole.
        recyclePages();
        if (this.width <= 0 || this.height <= 0 || this.bitmap == null) {
            return;
        }
        if (this.width > maxWidth || this.height > maxHeight) {
            int maxTileWidth = Math.min(maxWidth, pageWidth);
            int maxTileHeight = Math.min(maxHeight, pageHeight);
            // Ceiling divisions: width 5000 with maxWidth 2048 and pageWidth 4096 gives a tile
            // limit of 2048, so 3 columns and tileWidth 1667. The tiles are near-equal instead of
            // two full ones and a sliver.
            int columns = this.width / maxTileWidth + (this.width % maxTileWidth == 0 ? 0 : 1);
            int rows = this.height / maxTileHeight + (this.height % maxTileHeight == 0 ? 0 : 1);
            int tileWidth = this.width / columns + (this.width % columns == 0 ? 0 : 1);
            int tileHeight = this.height / rows + (this.height % rows == 0 ? 0 : 1);
            Bitmap[][] bitmapArr = (Bitmap[][]) Array.newInstance(Bitmap.class, new int[]{rows, columns});
            if (this.canvas == null) {
                this.canvas = new CommonCanvas();
                this.canvas.attach(new Canvas());
                if (this.density > 0) {
                    this.canvas.setDensity(this.density);
                }
            }
            Rect rect = new Rect();
            Rect rect2 = new Rect();
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    bitmapArr[row][col] = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
                    if (this.density > 0) {
                        bitmapArr[row][col].setDensity(this.density);
                    }
                    this.canvas.setBitmap(bitmapArr[row][col]);
                    // The source rect is clipped to the bitmap edge, so the last column spans
                    // 3334..5000 (1666 px); the destination keeps that size at the tile origin.
                    rect.set(col * tileWidth, row * tileHeight, Math.min((col * tileWidth) + tileWidth, this.width), Math.min((row * tileHeight) + tileHeight, this.height));
                    rect2.set(0, 0, rect.width(), rect.height());
                    this.canvas.drawBitmap(this.bitmap, rect, rect2);
                }
            }
            // Rebinds the canvas to the main bitmap so later drawing does not land on the last
            // tile.
            this.canvas.setBitmap(this.bitmap);
            this.pages = bitmapArr;
        }
    }

    private void eraseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.eraseColor(0);
        }
    }

    /**
     * Returns true whenever tiles or a bitmap exist, even if no tile intersects the target; it
     * returns false only when neither exists.
     */
    public final synchronized boolean drawTo(ICanvas<?> iCanvas, float x, float y, Paint paint) {
        boolean drawn;
        float left;
        float top;
        int row;
        int nextRow = 0;
        synchronized (this) {
            if (this.pages != null) {
                while (true) {
                    row = nextRow;
                    if (row >= this.pages.length) {
                        break;
                    }
                    for (int col = 0; col < this.pages[row].length; col++) {
                        Bitmap bitmap = this.pages[row][col];
                        if (bitmap != null) {
                            // Every tile has the same size, so its column times its width gives
                            // its offset from x.
                            left = (((float) bitmap.getWidth()) * ((float) col)) + x;
                            top = (((float) bitmap.getHeight()) * ((float) row)) + y;
                            // only draw the pages that intersect the canvas
                            if (left <= ((float) iCanvas.getWidth()) && ((float) bitmap.getWidth()) + left >= 0.0f) {
                                if (top <= ((float) iCanvas.getHeight()) && ((float) bitmap.getHeight()) + top >= 0.0f) {
                                    iCanvas.drawBitmap(bitmap, left, top, paint);
                                }
                            }
                        }
                    }
                    nextRow = row + 1;
                }
                drawn = true;
            } else if (this.bitmap != null) {
                iCanvas.drawBitmap(this.bitmap, x, y, paint);
                drawn = true;
            } else {
                drawn = false;
            }
        }
        return drawn;
    }
}
