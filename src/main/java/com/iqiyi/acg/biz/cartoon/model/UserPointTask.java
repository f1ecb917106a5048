/*
 * Holds a points-and-tasks response: a top-level code and message wrap a DataBean that groups the
 * user's score and level, rule texts and two lists of DailyTaskBean entries. Most fields are
 * private with a getter and setter, but several are public fields with no accessors, and two
 * private rule texts have getters only. DailyTaskBean overrides hashCode over most of its fields,
 * so its hash depends on content rather than identity.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class UserPointTask {
    private String code;
    private String msg;
    private DataBean data;
    /**
     * The completion markers are plain int constants 0 and 1 written in hex, not an enum, so any
     * int can be compared against them.
     */
    public static final int TASK_UNCOMPLETE = 0x00;
    public static final int TASK_COMPLETE = 0x01;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        private ScoreInfoBean score_info;
        private ScoreRuleBean score_rule;
        private List<DailyTaskBean> daily_task;
        /**
         * key_task is public with no getter or setter, unlike daily_task; code reads and writes
         * the field directly, and it is null until assigned.
         */
        public List<DailyTaskBean> key_task;

        public ScoreInfoBean getScore_info() {
            return score_info;
        }

        public void setScore_info(ScoreInfoBean score_info) {
            this.score_info = score_info;
        }

        public ScoreRuleBean getScore_rule() {
            return score_rule;
        }

        public void setScore_rule(ScoreRuleBean score_rule) {
            this.score_rule = score_rule;
        }

        public List<DailyTaskBean> getDaily_task() {
            return daily_task;
        }

        public void setDaily_task(List<DailyTaskBean> daily_task) {
            this.daily_task = daily_task;
        }

        /**
         * Holds score, level and fuli as ints. next_level and next_level_score are stored as
         * given, and nothing computes them from score or level.
         */
        public static class ScoreInfoBean {
            private int fuli;
            private int level;
            private String level_name;
            private int next_level_score;
            private int score;
            private int next_level;

            public int getFuli() {
                return fuli;
            }

            public void setFuli(int fuli) {
                this.fuli = fuli;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getLevel_name() {
                return level_name;
            }

            public void setLevel_name(String level_name) {
                this.level_name = level_name;
            }

            public int getNext_level_score() {
                return next_level_score;
            }

            public void setNext_level_score(int next_level_score) {
                this.next_level_score = next_level_score;
            }

            public int getNext_level() {
                return next_level;
            }

            public void setNext_level(int next_level) {
                this.next_level = next_level;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }

        /**
         * charge_desc and vip_desc are public fields. buy_desc and sign_in_desc are private with
         * getters only and are never assigned in this class, so they stay null unless filled by
         * reflection.
         */
        public static class ScoreRuleBean {
            public String charge_desc;
            public String vip_desc;
            private String buy_desc;
            private String sign_in_desc;

            public String getSign_in_desc() {
                return sign_in_desc;
            }

            public String getBuy_desc() {
                return buy_desc;
            }
        }

        /**
         * One task entry with per-completion and next reward amounts, a type code, progress
         * counters and display texts.
         */
        public static class DailyTaskBean {
            private String desc;
            private int every_reward_fuli;
            private int every_reward_score;
            private int next_reward_fuli;
            private int next_reward_score;
            private String sub_title;
            private int task_type;
            /**
             * start_time and end_time are public longs with no accessors, and they are left out of
             * hashCode.
             */
            public long start_time;
            public long end_time;

            /**
             * Progress counters are stored exactly as given; nothing in this class increments
             * them.
             */
            private int complete_num;
            private int consecutive_days;
            private String rule;

            public int getComplete_num() {
                return complete_num;
            }

            public void setComplete_num(int complete_num) {
                this.complete_num = complete_num;
            }

            public int getConsecutive_days() {
                return consecutive_days;
            }

            public void setConsecutive_days(int consecutive_days) {
                this.consecutive_days = consecutive_days;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getEvery_reward_fuli() {
                return every_reward_fuli;
            }

            public void setEvery_reward_fuli(int every_reward_fuli) {
                this.every_reward_fuli = every_reward_fuli;
            }

            public int getEvery_reward_score() {
                return every_reward_score;
            }

            public void setEvery_reward_score(int every_reward_score) {
                this.every_reward_score = every_reward_score;
            }

            public int getNext_reward_fuli() {
                return next_reward_fuli;
            }

            public void setNext_reward_fuli(int next_reward_fuli) {
                this.next_reward_fuli = next_reward_fuli;
            }

            public int getNext_reward_score() {
                return next_reward_score;
            }

            public void setNext_reward_score(int next_reward_score) {
                this.next_reward_score = next_reward_score;
            }

            public String getSub_title() {
                return sub_title;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public int getTask_type() {
                return task_type;
            }

            public void setTask_type(int task_type) {
                this.task_type = task_type;
            }

            public String getRule() {
                return rule;
            }

            public void setRule(String rule) {
                this.rule = rule;
            }

            /**
             * Combines nine fields with the multiply-by-31 pattern, treating a null desc or
             * sub_title as 0. rule, start_time and end_time are ignored, so tasks that differ only
             * in those fields hash alike. With every field zero or null and task_type 3, the
             * result is 3; with only complete_num set to 1, it is 31 to the eighth power, which
             * wraps in int arithmetic to -1,807,454,463.
             */
            @Override
            public int hashCode() {
                // complete_num seeds the value and is multiplied by 31 eight times, so it carries
                // the largest weight.
                int result = complete_num;
                result = 31 * result + consecutive_days;
                result = 31 * result + (desc != null ? desc.hashCode() : 0);
                result = 31 * result + every_reward_fuli;
                result = 31 * result + every_reward_score;
                result = 31 * result + next_reward_fuli;
                result = 31 * result + next_reward_score;
                result = 31 * result + (sub_title != null ? sub_title.hashCode() : 0);
                result = 31 * result + task_type;
                return result;
            }
        }
    }
}
