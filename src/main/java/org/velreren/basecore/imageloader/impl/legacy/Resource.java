/*
 * Pairs a value with a byte size that a subclass computes in calculateSize; the constructor calls
 * it once and getSize returns the cached result. getBitmapSize is a helper for subclasses that
 * hold Bitmaps.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Wraps a resource of type T together with its size,
 * computed once on construction
 */
public abstract class Resource<T> {
    private int size;
    private T resource;

    protected abstract int calculateSize(T resource);

    public Resource(T resource) {
        this.resource = resource;
        // calculateSize runs inside the superclass constructor, before any subclass field
        // initializers, so an override may rely only on its argument.
        this.size = calculateSize(resource);
    }

    public static int getBitmapSize(@NonNull Bitmap bitmap) {
        int result;
        // On KitKat and newer, the allocation count includes memory kept for reuse, which can
        // exceed getByteCount; any exception falls back to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                result = bitmap.getAllocationByteCount();
            } catch (Exception exception) {
                result = bitmap.getByteCount();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            result = bitmap.getByteCount();
        } else {
            // Below HONEYCOMB_MR1 there is no getByteCount, so the size is row bytes times height.
            result = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return result;
    }

    public T getResource() {
        return this.resource;
    }

    public int getSize() {
        return this.size;
    }
}
