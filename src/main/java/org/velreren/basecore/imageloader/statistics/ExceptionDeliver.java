package org.velreren.basecore.imageloader.statistics;

/**
 * Where the image loader reports what it noticed (cache clears and trims, load failures): a type
 * code, a tag, where it happened, the throwable that carries the stack, and whether it is urgent.
 */
public interface ExceptionDeliver {
    void deliver(int type, String tag, String where, Throwable throwable, boolean immediately);
}
