package com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser;

import android.text.TextUtils;

import com.iqiyi.acg.comic.creader.common.danmaku.filter.DanmakuFilter;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.BulletDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.parser.IDataSource;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.util.DanmakuLog;
import com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser.xml.BaseXmlHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlDanmakuParser extends BaseDanmakuParser {

    static {
        // XMLReaderFactory picks its implementation from this system property. Setting it in the
        // static block makes it apply before any parse, for the whole process.
        System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
    }

    /**
     * Never cleared here, so counts accumulate across parse calls on the same instance.
     */
    private HashMap<String, Integer> filteredCounts = new HashMap<>();

    @Override
    public DanmakuList parse() {
        // A null data source, or any failure below, returns a new empty Danmakus; danmakuList is
        // only assigned on success.
        IDataSource source = dataSource;
        if (source != null) {
            try {
                XMLReader xmlReader = XMLReaderFactory.createXMLReader();
                DanmakuSaxHandler danmakuSaxHandler = new DanmakuSaxHandler();
                xmlReader.setContentHandler(danmakuSaxHandler);
                // data() must yield an InputStream; any other type throws ClassCastException,
                // caught by the last handler.
                xmlReader.parse(new InputSource((InputStream) source.data()));
                danmakuList = danmakuSaxHandler.finish();
                DanmakuLog.log("[danmaku][load]", "parse end,danmakus:%s", toJsonSummary());
                return danmakuList;
            } catch (SAXException e) {
                DanmakuLog.log("[danmaku][load]", "parse SAXException code:%d;msg:%s", 1100, e.getMessage());
            } catch (IOException e) {
                DanmakuLog.log("[danmaku][load]", "parse IOException code:%d;msg:%s", 1100, e.getMessage());
            } catch (Exception e) {
                DanmakuLog.log("[danmaku][load]", "parse Exception code:%d;msg:%s", 1100, e.getMessage());
            }
        }
        return new Danmakus();
    }

    /**
     * Example output:
     * {"size":3,"startTime":1000,"endTime":5000,"1":2,"11":1,"filtered":{"versionFilter":1}}.
     * Per-type counts are keyed by contentType as a string. Any JSON error yields "empty".
     */
    public String toJsonSummary(){
        int size = danmakuList == null ? 0 : danmakuList.size();
        if (size <= 0) {
            return "empty";
        }
        String result = "empty";
        try {
            long startTime = 0, endTime = 0;
            JSONObject object = new JSONObject();
            startTime = danmakuList.first() == null ? 0 :  danmakuList.first().getTime();
            endTime = danmakuList.last() == null ? 0 : danmakuList.last().getTime();
            DanmakuIterator iterator = danmakuList.iterator();

            object.put("size", size);
            object.put("startTime", startTime);
            object.put("endTime", endTime);
            while (iterator.hasNext()) {
                BaseDanmaku danmaku = iterator.next();
                String key = danmaku.contentType + "";
                int count = object.optInt(key, 0);
                count++;
                object.put(key, count);
            }

            if(filteredCounts != null && filteredCounts.size() > 0){
                JSONObject filteredJson = new JSONObject();
                for(String filteredField: filteredCounts.keySet()) {
                    filteredJson.put(filteredField, filteredCounts.get(filteredField));
                }

                object.put("filtered", filteredJson);
            }
            result = object.toString();
        } catch (Exception e) {
        }
        return result;
    }

    public class DanmakuSaxHandler extends BaseXmlHandler {
        private DanmakuList danmakus;
        private Map<String, BaseDanmaku> danmakuById;
        private int nextIndex;

        /**
         * Returns null for a null input or an unsupported content type, counting the latter under
         * its type number in filteredCounts.
         */
        private BaseDanmaku copyDanmaku(BaseDanmaku danmaku){
            if(danmaku == null) {
                return null;
            }
            int showType = danmaku.getContentType();
            if(!DanmakuFilter.isSupportedType(showType)){
                String showTypeKey = showType + "";
                int filteredCount = 1;
                if(filteredCounts.containsKey(showTypeKey)){
                    filteredCount += filteredCounts.get(showTypeKey);
                }
                filteredCounts.put(showTypeKey, filteredCount);
                return null;
            }

            // A fresh danmaku of the matching type is built; text is assigned by reference.
            BaseDanmaku copy = context.danmakuFactory.createDanmaku(DanmakuFilter.toDanmakuType(danmaku.getContentType()), context);
            copy.setContentType(danmaku.getContentType());
            copy.setName(danmaku.getName());
            copy.setImageUrl(danmaku.getImageUrl());
            copy.setAvatarId(danmaku.getAvatarId());
            copy.setIcon(danmaku.getIcon());
            copy.setContent(danmaku.getContent());
            copy.setTime(danmaku.getTime());
            copy.text = danmaku.text;

            copy.anchorId = danmaku.anchorId;
            copy.setTextStyle(danmaku.getTextStyle());
            copy.shadowColor = danmaku.shadowColor;

            copy.setContentId(danmaku.getContentId());
            copy.setUid(danmaku.getUid());
            copy.setSenderAvatar(danmaku.getSenderAvatar());
            copy.setLikeCount(danmaku.getLikeCount());
            copy.setSpecialText(danmaku.isSpecialText());
            copy.setParentId(danmaku.getParentId());

            if(danmaku.contentType == 11){
                copy.setBackgroundStyle(0x66000000, 0, 0x66000000);
                copy.setPadding(20);
            }

            copy.setExtra(danmaku.getExtra());
            return copy;
        }

        public void addDanmaku(BaseDanmaku danmaku) {
            BaseDanmaku copy = copyDanmaku(danmaku);
            if(copy == null){
                return;
            }
            // The index is taken before the duration check, so copies dropped below still use one
            // and leave gaps.
            copy.index = nextIndex++;

            if (copy.text == null) {
                copy.text = "";
            }
            // minimum width scaled by display density
            final float left = XmlDanmakuParser.this.displayDensity * 16.0F;
            // e.g. a density of 3.0 gives a floor of 48; narrower paint widths are raised to it.
            if (copy.getPaintWidth() < left) {
                copy.paintWidth = left;
            }
            // Copies without a duration are dropped: they are neither listed nor registered for
            // parent lookup.
            if(copy.duration != null){
                copy.setTimer(timer);
                copy.flags = context.globalFlags;
                danmakus.addItem(copy);
                // A repeated contentId replaces the earlier entry, so replies link to the last one
                // added.
                danmakuById.put(copy.getContentId(), copy);
            }
        }

        {
            // Runs per handler, and parse() creates a new handler on each call, so list, map and
            // index start fresh.
            danmakus = new Danmakus();
            danmakuById = new HashMap<>();
            nextIndex = 0;
        }

        public DanmakuList finish() {
            // Removal waits for a second pass so the list is not changed while it is iterated.
            DanmakuIterator iterator = this.danmakus.iterator();
            List<BaseDanmaku> removedChildList = new ArrayList<BaseDanmaku>();
            while (iterator.hasNext()) {
                BaseDanmaku danmaku = iterator.next();
                String parentId = danmaku.getParentId();
                if (!TextUtils.isEmpty(parentId)) {
                    // A parentId that matches no kept danmaku leaves the reply at top level, and
                    // setParent is not called.
                    BaseDanmaku parent = danmakuById.get(parentId);
                    if (parent != null) {
                        danmaku.setParent(parent);
                        removedChildList.add(parent);
                    }
                }
            }
            for (BaseDanmaku danmaku : removedChildList) {
                // parents attached to a reply leave the top-level list
                if(danmaku != null){
                    danmakus.removeItem(danmaku);
                }
            }
            danmakuById.clear();
            return this.danmakus;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // Each bulletInfo, matched by qName, opens a new handler with a fresh BulletDanmaku.
            // Other elements go to the active handler and are ignored while the root is active.
            if (qName.equals("bulletInfo")) {
                setCurrentHandler(new DanmakuHandler(this, this, new BulletDanmaku(""), filteredCounts));
            } else {
                DefaultHandler nextHandler = getCurrentHandler();
                if (nextHandler != this) {
                    nextHandler.startElement(uri, localName, qName, attributes);
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            DefaultHandler nextHandler = getCurrentHandler();
            // the active handler: Root SAX handler; Node Element handler; and Leaf Element Handler
            if (nextHandler != this) {
                nextHandler.endElement(uri, localName, qName);
            }
        }
    }
}
