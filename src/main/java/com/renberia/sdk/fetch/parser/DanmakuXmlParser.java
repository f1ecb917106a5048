/*
 * Parses the danmaku XML stream from the data source into a danmaku list with a SAX reader.
 * DanmakuDocumentHandler takes the SAX events, starts a DanmakuHandler for each bulletInfo element
 * and forwards other events to whichever handler is on top of its stack. addDanmaku turns a
 * finished item into a configured copy, and filteredCounts, shared with every DanmakuHandler,
 * counts the items that were dropped. After the document ends, buildResult links child items to
 * their parents by label, parse records a status code in index, and buildSummary builds the JSON
 * that is logged.
 */
package com.renberia.sdk.fetch.parser;

import android.graphics.Color;
import android.text.TextUtils;

import com.renberia.sdk.fetch.parser.xml.HandlerStackRoot;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.model.TextDanmaku;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.multilink.turbo.LogUtil2;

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

public class DanmakuXmlParser extends BaseDanmakuParser {

    /**
     * 过滤弹幕的统计数据
     */
    private HashMap<String, Integer> filteredCounts = new HashMap<String, Integer>();

    /**
     * Runs once when the class loads, so the driver named here is the one
     * XMLReaderFactory.createXMLReader picks in parse.
     */
    static
    {
        // use the XmlPull SAX2 driver for XMLReaderFactory
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
    }

    public class DanmakuDocumentHandler extends HandlerStackRoot {

        private DanmakuList danmakus = new Danmakus();

        /**
         * Maps each accepted copy's label to the copy. A later copy with the same label replaces
         * the earlier one, so buildResult only ever sees the last one.
         */
        private Map<String, BaseDanmaku> danmakuByKey = new HashMap<String, BaseDanmaku>();

        /**
         * Numbers accepted copies 0, 1, 2, and so on. Notice items inserted by addDanmaku do not
         * take a number.
         */
        private int sequence = 0;

        /**
         * Returns null for null input or a type that BulletTypes reports as not visible. Otherwise
         * it returns a new instance from the config with every field copied. For example, two
         * hidden items of type 7 leave filteredCounts at {"7": 2}.
         */
        private BaseDanmaku copyDanmaku(BaseDanmaku finished) {
            if (finished == null) {
                return null;
            }
            if (!BulletTypes.isVisible(finished.getType())) {
                // 统计过滤弹幕
                String key = finished.getType() + "";
                int count = filteredCounts.containsKey(key) ? (filteredCounts.get(key) + 1) : 1;
                filteredCounts.put(key, count);
                return null;
            }
            // The concrete class comes from the category of the type, so the copy can differ in
            // class from the parsed TextDanmaku.
            BaseDanmaku copy = context.config.createDanmaku(
                    BulletTypes.getCategory(finished.getType()), context);
            copy.setType(finished.getType());
            copy.setLineCount(finished.getLineCount());
            copy.setText(finished.getText());
            copy.setDanmakuId(finished.getDanmakuId());
            copy.setSender(finished.getSender());
            copy.setPriority(finished.getPriority());
            copy.setTitle(finished.getTitle());
            copy.setExtraData(finished.getExtraData());
            copy.setStartTime(finished.getStartTime());
            copy.displayText = finished.displayText;
            copy.extraData = finished.extraData;
            copy.setTextStyle(finished.getTextStyle());
            copy.rotation = finished.rotation;
            copy.setLabel(finished.getLabel());
            copy.setPrefix(finished.getPrefix());
            copy.setContentText(finished.getContentText());
            copy.setTextAlpha(finished.getTextAlpha());
            copy.setLocked(finished.isLocked());
            copy.setSubtitle(finished.getSubtitle());
            copy.setAvatarUrl(finished.getAvatarUrl());
            copy.setBackgroundUrl(finished.getBackgroundUrl());
            copy.setSubType(finished.getSubType());
            copy.setLayer(finished.getLayer());
            copy.setIconUrl(finished.getIconUrl());
            copy.setExtraInfo(finished.getExtraInfo());
            copy.setUserName(finished.getUserName());
            copy.setLinkUrl(finished.getLinkUrl());
            copy.setActionUrl(finished.getActionUrl());
            copy.setDetailText(finished.getDetailText());
            copy.setStatusText(finished.getStatusText());
            // type 11 gets a translucent border and layer index 20
            if (finished.type == 11) {
                // The border is black at alpha 102 out of 255, about 40% opaque, on both colour
                // arguments.
                copy.setBorder(Color.argb(102, 0, 0, 0), 0, Color.argb(102, 0, 0, 0));
                copy.setLayerIndex(20);
            }

            copy.setAttachment(finished.getAttachment());
            return copy;
        }

        /**
         * Works on the copy, not on the parsed item. A copy whose attachment is a frozen
         * DanmakuProperties is preceded by a notice item that starts 500 before it.
         */
        public void addDanmaku(BaseDanmaku finished) {
            BaseDanmaku copy = copyDanmaku(finished);
            if (copy == null) {
                return;
            }

            if (copy.getAttachment() instanceof DanmakuProperties && ((DanmakuProperties) copy.getAttachment()).isFrozen()) {
                BaseDanmaku noticeDanmaku = createNoticeDanmaku();
                noticeDanmaku.setStartTime(copy.getStartTime() - 500);
                danmakus.add(noticeDanmaku);
            }
            // The number is taken before the timeline check, so a copy that is later skipped still
            // uses up a sequence value and leaves a gap.
            copy.index = this.sequence++;
            if (copy.displayText == null) {
                copy.displayText = "";
            }
            // Sets a floor on text size, never a ceiling. With a displayDensity of 2.0 the limit
            // is 32, so a size of 24 is raised to 32 and a size of 40 is kept.
            float limit = 16 * displayDensity;
            if (copy.getTextSize() < limit) {
                copy.textSize = limit;
            }
            // Only copies with a timeline enter the list and the label cache. A notice item added
            // above stays in the list even when its copy is dropped here.
            if (copy.timeline != null) {//弹幕时间轴不能为null
                copy.setTimer(displayer);
                copy.config = context.danmakuManager;
                danmakus.add(copy);
                //put to cache
                danmakuByKey.put(copy.getLabel(), copy);
            }
        }

        /**
         * Any item whose subtitle matches another item's label becomes that item's child, and the
         * parent's caption text records the child's label. Example: a parent labelled A with sub
         * type 80, plus a child with subtitle A, sub type 81 and alpha 10, are linked and the
         * parent is removed. With alpha 5 they are not linked and the parent stays.
         */
        public DanmakuList buildResult() {
            DanmakuIterator it = this.danmakus.iterator();
            List<BaseDanmaku> needRemoves = new ArrayList<>();

            while (it.hasNext()) {
                BaseDanmaku bulletInfo = it.next();
                if (!TextUtils.isEmpty(bulletInfo.getSubtitle())) {
                    BaseDanmaku parent = danmakuByKey.get(bulletInfo.getSubtitle());
                    if (parent != null) {
                        if (TextUtils.isEmpty(parent.getCaptionText())) {
                            // a parent of sub type 80 only takes a child of sub type 81 with alpha above 5
                            if (parent.getSubType() == 80) {
                                // The test is strictly greater than 5, so an alpha of exactly 5 is
                                // rejected.
                                if (bulletInfo.getTextAlpha() > 5 &&
                                        bulletInfo.getSubType() == 81) {
                                    bulletInfo.setParent(parent);
                                    parent.setCaptionText(bulletInfo.getLabel());
                                    // A parent is queued for removal only when it gets its first
                                    // child. Later replacements of that child do not queue it
                                    // again.
                                    needRemoves.add(parent);
                                }
                            } else {
                                bulletInfo.setParent(parent);
                                parent.setCaptionText(bulletInfo.getLabel());
                                needRemoves.add(parent);
                            }
                        } else {
                            // parent already has a child: keep the one with the higher alpha
                            BaseDanmaku bulletInfoD = danmakuByKey.get(parent.getCaptionText());
                            // A new child must have strictly higher alpha than the current one, so
                            // on a tie the earlier child stays. If the recorded caption label is
                            // not in the cache, nothing changes.
                            if (parent.getSubType() == 80) {
                                if (bulletInfoD != null &&
                                        bulletInfo.getSubType() == 81 &&
                                        bulletInfoD.getTextAlpha() < bulletInfo.getTextAlpha()) {
                                    bulletInfo.setParent(parent);
                                    bulletInfoD.setParent((BaseDanmaku) null);
                                    parent.setCaptionText(bulletInfo.getLabel());
                                }
                            } else {
                                if (bulletInfoD != null &&
                                        bulletInfoD.getTextAlpha() < bulletInfo.getTextAlpha()) {
                                    bulletInfo.setParent(parent);
                                    bulletInfoD.setParent((BaseDanmaku) null);
                                    parent.setCaptionText(bulletInfo.getLabel());
                                }
                            }
                        }
                    }
                }
            }

            // Removal waits until the iteration is done, so the list is not changed while its
            // iterator is running.
            for (BaseDanmaku bullet : needRemoves) {
                if (bullet != null) {
                    danmakus.remove(bullet);
                }
            }
            // Clearing the cache means the result list is the only thing still holding the copies.
            danmakuByKey.clear();
            return this.danmakus;
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            // End events go to the top handler. When the stack is empty the root itself is
            // current, and the event is dropped.
            DefaultHandler currentHandler = currentHandler();
            if (currentHandler != this) {
                currentHandler.endElement(uri, localName, name);
            }
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes)
                throws SAXException {
            // Matches on the qualified name. Each bulletInfo element starts a fresh handler around
            // an empty TextDanmaku, and any other element goes to the top handler or is ignored.
            if (name.equals("bulletInfo")) {
                pushHandler(new DanmakuHandler(this, this, new TextDanmaku(""), filteredCounts));
            } else {
                DefaultHandler currentHandler = currentHandler();
                if (currentHandler != this) {
                    currentHandler.startElement(uri, localName, name, attributes);
                }
            }
        }

    }

    /**
     * Returns "empty" when there are no items, or when building the JSON throws. Otherwise it
     * reports size, the start times of the first and last items, and a count per type. For
     * example, types 1, 1 and 4 give "1":2 and "4":1, plus a "filtered" object when anything was
     * dropped.
     */
    public String buildSummary() {
        String summary = "empty";
        int size = danmakus == null ? 0 : danmakus.size();
        if (size <= 0) {
            return summary;
        }
        try {
            JSONObject out = new JSONObject();
            long startItem = danmakus.first() == null ? 0 : danmakus.first().getStartTime();
            long endItem = danmakus.last() == null ? 0 : danmakus.last().getStartTime();
            DanmakuIterator iterator = danmakus.iterator();
            out.put("size", size);
            out.put("startTime", startItem);
            out.put("endTime", endItem);
            while (iterator.hasNext()) {
                BaseDanmaku node = iterator.next();
                String type = node.type + "";
                out.put(type, out.optInt(type, 0) + 1);
            }
            if (filteredCounts != null && filteredCounts.size() > 0) {
                JSONObject filts = new JSONObject();
                for (String key : filteredCounts.keySet()) {
                    filts.put(key, filteredCounts.get(key));
                }
                out.put("filtered", filts);
            }
            summary = out.toString();
        } catch (Exception e) { }
        return summary;
    }

    /**
     * Status codes are 1000 on success, 1100 for a SAX error, 1102 for an I/O error and 1103 for
     * any other exception. A failure or a null source returns a new empty Danmakus and leaves the
     * danmakus field as it was.
     */
    @Override
    public DanmakuList parse() {
        if (dataSource != null) {
            HttpFileSource httpFileSource = (HttpFileSource) dataSource;
            try {
                InputStream in = (InputStream) httpFileSource.data();
                XMLReader g_parseXmlReader = XMLReaderFactory.createXMLReader();
                DanmakuDocumentHandler l_root = new DanmakuDocumentHandler();
                g_parseXmlReader.setContentHandler(l_root);
                g_parseXmlReader.parse(new InputSource(in));
                // buildResult has to wait until the whole document has been read, because a child
                // can come before the parent whose label it names.
                danmakus = l_root.buildResult();
                index = 1000;

                //构建统计参数
                LogUtil2.log("[danmaku][load]", "parse end,danmakus:%s", buildSummary());
                return danmakus;
            } catch (SAXException e) {
                index = 1100;
                LogUtil2.log("[danmaku][load]", "parse SAXException code:%d;msg:%s", index, e.getMessage());
            } catch (IOException e) {
                index = 1102;
                LogUtil2.log("[danmaku][load]", "parse IOException code:%d;msg:%s", index, e.getMessage());
            } catch (Exception e) {
                index = 1103;
                LogUtil2.log("[danmaku][load]", "parse Exception code:%d;msg:%s", index, e.getMessage());
            }
        }

        return new Danmakus();
    }

}
