/*
 * Wraps a value of any type T with an index and a needHint flag; needHint starts true and only the
 * two-argument constructor can set it otherwise at construction.
 */
package com.iqiyi.dataloader.beans.community;

import java.io.Serializable;

public class LongFeedItemData<T> implements Serializable {

    public boolean needHint = true;
    public int index;
    public T data;

    public LongFeedItemData(T data) {
        this.data = data;
    }

    public LongFeedItemData(T data, boolean needHint) {
        this.data = data;
        this.needHint = needHint;
    }
}
