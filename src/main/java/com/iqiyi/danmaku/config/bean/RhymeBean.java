/*
 * Holds one rhyme match: the user's original text and the rewritten text, their ranges as lists of
 * Long, the rhyme kind and type, the hit count and a jump flag. It has no Gson annotations; it is
 * filled through setters and turned into a JSON string by toJsonStr.
 */
package com.iqiyi.danmaku.config.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应字段<code>rhyme_list</code>节点的实体类
 */
public class RhymeBean {

    /**
     * 热修复相关字段
     * 是否显示 滚扮拍 试试看 按钮
     */
    private boolean hasJump;

    /**
     * 匹配的弹幕命中的位置
     */
    private List<Long> mHitRange;

    /**
     * 自己发出的弹幕的内容
     */
    private String mOriginContent;
    /**
     * 自己发出的弹幕命中的位置
     */
    private List<Long> mOriginRange;
    /**
     * 替换后弹幕的内容
     */
    private String mRhymeContent;

    /**
     * 押韵命中匹配的次数
     */
    private int mRhymeTimes;

    /**
     * "0":不压韵 "1":押头韵  "2" :押尾韵
     */
    private int mRhymeType;

    /**
     * 押韵的类型
     */
    private int mType;

    /**
     * The range getters return the stored list or null, and toJsonStr omits a null list.
     */
    public List<Long> getHitRange() {
        return mHitRange;
    }

    public String getOriginContent() {
        return mOriginContent == null ? "" : mOriginContent;
    }

    public List<Long> getOriginRange() {
        return mOriginRange;
    }

    public String getRhymeContent() {
        return mRhymeContent == null ? "" : mRhymeContent;
    }

    public int getRhymeTimes() {
        return mRhymeTimes;
    }

    public int getRhymeType() {
        return mRhymeType;
    }

    public int getType() {
        return mType;
    }

    public boolean isHasJump() {
        return hasJump;
    }

    public void setHasJump(boolean hasJump) {
        this.hasJump = hasJump;
    }

    public void setHitRange(List<Long> hitRange) {
        mHitRange = hitRange;
    }

    public void setOriginContent(String originContent) {
        mOriginContent = originContent;
    }

    public void setOriginRange(List<Long> originRange) {
        mOriginRange = originRange;
    }

    public void setRhymeContent(String rhymeContent) {
        mRhymeContent = rhymeContent;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * setmRhymeTimes and setmRhymeType are the only writers of those two fields.
     */
    public void setmRhymeTimes(int rhymeTimes) {
        this.mRhymeTimes = rhymeTimes;
    }

    public void setmRhymeType(int rhymeType) {
        this.mRhymeType = rhymeType;
    }

    /**
     * Writes the six scalar fields, with null strings as "", and adds "hitRange" and "originRange"
     * only for non-null lists. For originContent "abc", rhymeType 2, hitRange [0,3] and
     * originRange null, the result holds "originContent":"abc", "rhymeContent":"", "rhymeType":2,
     * "rhymeTimes":0, "hasJump":false, "type":0 and "hitRange":[0,3], with no originRange key.
     */
    public String toJsonStr() {
        JSONObject rhymeObject = new JSONObject();
        try {
            rhymeObject.put("originContent", getOriginContent());
            rhymeObject.put("rhymeContent", getRhymeContent());
            rhymeObject.put("rhymeType", mRhymeType);
            rhymeObject.put("rhymeTimes", mRhymeTimes);
            rhymeObject.put("hasJump", hasJump);
            rhymeObject.put("type", mType);

            JSONArray array = new JSONArray();
            if (null != mHitRange) {
                for (int i = 0; i < mHitRange.size(); i++) {
                    array.put(mHitRange.get(i));
                }
                rhymeObject.put("hitRange", array);
            }

            JSONArray array2 = new JSONArray();
            if (null != mOriginRange) {
                for (int i = 0; i < mOriginRange.size(); i++) {
                    array2.put(mOriginRange.get(i));
                }
                rhymeObject.put("originRange", array2);
            }
        } catch (JSONException e) {
            // On a JSONException, the keys written so far are still returned.
            e.printStackTrace();
        }
        return rhymeObject.toString();
    }
}
