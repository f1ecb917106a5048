package com.iqiyi.video.qyplayersdk.view.subtitle;

import android.util.Xml;

import com.velreren.baselib.utils.StringParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a positioned subtitle (type 1, SubtitleRendererImpl.showPositionItems): "style" elements
 * name a placement (attributes name, alignment, horizontalMargin, verticalMargin), and each other
 * element with text is one item, timed by its start and end attributes (ms) and placed by the
 * style it names in its style attribute (none: the default bottom-centred placement).
 */
public class SubtitleParser {

    public static List<SubtitlePositionItem> parse(String subtitle) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(subtitle));
        Map<String, SubtitlePositionItem.SubtitleStyle> styles = new HashMap<>();
        List<SubtitlePositionItem> items = new ArrayList<>();
        SubtitlePositionItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "style".equals(parser.getName())) {
                SubtitlePositionItem.SubtitleStyle style = new SubtitlePositionItem.SubtitleStyle();
                style.styleName = parser.getAttributeValue(null, "name");
                style.alignment = parser.getAttributeValue(null, "alignment");
                style.horizontalMargin = parser.getAttributeValue(null, "horizontalMargin");
                style.verticalMargin = parser.getAttributeValue(null, "verticalMargin");
                styles.put(style.styleName, style);
            } else if (event == XmlPullParser.START_TAG) {
                item = new SubtitlePositionItem();
                item.startTime = StringParser.toInt(parser.getAttributeValue(null, "start"));
                item.endTime = StringParser.toInt(parser.getAttributeValue(null, "end"));
                item.style = styles.get(parser.getAttributeValue(null, "style"));
            } else if (event == XmlPullParser.TEXT && item != null && !parser.isWhitespace()) {
                item.text = parser.getText();
                items.add(item);
                item = null;
            }
        }
        return items;
    }
}
