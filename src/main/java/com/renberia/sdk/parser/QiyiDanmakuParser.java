/*
 * Turns the inflated XML held by an HttpFileSource into danmaku objects using a SAX reader.
 * DanmakusHandler is the root content handler. When a bulletInfo starts while no child handler is
 * active, it pushes a DanmakuHandler that fills a shared template danmaku. At that element's end,
 * the template is copied into a factory-made danmaku, which is sized, timed and added to the list.
 * Any exception during parsing yields an empty list.
 */
package com.renberia.sdk.parser;

import com.renberia.sdk.parser.xml.RootHandler;
import com.velreren.danmaku.contract.contants.DanmakuContentType;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.Danmaku;
import com.velreren.danmaku.danmaku.model.IDanmakus;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.utils.DebugUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses danmaku xml read from an HttpFileSource
 */
public class QiyiDanmakuParser extends BaseDanmakuParser {

    static {
        // Selects the XmlPull SAX2 driver for every XMLReaderFactory.createXMLReader call in this
        // process.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
    }

    @Override
    public IDanmakus parse() {
        DebugUtils.i("QiyiDanmakuParser", " parse danmaku ");
        if (mDataSource != null) {
            // A data source of another type throws ClassCastException here; it is caught below and
            // an empty list is returned.
            HttpFileSource source = (HttpFileSource) mDataSource;
            try {
                XMLReader xmlReader = XMLReaderFactory.createXMLReader();
                DanmakusHandler danmakusHandler = new DanmakusHandler();
                xmlReader.setContentHandler(danmakusHandler);
                xmlReader.parse(new InputSource(source.data()));
                mDanmakus = danmakusHandler.getDanmakus();
                return mDanmakus;
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached on a null source or any exception; mDanmakus keeps its earlier value in that
        // case.
        return new Danmakus();
    }

    /**
     * xml发出来的消息对象 封装
     */
    public class DanmakusHandler extends RootHandler implements IDanmakuTags {
        private IDanmakus mDanmakus = new Danmakus();
        private int mDanmakuIndex = 0;
        /**
         * One instance is reused for every bulletInfo. addDanmaku copies its fields into a new
         * item, so the template can be refilled for the next element.
         */
        private BaseDanmaku emptyDanmaku = new Danmaku("");

        public DanmakusHandler() {
            super();
        }

        public IDanmakus getDanmakus() {
            return mDanmakus;
        }

        public void addDanmaku(BaseDanmaku danmaku) {
            BaseDanmaku item = createDanmaku(danmaku);
            if (item == null) return;
            // The index is taken before the duration check, so an item dropped below leaves a gap
            // in the numbering.
            item.index = mDanmakuIndex++;
            if (item.text == null)
                item.text = "";
            // The floor scales with screen density: at density 2, any size under 32 px is raised
            // to 32 px.
            float minTextSize = 16 * mDispDensity;
            if (item.getTextSizePX() < minTextSize)
                item.textSizePX = minTextSize;
            // Items that the factory gave no duration are not added to the list.
            if (item.duration != null) {
                item.setTimer(mTimer);
                item.flags = mContext.mGlobalFlagValues;
                mDanmakus.addItem(item);
                DebugUtils.i("QiyiDanmakuParser", "add danmaku: %s", item);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            DefaultHandler handler = getCurrentHandler();
            // While a DanmakuHandler is pushed, events go to it; otherwise only bulletInfo starts
            // are acted on.
            if (handler != this) {
                handler.startElement(uri, localName, qName, attributes);
            } else if (qName.equals("bulletInfo")) {
                push(new DanmakuHandler(this, this, emptyDanmaku));
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            DefaultHandler handler = getCurrentHandler();
            if (handler != this) {
                handler.endElement(uri, localName, qName);
            }
        }

        /**
         * Returns null for a missing danmaku or an unsupported content type. Otherwise it asks the
         * context's factory for the matching library type and copies the parsed fields onto the
         * new item.
         */
        private BaseDanmaku createDanmaku(BaseDanmaku danmaku) {
            if (danmaku == null)
                return null;
            if (!DanmakuContentType.isSupportedDanmaku(danmaku.getContentType()))
                return null;
            BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(
                    DanmakuContentType.getMatchedLibType(danmaku.getContentType()), mContext);
            item.setContentType(danmaku.getContentType());
            item.setAvatarName(danmaku.getAvatarName());
            item.setAvatarPic(danmaku.getAvatarPic());
            item.setOriginalText(danmaku.getOriginalText());
            item.setTime(danmaku.getTime());
            item.text = danmaku.text;
            item.setTextStyle(danmaku.getTextStyle());
            item.textShadowColor = danmaku.textShadowColor;
            item.setDanmakuId(danmaku.getDanmakuId());
            item.setUserId(danmaku.getUserId());
            return item;
        }
    }
}
