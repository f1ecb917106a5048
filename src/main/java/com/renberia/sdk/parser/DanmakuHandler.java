/*
 * Fills one shared BaseDanmaku from the child tags of a bulletInfo element. When bulletInfo
 * closes, it hands the danmaku to the parent DanmakusHandler and pops itself from the root handler
 * stack. Text fields are unescaped, times are converted to milliseconds, and colours are mapped to
 * a shared text style.
 */
package com.renberia.sdk.parser;

import android.text.SpannableString;
import android.util.Pair;

import com.renberia.sdk.parser.QiyiDanmakuParser.DanmakusHandler;
import com.renberia.sdk.parser.xml.LeafNodeHandler;
import com.renberia.sdk.parser.xml.RootHandler;
import com.renberia.sdk.styles.LocalStyleFactory;
import com.velreren.danmaku.contract.contants.DanmakuContentType;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.util.DanmakuUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点对应的逻辑处理
 * <p>
 */

public class DanmakuHandler extends LeafNodeHandler<DanmakusHandler> implements IDanmakuTags {
    private BaseDanmaku mDanmaku;

    /**
     * The replacements run in list order, so &amp; is turned into & before the other entities are
     * matched.
     */
    private final static List<Pair<String, String>> ESCAPE_LIST = new ArrayList<>();

    static {
        ESCAPE_LIST.add(new Pair<>("&amp;", "&"));
        ESCAPE_LIST.add(new Pair<>("&quot;", "\""));
        ESCAPE_LIST.add(new Pair<>("&gt;", ">"));
        ESCAPE_LIST.add(new Pair<>("&lt;", "<"));
    }

    public DanmakuHandler(RootHandler root, DanmakusHandler parent, BaseDanmaku danmaku) {
        super(root, parent);
        mDanmaku = danmaku;
    }

    @Override
    public void processElement(String qName, StringBuffer element) {
        switch (qName) {
            case "contentType":
                // Non-numeric text throws NumberFormatException. An unsupported type marks the
                // danmaku as filtered, so bulletInfo will not add it.
                mDanmaku.contentType = Integer.parseInt(element.toString());
                mDanmaku.isTypeFilter = !DanmakuContentType.isSupportedDanmaku(mDanmaku.contentType);
                break;
            case "name":
                mDanmaku.setAvatarName(element.toString());
                break;
            case "picL":
                mDanmaku.setAvatarPic(element.toString());
                break;
            case "content":
                String text = decodeXmlString(element.toString());
                mDanmaku.setOriginalText(text);
                // Text that DanmakuUtils reports as containing emotions is wrapped in a
                // SpannableString; otherwise the plain String is kept.
                if (DanmakuUtils.isContainEmotion(text)) {
                    mDanmaku.text = new SpannableString(text);
                } else {
                    mDanmaku.text = text;
                }
                break;
            case "showTime":
                // showTime is given in seconds; for example "12" becomes 12000 ms.
                mDanmaku.setTime(Long.parseLong(element.toString()) * 1000);
                break;
            case "color":
                // The hex text carries no alpha, so the OR forces full opacity: "ff0000" becomes
                // 0xFFFF0000 before the style lookup. The shadow is black at alpha 0x99.
                mDanmaku.setTextStyle(LocalStyleFactory.getInstance().findStyle(0xFF000000 | Integer.parseInt(element.toString(), 16)));
                mDanmaku.textShadowColor = 0x99000000;
                break;
            case "contentId":
                mDanmaku.setDanmakuId(decodeXmlString(element.toString()));
                break;
            case "uid":
                mDanmaku.setUserId(element.toString());
                break;
            case "bulletInfo":
                // A danmaku is passed on only when neither the version filter nor the type filter
                // is set.
                if (!mDanmaku.isVersionFilter && !mDanmaku.isTypeFilter) {
                    getParent().addDanmaku(mDanmaku);
                }
                // Popping hands control back to DanmakusHandler, so the next bulletInfo pushes a
                // new handler.
                getRoot().pop();
                break;
        }
    }

    private String decodeXmlString(String text) {
        for (Pair<String, String> pair : ESCAPE_LIST) {
            if (text.contains(pair.first)) {
                text = text.replaceAll(pair.first, pair.second);
            }
        }
        return text;
    }
}
