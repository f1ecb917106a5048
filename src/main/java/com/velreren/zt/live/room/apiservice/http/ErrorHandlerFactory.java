/*
 * Retrofit call-adapter factory that wraps RxJava2CallAdapterFactory so that failing Single and
 * Observable calls emit APIException instead of raw errors. get delegates to RxJava2, and
 * CallAdapterWrapper.adapt then adds an onErrorResumeNext that passes the throwable through
 * PreExceptionUnifyFunc. HTTP error responses become their status code, socket timeouts -3, other
 * IO errors -1, existing APIExceptions pass through, and anything else becomes -400. Completable
 * errors are re-emitted unchanged, and any other adapted type is rejected. APISubscriber routes
 * errors by these codes.
 */
package com.velreren.zt.live.room.apiservice.http;

import com.velreren.zt.live.base.log.LiveLogger;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

/**
 * 异常统一：将 HTTP、超时、IO 等异常转换为 APIException
 */

class ErrorHandlerFactory extends CallAdapter.Factory {
    /**
     * Created once per factory and shared by every adapter it returns.
     */
    private final RxJava2CallAdapterFactory delegate = RxJava2CallAdapterFactory.create();

    private ErrorHandlerFactory() {
    }

    static CallAdapter.Factory create() {
        return new ErrorHandlerFactory();
    }

    @Override
    public CallAdapter get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // The delegate's adapter decides the response type and the reactive type; the wrapper
        // changes only the error path and does not keep the retrofit argument.
        return new CallAdapterWrapper(retrofit, delegate.get(returnType, annotations, retrofit));
    }

    private static class CallAdapterWrapper implements CallAdapter {
        private final CallAdapter delegate;

        CallAdapterWrapper(Retrofit retrofit, CallAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object adapt(Call call) {
            // The RxJava2 adapter builds the reactive type that matches the declared return type.
            Object o = delegate.adapt(call);
            // Completable errors resume with the same throwable, so they are not converted to
            // APIException.
            if (o instanceof io.reactivex.Completable) {
                return ((io.reactivex.Completable) o)
                        .onErrorResumeNext(new Function<Throwable, io.reactivex.CompletableSource>() {
                            @Override
                            public io.reactivex.CompletableSource apply(Throwable throwable) {
                                return io.reactivex.Completable.error(throwable);
                            }
                        });
            } else if (o instanceof Single) {
                // One unifier per adapted call; its constructor does the reflective class lookup
                // only once.
                final PreExceptionUnifyFunc unifyFunc = new PreExceptionUnifyFunc();
                return ((Single) o)
                        .onErrorResumeNext(new Function<Throwable, io.reactivex.SingleSource>() {
                            @Override
                            public io.reactivex.SingleSource apply(Throwable throwable) {
                                return Single.error(unifyFunc.asAPIException(throwable));
                            }
                        });
            } else if (o instanceof Observable) {
                // PreExceptionUnifyFunc is itself the resume function here and returns
                // Observable.error with the converted exception.
                return ((Observable) o).onErrorResumeNext(new PreExceptionUnifyFunc());
            }

            // Reached when the call is adapted for any other reactive type the delegate can
            // produce, such as Flowable or Maybe.
            throw new RuntimeException("Observable Type not supported");
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }
    }

    /**
     * Resume function for Observable errors; the Single path calls its asAPIException directly.
     */
    public static class PreExceptionUnifyFunc implements Function<Throwable, Observable> {
        Class httpExceptionClass;

        PreExceptionUnifyFunc() {
            try {
                // Looked up by name; if the class is absent the field is null and no throwable is
                // treated as an HTTP error.
                httpExceptionClass = Class.forName("retrofit2.HttpException");
            } catch (ClassNotFoundException cnfe) {
                httpExceptionClass = null;
            }
        }

        /**
         * Checks run in order: HTTP, timeout, IO, APIException, unknown. SocketTimeoutException is
         * an IOException, so the timeout check must come before the IO check, or timeouts would be
         * reported as -1.
         */
        private APIException asAPIException(Throwable t) {
            if (httpExceptionClass != null && httpExceptionClass.isInstance(t)) {
                int httpCode;
                String msg;
                try {
                    // code() and message() are read reflectively. Any failure yields code -1 with
                    // the reflection error's message, which APISubscriber then treats like a
                    // network error.
                    Method codeMethod = httpExceptionClass.getDeclaredMethod("code");
                    httpCode = (int) codeMethod.invoke(t);

                    Method messageMethod = httpExceptionClass.getDeclaredMethod("message");
                    msg = (String) messageMethod.invoke(t);
                } catch (Exception exception) {
                    httpCode = -1;
                    msg = exception.getMessage();
                }

                LiveLogger.log("LIVE_SERVICE_API", "HTTP SERVICE >>> code=" + httpCode + ", msg=" + msg);
                // For example, a 500 response becomes code "500", which APISubscriber sends to
                // onAPIError.
                return APIException.httpException(Integer.toString(httpCode), msg);
            }

            if (t instanceof SocketTimeoutException) {
                LiveLogger.log("LIVE_SERVICE_API", "HTTP SERVICE >>> TIMEOUT EXCEPTION");
                return APIException.timeoutException(t.getMessage());
            }

            if (t instanceof IOException) {
                LiveLogger.log("LIVE_SERVICE_API", "HTTP SERVICE >>> IO EXCEPTION");
                return APIException.networkException(t.getMessage());
            }

            if (t instanceof APIException) {
                LiveLogger.log("LIVE_SERVICE_API", "HTTP SERVICE >>> OTHER EXCEPTION");
                // An exception that passes through here a second time keeps its original code.
                return (APIException) t;
            }

            LiveLogger.log("LIVE_SERVICE_API", "HTTP SERVICE >>> UNKNOWN=" + t.getMessage());
            // getMessage may be null, in which case the resulting exception also carries a null
            // message.
            return APIException.unknownException(t.getMessage());
        }

        @Override
        public Observable apply(Throwable throwable) {
            return Observable.error(asAPIException(throwable));
        }
    }
}
