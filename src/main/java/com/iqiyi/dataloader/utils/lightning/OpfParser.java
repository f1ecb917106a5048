/*
 * Reads the OPF package document of an EPUB and returns the manifest items that the spine
 * references. parse sets up an Android pull parser with namespace processing off, so tag names are
 * matched literally, including their opf: prefix. readPackage then walks the package children,
 * passing the manifest and spine to their readers and skipping every other element through skip.
 * Each reader starts on its element's start tag and returns on the matching end tag, which keeps
 * the parser position consistent for the caller. A root element without the opf: prefix fails the
 * first require check with an XmlPullParserException.
 */
package com.iqiyi.dataloader.utils.lightning;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser parsing OPF document in EPUB archives.
 */

class OpfParser {
    // We don't use namespaces
    private static final String NO_NAMESPACE = null;

    private List<OpfItem> readPackage(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<OpfItem> candidates = new ArrayList<>();
        List<String> itemRef = new ArrayList<>();
        // The loop ends at the END_TAG of opf:package, and text and other non-start events are
        // passed over.
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "opf:package");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case "opf:manifest":
                    candidates = readManifest(parser);
                    break;
                case "opf:spine":
                    itemRef = readSpine(parser);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        // Only returns items whose id is referenced in the spine
        List<OpfItem> result = new ArrayList<>();
        // The result keeps manifest order, not spine order. An item whose id is absent from the
        // spine is dropped, and a second manifest element in the file replaces the earlier list.
        for (int i = 0; i < candidates.size(); i++) {
            OpfItem item = candidates.get(i);
            for (int j = 0; j < itemRef.size(); j++) {
                if (itemRef.get(j).equals(item.id)) {
                    result.add(item);
                    break;
                }
            }
        }
        return result;
    }

    private List<OpfItem> readManifest(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<OpfItem> result = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "opf:manifest");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Only item tags are read, other tags are skipped
            if (name.equals("opf:item")) {
                // Items missing id, href or media-type come back as null and are left out.
                OpfItem item = readItem(parser);
                if (item != null) {
                    result.add(item);
                }
            } else {
                skip(parser);
            }
        }
        return result;
    }

    private List readSpine(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "opf:spine");
        List result = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Only itemref tags are read, other tags are skipped
            if (name.equals("opf:itemref")) {
                // An itemref without an idref attribute is ignored.
                String idRef = parser.getAttributeValue(NO_NAMESPACE, "idref");
                if (idRef != null) {
                    result.add(idRef);
                }
                // Moves from the itemref start tag to its end tag, which assumes the element is
                // empty.
                parser.nextTag();
            } else {
                skip(parser);
            }
        }
        return result;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting from the current start tag and returns once the matching END_TAG is
        // consumed; for example, <a><b/></a> goes 1, 2, 1, 0.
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

    List<OpfItem> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the document.
            parser.setInput(in, null);
            // Advances to the root element, which readPackage requires to be opf:package.
            parser.nextTag();
            return readPackage(parser);
        } finally {
            // The stream is closed here whether parsing succeeds or throws, so the caller hands
            // ownership of it to this method.
            in.close();
        }
    }

    private OpfItem readItem(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "opf:item");
        String id = parser.getAttributeValue(NO_NAMESPACE, "id");
        String href = parser.getAttributeValue(NO_NAMESPACE,"href");
        String mediaType = parser.getAttributeValue(NO_NAMESPACE,"media-type");
        // Requires opf:item to be empty: the next tag must be its own END_TAG, or require throws.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "opf:item");
        if (id != null && href != null && mediaType != null) {
            return new OpfItem(id, href, mediaType);
        }
        return null;
    }
}
