/*
 * Fills one BaseDanmaku from the child elements of a single bulletInfo element in danmaku XML. The
 * root SAX handler pushes one instance per bulletInfo and sends it each child element's local name
 * and text; known names set danmaku fields, and unknown names go into DanmakuExtraData. When
 * bulletInfo itself ends, the danmaku is handed to the root's addDanmaku unless it is marked
 * filtered, and this handler pops itself so later elements go back to the root. The filtered-count
 * map is shared with the parser and collects version-filter counts across all danmakus.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser;

import android.text.SpannableString;
import android.util.Pair;

import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.custom.DanmakuZVersion;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuExtraData;
import com.velreren.danmaku.danmaku.util.DanmakuUtils;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.util.DanmakuTextUtils;
import com.velreren.danmaku.log.DanmakuFlags;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.TextStyleManager;
import com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser.xml.RootHandler;
import com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser.xml.LeafNodeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * the Handler for parsing each content data of Node danmaku;
 */

public class DanmakuHandler extends LeafNodeHandler<XmlDanmakuParser.DanmakuSaxHandler> {
    private static final String TAG = DanmakuHandler.class.getSimpleName();

    /**
     * Entity pairs that decodeXmlString applies in this order; the static block fills them once.
     */
    private static final List<Pair<String, String>> ESCAPE_LIST = new ArrayList<>();

    private BaseDanmaku mDanmaku;

    /**
     * Owned by the parser; this handler only increments its versionFilter entry.
     */
    private HashMap<String, Integer> mFilteredNumMap;

    static {
        ESCAPE_LIST.add(new Pair<>("&amp;", "&"));
        ESCAPE_LIST.add(new Pair<>("&quot;", "\""));
        ESCAPE_LIST.add(new Pair<>("&gt;", ">"));
        ESCAPE_LIST.add(new Pair<>("&lt;", "<"));
    }

    public DanmakuHandler(RootHandler parent, XmlDanmakuParser.DanmakuSaxHandler root,
                          BaseDanmaku danmaku, HashMap<String, Integer> filteredNumMap){
        super(parent, root);
        mDanmaku = danmaku;
        mFilteredNumMap = filteredNumMap;
    }

    /**
     * Replaces each listed entity with its character via replaceAll; the patterns hold no regex
     * metacharacters, so they match literally, e.g. "a &lt; b" becomes "a < b".
     */
    private String decodeXmlString(String content) {
        for (Pair<String, String> pair : ESCAPE_LIST) {
            if (content.contains(pair.first))
                content = content.replaceAll(pair.first, pair.second);
        }
        return content;
    }

    /**
     * @param dataName  参数名
     * @param data      参数值
     */
    private void setDataToExtra(String dataName, StringBuffer data){
        // Reuses the danmaku's existing DanmakuExtraData or creates one, so repeated calls add to
        // the same object.
        Object extraObject = mDanmaku.extraData;
        DanmakuExtraData extra;
        if(extraObject == null){
            extra = new DanmakuExtraData();
        }else{
            extra = (DanmakuExtraData) extraObject;
        }
        switch (dataName){
            // dissCount & plusCount
            case "dissCount":
                // The numeric fields throw NumberFormatException out of this method when the text
                // is not a valid number.
                extra.setDissCount(Integer.parseInt(data.toString()));
                break;
            case "plusCount":
                extra.setPlusCount(Integer.parseInt(data.toString()));
                break;
            case "gagEventId":
                extra.setGagEventId(Long.parseLong(data.toString()));
                break;
            case "gagResources":
                extra.setGagResources(data.toString());
                break;
        }
        // Assigned even for unrecognized names, so after any call to this method extraData is
        // non-null.
        mDanmaku.extraData = extra;
    }

    @Override
    public void processElement(String localName, StringBuffer data) {
        switch (localName) {
            case "contentId" :
                mDanmaku.setLabel(decodeXmlString(data.toString()));
                break;
            case "uid" :
                mDanmaku.setSenderId(data.toString());
                break;
            case "anchorId" :
                mDanmaku.anchorId = data.toString();
                break;
            case "likeCount" :
                mDanmaku.setTextAlpha(Integer.parseInt(data.toString()));
                break;
            case "color" :
                // Adds an opaque alpha to the hex text, e.g. "ff0000" becomes 0xffff0000, then
                // looks up the style by that color.
                mDanmaku.setTextStyle(TextStyleManager.getInstance().getStyle(0xff000000 | Integer.parseInt(data.toString(), 16)));
                mDanmaku.rotation = 0x99000000;
                break;
            case "icon" :
                mDanmaku.setIconUrl(data.toString());
                break;
            case "picL" :
                // image url
                mDanmaku.setContentText(data.toString());
                break;
            case "contentType" :
                // The type decides visibility at once; invisible types are flagged here and
                // skipped when bulletInfo ends.
                mDanmaku.type = Integer.parseInt(data.toString());
                mDanmaku.typeFiltered = !BulletTypes.isVisible(mDanmaku.type);

                if(mDanmaku.typeFiltered){
                    DanmakuFlags.debug(TAG, " type filtered, danmaku:%s", mDanmaku);
                }

                break;
            case "avatarId" :
                mDanmaku.avatarId = Integer.parseInt(data.toString());
                break;
            case "content" :
                String content = decodeXmlString(data.toString());
                mDanmaku.setExtraData(content);
                // Text with emotions becomes a SpannableString and is always locked; plain text is
                // locked only when it has special characters.
                if (DanmakuUtils.isContainEmotion(content)) {
                    mDanmaku.displayText = new SpannableString(content);
                    mDanmaku.setLocked(true);
                } else {
                    mDanmaku.displayText = content;
                    mDanmaku.setLocked(DanmakuTextUtils.hasSpecialChars(content));
                }
                break;
            case "name" :
                mDanmaku.setUserName(data.toString());
                break;
            case "showTime" :
                // seconds to milliseconds
                mDanmaku.setStartTime(Long.parseLong(data.toString()) * 1000);
                break;
            case "GPhone" :
                // An unsupported version marks the danmaku and bumps the shared versionFilter
                // count, e.g. from absent to 1, then to 2.
                if(!DanmakuZVersion.isSupported(data.toString())){
                    mDanmaku.versionFiltered = true;

                    DanmakuFlags.debug(TAG, " version filtered, danmaku:%s", mDanmaku);

                    int filteredCount = 1;
                    if(mFilteredNumMap.containsKey("versionFilter")) {
                        filteredCount += mFilteredNumMap.get("versionFilter");
                    }
                    mFilteredNumMap.put("versionFilter", filteredCount);
                }
                break;
            case "senderAvatar" :
                mDanmaku.setSenderAvatar(data.toString());
                break;
            // Child elements close before their parent, so all flags and fields are already set by
            // the time bulletInfo ends.
            case "bulletInfo" :
                // skip danmakus filtered by version or content type
                if(!mDanmaku.versionFiltered && !mDanmaku.typeFiltered){
                    getParent().addDanmaku(mDanmaku);
                }
                // Popping is needed in both cases; otherwise later elements would still reach this
                // handler and overwrite this danmaku.
                getRoot().popHandler();
                break;
            case "parentId" :
                mDanmaku.setSubtitle(decodeXmlString(data.toString()));
                break;
            default :
                // add danmaku fields to extra fields;
                setDataToExtra(localName, data);
                break;
        }
    }
}
