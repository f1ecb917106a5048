/*
 * Requests built with the com.velreren.net.adapter types are translated into org.velreren.net
 * Request objects and run on that engine. execute and sendRequest both go through
 * convertRequestInternal, which maps the method, priority, body, parser, DNS policy and
 * performance callback onto a Request.Builder. execute runs the request synchronously and turns
 * the engine Response into an HttpResponse. sendRequest stores the converted Request on the
 * HttpRequest so that cancel can reach it later, and wraps the caller's callback so engine errors
 * arrive as HttpAdapterException. The operator has no fields of its own; any per-request state is
 * written back onto the HttpRequest.
 */
package org.velreren.baseline.adapter;

import com.velreren.net.adapter.DnsPolicy;
import com.velreren.net.adapter.HttpAdapterException;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.IResponseParser;
import com.velreren.net.adapter.IResultCheckParser;
import com.velreren.net.adapter.MultiHeadersNetworkCallback;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.PostBody.BodyType;
import com.velreren.net.adapter.RequestPriority;
import com.velreren.net.adapter.postfile.PostFileBody;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.PerformanceCallback;
import com.velreren.net.adapter.PerformanceEntity;
import com.velreren.net.adapter.parser.StringResponseParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.convert.BaseOptimizeResponseConvert;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.FormBody;
import org.velreren.net.entity.IBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.entity.StringBody;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.performance.IRequestPerformanceDataCallback;
import org.velreren.net.performance.NetworkPerformanceEntity;
import org.velreren.net.postfile.MultipartBody;

/**
 * Adapts the public com.velreren.net.adapter request API onto the org.velreren.net Request engine,
 * converting requests, bodies, parsers, callbacks and errors in both directions.
 */
public class QYNetworkOperator implements RequestExecutor {

    /**
     * The message is always copied, but response fields such as status code, headers and content
     * are filled only when the exception carries a NetworkResponse; otherwise they keep the
     * defaults HttpAdapterException gives them.
     */
    private HttpAdapterException converToHttpAdapterException(HttpException exception, Request<?> context) {
        HttpAdapterException convertError;
        convertError = new HttpAdapterException(exception.getMessage());
        NetworkResponse netResponse = exception.getNetworkResponse();
        if (netResponse != null) {
            convertError.content = netResponse.content;
            convertError.contentLength = netResponse.contentLength;
            convertError.data = netResponse.data;
            convertError.finalUrl = netResponse.finalUrl;
            convertError.headers = netResponse.headers;
            convertError.httpVersion = netResponse.httpVersion;
            convertError.multiHeaders = netResponse.multiHeaders;
            convertError.notModified = netResponse.notModified;
            convertError.protocolType = netResponse.protocolType;
            convertError.stringContent = netResponse.stringContent;
            convertError.statusCode = netResponse.statusCode;
        }
        // A missing cause becomes an empty string rather than null, so readers of cause need not
        // null-check it.
        convertError.cause = exception.getCause() != null ? exception.getCause().toString() : "";
        // errno is read from the Request that failed, not from the exception.
        convertError.errno = context.getErrno();
        convertError.networkTimeMs = exception.getNetworkTimeMs();
        return convertError;
    }

    /**
     * Returns null when there is no PostBody or its payload is null. Otherwise the declared
     * BodyType must match the payload's runtime class. For example, JSON_BODY with a Map payload
     * falls through to the final branch and throws UnsupportedOperationException before any
     * request is built.
     */
    private IBody convertBody(PostBody postBody) {
        if (postBody != null && postBody.getBody() != null) {
            Object body = postBody.getBody();
            BodyType bodyType = postBody.getBodyType();
            if (bodyType == BodyType.STRING_BODY && body instanceof String) {
                StringBody stringBody = new StringBody((String) body);
                convertContentTypeAndEncoding(postBody, stringBody);
                return stringBody;
            } else if (bodyType == BodyType.JSON_BODY && body instanceof String) {
                JsonBody jsonBody = new JsonBody((String) body);
                convertContentTypeAndEncoding(postBody, jsonBody);
                return jsonBody;
            } else if (bodyType == BodyType.FORM_BODY && body instanceof Map) {
                // The cast is unchecked, so the map's key and value types are not verified here.
                FormBody formBody = new FormBody((Map<String, String>) body);
                convertContentTypeAndEncoding(postBody, formBody);
                return formBody;
            } else if (bodyType == BodyType.BYTE_ARRAY_BODY && body instanceof byte[]) {
                IBody generatedByteArrayBody = generateByteArrayBody((byte[]) body);
                convertContentTypeAndEncoding(postBody, generatedByteArrayBody);
                return generatedByteArrayBody;
            } else if (bodyType == BodyType.POST_FILE_BODY && body instanceof PostFileBody) {
                IBody generatedMultipartBody = generateMultipartBody((PostFileBody) body);
                convertContentTypeAndEncoding(postBody, generatedMultipartBody);
                return generatedMultipartBody;
            } else {
                throw new UnsupportedOperationException("Unknown body");
            }
        }
        return null;
    }

    /**
     * The body is changed only when the PostBody has a combined content type that differs from the
     * body's current one. The new value is rebuilt from the separate parts, e.g.
     * "application/json" and "UTF-8" become "application/json; charset=UTF-8".
     */
    private void convertContentTypeAndEncoding(PostBody postBody, IBody iBody) {
        if (postBody.getContentTypeWithEncoding() != null
                && !postBody.getContentTypeWithEncoding().equals(iBody.getContentType())) {
            iBody.setParamsEncoding(postBody.getEncoding());
            iBody.setContentType(postBody.getContentType() + "; charset=" + postBody.getEncoding());
        }
    }

    /**
     * Wraps the caller's DnsPolicy so the engine's host lookups call DnsPolicy.lookup. A null
     * policy maps to null.
     */
    private IDnsPolicy convertDnsPolicy(final DnsPolicy dnsPolicy) {
        if (dnsPolicy != null) {
            return new AbsDnsAddressListPolicy() {
                @Override
                public List<InetAddress> getIpAddressListByHostName(String hostName) {
                    return dnsPolicy.lookup(hostName);
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Picks one of two wrappers. The multi-headers wrapper forwards the response together with its
     * headers, but it copies neither follow-up info nor the performance entity. The plain wrapper
     * copies both onto the HttpRequest on success and on error. A null callback gives a null
     * engine callback.
     */
    private <T> IHttpCallback<T> convertHttpCallback(final HttpRequest<?> httpRequest,
            final Request<?> request, final INetworkCallback<T> networkCallback) {
        if (networkCallback == null) {
            return null;
        }
        if (networkCallback instanceof MultiHeadersNetworkCallback) {
            return new MultiHeadersHttpCallback<T>() {
                @Override
                public void onResponse(T response, Map<String, List<String>> headers) {
                    ((MultiHeadersNetworkCallback<T>) networkCallback).onResponse(response, headers);
                }

                @Override
                public void onErrorResponse(HttpException error) {
                    networkCallback.onErrorResponse(converToHttpAdapterException(error, request));
                }
            };
        } else {
            return new IHttpCallback<T>() {
                @Override
                public void onResponse(T response) {
                    // Copied before the caller's callback runs, so the callback can already read
                    // follow-up info and the server IP from the HttpRequest.
                    httpRequest.setFollowUpInfo(request.getFollowUpInfo());
                    httpRequest.setStaticPerformanceEntity(getStaticPerformanceEntity(request));
                    networkCallback.onResponse(response);
                }

                @Override
                public void onErrorResponse(HttpException error) {
                    httpRequest.setFollowUpInfo(request.getFollowUpInfo());
                    httpRequest.setStaticPerformanceEntity(getStaticPerformanceEntity(request));
                    networkCallback.onErrorResponse(converToHttpAdapterException(error, request));
                }
            };
        }
    }

    /**
     * Any method without its own case maps to GET. A null method throws NullPointerException at
     * the switch.
     */
    private Request.Method convertMethod(HttpRequest.Method httpMethod) {
        switch (httpMethod) {
            case GET:
                return Request.Method.GET;
            case POST:
                return Request.Method.POST;
            case PUT:
                return Request.Method.PUT;
            case DELETE:
                return Request.Method.DELETE;
            case HEAD:
                return Request.Method.HEAD;
            default:
                return Request.Method.GET;
        }
    }

    /**
     * Chooses an engine converter by parser type. A StringResponseParser gets a
     * BaseOptimizeResponseConvert, which can also parse from a String. An IResultCheckParser keeps
     * its own success check. Any other parser treats every non-null result as success. A null
     * parser gives a null converter.
     */
    private <T> IResponseConvert<T> convertParser(final IResponseParser<T> parser) {
        if (parser == null) {
            return null;
        } else if (parser instanceof StringResponseParser) {
            return new BaseOptimizeResponseConvert<T>() {
                @Override
                public T convert(byte[] data, String charset) throws IOException {
                    // IOException is rethrown as is, and any other exception is wrapped. This is
                    // needed because this converter's methods may throw only IOException.
                    try {
                        return parser.parse(data, charset);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }

                @Override
                public T convert(String data, String charset) throws IOException {
                    try {
                        return ((StringResponseParser<T>) parser).parse(data, charset);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }

                @Override
                public boolean isSuccessData(T data) {
                    return ((StringResponseParser<T>) parser).isSuccessData(data);
                }
            };
        } else if (parser instanceof IResultCheckParser) {
            return new IResponseConvert<T>() {
                @Override
                public T convert(byte[] data, String charset) throws Exception {
                    return parser.parse(data, charset);
                }

                @Override
                public boolean isSuccessData(T data) {
                    return ((IResultCheckParser<T>) parser).isSuccessData(data);
                }
            };
        } else {
            return new IResponseConvert<T>() {
                @Override
                public T convert(byte[] data, String charset) throws Exception {
                    return parser.parse(data, charset);
                }

                @Override
                public boolean isSuccessData(T data) {
                    // With no check supplied by the parser, success means only that parsing
                    // produced a non-null value.
                    return (data != null) ? true : false;
                }
            };
        }
    }

    /**
     * The engine's list of performance maps is passed to the caller unchanged. A null callback
     * maps to null.
     */
    private IRequestPerformanceDataCallback convertPerformanceCallback(
            final PerformanceCallback phoneCallback) {
        if (phoneCallback != null) {
            return new IRequestPerformanceDataCallback() {
                @Override
                public void onRequestEnd(List<HashMap<String, Object>> performanceDatalist) {
                    phoneCallback.onRequestEnd(performanceDatalist);
                }
            };
        }
        return null;
    }


    /**
     * Any priority without its own case maps to NORMAL. A null priority throws
     * NullPointerException at the switch.
     */
    private org.velreren.net.Request.Priority convertPriority(RequestPriority priority) {
        switch (priority) {
            case LOW:
                return org.velreren.net.Request.Priority.LOW;
            case NORMAL:
                return org.velreren.net.Request.Priority.NORMAL;
            case HIGH:
                return org.velreren.net.Request.Priority.HIGH;
            case IMMEDIATE:
                return org.velreren.net.Request.Priority.IMMEDIATE;
            default:
                return org.velreren.net.Request.Priority.NORMAL;
        }
    }

    private <T> Request<T> convertRequestInternal(HttpRequest<T> httpRequest) {
        // Every mapped field is set on the builder in one chain. convertBody runs inside this
        // chain, so a body whose type does not match its payload throws here and no Request is
        // created.
        Request.Builder builder = new Request.Builder<T>().url(httpRequest.getUrl())
                .method(convertMethod(httpRequest.getMethod()))
                .timeOut(httpRequest.getConnectTimeout(), httpRequest.getReadTimeout(),
                        httpRequest.getWriteTimeout()).maxRetry(httpRequest.getRetryTime())
                // body
                .setBody(convertBody(httpRequest.getBody()))
                // params
                .setParams(httpRequest.getParams())
                // headers
                .setHeaders(httpRequest.getHeaders())
                // parser
                .parser(convertParser(httpRequest.getResponseParser()))
                // retry on ssl error
                .retryOnSslError(httpRequest.isRetryOnSslError())
                // dns Policy
                .setDnsPolicy(convertDnsPolicy(httpRequest.getDnsPolicy()))
                // priority
                .priority(convertPriority(httpRequest.getRequestPriority()))
                // add trace id
                .addTraceId(httpRequest.isAddTraceId())
                // add req sn
                .reqSn(httpRequest.isAddReqSn()).addNetSecIpPort(httpRequest.isAddNetSecIpPort())
                // performance data call back
                .setRequestPerformanceDataCallback(
                        convertPerformanceCallback(httpRequest.getPerformaceDataCallback()));
        // auto add common params
        if (!httpRequest.isAutoAddCommonParams()) {
            // Common params are added by default; they are turned off only when the HttpRequest
            // asks for that.
            builder.disableAutoAddParams();
        }
        // send By gateway
        if (httpRequest.isSendByGateway() != 0) {
            // isSendByGateway is an int. 0 leaves both settings at the builder's defaults. Any
            // other value turns remote control off and sends by gateway only when it equals 1. For
            // example, 2 gives remoteControl(false) and sendByGateway(false).
            builder.remoteControl(false);
            builder.sendByGateway(httpRequest.isSendByGateway() == 1);
        }
        if (httpRequest.isCallBackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        // The generic type from the HttpRequest is handed to build so the engine can type its
        // result as T.
        return builder.build(httpRequest.getGenericType());
    }

    private <T> HttpResponse<T> convertResponseInternal(Response<T> response) {
        // The multi-valued headers come only from the response's cache entry. When cacheEntry is
        // null, the HttpResponse gets null multiHeaders.
        return new HttpResponse.Builder<T>().result(response.result)
                .statusCode(response.statusCode).contentLength(response.contentLength)
                .exception(response.error).finalUrl(response.finalUrl)
                .multiHeaders(
                        (response.cacheEntry == null) ? null : response.cacheEntry.multiHeaders)
                .build();
    }

    /**
     * Both setters do nothing, so the content type is always "application/x-www-form-urlencoded;
     * charset=UTF-8". convertContentTypeAndEncoding cannot change it for byte-array bodies.
     */
    private IBody generateByteArrayBody(final byte[] body) {
        return new IBody() {
            @Override
            public RequestBody create() {
                // MediaType.parse is given the fixed content type above, so the raw bytes are sent
                // under that type.
                return RequestBody.create(MediaType.parse(getContentType()), body);
            }

            @Override
            public String getContentType() {
                return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
            }

            @Override
            public void setContentType(String contentType) {
            }

            @Override
            public String getParamsEncoding() {
                return "UTF-8";
            }

            @Override
            public void setParamsEncoding(String paramsEncoding) {
            }
        };
    }

    /**
     * 构建 {@link MultipartBody}
     */
    private IBody generateMultipartBody(PostFileBody postFileBody) {
        // For each FileInfo, a File is used when present, otherwise the in-memory data. An entry
        // with neither is skipped. A null file list or null params map adds nothing.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (postFileBody.getFileList() != null) {
            for (PostFileBody.FileInfo fileInfo : postFileBody.getFileList()) {
                if (fileInfo.getFile() != null) {
                    builder.addFileInfo(fileInfo.getName(), fileInfo.getFileName(), fileInfo.getFile());
                } else if (fileInfo.getData() != null) {
                    builder.addFileInfo(fileInfo.getName(), fileInfo.getFileName(), fileInfo.getData());
                }
            }
        }
        if (postFileBody.getParams() != null) {
            for (String key : postFileBody.getParams().keySet()) {
                // Each param value is cast to String, so a value of any other type throws
                // ClassCastException while the request is being built.
                builder.addParams(key, (String) postFileBody.getParams().get(key));
            }
        }
        return builder.build();
    }

    /**
     * Only the server IP is copied into the public PerformanceEntity. Null is returned when the
     * request has no performance listener or the listener has no entity yet.
     */
    private PerformanceEntity getStaticPerformanceEntity(Request<?> context) {
        if (context.getPerformanceListener() != null) {
            NetworkPerformanceEntity entity = context.getPerformanceListener().getEntity();
            if (entity != null) {
                PerformanceEntity publicEntity = new PerformanceEntity();
                publicEntity.serverIp = entity.getServerIp();
                return publicEntity;
            }
        }
        return null;
    }


    @Override
    public <T> void cancel(HttpRequest<T> request) {
        // Only sendRequest stores the converted request; execute does not. Anything stored that is
        // not an org.velreren.net Request is ignored.
        if (request.getConvertRequest() != null) {
            if (request.getConvertRequest() instanceof Request) {
                ((Request<?>) request.getConvertRequest()).cancel();
            }
        }
    }

    @Override
    public <T> HttpResponse<T> execute(HttpRequest<T> httpRequest) {
        Request<T> request = convertRequestInternal(httpRequest);
        Response<T> response = request.execute();
        httpRequest.setFollowUpInfo(request.getFollowUpInfo());
        return convertResponseInternal(response);
    }

    @Override
    public <T> void sendRequest(HttpRequest<T> httpRequest) {
        Request<T> request = convertRequestInternal(httpRequest);
        // The converted Request is stored before it is sent, so a cancel issued while the request
        // is in flight, or from within its callback, can find and cancel it.
        httpRequest.setConvertRequest(request);
        request.sendRequest(
                convertHttpCallback(httpRequest, request, httpRequest.getNetworkCallback()));
    }
}
