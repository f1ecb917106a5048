/*
 * Base RxJava observer for API calls that sorts failures. An APIException first goes through the
 * shared ErrorCodeHandler. If it is not suppressed, network (-1) and timeout (-3) codes go to
 * onSystemError and every other code goes to onAPIError. Any other throwable is wrapped as an
 * unknown (-400) exception and sent to onSystemError. Subclasses supply onNext and onAPIError.
 */
package com.velreren.zt.live.room.apiservice.http;

import android.os.Looper;

import com.velreren.zt.live.base.log.LiveLogger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class APISubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof APIException) {
            APIException apiException = (APIException) e;
            // Suppressed errors reach neither callback, but they are still logged below.
            if (!suppressException(apiException)) {
                String code = apiException.getErrorCode();

                switch (code) {
                    case "-1":
                    case "-3":
                        onSystemError(apiException);
                        break;

                    default:
                        onAPIError(apiException);
                        break;
                }
            }

            LiveLogger.log("LIVE_SERVICE_API", String.format("HTTP SERVICE >>> APIException %s", apiException.toDetailMessage()));
        } else {
            // Wrapped without consulting ErrorCodeHandler; the log line records whether the
            // failure arrived on the main thread.
            onSystemError(APIException.unknownException(e.getMessage()));

            LiveLogger.log("LIVE_SERVICE_API", String.format("HTTP SERVICE >>> Not APIException %s isMainThread %b",
                    e.toString(),
                    Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    @Override
    public void onComplete() {
    }

    private boolean suppressException(APIException apiException) {
        return APIException.ErrorCodeHandler.getInstance().handle(apiException.getErrorCode());
    }

    /**
     * No-op by default, so unless a subclass overrides it, network, timeout and unknown failures
     * are dropped silently.
     */
    public void onSystemError(APIException apiException) {

    }

    public abstract void onAPIError(APIException apiException);
}
