package com.renberia.sdk.fetch.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.danmaku.fetch.DanmakuLoadListener;
import app.danmaku.fetch.FetchConfig;
import app.danmaku.fetch.FetchPart;
import app.danmaku.fetch.StreamReader;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * A downloaded danmaku part (zlib XML, as the danmaku request hands it on) is read and parsed into
 * the danmaku the player adds, with replies linked under their parents.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpFileSourceTest {

    private static String bullet(String contentId, String content, int showTime, String more) {
        return "<bulletInfo><contentType>0</contentType><contentId>" + contentId + "</contentId><content>"
                + content + "</content><showTime>" + showTime + "</showTime><color>ffffff</color>" + more
                + "</bulletInfo>";
    }

    private static byte[] zip(String xml) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(out);
        deflater.write(xml.getBytes(StandardCharsets.UTF_8));
        deflater.close();
        return out.toByteArray();
    }

    /** Loads one part whose body is the given bytes; returns what the listener received. */
    private static DanmakuList load(final byte[] body, FetchPart part) {
        DanmakuContext.appContext = RuntimeEnvironment.getApplication();
        FetchConfig config = new FetchConfig() {
            @Override public int getMaxRetryTimes() { return 1; }
            @Override public int getPartDuration() { return 300000; }
            @Override public boolean shouldLoadFirstPart() { return true; }
            @Override public void onPartResult(FetchPart fetchPart, StreamReader reader) {
                reader.read(new ByteArrayInputStream(body), true);
            }
            @Override public void onPartShow(FetchPart fetchPart) { }
            @Override public void onDanmakuLoaded(FetchPart fetchPart, DanmakuList list) { }
        };
        final DanmakuList[] loaded = new DanmakuList[1];
        new HttpFileSource(DanmakuContext.create()).doRequest(config, part, new DanmakuLoadListener() {
            @Override public void onFail() { }
            @Override public void onLoaded(DanmakuList danmakuList) { loaded[0] = danmakuList; }
        });
        return loaded[0];
    }

    private static Map<String, BaseDanmaku> byLabel(DanmakuList list) {
        Map<String, BaseDanmaku> map = new HashMap<>();
        DanmakuIterator it = list.iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            map.put(danmaku.getLabel(), danmaku);
        }
        return map;
    }

    @Test
    public void aPartIsParsedIntoTimedDanmaku() throws Exception {
        FetchPart part = new FetchPart();
        DanmakuList list = load(zip("<danmu><data><entry><list>"
                + bullet("c1", "hello &amp; bye", 12, "<likeCount>3</likeCount>")
                + bullet("c2", "second", 15, "")
                + "</list></entry></data></danmu>"), part);

        assertEquals(2, list.size());
        Map<String, BaseDanmaku> danmaku = byLabel(list);
        assertEquals("hello & bye", danmaku.get("c1").displayText.toString());
        assertEquals(12000L, danmaku.get("c1").getStartTime());
        assertEquals(3, danmaku.get("c1").getTextAlpha());
        assertEquals(15000L, danmaku.get("c2").getStartTime());
        assertEquals(2000, part.resultCode);
        assertTrue(part.parseTimeEnd >= part.timeEnd);
    }

    @Test
    public void aHotReplyIsLinkedUnderItsParentWhichLeavesTheList() throws Exception {
        DanmakuList list = load(zip("<danmu>"
                + bullet("p", "parent", 10, "<subType>80</subType>")
                + bullet("r1", "cold reply", 11, "<parentId>p</parentId><subType>81</subType><likeCount>5</likeCount>")
                + bullet("r2", "hot reply", 12, "<parentId>p</parentId><subType>81</subType><likeCount>9</likeCount>")
                + "</danmu>"), new FetchPart());

        Map<String, BaseDanmaku> danmaku = byLabel(list);
        assertFalse(danmaku.containsKey("p"));
        assertNull(danmaku.get("r1").getParent());
        assertEquals("parent", danmaku.get("r2").getParent().displayText.toString());
        assertEquals("r2", danmaku.get("r2").getParent().getCaptionText());
    }

    @Test
    public void hiddenTypesAndBrokenXmlGiveNoDanmaku() throws Exception {
        FetchPart part = new FetchPart();
        DanmakuList list = load(zip("<danmu><bulletInfo><contentType>999</contentType><contentId>x</contentId>"
                + "<showTime>1</showTime></bulletInfo></danmu>"), part);
        assertEquals(0, list.size());
        assertEquals(2001, part.resultCode);

        FetchPart broken = new FetchPart();
        assertEquals(0, load(zip("<danmu><bulletInfo></danmu>"), broken).size());
        assertEquals(1100, broken.resultCode);
    }
}
