/*
 * Turns a failed request into a numeric errno stored on the Request. For a request whose
 * statistics entity names the cronet or qtp stack, the code is parsed out of the exception message
 * and the exception is kept on that entity. For any other request, the exception's class picks a
 * fixed code. Both paths fall back to 80010101. Server status codes get their own range through
 * setServerErrno, which adds 80030000 to codes from 1 to 999.
 */
package org.velreren.net.exception;

import android.text.TextUtils;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import okhttp3.internal.http2.StreamResetException;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;

public class ErrnoUtils {
    /**
     * Reads the integer between the InternalErrorCode= tag and the next comma. For example, a
     * message containing "InternalErrorCode=-105, ..." gives -105. Returns 0 when the message is
     * null or empty, when it has no tag, when no comma follows the tag, or when the text is not a
     * plain integer; a space after the equals sign also makes parsing fail.
     */
    private static int getCronetErrorCode(Request request, IOException e) {
        String exceptionMessage = e.getMessage();
        int errorCode = 0;
        if (!TextUtils.isEmpty(exceptionMessage)) {
            int errorCodeTagStartIndex = exceptionMessage.indexOf("InternalErrorCode=");
            if (errorCodeTagStartIndex >= 0) {
                String codeMessage =
                        exceptionMessage.substring(errorCodeTagStartIndex + "InternalErrorCode=".length());
                int codeIndex = codeMessage.indexOf(",");
                if (codeIndex >= 0) {
                    String errorCodeString = codeMessage.substring(0, codeIndex);
                    try {
                        errorCode = Integer.parseInt(errorCodeString);
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        }
        return errorCode;
    }

    /**
     * True only when a statistics entity exists and its httpStack is exactly "cronet" or "qtp". A
     * null entity sends the request to the exception-class mapping.
     */
    private static boolean isUseCronet(Request request) {
        return request.getStatisticsEntity() != null
                && (TextUtils.equals(request.getStatisticsEntity().httpStack, "cronet")
                || TextUtils.equals(request.getStatisticsEntity().httpStack, "qtp"));
    }

    public static void setErrno(Request request, IOException e) {
        if (isUseCronet(request)) {
            int errorCode = getCronetErrorCode(request, e);
            // 0 means nothing usable was parsed, so the generic 80010101, also used for unmatched
            // exceptions in the other branch, takes its place.
            if (errorCode == 0) {
                errorCode = 80010101;
            }
            request.setErrno(errorCode);
            if (request.getStatisticsEntity() != null) {
                request.getStatisticsEntity().exception = e;
            }
        } else {
            // The first matching instanceof wins, so order matters. BindException,
            // ConnectException, NoRouteToHostException and PortUnreachableException extend
            // SocketException and are tested before it; otherwise they would all get 80011201.
            if (e instanceof TimeoutDnsException) {
                request.setErrno(80010302);
            } else if (e instanceof InterruptDnsException) {
                request.setErrno(80010303);
            } else if (e instanceof ExecuteDnsException) {
                request.setErrno(80010304);
            } else if (e instanceof UnknownHostException) {
                request.setErrno(80010301);
            } else if (e instanceof MalformedURLException) {
                request.setErrno(80010201);
            } else if (e instanceof BindException) {
                request.setErrno(80010401);
            } else if (e instanceof ConnectException) {
                request.setErrno(80010501);
            } else if (e instanceof SSLException) {
                request.setErrno(80010601);
            } else if (e instanceof SocketTimeoutException) {
                request.setErrno(80010701);
            } else if (e instanceof HttpRetryException) {
                request.setErrno(80010801);
            } else if (e instanceof NoRouteToHostException) {
                request.setErrno(80010901);
            } else if (e instanceof PortUnreachableException) {
                request.setErrno(80001001);
            } else if (e instanceof ProtocolException) {
                request.setErrno(80011101);
            } else if (e instanceof SocketException) {
                request.setErrno(80011201);
            } else if (e instanceof UnknownServiceException) {
                request.setErrno(80011301);
            } else if (e instanceof StreamResetException) {
                request.setErrno(80011401);
            } else {
                request.setErrno(80010101);
            }
        }
    }

    /**
     * 解析返回的错误码，区分服务器和业务错误码
     *
     * @param code 服务器返回的错误码
     */
    public static void setServerErrno(Request request, int code) {

        // Only 1 to 999 is mapped, so 404 becomes 80030404. Zero, negative and larger values are
        // only logged and leave the request's errno as it was.
        if (code <= 999 && code > 0) {
            int mask = 80030000;
            code += mask;
            request.setErrno(code);
        } else {
            HttpLog.e("errno response code %s", code);
        }
    }
}
