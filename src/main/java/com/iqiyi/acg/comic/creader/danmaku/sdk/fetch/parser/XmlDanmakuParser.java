/*
 * Parses danmaku XML from the data source with a SAX reader into a DanmakuList. DanmakuSaxHandler
 * is the root content handler: it pushes a DanmakuHandler for each bulletInfo element, receives
 * the finished danmaku through addDanmaku, and copies it into a config-created instance; finish
 * then links replies to their parents. Counts of filtered danmakus build up in filteredCounts,
 * which both handlers write and toJsonSummary reports; the map is never cleared, so counts add up
 * across parse calls on one instance.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser;

import android.text.TextUtils;

import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.TextDanmaku;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.danmaku.parser.IDataSource;
import com.velreren.danmaku.log.DanmakuFlags;
import com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser.xml.RootHandler;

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
        // Names the XmlPull SAX2 driver class so that XMLReaderFactory.createXMLReader() builds
        // that reader; it is set once, when the class loads.
        System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
    }

    private HashMap<String, Integer> filteredCounts = new HashMap<>();

    @Override
    public DanmakuList parse() {
        // A null data source, or any failure below, returns a new empty Danmakus; danmakus is
        // only assigned on success.
        IDataSource source = dataSource;
        if (source != null) {
            try {
                XMLReader xmlReader = XMLReaderFactory.createXMLReader();
                DanmakuSaxHandler danmakuSaxHandler = new DanmakuSaxHandler();
                xmlReader.setContentHandler(danmakuSaxHandler);
                // The data source must yield an InputStream; any other object throws
                // ClassCastException, which is caught below like a parse failure.
                xmlReader.parse(new InputSource((InputStream) source.data()));
                danmakus = danmakuSaxHandler.finish();
                DanmakuFlags.log("[danmaku][load]", "parse end,danmakus:%s", toJsonSummary());
                return danmakus;
            } catch (SAXException e) {
                DanmakuFlags.log("[danmaku][load]", "parse SAXException code:%d;msg:%s", 1100, e.getMessage());
            } catch (IOException e) {
                DanmakuFlags.log("[danmaku][load]", "parse IOException code:%d;msg:%s", 1100, e.getMessage());
            } catch (Exception e) {
                DanmakuFlags.log("[danmaku][load]", "parse Exception code:%d;msg:%s", 1100, e.getMessage());
            }
        }
        return new Danmakus();
    }

    /**
     * Builds a log summary: size, first and last times, a count per type keyed by the type number,
     * and the filtered map. E.g. two type-1 danmakus and one type-11 danmaku give size 3, "1":2
     * and "11":1. Returns "empty" when there are no danmakus or on any JSON error.
     */
    public String toJsonSummary(){
        int size = danmakus == null ? 0 : danmakus.size();
        if (size <= 0) {
            return "empty";
        }
        String result = "empty";
        try {
            long startTime = 0, endTime = 0;
            JSONObject object = new JSONObject();
            startTime = danmakus.first() == null ? 0 :  danmakus.first().getTime();
            endTime = danmakus.last() == null ? 0 : danmakus.last().getTime();
            DanmakuIterator iterator = danmakus.iterator();

            object.put("size", size);
            object.put("startTime", startTime);
            object.put("endTime", endTime);
            while (iterator.hasNext()) {
                BaseDanmaku danmaku = iterator.next();
                String key = danmaku.type + "";
                // optInt yields 0 for the first danmaku of a type, so each key ends up counting
                // that type's occurrences.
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

    public class DanmakuSaxHandler extends RootHandler {
        /**
         * Top-level list that addDanmaku builds and finish trims.
         */
        private DanmakuList danmakus;
        /**
         * Maps label (contentId) to danmaku for reply lookup; a repeated label keeps only the last
         * danmaku.
         */
        private Map<String, BaseDanmaku> danmakuById;
        private int nextIndex;

        /**
         * Returns null for a null input, and for an invisible type, which it also counts in
         * filteredCounts under the type string. Otherwise it creates a new danmaku of the type's
         * category from the config and copies the parsed fields across.
         */
        private BaseDanmaku copyDanmaku(BaseDanmaku danmaku){
            if(danmaku == null) {
                return null;
            }
            int showType = danmaku.getType();
            if(!BulletTypes.isVisible(showType)){
                String showTypeKey = showType + "";
                int filteredCount = 1;
                if(filteredCounts.containsKey(showTypeKey)){
                    filteredCount += filteredCounts.get(showTypeKey);
                }
                filteredCounts.put(showTypeKey, filteredCount);
                return null;
            }

            BaseDanmaku copy = context.config.createDanmaku(BulletTypes.getCategory(danmaku.getType()), context);
            copy.setType(danmaku.getType());
            copy.setUserName(danmaku.getUserName());
            copy.setContentText(danmaku.getContentText());
            copy.setAvatarId(danmaku.avatarId);
            copy.setIconUrl(danmaku.getIconUrl());
            copy.setExtraData(danmaku.getExtraData());
            copy.setStartTime(danmaku.getStartTime());
            copy.displayText = danmaku.displayText;

            copy.anchorId = danmaku.anchorId;
            copy.setTextStyle(danmaku.getTextStyle());
            copy.rotation = danmaku.rotation;

            copy.setLabel(danmaku.getLabel());
            copy.setSenderId(danmaku.getSenderId());
            copy.setSenderAvatar(danmaku.getSenderAvatar());
            copy.setTextAlpha(danmaku.getTextAlpha());
            copy.setLocked(danmaku.isLocked());
            copy.setSubtitle(danmaku.getSubtitle());

            // Type 11 also gets a border and layer index 20.
            if(danmaku.type == 11){
                copy.setBorder(0x66000000, 0, 0x66000000);
                copy.setLayerIndex(20);
            }

            copy.extraData = danmaku.extraData;
            return copy;
        }

        public void addDanmaku(BaseDanmaku danmaku) {
            BaseDanmaku copy = copyDanmaku(danmaku);
            if(copy == null){
                return;
            }
            // The index is taken before the timeline check, so a copy that is not added still uses
            // up one index.
            copy.index = nextIndex++;

            if (copy.displayText == null) {
                copy.displayText = "";
            }
            // minimum width scaled by display density
            final float left = XmlDanmakuParser.this.displayDensity * 16.0F;
            // E.g. a display density of 2.0 raises any text size below 32 to 32.
            if (copy.getTextSize() < left) {
                copy.textSize = left;
            }
            // Only copies with a timeline get the displayer timer and the manager, are added to
            // the list and are indexed by label.
            if(copy.timeline != null){
                copy.setTimer(displayer);
                copy.config = context.danmakuManager;
                danmakus.add(copy);
                danmakuById.put(copy.getLabel(), copy);
            }
        }

        {
            // Runs at construction, so the collections exist before the first element arrives.
            danmakus = new Danmakus();
            danmakuById = new HashMap<>();
            nextIndex = 0;
        }

        /**
         * Call once, after parsing ends. Each danmaku whose subtitle (parentId) matches a known
         * label gets that danmaku as parent, and the parent leaves the returned list. E.g. with A
         * labeled "7" and B having parentId "7", B.setParent(A) runs and only B remains.
         */
        public DanmakuList finish() {
            DanmakuIterator iterator = this.danmakus.iterator();
            List<BaseDanmaku> removedChildList = new ArrayList<BaseDanmaku>();
            while (iterator.hasNext()) {
                BaseDanmaku danmaku = iterator.next();
                String parentId = danmaku.getSubtitle();
                if (!TextUtils.isEmpty(parentId)) {
                    BaseDanmaku parent = danmakuById.get(parentId);
                    if (parent != null) {
                        danmaku.setParent(parent);
                        removedChildList.add(parent);
                    }
                }
            }
            // Removal waits until iteration ends, so the list is not changed while it is being
            // iterated.
            for (BaseDanmaku danmaku : removedChildList) {
                // parents attached to a reply leave the top-level list
                if(danmaku != null){
                    danmakus.remove(danmaku);
                }
            }
            // The map is cleared, and the returned list is the handler's own list.
            danmakuById.clear();
            return this.danmakus;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // Each bulletInfo start gets a fresh TextDanmaku and handler sharing filteredCounts;
            // other elements go to the active handler, or are ignored while the root is active.
            if (qName.equals("bulletInfo")) {
                pushHandler(new DanmakuHandler(this, this, new TextDanmaku(""), filteredCounts));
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
            // Closing tags go to the pushed handler while one is active; closing tags at root
            // level are ignored.
            DefaultHandler nextHandler = getCurrentHandler();
            // the active handler: Root SAX handler; Node Element handler; and Leaf Element Handler
            if (nextHandler != this) {
                nextHandler.endElement(uri, localName, qName);
            }
        }
    }
}
