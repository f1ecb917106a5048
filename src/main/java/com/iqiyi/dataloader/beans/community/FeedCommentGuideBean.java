/*
 * Carries the guide prompts offered for writing a comment: a list of prompt texts, each tied to a
 * topic id, plus a default prompt string. ContentBean holds one entry of that list, and both
 * classes are plain getters and setters with no checks.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class FeedCommentGuideBean {

    /**
     * content : [{"guideComment":"今天特别失败的地方","topicId":1},{"guideComment":"心里最不爽的一件事","topicId":2},{"guideComment":"对朋友ikkkkk","topicId":3},{"guideComment":"我今天特帅","topicId":4},{"guideComment":"今日份碎碎念","topicId":5},{"guideComment":"说点什么吧","topicId":6},{"guideComment":"今日份碎碎念","topicId":7},{"guideComment":"说点什么吧","topicId":8}]
     * defaultGuideComment : 说点什么吧
     */

    private String defaultGuideComment;
    /**
     * Stays null until setContent runs, so a reader must handle null as well as an empty list.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public String getDefaultGuideComment() {
        return defaultGuideComment;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setDefaultGuideComment(String defaultGuideComment) {
        this.defaultGuideComment = defaultGuideComment;
    }

    /**
     * One prompt paired with its topic id; on a new instance guideComment is null and topicId is
     * 0.
     */
    public static class ContentBean {
        /**
         * guideComment : 今天特别失败的地方
         * topicId : 1
         */

        private String guideComment;
        private long topicId;

        public String getGuideComment() {
            return guideComment;
        }

        public long getTopicId() {
            return topicId;
        }

        public void setGuideComment(String guideComment) {
            this.guideComment = guideComment;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }
    }
}
