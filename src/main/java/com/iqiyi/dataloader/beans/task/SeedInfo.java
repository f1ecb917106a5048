package com.iqiyi.dataloader.beans.task;

/**
 * The user's adopted seed: which seed it is, how far it has grown and the levels it grows through,
 * in the seed engine's envelope.
 */
public class SeedInfo {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String seedCode;
        private SeedInfoBean seedInfo;
        private LevelInfoBean levelInfo;

        public String getSeedCode() {
            return seedCode;
        }

        public SeedInfoBean getSeedInfo() {
            return seedInfo;
        }

        public LevelInfoBean getLevelInfo() {
            return levelInfo;
        }
    }

    /**
     * The seed's growth: its level and score.
     */
    public static class SeedInfoBean {
        private int level;
        private long score;

        public int getLevel() {
            return level;
        }

        public long getScore() {
            return score;
        }
    }

    /**
     * The score at which the seed reaches its next level.
     */
    public static class LevelInfoBean {
        private int level;
        private long nextLevelScore;

        public int getLevel() {
            return level;
        }

        public long getNextLevelScore() {
            return nextLevelScore;
        }
    }
}
