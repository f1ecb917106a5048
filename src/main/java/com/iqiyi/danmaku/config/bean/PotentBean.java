/*
 * Gson target for the data of a screen-burst event: its id, count, play position, bullet list,
 * video id, effect ids and three notice texts. getLottieIds combines "effectId" with the
 * comma-separated "fixEffectIds" string into a cached list.
 */
package com.iqiyi.danmaku.config.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.util.DanmakuLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆屏的文本中data字段对应的javabean
 */
public class PotentBean {
    /**
     * Log tag used when fixEffectIds fails to parse.
     */
    static final String TAG = "PotentBean";

    @SerializedName("bapingId")
    private int id;

    @SerializedName("bapingNum")
    private int count;

    @SerializedName("bapingTime")
    private int pos;

    @SerializedName("bapingBullet")
    private List<PotentBullet> bulletList;

    @SerializedName("tvid")
    private String tvid;
    @SerializedName("effectId")
    private int lottieId;
    private List<Integer> lottieIds;
    @SerializedName("fixEffectIds")
    private String fixEffectIds;
    @SerializedName("introOne")
    private String firstNoticeText;
    @SerializedName("introTwo")
    private String secondNoticeText;
    @SerializedName("introThree")
    private String thirdNoticeText;


    public PotentBean() {
    }

    /**
     * A null list gives a new empty list on each call, which is not stored in the bean.
     */
    public List<PotentBullet> getBulletList() {
        return bulletList == null ? new ArrayList<>() : bulletList;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public int getPos() {
        return pos;
    }

    public String getTvid() {
        return tvid == null ? "" : tvid;
    }

    /**
     * The three notice getters return the field as is and may return null, unlike getTvid.
     */
    public String getFirstNoticeText() {
        return firstNoticeText;
    }

    /**
     * Builds effectId followed by the first five entries of fixEffectIds. For example, effectId 3
     * with "10,11,12,13,14,15" gives [3,10,11,12,13,14]. It returns null, on every call, when
     * fixEffectIds is empty, has fewer than five entries, or any of the first five is not an
     * integer.
     */
    public List<Integer> getLottieIds() {
        if (null == lottieIds) {
            List<Integer> result = new ArrayList<>(5);
            result.add(lottieId);
            // These early returns skip the cache, so the string is split again on the next call.
            if (TextUtils.isEmpty(fixEffectIds)) return null;
            // split keeps spaces, so "10, 11, 12, 13, 14" fails to parse at its second entry and
            // yields null.
            String[] ids = fixEffectIds.split(",");
            if (ids.length < 5) return null;
            try {
                for (int i = 0; i < 5; i++) {
                    result.add(Integer.parseInt(ids[i]));
                }
            } catch (NumberFormatException e) {
                DanmakuLog.error(TAG, "ids parse Error");
                e.printStackTrace();
                return null;
            }
            // The list is cached only on success, and later calls return this same list object.
            lottieIds = result;
        }
        return lottieIds;
    }

    public String getSecondNoticeText() {
        return secondNoticeText;
    }

    public String getThirdNoticeText() {
        return thirdNoticeText;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }
}
