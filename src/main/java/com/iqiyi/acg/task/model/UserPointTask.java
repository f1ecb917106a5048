/*
 * Models a user points-and-tasks response: a code and msg, plus a DataBean holding the user's
 * score info, the display rule texts and five task lists that all use DailyTaskBean as their
 * element type. The beans only store values through getters, setters or public fields; nothing
 * here validates, derives or fetches data. TASK_COMPLETE and TASK_UNCOMPLETE match the 1 and 0
 * values documented for DailyTaskBean.complete_num.
 */
package com.iqiyi.acg.task.model;

import java.util.List;

/**
 * 用户新版任务集合
 */

public class UserPointTask {
    /**
     * Compare these with DailyTaskBean.getComplete_num(); any other value matches neither
     * constant.
     */
    public static final int TASK_UNCOMPLETE = 0;
    public static final int TASK_COMPLETE = 1;
    private String code;
    /**
     * Null until setData or a parser fills it, so check it before reading score_info or any task
     * list.
     */
    private DataBean data;
    private String msg;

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

    /**
     * Static nested class, so instances need no enclosing UserPointTask.
     */
    public static class DataBean {

        private ScoreInfoBean score_info;
        private ScoreRuleBean score_rule;
        /**
         * The continuous, daily, key, free and oneoff lists all reuse DailyTaskBean, so fields
         * such as fuliTrDetailList exist on every entry, whichever list it came from.
         */
        private List<DailyTaskBean> continuous_task;
        private List<DailyTaskBean> daily_task;

        private List<DailyTaskBean> key_task;
        private List<DailyTaskBean> free_task;

        private List<DailyTaskBean> oneoff_task;

        /**
         * Every getter in this bean returns the field as stored, so a list or sub-bean that was
         * never set comes back null, not empty.
         */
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

        public List<DailyTaskBean> getContinuous_task() {
            return continuous_task;
        }

        public void setContinuous_task(List<DailyTaskBean> continuous_task) {
            this.continuous_task = continuous_task;
        }

        public List<DailyTaskBean> getDaily_task() {
            return daily_task;
        }

        public void setDaily_task(List<DailyTaskBean> daily_task) {
            this.daily_task = daily_task;
        }

        public List<DailyTaskBean> getFree_task() {
            return free_task;
        }

        public void setFree_task(List<DailyTaskBean> free_task) {
            this.free_task = free_task;
        }

        public List<DailyTaskBean> getKey_task() {
            return key_task;
        }

        public void setKey_task(List<DailyTaskBean> key_task) {
            this.key_task = key_task;
        }

        public List<DailyTaskBean> getOneoff_task() {
            return oneoff_task;
        }

        public void setOneoff_task(List<DailyTaskBean> oneoff_task) {
            this.oneoff_task = oneoff_task;
        }

        /**
         * Public string fields with no accessors, read and written directly; each holds one help
         * text, as in the sample above.
         */
        public static class ScoreRuleBean {
            /**
             * buy_desc : 购买付费漫画，100%等值积分奖励
             * charge_desc : 单次充值多于等于60元，可以额外获得10000分，额外积分与单次充值金额无关
             * free_all7day_desc : 免费漫画7天，积分越用越多
             * log_desc : 每日签到，连续签到，分享漫画，阅读漫画，点赞、评论、收藏、追漫均可获得积分
             * read_desc : 阅读漫画可获得积分 阅读漫画可获得积分 连续阅读时间越长，获取积分越多
             * sign_in_desc : 连续签到，积分越用越多
             * thumb_desc : 发表优质评论，内容获得点赞，用户回复，最高可获得20分积分
             * vip_desc : 开通任意自动续费VIP套餐，每天领取积分
             */

            public String log_desc;
            public String sign_in_desc;
            public String vip_desc;
            public String charge_desc;
            public String buy_desc;
            public String thumb_desc;
            public String read_desc;
            public String free_all7day_desc;
        }

        /**
         * Holds the current score and level, the next level's number and required score, all as
         * ints, plus fuli as a long.
         */
        public static class ScoreInfoBean {
            /**
             * score : 1850
             */

            private long fuli;
            private int score;
            private int level;
            private String level_name;//等级称呼
            private int next_level_score;//下一等级积分
            private int next_level;//下一等级值

            public long getFuli() {
                return fuli;
            }

            /**
             * setFuli takes an int and widens it, so any value set through it stays within int
             * range, even though the field and getFuli are long.
             */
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
         * One entry of DailyTaskBean.fuliTrDetailList, read through public fields; itemCount and
         * signDay are ints, the names and labelUrl are strings, and there are no accessors or
         * logic.
         */
        public static class ContinuousItemBean {
            /**
             itemId	""
             shortName	"连续签到42天"
             itemName	"连续签到42天送积分30000"
             itemCount	1000000
             signDay	7
             */

            public String itemId;
            public String shortName;
            public String itemName;
            public int itemCount;
            public String labelUrl;
            public int signDay;
        }

        /**
         * One task row shared by all five task lists; most fields are private with accessors,
         * while fuliTrDetailList, start_time and end_time are public.
         */
        public static class DailyTaskBean {

            private String sub_title;
            private String desc;
            private String rule;
            private int limit_total;// 今日任务最多执行多少次
            private int complete_num;// 1已完成，0 未完成
            /**
             * TaskType.getTaskType(int) can turn this int into an enum and returns TASK_NULL for
             * codes it does not list, such as 1000.
             */
            private int task_type;
            private int process_total_count;// 任务完成次数
            private int consecutive_days;//连续次数
            private int every_reward_fuli;
            private int every_reward_score;
            private int next_reward_fuli;
            private int next_reward_score;

            /**
             * Public with no accessors; it holds ContinuousItemBean entries and is null until
             * assigned.
             */
            public List<ContinuousItemBean> fuliTrDetailList;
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

            public int getLimit_total() {
                return limit_total;
            }

            public void setLimit_total(int limit_total) {
                this.limit_total = limit_total;
            }

            public int getProcess_total_count() {
                return process_total_count;
            }

            public void setProcess_total_count(int process_total_count) {
                this.process_total_count = process_total_count;
            }

            /**
             * Combines nine fields with the usual 31 multiplier: complete_num, consecutive_days,
             * desc, the four reward ints, sub_title and task_type. rule, limit_total,
             * process_total_count, the two times and fuliTrDetailList are left out, so entries
             * that differ only in those fields get the same hash.
             */
            @Override
            public int hashCode() {
                // For example, with complete_num 1 and consecutive_days 2, the result starts at 1,
                // becomes 31*1+2 = 33, then 31*33 plus the hash of desc, and so on; int overflow
                // simply wraps around.
                int result = complete_num;
                result = 31 * result + consecutive_days;
                // A null desc or sub_title adds 0 instead of throwing.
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
