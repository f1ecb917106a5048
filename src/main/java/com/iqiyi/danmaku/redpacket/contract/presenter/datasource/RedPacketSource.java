/*
 * Downloads the red packet event list, decompresses it, parses it into RedPacketEvent objects and
 * hands them to a listener. requestEvents starts the chain: fetchGiftList sends the request, the
 * success callback runs inflate and then parseEvents, and the resulting list is posted to the
 * Handler given to the constructor. The listener therefore runs on that handler's thread, and a
 * failed request only logs and never reaches the listener.
 */
package com.iqiyi.danmaku.redpacket.contract.presenter.datasource;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.redpacket.model.RedPacketRawEvent;
import com.iqiyi.danmaku.redpacket.model.RedPacketEvent;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.lens.core.util.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;

public class RedPacketSource {
    /**
     * Decides which thread receives parsed events; every successful request posts its result here.
     */
    private Handler handler;

    public RedPacketSource(Handler handler) {
        this.handler = handler;
    }
    /**
     * Receives the parsed events; the list is never null but may be empty.
     */
    public interface EventValidListener {
        void onEventValid(List<RedPacketEvent> events);
    }

    // Decompresses the zlib-compressed response into an in-memory stream.
    private InputStream inflate(InputStream data){
        // A null body yields null rather than an empty stream.
        if (data == null){
            return null;
        }
        // The whole decompressed payload is buffered in memory, read in 1 KB chunks into a buffer
        // that starts at 10 KB and grows as needed.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(10*1024);
        InflaterInputStream inputStream = null;
        try {
            inputStream = new InflaterInputStream(data);
            byte[] b = new byte[1024];
            int n;
            while ((n = inputStream.read(b, 0, 1024)) != -1) {
                outputStream.write(b, 0, n);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the InflaterInputStream also closes the source stream it wraps.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return new ByteArrayInputStream(outputStream.toByteArray());
    }

    /**
     * Builds a fresh list, so the caller never gets null; a JSON I/O or syntax error while reading
     * leaves it empty.
     */
    private static List<RedPacketEvent> parseEvents(InputStream inputStream){
        DanmakuLog.info("[danmaku][redpacket]", "parseEventJson");
        List<RedPacketEvent> events = new ArrayList<>();
        try {
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));
            Gson gson = new Gson();
            // The TypeToken gives Gson the wrapper type that holds the raw event array.
            Type type = new TypeToken<RedPacketRawEvent.RedPacketRawEvents>(){}.getType();
            RedPacketRawEvent.RedPacketRawEvents rawEvents = gson.fromJson(bufferedReader, type);
            if (rawEvents != null && rawEvents.getEvents() != null){
                for (RedPacketRawEvent rawEvent: rawEvents.getEvents()){
                    RedPacketEvent event = rawEvent.toRedPacketEvent();
                    // Raw events that toRedPacketEvent turns into null are dropped instead of
                    // being passed on.
                    if (event != null){
                        events.add(event);
                    }
                }
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        }catch(JsonSyntaxException e){
            e.printStackTrace();
        }

        return events;
    }

    public void requestEvents(final EventValidListener eventValidListener){
        fetchGiftList(new IRequestCallback<InputStream>() {

            @Override
            public void onFail(int code, Object error) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][apiError]", "fail info code: %d", ",msg: %s", code, error);
            }

            @Override
            public void onSuccess(int code, InputStream inputStream) {
                // Decompression and parsing happen on the network callback's thread, before
                // anything is posted.
                final List<RedPacketEvent> events = parseEvents(inflate(inputStream));
                // Only the delivery to the listener is moved onto the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventValidListener != null){
                            eventValidListener.onEventValid(events);
                        }
                    }
                });
                DanmakuLog.info("[danmaku][redpacket]", "has events");
            }
        });
    }

    /**
     * The callback receives the raw response stream because buildRequestUrl sets InputStream as
     * the generic type.
     */
    private void fetchGiftList(IRequestCallback callback) {
        HttpRequestWrapper wrapper = new HttpRequestWrapper() {
            @Override
            public String buildRequestUrl(Context context, Object... params) {
                setGenericType(InputStream.class);
                return "https://api.host.example/bullet/gift/gift_all.z";
            }
        };
        // Allows three retries with a 30 second read timeout, and stops the wrapper from adding
        // its automatic request parameters.
        wrapper.setMaxRetries(3);
        wrapper.setConnectionReadTimeout(30 * 1000);
        wrapper.disableAutoAddParams();
        NetworkRequestManager manager = NetworkRequestManager.getInstance();
        manager.enqueue(wrapper);
        manager.sendRequest(QyContext.getAppContext(), wrapper, callback);
    }


}
