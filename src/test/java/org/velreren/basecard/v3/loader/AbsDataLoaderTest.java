package org.velreren.basecard.v3.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IHttpClient;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Versionable;
import org.velreren.net.convert.IResponseConvert;

/**
 * How the card style loaders fetch from the server: loads of one url while its request is in
 * flight join that request and all hear its answer; a failed request hands them the file copy.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsDataLoaderTest {

    static class Css implements Versionable<String> {
        final String version;

        Css(String version) {
            this.version = version;
        }

        @Override
        public int compareVersion(String otherVersion) {
            return version.compareTo(otherVersion);
        }

        @Override
        public String getVersion() {
            return version;
        }
    }

    /** Holds each request the loader sends until the test answers it. */
    static class HeldClient implements IHttpClient {
        final List<String> urls = new ArrayList<>();
        final List<IQueryCallBack<Css>> callbacks = new ArrayList<>();

        @SuppressWarnings("unchecked")
        @Override
        public <T> void sendRequest(Context context, String url, int cacheMode, Class<T> genericType, IQueryCallBack<T> callBack,
                                    IResponseConvert<T> convert, int flag) {
            urls.add(url);
            callbacks.add((IQueryCallBack<Css>) callBack);
        }

        @Override public <T> void sendRequest(Context c, String u, Class<T> g, IQueryCallBack<T> cb, int f) { }
        @Override public <T> void sendRequest(Context c, String u, Class<T> g, IQueryCallBack<T> cb, IResponseConvert<T> cv) { }
        @Override public <T> void sendRequest(Context c, String u, int m, Class<T> g, IQueryCallBack<T> cb, int f) { }
        @Override public <T> void sendRequest(Context c, String u, int m, Class<T> g, boolean w, IQueryCallBack<T> cb, IResponseConvert<T> cv, int f) { }
        @Override public <T> void sendRequest(String u, int m, Class<T> g, IQueryCallBack<T> cb) { }
        @Override public <T> void sendRequest(String u, int m, Class<T> g, IQueryCallBack<T> cb, int f) { }
        @Override public <T> void sendRequest(String u, Class<T> g, IQueryCallBack<T> cb, int f) { }
        @Override public <T> void sendRequest(Context c, int me, int m, long t, String u, Bundle b, Class<T> g, boolean w, IQueryCallBack<T> cb,
                                              IResponseConvert<T> cv, int f) { }
        @Override public String appendCommonParams(Context context, String url, int flag) {
            return url;
        }
    }

    static class Loader extends AbsDataLoader<String, Css> {
        final Map<String, Css> memory = new HashMap<>();
        final Map<String, Css> files = new HashMap<>();

        @Override protected int compareVersion(Css data, String version) {
            return data.compareVersion(version);
        }
        @Override protected Css obtainFromMemory(Context context, String name) {
            return memory.get(name);
        }
        @Override protected boolean cacheInMemory(Context context, String name, String version, String url, Css data) {
            memory.put(name, data);
            return true;
        }
        @Override protected String getNetCachedUrl(String name) {
            return null;
        }
        @Override protected boolean storeInFile(Context context, String name, String version, String url, Css data) {
            files.put(name, data);
            return true;
        }
        @Override protected Css loadFromFile(Context context, String name, String version) {
            return files.get(name);
        }
        @Override protected IResponseConvert<Css> getParser() {
            return null;
        }
        @Override protected Class<Css> getClassType() {
            return Css.class;
        }
        @Override protected String getFileName(String name, String version) {
            return name + "_" + version;
        }
    }

    static class Heard implements ILoadRequest.ILoadRequestCallback<Css> {
        final List<Css> data = new ArrayList<>();
        final List<Boolean> success = new ArrayList<>();

        @Override
        public void onDataLoaded(boolean isSuccess, Css css) {
            success.add(isSuccess);
            data.add(css);
        }

        @Override
        public boolean callbackOnUIThread() {
            return false;
        }
    }

    private final HeldClient client = new HeldClient();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void initCardContext() {
        // as the app does at start: the cards' context config on the application
        CardContext.putConfig(new ContextConfig(context) { });
    }

    @After
    public void dropClient() {
        CardHttpRequest.setHttpClient(null);
    }

    @Test
    public void loadsOfOneUrlInFlightJoinItsRequest() {
        CardHttpRequest.setHttpClient(client);
        Loader loader = new Loader();
        Heard first = new Heard();
        Heard second = new Heard();
        String url = "http://cards.test/css/home";

        loader.loadFromServer(context, "home", "2", url, first, 17);
        loader.loadFromServer(context, "home", "2", url, second, 17);
        assertEquals(1, client.urls.size());

        Css answer = new Css("2");
        client.callbacks.get(0).onResult(null, answer);
        assertSame(answer, first.data.get(0));
        assertSame(answer, second.data.get(0));
        assertEquals(Boolean.TRUE, second.success.get(0));
        assertSame(answer, loader.memory.get("home"));
        assertSame(answer, loader.files.get("home"));

        // once answered, a new load with a callback asks the server again; the old callbacks stay quiet
        Heard third = new Heard();
        loader.loadFromServer(context, "home", "2", url, third, 17);
        assertEquals(2, client.urls.size());
        client.callbacks.get(1).onResult(null, new Css("3"));
        assertEquals(1, first.data.size());
        assertEquals("3", third.data.get(0).getVersion());
    }

    @Test
    public void aFailedRequestHandsOnTheFileCopy() {
        CardHttpRequest.setHttpClient(client);
        Loader loader = new Loader();
        Css stored = new Css("1");
        loader.files.put("player", stored);
        Heard heard = new Heard();

        loader.loadFromServer(context, "player", "2", "http://cards.test/css/player", heard, 17);
        client.callbacks.get(0).onResult(new Exception("offline"), null);

        assertSame(stored, heard.data.get(0));
        assertEquals(Boolean.TRUE, heard.success.get(0));

        // with no url and none cached for the name, the callback hears a failure at once
        Heard noUrl = new Heard();
        loader.loadFromServer(context, "player", "2", "", noUrl, 17);
        assertEquals(Boolean.FALSE, noUrl.success.get(0));
        assertEquals(1, client.urls.size());
    }
}
