/*
 * Models a task and points response as a tree of beans: UserPointTask carries code, msg and a
 * DataBean, and DataBean holds score info, rule texts and six task lists all typed as
 * DailyTaskBean. A DailyTaskBean may carry extension items, and asking it for its
 * ExtOneChapterBean scans those items for one named "comic", parses that item's value as JSON with
 * Gson and keeps the result on the bean. Equality of the top-level response is decided by
 * comparing the Gson JSON produced by toString for both objects.
 */
package com.iqiyi.dataloader.beans.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.List;

/**
 * 接口返回的数据定义
 */

public class UserPointTask {

    public static final int TASK_COMPLETE = 1;//任务完成
    public static final int TASK_UNCOMPLETE = 0;//任务未完成

    private String code;
    private DataBean data;
    private String msg;

    /**
     * Two responses are equal when their Gson JSON forms match ignoring case, so the nested data
     * and every task list take part. A null or non-UserPointTask argument fails the instanceof
     * check and gives false. For example, msg "OK" on one side and "ok" on the other, with all
     * else equal, still counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof UserPointTask){

            // UserPointTask.this here is the same object as this, since equals is an instance
            // method of the outer class.
            if(obj.toString().equalsIgnoreCase(UserPointTask.this.toString())){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * A new Gson is built on each call and serializes the whole tree, including DataBean and every
     * nested task. By Gson's default, null fields are left out of the output, so an unset msg does
     * not appear as a key at all.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Groups the payload: one ScoreInfoBean, one ScoreRuleBean and six separately named task lists
     * that share the DailyTaskBean type.
     */
    public static class DataBean {

        /**
         *福利币
         */
        private ScoreInfoBean score_info;
        /**
         * Each list stays null until set, and the getters hand back the stored list itself, so
         * callers must check for null before iterating.
         */
        private List<DailyTaskBean> daily_task;
        private List<DailyTaskBean> key_task;
        private List<DailyTaskBean> continuous_task;
        private List<DailyTaskBean> oneoff_task;
        private List<DailyTaskBean> free_task;
        private List<DailyTaskBean> fun_gift;

        private ScoreRuleBean score_rule;

        public List<DailyTaskBean> getContinuous_task() {
            return continuous_task;
        }

        public List<DailyTaskBean> getDaily_task() {
            return daily_task;
        }

        public List<DailyTaskBean> getFree_task() {
            return free_task;
        }

        public List<DailyTaskBean> getFun_gift() {
            return fun_gift;
        }

        public List<DailyTaskBean> getKey_task() {
            return key_task;
        }

        public List<DailyTaskBean> getOneoff_task() {
            return oneoff_task;
        }

        public ScoreInfoBean getScore_info() {
            return score_info;
        }

        public ScoreRuleBean getScore_rule() {
            return score_rule;
        }

        public void setContinuous_task(List<DailyTaskBean> continuous_task) {
            this.continuous_task = continuous_task;
        }

        public void setDaily_task(List<DailyTaskBean> daily_task) {
            this.daily_task = daily_task;
        }

        public void setFree_task(List<DailyTaskBean> free_task) {
            this.free_task = free_task;
        }

        public void setFun_gift(List<DailyTaskBean> fun_gift) {
            this.fun_gift = fun_gift;
        }

        public void setKey_task(List<DailyTaskBean> key_task) {
            this.key_task = key_task;
        }

        public void setOneoff_task(List<DailyTaskBean> oneoff_task) {
            this.oneoff_task = oneoff_task;
        }

        public void setScore_info(ScoreInfoBean score_info) {
            this.score_info = score_info;
        }

        public void setScore_rule(ScoreRuleBean score_rule) {
            this.score_rule = score_rule;
        }

        /**
         * Current point and level figures: score and level for now, next_level and
         * next_level_score for the next step, and fuli as a long balance.
         */
        public static class ScoreInfoBean {

            private long fuli;
            private String level_name;
            private int next_level_score;
            private int next_level;
            private int score;
            private int level;

            public long getFuli() {
                return fuli;
            }

            public int getLevel() {
                return level;
            }

            public String getLevel_name() {
                return level_name;
            }

            public int getNext_level() {
                return next_level;
            }

            public int getNext_level_score() {
                return next_level_score;
            }

            public int getScore() {
                return score;
            }

            /**
             * The setter takes an int, which is widened to long on store, so through this path
             * fuli can never exceed the int range.
             */
            public void setFuli(int fuli) {
                this.fuli = fuli;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setLevel_name(String level_name) {
                this.level_name = level_name;
            }

            public void setNext_level(int next_level) {
                this.next_level = next_level;
            }

            public void setNext_level_score(int next_level_score) {
                this.next_level_score = next_level_score;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }

        /**
         * Public rule description strings with no accessors, read and written directly.
         */
        public static class ScoreRuleBean {
            public String vip_desc;
            public String charge_desc;
            public String read_desc;
            public String sign_in_desc;
            public String thumb_desc;
            public String log_desc;
            public String buy_desc;
            public String free_all7day_desc;
        }

        /**
         * One task entry with its limits per day, week, month and in total, its progress and
         * reward counters, and reward amounts. It also has optional extension items whose "comic"
         * entry can be turned into an ExtOneChapterBean on demand.
         */
        public static class DailyTaskBean {

            private String channelCode;
            private String rule;
            private int limit_total;
            private int limitPerDay;
            private int freeNum;
            private int getRewardDayCount;
            private int complete_num;
            private String desc;
            private int next_reward_fuli;
            private String sub_title;
            private String abtest;
            private int process_total_count;
            private int processCount;
            private int processWeekCount;
            private int processMonthCount;
            private int getRewardTotalCount;
            private int processScore;
            private int task_type;
            private int consecutive_days;       // 任务天数
            private int next_reward_score;      // 下次获取多少等级值
            private int every_reward_score;     // 每日获取多少等级值
            private int every_reward_fuli;      // 每日需要获取的福利币
            private int limitPerWeek;
            private int limitPerMonth;
            private int getRewardWeekCount;
            private int getRewardMonthCount;

            public long end_time;
            public long start_time;
            public List<ExtItem> exts;

            /**
             * Per-day item details for continuous tasks, kept as public ContinuousItemBean
             * entries.
             */
            public List<ContinuousItemBean> fuliTrDetailList;

            /**
             * Holds the value derived from exts. It stays null until getExtOneChapterBean finds a
             * "comic" item, unless it is filled directly.
             */
            public ExtOneChapterBean extOneChapterBean;


            public String getAbtest() {
                return abtest;
            }

            public String getChannelCode() {
                return channelCode;
            }

            public int getComplete_num() {
                return complete_num;
            }

            public int getConsecutive_days() {
                return consecutive_days;
            }

            public String getDesc() {
                return desc;
            }

            public int getEvery_reward_fuli() {
                return every_reward_fuli;
            }

            public int getEvery_reward_score() {
                return every_reward_score;
            }

            /**
             * Returns the stored bean when set; otherwise it derives one from exts and stores it.
             * If exts has no usable "comic" item, the result stays null and the scan runs again on
             * every call. Once a bean is stored, later setExts calls do not refresh it. Example:
             * exts [{name "x"}, {name "comic", value "{\"id\":5}"}] gives a bean with id 5.
             */
            public ExtOneChapterBean getExtOneChapterBean() {
                if (extOneChapterBean == null && exts == null) {
                    return null;
                } else if (extOneChapterBean == null) {
                    extOneChapterBean = ExtOneChapterBean.getInstance(exts);
                }
                return extOneChapterBean;
            }

            public List<ExtItem> getExts() {
                return exts;
            }

            /**
             * This getter and setFreeNume read and write the field freeNum despite the different
             * spelling.
             */
            public int getFreeNume() {
                return freeNum;
            }

            public int getGetRewardDayCount() {
                return getRewardDayCount;
            }

            public int getGetRewardMonthCount() {
                return getRewardMonthCount;
            }

            public int getGetRewardTotalCount() {
                return getRewardTotalCount;
            }

            public int getGetRewardWeekCount() {
                return getRewardWeekCount;
            }

            public int getLimitPerDay() {
                return limitPerDay;
            }

            public int getLimitPerMonth() {
                return limitPerMonth;
            }

            public int getLimitPerWeek() {
                return limitPerWeek;
            }

            public int getLimit_total() {
                return limit_total;
            }

            public int getNext_reward_fuli() {
                return next_reward_fuli;
            }

            public int getNext_reward_score() {
                return next_reward_score;
            }

            public int getProcessCount() {
                return processCount;
            }

            public int getProcessMonthCount() {
                return processMonthCount;
            }

            public int getProcessScore() {
                return processScore;
            }

            public int getProcessWeekCount() {
                return processWeekCount;
            }

            public int getProcess_total_count() {
                return process_total_count;
            }

            public String getRule() {
                return rule;
            }

            public String getSub_title() {
                return sub_title;
            }

            public int getTask_type() {
                return task_type;
            }

            /**
             * Hashes only nine fields, folding each in with multiplier 31, and a null string
             * counts as 0. Limits, counters, exts and times do not affect the result. Example:
             * with task_type 2 and every other hashed field 0 or null, result stays 0 until the
             * last step, which gives 31*0+2 = 2.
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

            public void setAbtest(String abtest) {
                this.abtest = abtest;
            }

            public void setChannelCode(String channelCode) {
                this.channelCode = channelCode;
            }

            public void setComplete_num(int complete_num) {
                this.complete_num = complete_num;
            }

            public void setConsecutive_days(int consecutive_days) {
                this.consecutive_days = consecutive_days;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setEvery_reward_fuli(int every_reward_fuli) {
                this.every_reward_fuli = every_reward_fuli;
            }

            public void setEvery_reward_score(int every_reward_score) {
                this.every_reward_score = every_reward_score;
            }

            public void setExts(List<ExtItem> exts) {
                this.exts = exts;
            }

            public void setFreeNume(int freeNume) {
                this.freeNum = freeNume;
            }

            public void setGetRewardDayCount(int getRewardDayCount) {
                this.getRewardDayCount = getRewardDayCount;
            }

            public void setGetRewardMonthCount(int getRewardMonthCount) {
                this.getRewardMonthCount = getRewardMonthCount;
            }

            public void setGetRewardTotalCount(int getRewardTotalCount) {
                this.getRewardTotalCount = getRewardTotalCount;
            }

            public void setGetRewardWeekCount(int getRewardWeekCount) {
                this.getRewardWeekCount = getRewardWeekCount;
            }

            public void setLimitPerDay(int limitPerDay) {
                this.limitPerDay = limitPerDay;
            }

            public void setLimitPerMonth(int limitPerMonth) {
                this.limitPerMonth = limitPerMonth;
            }

            public void setLimitPerWeek(int limitPerWeek) {
                this.limitPerWeek = limitPerWeek;
            }

            public void setLimit_total(int limit_total) {
                this.limit_total = limit_total;
            }

            public void setNext_reward_fuli(int next_reward_fuli) {
                this.next_reward_fuli = next_reward_fuli;
            }

            public void setNext_reward_score(int next_reward_score) {
                this.next_reward_score = next_reward_score;
            }

            public void setProcessCount(int processCount) {
                this.processCount = processCount;
            }

            public void setProcessMonthCount(int processMonthCount) {
                this.processMonthCount = processMonthCount;
            }

            public void setProcessScore(int processScore) {
                this.processScore = processScore;
            }

            public void setProcessWeekCount(int processWeekCount) {
                this.processWeekCount = processWeekCount;
            }

            public void setProcess_total_count(int process_total_count) {
                this.process_total_count = process_total_count;
            }

            public void setRule(String rule) {
                this.rule = rule;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public void setTask_type(int task_type) {
                this.task_type = task_type;
            }

            /**
             * Prints only a subset of fields, with desc and sub_title quoted. Reward amounts, exts
             * and times are left out.
             */
            @Override
            public String toString() {
                return "DailyTaskBean{" +
                        "complete_num=" + complete_num +
                        ", desc='" + desc + '\'' +
                        ", sub_title='" + sub_title + '\'' +
                        ", task_type=" + task_type +
                        ", limit_total=" + limit_total +
                        ", limitPerDay=" + limitPerDay +
                        ", limitPerWeek=" + limitPerWeek +
                        ", limitPerMonth=" + limitPerMonth +
                        ", processCount=" + processCount +
                        ", process_total_count=" + process_total_count +
                        ", processScore=" + processScore +
                        ", getRewardTotalCount=" + getRewardTotalCount +
                        '}';
            }
        }

        public static class ExtItem {
            public String name;     // 名称，name 为 comic 时 value 转为 ExtOneChapterBean
            public String label;
            public String value;    // 内容，通过 value 转为 json 然后填充到 ExtOneChapterBean 中
        }

        /**
         * The "comic" extension payload, with id, title, description, image and a click event,
         * parsed from a JSON string.
         */
        public static class ExtOneChapterBean {

            public ClickEventBean click_event;
            public String description;
            public long id;
            public String image;
            public String title;

            /**
             * Parses value with Gson. A null value gives null, and malformed JSON makes Gson throw
             * JsonSyntaxException, which is not caught here.
             */
            public static ExtOneChapterBean getInstance(String value) {
                return new Gson().fromJson(value, ExtOneChapterBean.class);
            }

            /**
             * Scans exts in order and returns the first item named "comic", parsed; a null or
             * empty list gives null. A null element ends the scan with null even if a "comic" item
             * follows. Example: [{name "x"}, null, {name "comic"}] gives null.
             */
            public static ExtOneChapterBean getInstance(List<ExtItem> exts) {
                if (CollectionUtils.isEmpty(exts)) {
                    return null;
                }
                for (ExtItem item : exts) {
                    if (item == null) {
                        return null;
                    }
                    // TextUtils.equals tolerates a null name, so items without a name are skipped
                    // rather than failing.
                    if (TextUtils.equals("comic", item.name)) {
                        return getInstance(item.value);
                    }
                }
                return null;
            }

            public ClickEventBean getClick_event() {
                return click_event;
            }

            public String getDescription() {
                return description;
            }

            public long getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getTitle() {
                return title;
            }

            public void setClick_event(ClickEventBean click_event) {
                this.click_event = click_event;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * One entry of a continuous task's details, holding a count, a sign-in day, item id and
         * names, and a label URL, as public fields with no accessors.
         */
        public static class ContinuousItemBean{
            public int itemCount;

            public int signDay;

            public String itemId;

            public String itemName;

            public String labelUrl;

            public String shortName;

        }
    }
}
