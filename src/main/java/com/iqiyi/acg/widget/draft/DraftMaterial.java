/*
 * Base for a timeline item: a fixed long id plus a payload of type T, with duration, thumbnail and
 * duration extension left to subclasses; two instances are equal only with the same runtime class
 * and the same id.
 */
package com.iqiyi.acg.widget.draft;

public abstract class DraftMaterial<T> {
    public final long mId;
    public final T mMaterial;

    public abstract double getDuration();

    public abstract void setDuration(double ms);

    public abstract String getThumbnail();

    public abstract boolean plusDuration(double ms);

    public DraftMaterial(long id, T material) {
        this.mId = id;
        this.mMaterial = material;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DraftMaterial<?> that = (DraftMaterial<?>) o;
        return mId == that.mId;
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits of the id into the lower ones, so the whole id affects the hash.
        return (int) (mId ^ (mId >>> 32));
    }
}
