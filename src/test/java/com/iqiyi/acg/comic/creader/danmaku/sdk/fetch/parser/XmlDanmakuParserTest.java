package com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.parser.IDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The reader's danmaku XML is parsed into timed danmaku: entities decoded, a reply linked under
 * its parent (which leaves the list) and hidden types dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlDanmakuParserTest {

    private static String bullet(String contentId, int type, String content, int showTime, String more) {
        return "<bulletInfo><contentType>" + type + "</contentType><contentId>" + contentId + "</contentId><content>"
                + content + "</content><showTime>" + showTime + "</showTime><color>ff0000</color>" + more
                + "</bulletInfo>";
    }

    private static XmlDanmakuParser parser(final String xml) {
        DanmakuContext.appContext = RuntimeEnvironment.getApplication();
        XmlDanmakuParser parser = new XmlDanmakuParser();
        parser.setContext(DanmakuContext.create());
        parser.setDataSource(new IDataSource<InputStream>() {
            @Override public InputStream data() { return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)); }
            @Override public void release() { }
        });
        return parser;
    }

    private static Map<String, BaseDanmaku> byContentId(DanmakuList list) {
        Map<String, BaseDanmaku> map = new HashMap<>();
        DanmakuIterator it = list.iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            map.put(danmaku.getLabel(), danmaku);
        }
        return map;
    }

    @Test
    public void bulletsBecomeTimedDanmakuWithRepliesUnderTheirParents() {
        XmlDanmakuParser parser = parser("<danmu><list>"
                + bullet("c1", 0, "hello &amp; bye", 12, "<likeCount>3</likeCount><name>reader</name>")
                + bullet("p", 0, "parent", 20, "")
                + bullet("r", 0, "reply", 21, "<parentId>p</parentId><plusCount>4</plusCount>")
                + bullet("hidden", 999, "hidden", 22, "")
                + "</list></danmu>");
        DanmakuList list = parser.getDanmakus();

        Map<String, BaseDanmaku> danmaku = byContentId(list);
        assertEquals(2, list.size());
        assertEquals("hello & bye", danmaku.get("c1").displayText.toString());
        assertEquals(12000L, danmaku.get("c1").getStartTime());
        assertEquals(3, danmaku.get("c1").getTextAlpha());
        assertEquals("reader", danmaku.get("c1").getUserName());
        assertFalse(danmaku.containsKey("p"));
        assertEquals("parent", danmaku.get("r").getParent().displayText.toString());
        assertTrue(parser.toJsonSummary().startsWith("{\"size\":2,"));
    }

    @Test
    public void brokenXmlGivesNoDanmaku() {
        assertEquals(0, parser("<danmu><bulletInfo></danmu>").getDanmakus().size());
    }
}
