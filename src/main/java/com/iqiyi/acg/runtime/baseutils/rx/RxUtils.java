package com.iqiyi.acg.runtime.baseutils.rx;

import androidx.annotation.Nullable;

public class RxUtils {
    /**
     * Accepts null and already-disposed handles, so repeated calls do nothing further.
     */
    public static void dispose(@Nullable io.reactivex.disposables.Disposable disposable) {
        if (isNotDisposed(disposable)) {
            disposable.dispose();
        }
    }

    public static boolean isNotDisposed(@Nullable io.reactivex.disposables.Disposable disposable) {
        return disposable != null && !disposable.isDisposed();
    }

    public static <T> AsyncTransformer<T> asyncTransformer() {
        return new AsyncTransformer<>();
    }
}
