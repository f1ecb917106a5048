package com.iqiyi.danmaku.zloader;

/**
 * Decides which entries of a loaded config apply to the playing video; a filtered entry is left
 * out.
 */
public interface IConfigFilter<T> {
    boolean isFiltered(T data);
}
