package com.iqiyi.dataloader.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.collectioncomponent.ComicBookUpdateBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionServerBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.task.VideoExplainBean;
import com.iqiyi.dataloader.beans.video.VirtualVideoConfigBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The virtual video and bookshelf pages ask the server through dataloader's APIs, made the way the
 * app's API factory makes them (Retrofit with a Gson converter); here a server on this machine
 * answers.
 */
public class ApiAnswersTest {
    private HttpServer server;
    private String baseUrl;
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            queries.put(path, exchange.getRequestURI().getQuery());
            String body = answers.get(path);
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private <T> T api(Class<T> apiClass) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(apiClass);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void shareVideoConfigArrivesAsWatermarkAndEnding() throws Exception {
        answers.put("/feed/1.0/virtual/videoConfig", "{\"code\":\"A00000\",\"data\":{"
                + "\"watermark\":{\"url\":\"http://127.0.0.1/w.png\",\"posX\":20,\"posY\":30},"
                + "\"ending\":\"http://127.0.0.1/end.mp4\"}}");
        Map<String, String> params = new HashMap<>();
        params.put("agentType", "115");

        Response<ComicServerBean<VirtualVideoConfigBean>> response =
                api(VideoServerApi.class).getVirtualVideoConfig(params).execute();

        assertTrue(response.isSuccessful());
        assertEquals("A00000", response.body().code);
        VirtualVideoConfigBean config = response.body().data;
        assertEquals("http://127.0.0.1/w.png", config.getWatermark().getUrl());
        assertEquals(20, config.getWatermark().getPosX());
        assertEquals(30, config.getWatermark().getPosY());
        assertEquals("http://127.0.0.1/end.mp4", config.getEnding());
        assertEquals("agentType=115", queries.get("/feed/1.0/virtual/videoConfig"));
    }

    @Test
    public void failedAnswerCarriesItsCodeAndNoData() throws Exception {
        answers.put("/feed/1.0/virtual/videoConfig", "{\"code\":\"E00001\",\"msg\":\"busy\"}");

        Response<ComicServerBean<VirtualVideoConfigBean>> response =
                api(VideoServerApi.class).getVirtualVideoConfig(new HashMap<>()).execute();

        assertEquals("E00001", response.body().code);
        assertNull(response.body().data);
    }

    @Test
    public void explainStylesArriveInOrderAndMapToTheStyleBar() throws Exception {
        answers.put("/feed/1.0/virtual/explainList", "{\"code\":\"A00000\",\"data\":["
                + "{\"id\":7,\"style\":1,\"title\":\"t1\",\"width\":720,\"height\":1280},"
                + "{\"id\":8,\"style\":3,\"title\":\"t3\"}]}");

        Response<ComicServerBean<List<VideoExplainBean>>> response =
                api(CircleService.class).getVideoExplainList(new HashMap<>()).execute();

        List<VideoExplainBean> styles = response.body().data;
        assertEquals(2, styles.size());
        assertEquals(7, styles.get(0).id);
        assertEquals(720, styles.get(0).width);
        assertEquals(0, VideoExplainBean.getRealIndex(styles.get(0).style));
        assertEquals(2, VideoExplainBean.getRealIndex(styles.get(1).style));
        assertEquals(0, VideoExplainBean.getRealIndex(0));
    }

    @Test
    public void bookshelfGetsTheUpdatesOfTheCollectedWorks() throws Exception {
        answers.put("/acgn/collect/updates", "{\"code\":\"A00000\",\"data\":["
                + "{\"bookId\":\"101\",\"chapterId\":9001},{\"bookId\":\"102\",\"chapterId\":9002}]}");

        Response<AcgCollectionServerBean<List<ComicBookUpdateBean>>> response =
                api(CollectionApi.class).getUpdates(new HashMap<>(), "101,102").execute();

        List<ComicBookUpdateBean> updates = response.body().data;
        assertEquals("A00000", response.body().code);
        assertEquals(2, updates.size());
        assertEquals("102", updates.get(1).bookId);
        assertEquals(9002L, updates.get(1).chapterId);
        assertEquals("collectIds=101,102", queries.get("/acgn/collect/updates"));
    }

    @Test
    public void collectionMigrationAnswersWhetherItIsDone() throws Exception {
        answers.put("/acgn/collect/migrate", "{\"code\":\"A00000\",\"data\":0}");

        Response<AcgCollectionServerBean<Integer>> response =
                api(CollectionApi.class).migrate(new HashMap<>()).execute();

        assertEquals(Integer.valueOf(0), response.body().data);
    }

    @Test
    public void feedPagesLikeAndFollowThroughTheCommunityApi() throws Exception {
        answers.put("/commentProxy/like", "{\"code\":\"A00000\",\"data\":{\"id\":55,\"total\":12}}");
        answers.put("/user/1.0/follow", "{\"code\":\"A00000\",\"data\":true}");
        Map<String, String> params = new HashMap<>();
        params.put("entityId", "55");

        LikeBean like = api(CommunityApi.class).like(params).execute().body().data;
        Boolean followed = api(CommunityApi.class).followUser(new HashMap<>()).execute().body().data;

        assertEquals(55L, like.id);
        assertEquals(12L, like.total);
        assertEquals("entityId=55", queries.get("/commentProxy/like"));
        assertTrue(followed);
    }
}
