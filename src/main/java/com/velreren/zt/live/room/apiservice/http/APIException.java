/*
 * Unchecked exception carrying a string error code and optional extra data. Factory methods use
 * fixed codes: A00401, -1, -2, -3 and -400, or pass a raw HTTP status as text. The nested
 * singleton ErrorCodeHandler maps some of these codes to ErrorListener callbacks and reports
 * whether the caller should stop handling the error. APISubscriber and ErrorHandlerFactory build
 * and route errors by these exact code strings.
 */
package com.velreren.zt.live.room.apiservice.http;

public class APIException extends RuntimeException {
    /**
     * Compared as exact strings by ErrorCodeHandler and APISubscriber, so the factory codes must
     * keep their text unchanged.
     */
    protected String mErrorCode;
    /**
     * Set only by the three-argument constructor and null otherwise, in which case toDetailMessage
     * prints it as "null".
     */
    protected Object mErrorData;

    /**
     * Leaves the code null; a string switch on getErrorCode, as in handle or APISubscriber, would
     * then throw NullPointerException.
     */
    protected APIException() {
    }

    public APIException(String errorCode, String detailMessage) {
        super(detailMessage);
        mErrorCode = errorCode;
    }

    protected APIException(String errorCode, String detailMessage, Object errorData) {
        super(detailMessage);
        mErrorCode = errorCode;
        mErrorData = errorData;
    }

    public static APIException tokenExpiredException(String detailMessage) {
        return new APIException("A00401", detailMessage);
    }

    public static APIException networkException(String detailMessage) {
        return new APIException("-1", detailMessage);
    }

    public static APIException jsonFormatException(String detailMessage) {
        return new APIException("-2", detailMessage);
    }

    public static APIException timeoutException(String detailMessage) {
        return new APIException("-3", detailMessage);
    }

    public static APIException httpException(String code, String detailMessage) {
        // Keeps the HTTP status as text; for example, 404 becomes code "404", which falls to the
        // default branches in handle and APISubscriber.
        return new APIException(code, detailMessage);
    }

    public static APIException unknownException(String detailMessage) {
        return new APIException("-400", detailMessage);
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public Object getErrorData() {
        return mErrorData;
    }

    public String toDetailMessage() {
        // For example, message "Not Found" with no data and code "404" gives "Not Found
        // null(404)".
        return String.format("%s %s(%s)", getMessage(), mErrorData, mErrorCode);
    }

    /**
     * Process-wide singleton, built through a holder class, that decides for each error code
     * whether the registered listener consumes the error.
     */
    public static class ErrorCodeHandler {
        private ErrorListener listener;

        private ErrorCodeHandler() {
        }

        public static ErrorCodeHandler getInstance() {
            return HandlerHolder.INSTANCE;
        }

        /**
         * @return 是否抑制对该异常的后续对待
         */
        public boolean handle(String code) {
            // With no listener, nothing is notified and every code returns false, so no error is
            // suppressed.
            if (listener == null) {
                return false;
            }

            // Codes -2 and A00401 are consumed after notifying the listener. Codes -1 and -3
            // notify but return false, so subscribers still receive them. Other codes pass through
            // untouched.
            switch (code) {
                case "-1":
                    listener.onNetworkError();
                    return false;

                case "-2":
                    listener.onParseError();
                    return true;

                case "-3":
                    listener.onTimeout();
                    return false;

                case "A00401":
                    listener.onTokenExpired();
                    return true;

                default:
                    return false;
            }
        }

        private static class HandlerHolder {
            private static final ErrorCodeHandler INSTANCE = new ErrorCodeHandler();
        }
    }

    /**
     * Callbacks that ErrorCodeHandler.handle invokes, one for each code it recognises.
     */
    public interface ErrorListener {
        /**
         * token过期
         */
        void onTokenExpired();

        /**
         * 网络错误
         */
        void onNetworkError();

        /**
         * 超时错误
         */
        void onTimeout();

        /**
         * 解析错误
         */
        void onParseError();
    }
}
