/*
 * Reads an EPUB package document (content.opf) with a pull parser and returns the manifest items
 * that the spine also references. parse positions the parser on the root tag and hands off to
 * readContent. readContent sends each child of opf:package to readManifest, readSpine or skip,
 * then filters the manifest by the spine's idrefs. Namespace processing is off, so tags are
 * matched by their literal prefixed names, and a root named anything but "opf:package" fails in
 * require.
 */
package com.iqiyi.dataloader.utils.lightning;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ContentParser {
    /**
     * Closes the stream in finally, whether parsing succeeds or throws. The null encoding lets the
     * parser detect it.
     */
    List<EpubChapterElement> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves past the XML declaration and whitespace to the root start tag, which
            // readContent's require expects.
            parser.nextTag();
            return readContent(parser);
        } finally {
            in.close();
        }
    }

    private List<EpubChapterElement> readContent(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<EpubChapterElement> chapterItemsManifest = new ArrayList<>();
        // Raw list of idref strings. If the document has no spine it stays empty, and so does the
        // result.
        List chapterItemsSpine = new ArrayList();
        parser.require(XmlPullParser.START_TAG, ns, "opf:package");
        // The loop ends at the first END_TAG at this level, which is opf:package's own, because
        // each branch consumes its child through that child's end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name){
                case "opf:manifest":
                    chapterItemsManifest = readManifest(parser);
                    break;
                case "opf:spine":
                    chapterItemsSpine = readSpine(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        // The result keeps manifest order, not spine order, and holds each manifest item at most
        // once: with manifest a,b,c and spine c,a the result is a,c.
        List<EpubChapterElement> chapterItems = new ArrayList<>();
        for (int i = 0;i < chapterItemsManifest.size();i++){
            EpubChapterElement item = chapterItemsManifest.get(i);
            for (int j = 0 ; j < chapterItemsSpine.size() ; j++){
                if (chapterItemsSpine.get(j).equals(item.id)){
                    chapterItems.add(item);
                    break;
                }
            }
        }
        return chapterItems;
    }

    private List readSpine(XmlPullParser parser) throws IOException,XmlPullParserException{
        parser.require(XmlPullParser.START_TAG, ns, "opf:spine");
        List chapterItems = new ArrayList();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Each itemref is expected to be empty, and nextTag steps to its end tag. An itemref
            // without an idref adds nothing.
            if (name.equals("opf:itemref")) {
                String itemId = parser.getAttributeValue(null, "idref");
                if (itemId != null) {
                    chapterItems.add(itemId);
                }
                parser.nextTag();
            }else {
                skip(parser);
            }
        }
        return chapterItems;
    }

    private List<EpubChapterElement> readManifest(XmlPullParser parser) throws IOException,XmlPullParserException{
        List<EpubChapterElement> chapterItems = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, ns, "opf:manifest");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("opf:item")) {
                EpubChapterElement item = readChapterItem(parser);
                if (item != null){
                    chapterItems.add(item);
                }
            }else {
                skip(parser);
            }
        }
        return chapterItems;
    }

    private EpubChapterElement readChapterItem(XmlPullParser parser) throws IOException,XmlPullParserException{
        // Attributes are read before nextTag moves off the start tag. The item must be empty,
        // because require fails if its end tag isn't next. An item missing id, href or media-type
        // yields null and readManifest drops it.
        parser.require(XmlPullParser.START_TAG, ns, "opf:item");
        String itemId = parser.getAttributeValue(null, "id");
        String itemHref = parser.getAttributeValue(null, "href");
        String itemMediaType = parser.getAttributeValue(null, "media-type");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, ns, "opf:item");
        EpubChapterElement item = null;
        if (itemId != null && itemHref != null && itemMediaType != null){
            item = new EpubChapterElement(itemId,itemHref,itemMediaType);
        }
        return item;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Consumes the current element and all its descendants by counting depth. For <a><b/></a>
        // starting at a, b's start raises depth to 2, its end brings it back to 1, and a's end
        // reaches 0, leaving the parser on a's end tag.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * A null namespace makes require skip the namespace check, so only the event type and name are
     * compared.
     */
    private static final String ns = null;
}
