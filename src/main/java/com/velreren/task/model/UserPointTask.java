/*
 * Holds the user's point-task data as a tree of plain beans: a top-level code and msg plus a
 * DataBean. DataBean groups the score summary, a set of rule description strings, and two lists of
 * task entries. Each entry carries an int task_type, progress counters, reward amounts and start
 * and end times. The beans hold no logic beyond accessors and one hashCode, so filling and reading
 * them is left entirely to callers. Field names keep their snake_case form, so any
 * field-name-based mapping into them depends on those exact names.
 */
package com.velreren.task.model;

import java.util.List;

/**
 * 描述：积分任务实体
 */

public class UserPointTask {

    /**
     * Status values for a task, 0 for not completed and 1 for completed; no field in these beans
     * is typed to them, so callers compare them against ints themselves.
     */
    public static final int TASK_UNCOMPLETE = 0;//未完成
    public static final int TASK_COMPLETE = 1;//已完成

    /**
     * Result code kept as a String, so callers compare it as text rather than as a number.
     */
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Container for one response payload; any of its parts may be null when never set.
     */
    public static class DataBean {

        private ScoreInfoBean score_info;
        private ScoreRuleBean score_rule;
        private List<DailyTaskBean> daily_task;
        /**
         * Unlike daily_task, this list is public with no accessor pair, so it is read and written
         * directly on the field.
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
         * Score summary for the user: current level and name, score, the next level and the score
         * it needs, and fuli as stored.
         */
        public static class ScoreInfoBean {

            private int fuli;
            private int level;
            private String level_name;
            private int next_level_score;
            private int next_level;
            private int score;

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
         * Rule description texts, one per activity, exposed as public fields with no accessors;
         * any of them may be null.
         */
        public static class ScoreRuleBean {

            public String sign_in_desc;
            public String read_desc;
            public String charge_desc;
            public String vip_desc;
            public String thumb_desc;
            public String log_desc;
            public String buy_desc;

        }

        /**
         * One task entry, used for both the daily_task and key_task lists; task_type holds a raw
         * int that TaskType.getTaskType can map to a constant.
         */
        public static class DailyTaskBean {

            /**
             * Raw task code; values with no constant resolve to TASK_NULL when passed to
             * TaskType.getTaskType.
             */
            private int task_type;
            private String sub_title;
            private String desc;
            private String rule;
            private int complete_num;
            private int consecutive_days;
            private int next_reward_score;
            private int next_reward_fuli;
            private int every_reward_score;
            private int every_reward_fuli;
            /**
             * Public fields set and read directly; the unit of these times is not fixed by
             * anything here.
             */
            public long start_time;
            public long end_time;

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
             * Combines nine fields with the usual multiply-by-31 chain, so the order of the lines
             * changes the result. A null desc or sub_title adds 0. For example, complete_num 1 and
             * consecutive_days 2 give 31 * 1 + 2 = 33, and a null desc then gives 31 * 33 + 0 =
             * 1023. The fields rule, start_time and end_time do not take part, so two entries that
             * differ only in those hash alike.
             */
            @Override
            public int hashCode() {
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
