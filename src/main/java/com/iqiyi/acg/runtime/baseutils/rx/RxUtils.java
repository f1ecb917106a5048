/*
 * Null-tolerant helpers for RxJava Disposable handles, plus factories for AsyncTransformer. Every
 * check goes through isNotDisposed, so isRunning, isWorking and isDisposed always agree, and
 * dispose and safeDispose act only on a live handle.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

import androidx.annotation.Nullable;

public class RxUtils {
    public static void dispose(@Nullable io.reactivex.disposables.Disposable disposable) {
        // Null and already-disposed handles are skipped, so calling this twice or on an unset
        // field does nothing.
        if (isNotDisposed(disposable)) {
            disposable.dispose();
        }
    }

    public static boolean isNotDisposed(@Nullable io.reactivex.disposables.Disposable disposable) {
        // Null counts as not live, so a handle that was never assigned reads as disposed.
        return disposable != null && !disposable.isDisposed();
    }

    public static boolean isRunning(@Nullable io.reactivex.disposables.Disposable disposable) {
        return isNotDisposed(disposable);
    }

    public static boolean isWorking(@Nullable io.reactivex.disposables.Disposable disposable) {
        return isNotDisposed(disposable);
    }

    /** True for null and for disposed handles. */
    public static boolean isDisposed(@Nullable io.reactivex.disposables.Disposable disposable) {
        return !isNotDisposed(disposable);
    }

    public static void safeDispose(@Nullable io.reactivex.disposables.Disposable disposable) {
        dispose(disposable);
    }

    /**
     * Each factory here builds a fresh AsyncTransformer per call and caches no instance. None
     * takes arguments, so every name yields the same kind of object.
     */
    public static <T> AsyncTransformer<T> asyncTransformer() {
        return new AsyncTransformer<>();
    }

    /** Same as {@link #asyncTransformer()}. */
    public static <T> AsyncTransformer<T> async() {
        return asyncTransformer();
    }

    /* The same IO-then-main-thread transformer under the names the callers use. */
    public static <T> AsyncTransformer<T> singleAsyncTransformer() {
        return new AsyncTransformer<>();
    }

    public static <T> AsyncTransformer<T> applySchedulers() {
        return new AsyncTransformer<>();
    }

    public static <T> AsyncTransformer<T> ioToMain() {
        return new AsyncTransformer<>();
    }

    public static <T> AsyncTransformer<T> ioToMainThread() {
        return new AsyncTransformer<>();
    }

    public static <T> AsyncTransformer<T> transformer() {
        return new AsyncTransformer<>();
    }

    public static <T> AsyncTransformer<T> schedulersTransformer() {
        return new AsyncTransformer<>();
    }

    public static <T> AsyncTransformer<T> completableTransformer() {
        return new AsyncTransformer<>();
    }
}
