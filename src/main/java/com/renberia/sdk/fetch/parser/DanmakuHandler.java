/*
 * Fills one BaseDanmaku from the child elements of a bullet entry in the XML danmaku feed, with
 * one processElement call per element name and its text. Known names set fields on the danmaku
 * directly, and the remaining names go through setDataToExtra into a DanmakuExtraData object.
 * GPhone and contentType set the version and type filter flags. The bulletInfo element closes the
 * entry: the danmaku goes to the parent document handler only if neither flag is set, and this
 * handler pops itself from the root's handler stack. The filteredNumMap passed in is shared with
 * the caller and collects a versionFilter count.
 */
package com.renberia.sdk.fetch.parser;

import android.text.TextUtils;
import android.util.Pair;

import com.renberia.sdk.displayconfig.DanmakuStyleManager;
import com.renberia.sdk.fetch.parser.xml.HandlerStackRoot;
import com.renberia.sdk.fetch.parser.xml.LeafNodeHandler;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.custom.DanmakuZVersion;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuExtraData;
import com.velreren.danmaku.danmaku.util.CollisionUtils;
import com.velreren.danmaku.log.DanmakuFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DanmakuHandler extends LeafNodeHandler<DanmakuXmlParser.DanmakuDocumentHandler> {
    private static final String TAG = DanmakuHandler.class.getSimpleName();
    /**
     * Entity-to-character pairs that decodeXmlString applies in insertion order; one list is
     * shared by all instances and filled once in the static block.
     */
    private static final List<Pair<String, String>> ESCAPE_LIST = new ArrayList<>();
    /**
     * The danmaku being built; it is supplied by the parent and changed in place until bulletInfo
     * arrives.
     */
    private BaseDanmaku mDanmaku;
    /**
     * Owned by the caller; this handler only increments the versionFilter key, so counts add up
     * across every handler given the same map.
     */
    private HashMap<String, Integer> mFilteredNumMap;

    static {
        ESCAPE_LIST.add(new Pair<>("&amp;", "&"));
        ESCAPE_LIST.add(new Pair<>("&quot;", "\""));
        ESCAPE_LIST.add(new Pair<>("&gt;", ">"));
        ESCAPE_LIST.add(new Pair<>("&lt;", "<"));
    }

    public DanmakuHandler(HandlerStackRoot root, DanmakuXmlParser.DanmakuDocumentHandler parent, BaseDanmaku danmaku, HashMap<String, Integer> filteredNumMap) {
        super(root, parent);
        this.mDanmaku = danmaku;
        this.mFilteredNumMap = filteredNumMap;
    }

    // Replaces the XML entities listed in ESCAPE_LIST with their characters.
    private String decodeXmlString(String text) {
        // Each pattern goes to String.replaceAll, so it is read as a regular expression; the four
        // entities hold no regex metacharacters and match literally. The contains check only skips
        // needless replaceAll calls.
        for (Pair<String, String> pair : ESCAPE_LIST) {
            if (text.contains(pair.first)) {
                text = text.replaceAll(pair.first, pair.second);
            }
        }
        return text;
    }

    // Elements not handled in processElement are stored in the danmaku's extra data.
    private void setDataToExtra(String name, StringBuffer text) {
        // The extra data is created on the first unhandled element and reused for later ones; an
        // existing value is cast, so extraData must be absent or already a DanmakuExtraData.
        Object extra = this.mDanmaku.extraData;
        DanmakuExtraData extraData;
        if (extra == null) {
            extraData = new DanmakuExtraData();
            this.mDanmaku.extraData = extraData;
        } else {
            extraData = (DanmakuExtraData) extra;
        }
        // Numeric cases throw NumberFormatException on empty or non-numeric text; boolean cases
        // are true only for the exact lowercase string "true", so "True" or "1" gives false. Names
        // not listed here are ignored.
        switch (name) {
            case "dissCount":
                extraData.setDissCount(Integer.parseInt(text.toString()));
                break;
            case "plusCount":
                extraData.setPlusCount(Integer.parseInt(text.toString()));
                break;
            case "gagEventId":
                extraData.setGagEventId(Long.parseLong(text.toString()));
                break;
            case "gagResources":
                extraData.setGagResources(text.toString());
                break;
            case "halfScreenShow":
                extraData.setHalfScreenShow(Integer.parseInt(text.toString()));
                break;
            case "src":
                extraData.setSrc(Integer.parseInt(text.toString()));
                break;
            case "spoiler":
                extraData.setSpoiler("true".equals(text.toString()));
                break;
            case "themeId":
                extraData.setThemeId(text.toString());
                break;
            case "themeHead":
                extraData.setTheme_head(text.toString());
                break;
            case "themeTail":
                extraData.setTheme_tail(text.toString());
                break;
            case "themeMiddle":
                extraData.setTheme_middle(text.toString());
                break;
            case "isShowLike":
                extraData.setShowLike("true".equals(text.toString()));
                break;
            case "scoreLevel":
                extraData.setScore_level(Integer.parseInt(text.toString()));
                break;
            case "isFirstWaterFall":
                extraData.setFirstWaterFall("true".equals(text.toString()));
                break;
            default:
                break;
        }
        this.mDanmaku.extraData = extraData;
    }

    @Override
    public void processElement(String name, StringBuffer text) {
        switch (name) {
            // Version filtering only ever sets the flag to true; each unsupported GPhone element
            // adds one to the versionFilter count.
            case "GPhone":
                if (!DanmakuZVersion.isSupported(text.toString())) {
                    this.mDanmaku.versionFiltered = true;
                    DanmakuFlags.log(TAG, " version filtered, danmaku:%s", this.mDanmaku);
                    // For a map holding versionFilter=2 this stores 3; when the key is absent it
                    // stores 1.
                    int filteredCount = this.mFilteredNumMap.containsKey("versionFilter")
                            ? this.mFilteredNumMap.get("versionFilter").intValue() + 1 : 1;
                    this.mFilteredNumMap.put("versionFilter", filteredCount);
                }
                break;
            case "contentType":
                // The type is kept even when it is not visible, so later elements still fill the
                // danmaku and only the bulletInfo step drops it. Unlike the version case, type
                // filtering is not counted in the map.
                this.mDanmaku.type = Integer.parseInt(text.toString());
                this.mDanmaku.typeFiltered = !BulletTypes.isVisible(this.mDanmaku.type);
                if (this.mDanmaku.typeFiltered) {
                    DanmakuFlags.log(TAG, " type filtered, danmaku:%s", this.mDanmaku);
                }
                break;
            case "emotionType":
                // Empty text leaves the previous emotionType in place instead of failing in
                // parseInt.
                if (!TextUtils.isEmpty(text.toString())) {
                    this.mDanmaku.emotionType = Integer.parseInt(text.toString());
                }
                break;
            case "rhymeHits":
                if (!TextUtils.isEmpty(text.toString())) {
                    this.mDanmaku.rhymeHits = text.toString();
                }
                break;
            case "avatarId":
                this.mDanmaku.avatarId = Integer.parseInt(text.toString());
                break;
            case "name":
                this.mDanmaku.setUserName(text.toString());
                break;
            case "picL":
                this.mDanmaku.setContentText(text.toString());
                break;
            case "desc":
                this.mDanmaku.setUserDesc(text.toString());
                break;
            case "nameColor":
                this.mDanmaku.setNameColor(text.toString());
                break;
            case "icon":
                this.mDanmaku.setIconUrl(text.toString());
                break;
            case "content":
                // The same decoded text feeds setExtraData, the displayed text and the line split
                // from CollisionUtils.
                String content = decodeXmlString(text.toString());
                this.mDanmaku.setExtraData(content);
                this.mDanmaku.displayText = content;
                this.mDanmaku.lines = CollisionUtils.splitLines(content);
                break;
            case "showTime":
                // The text is multiplied by 1000 before it is stored, so "12" becomes 12000; a
                // non-integer value throws.
                this.mDanmaku.setStartTime(Long.parseLong(text.toString()) * 1000L);
                break;
            case "color":
                // The color is read as base-16 text and its top byte is forced to ff, so "ff0000"
                // gives 0xffff0000; a leading # would make parseInt throw. The shared
                // DanmakuStyleManager then maps the int to a text style.
                this.mDanmaku.setTextStyle(DanmakuStyleManager.getInstance().getTextStyle(Integer.parseInt(text.toString(), 16) | 0xff000000));
                this.mDanmaku.rotation = -1728053248;
                break;
            case "contentId":
                this.mDanmaku.setLabel(decodeXmlString(text.toString()));
                break;
            case "uid":
                this.mDanmaku.setSenderId(text.toString());
                break;
            case "anchorId":
                this.mDanmaku.anchorId = text.toString();
                break;
            case "likeCount":
                // The likeCount number is stored with setTextAlpha, the same field the protobuf
                // parser fills from likeCount.
                this.mDanmaku.setTextAlpha(Integer.parseInt(text.toString()));
                break;
            case "senderAvatar":
                this.mDanmaku.setSenderAvatar(text.toString());
                break;
            case "parentId":
                // parentId is stored as the subtitle and contentId as the label; the protobuf
                // parser links replies to parents by matching these two values.
                this.mDanmaku.setSubtitle(decodeXmlString(text.toString()));
                break;
            case "mentionedTvid":
                this.mDanmaku.setMentionedTvid(decodeXmlString(text.toString()));
                break;
            case "mentionedTitle":
                this.mDanmaku.setMentionedTitle(decodeXmlString(text.toString()));
                break;
            case "subType":
                this.mDanmaku.setSubType(Integer.parseInt(text.toString()));
                break;
            case "avatarVipLevel":
                this.mDanmaku.setAvatarVipLevel(Integer.parseInt(text.toString()));
                break;
            case "votePicture":
                this.mDanmaku.setVotePicture(text.toString());
                break;
            case "giftPicture":
                this.mDanmaku.setGiftPicture(text.toString());
                break;
            case "starPicture":
                this.mDanmaku.setStarPicture(text.toString());
                break;
            case "starNickname":
                this.mDanmaku.setStarNickname(text.toString());
                break;
            case "grossType":
                this.mDanmaku.setGrossType(text.toString());
                break;
            case "bulletInfo":
                // End of one danmaku: hand it to the parent unless it was filtered out.
                if (!this.mDanmaku.versionFiltered && !this.mDanmaku.typeFiltered) {
                    getParent().addDanmaku(this.mDanmaku);
                }
                // Popping runs whether or not the danmaku was kept. The filter flags checked above
                // reflect only GPhone and contentType elements processed before bulletInfo.
                getRoot().popHandler();
                break;
            default:
                // Any other name goes to setDataToExtra, which ignores names it does not list.
                setDataToExtra(name, text);
                break;
        }
    }
}
