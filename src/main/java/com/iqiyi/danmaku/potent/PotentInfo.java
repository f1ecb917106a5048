/*
 * Holds one cheer sequence's setup: five per-tap Lottie configs, a finish Lottie, danmaku IDs for
 * the full view, three banner texts and a level. PotentDanmakuContainer reads it only through the
 * getters.
 */
package com.iqiyi.danmaku.potent;

import android.text.TextUtils;

import com.iqiyi.danmaku.config.bean.LottieConfigBean;

import java.util.ArrayList;
import java.util.List;

public class PotentInfo {
    private LottieConfigBean firstLottie;
    private LottieConfigBean secondLottie;
    private LottieConfigBean thirdLottie;
    private LottieConfigBean fourthLottie;
    private LottieConfigBean fifthLottie;
    private List<String> danmakuIds;

    /**
     * These are defaults. setTitleText, setMidText and setEndText ignore null or empty input, so
     * each default stays until non-empty text arrives.
     */
    private String titleText = "给夸idol的弹幕点赞，为TA应援";
    private String midText = "继续点击有惊喜";
    private String endText = "坚持就是胜利";
    private LottieConfigBean finishLottie;
    /**
     * The container uses it as the pingback level and as the ID in the tap-count upload.
     */
    private int level;

    public LottieConfigBean getFirstLottie() {
        return firstLottie;
    }

    public LottieConfigBean getSecondLottie() {
        return secondLottie;
    }

    public LottieConfigBean getThirdLottie() {
        return thirdLottie;
    }

    public LottieConfigBean getFourthLottie() {
        return fourthLottie;
    }

    public LottieConfigBean getFifthLottie() {
        return fifthLottie;
    }

    /**
     * Returns a new empty list when unset, so callers never get null. setDanmakuIds stores the
     * caller's list itself, so later changes to that list show through.
     */
    public List<String> getDanmakuIds() {
        return danmakuIds == null ? new ArrayList<String>() : danmakuIds;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getMidText() {
        return midText;
    }

    public String getEndText() {
        return endText;
    }

    public LottieConfigBean getFinishLottie() {
        return finishLottie;
    }

    public void setReserved(int reserved) {

    }


    public void setDanmakuIds(List<String> param) {
        danmakuIds = param;
    }

    public void setSecondLottie(LottieConfigBean secondLottie) {
        this.secondLottie = secondLottie;
    }

    public void setThirdLottie(LottieConfigBean thirdLottie) {
        this.thirdLottie = thirdLottie;
    }

    public void setFourthLottie(LottieConfigBean fourthLottie) {
        this.fourthLottie = fourthLottie;
    }

    public void setFifthLottie(LottieConfigBean fifthLottie) {
        this.fifthLottie = fifthLottie;
    }



    public void setFinishLottie(LottieConfigBean finishLottie) {
        this.finishLottie = finishLottie;
    }

    public int getLevel() {
        return level;
    }

    public void setMidText(String midText) {
        if (!TextUtils.isEmpty(midText)) {
            this.midText = midText;
        }
    }


    public void setEndText(String endText) {
        if (!TextUtils.isEmpty(endText)) {
            this.endText = endText;
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFirstLottie(LottieConfigBean firstLottie) {
        this.firstLottie = firstLottie;
    }


    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleText = title;
        }
    }
}
