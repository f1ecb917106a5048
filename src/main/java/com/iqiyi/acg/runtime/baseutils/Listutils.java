package com.iqiyi.acg.runtime.baseutils;

import java.util.LinkedList;

/**
 * List helpers: {@link LimitQueue}, the queue of the most recent items that the image picker keeps
 * of its pending thumbnail loads.
 */
public class Listutils {

    /**
     * A FIFO queue holding at most {@code limit} items: offering to a full queue drops the oldest.
     */
    public static class LimitQueue<E> extends LinkedList<E> {
        private final int limit;

        public LimitQueue(int limit) {
            this.limit = limit;
        }

        @Override
        public boolean offer(E e) {
            while (size() >= limit && !isEmpty()) {
                poll();
            }
            return super.offer(e);
        }
    }
}
