/*
 * Collects string key/value pairs for a tracking request and sends them in one POST to a fixed
 * URL. Subclasses supply me() and addFixedParams(), and callers chain add() calls on the subclass
 * type T before calling send() or sendPost(). sendPost() first lets the subclass add its fixed
 * parameters, then packs the map into a JSON payload and empties the map, so the same instance can
 * collect a fresh batch.
 */
package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PayBasePingback<T extends PayBasePingback> {

    /**
     * 待发送的参数map
     */
    protected Map<String, String> params;

    /**
     * pingback url
     **/
    private final String url;

    /**
     * 构造方法
     *
     * @param url 发送URL
     */
    public PayBasePingback(String url) {
        this(url, new LinkedHashMap<String, String>());
    }

    /**
     * Lets a subclass pass its own map; the public constructor uses a LinkedHashMap, so keys are
     * sent in the order they were added.
     */
    protected PayBasePingback(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    protected abstract T addFixedParams();

    /**
     * 返回子类自身
     */
    protected abstract T me();

    @SuppressWarnings("unchecked")
    public T add(String key, String value) {
        if (!params.containsKey(key)) {
            if (BaseCoreUtil.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        }
        me();
        return (T) this;
    }

    /**
     * 发送Post
     */
    public void sendPost() {

        addFixedParams();

        HttpRequest.Builder<String> builder = new HttpRequest.Builder<>();
        builder.url(url).genericType(String.class)
                .method(HttpRequest.Method.POST);

        try {
            JSONArray array = new JSONArray();
            JSONObject o = new JSONObject();
            Set<Entry<String, String>> entry = params.entrySet();
            Iterator<Entry<String, String>> iter = entry.iterator();
            Entry<String, String> item;

            while (iter.hasNext()) {
                item = iter.next();
                // Each value is form-URL-encoded before it goes into the JSON, so a space becomes
                // '+'; for example, {a: "x y"} is sent as msg=[{"a":"x+y"}].
                o.put(item.getKey(), URLEncoder.encode(item.getValue()));
            }

            array.put(o);
            builder.addParam("msg", array.toString());

        } catch (Exception e) {
            // If building the JSON fails, the error is logged and the request still goes out, only
            // without the msg parameter.
            DbLog.e(e);
            DbLog.i("PayBasePingBack", "post to json error");
        }

        // Both callbacks are empty, so the result of the request is never looked at.
        builder.build().sendRequest(new INetworkCallback<String>() {
            @Override
            public void onErrorResponse(Exception e) {

            }

            @Override
            public void onResponse(String response) {

            }
        });

        // The map is cleared as soon as the request is handed off, whether or not the request
        // later succeeds.
        params.clear();
    }

    public void send() {
        sendPost();
    }
}
