/*
 * Describes one plugin view through its id, url, position and size types, weight, positions and
 * message types, and can compare two such descriptions. sameEntity checks the scalar fields first
 * and then calls samePos for the position lists. setMsgTypes copies into a list the entity owns,
 * while setPosList keeps the caller's list by reference.
 */
package com.velreren.liveshow.webplugin.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class WPEntity {
    private String viewId;
    private String url;
    private int positionType;
    private int weight;
    private ArrayList<String> positions;
    private int sizeType;
    private Object ext;
    private int allowAutoHidden;
    private ArrayList<String> msgTypes;

    /**
     * True only when the stored int is exactly 1, so the default 0 or any other value means false.
     */
    public boolean allowAutoHidden() {
        return allowAutoHidden == 1;
    }

    public int getAllowAutoHidden() {
        return allowAutoHidden;
    }

    public Object getExt() {
        return ext;
    }

    public ArrayList<String> getMsgTypes() {
        // Never returns null: when unset it returns a new empty list that is not stored, so adding
        // to it does not change the entity.
        return msgTypes == null ? new ArrayList<>() : msgTypes;
    }

    public ArrayList<String> getPosList() {
        return positions;
    }

    public int getPositionType() {
        return positionType;
    }

    public int getSizeType() {
        return sizeType;
    }

    public String getUrl() {
        return url;
    }

    public String getViewId() {
        return viewId;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * True only for the exact pair positionType 1 with sizeType 2.
     */
    public boolean isHugePreCustom() {
        return positionType == 1 && sizeType == 2;
    }

    public boolean sameEntity(WPEntity entity) {
        if (entity == null) {
            return false;
        }
        ArrayList<String> oldPos = entity.getPosList();
        ArrayList<String> newPos = getPosList();
        // viewId and url use TextUtils.equals, so two nulls match. ext, allowAutoHidden and
        // msgTypes take no part in the comparison.
        if (TextUtils.equals(getViewId(), entity.getViewId())
                && TextUtils.equals(getUrl(), entity.getUrl())
                && getWeight() == entity.getWeight()
                && getPositionType() == entity.getPositionType()
                && getSizeType() == entity.getSizeType()) {
            //比较positions集合
            if (samePos(newPos, oldPos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats two lists as the same if they are the same reference or both null, and as different
     * if only one is null. Otherwise the sizes must match and every old element must occur in the
     * new list, with order ignored. Duplicate counts are not compared: ["a","a","b"] against
     * ["a","b","b"] gives true.
     */
    public boolean samePos(ArrayList<String> newPos, ArrayList<String> oldPos) {
        if (newPos == oldPos) {
            return true;
        }
        if (newPos == null && oldPos != null) {
            return false;
        }
        if (newPos != null && oldPos == null) {
            return false;
        }
        // Both lists are non-null here, because the checks above returned for every null case.
        if (oldPos.size() != newPos.size()) {
            return false;
        }
        for (String s : oldPos) {
            if (!newPos.contains(s)) {
                return false;
            }
        }
        return true;
    }

    public WPEntity setAllowAutoHidden(int allowAutoHidden) {
        this.allowAutoHidden = allowAutoHidden;
        return this;
    }

    public WPEntity setExt(Object ext) {
        this.ext = ext;
        return this;
    }

    public WPEntity setMsgTypes(ArrayList<String> msgTypes) {
        // Creates the owned list on first use, so after any call getMsgTypes returns this list
        // rather than a temporary one.
        if (this.msgTypes == null) {
            this.msgTypes = new ArrayList<>();
        }
        // A null or empty argument clears the owned list. Otherwise the contents are copied, so
        // later changes to the caller's list do not reach this entity.
        if (msgTypes != null && msgTypes.size() > 0) {
            this.msgTypes.clear();
            this.msgTypes.addAll(msgTypes);
        } else {
            this.msgTypes.clear();
        }
        return this;
    }

    public WPEntity setPosList(ArrayList<String> positions) {
        this.positions = positions;
        return this;
    }

    public WPEntity setPositionType(int positionType) {
        this.positionType = positionType;
        return this;
    }

    public WPEntity setSizeType(int sizeType) {
        this.sizeType = sizeType;
        return this;
    }

    public WPEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public WPEntity setViewId(String viewId) {
        this.viewId = viewId;
        return this;
    }

    public WPEntity setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Includes only viewId, url, weight and positions. Each position is followed by ", ", so
        // two entries print as "{a, b, }".
        sb.append("viewId: " + viewId + " url: " + url + " weight: " + weight + " positions: {");
        if (positions != null) {
            for (String s : positions) {
                sb.append(s).append(", ");
            }
        }
        sb.append("}");
        return sb.toString();
    }
}
