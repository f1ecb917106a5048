package com.iqiyi.danmaku.startopic.model.bean;

/**
 * A star's topic danmaku as the server gives it.
 */
public class StarTopicData {

    /**
     * One star's line: the star's name, icon and text, the reply prompt, the text colours
     * ("#RRGGBB") and the background's gradient (colours "#RRGGBB", alphas in percent, 0-100).
     */
    public static class StarTopicItem {
        public String starName;
        public String icon;
        public String content;
        public String textColor;
        public String replyText;
        public String replyTextColor;
        public String startColor;
        public int startAlpha;
        public String endColor;
        public int endAlpha;
    }
}
