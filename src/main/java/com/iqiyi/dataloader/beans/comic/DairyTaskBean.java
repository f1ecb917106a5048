/*
 * Holds a task-and-score payload as plain mutable beans. One outer object keeps eight fields: six
 * lists of task-like records and two single score objects. Nested static classes supply the
 * element and object types, except for two wildcard lists. Data goes in only through setters and
 * comes out only through getters; no method computes one field from another, checks input, or
 * copies a value, so each getter returns exactly what its setter last stored, or the Java default
 * before any set. The task-like element classes share one field layout, and FreeTaskBean adds a
 * detail list and uses long for its two time fields.
 */
package com.iqiyi.dataloader.beans.comic;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so the implicit public no-argument constructor leaves every list and
 * score reference null until a setter runs. No class here overrides equals or hashCode, so two
 * instances with matching contents compare unequal and hash by identity.
 */
public class DairyTaskBean implements Serializable {

    /**
     * With a wildcard element type, reading an entry yields Object, so code using these entries
     * must check and cast them itself. Through this typed reference, nothing but null can be
     * added.
     */
    private List<?> continuous_task;
    /**
     * Each typed list holds instances of the matching nested class below. A list stays null, not
     * empty, until it is set, so readers need a null check before iterating.
     */
    private List<DailyTaskBean> daily_task;
    private List<FreeTaskBean> free_task;
    private List<FunGiftBean> fun_gift;
    /**
     * This has the same wildcard shape as continuous_task. Its setter accepts a List of any
     * element type, so nothing here constrains what the entries are.
     */
    private List<?> key_task;
    private List<OneoffTaskBean> oneoff_task;
    /**
     * These are single objects rather than lists: score_info holds mostly numeric state and
     * score_rule holds only text. Both start null.
     */
    private ScoreInfoBean score_info;
    private ScoreRuleBean score_rule;

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * returned reference changes what this bean holds.
     */
    public List<?> getContinuous_task() {
        return continuous_task;
    }

    /**
     * The element type is enforced only at compile time. Because of erasure, a list assigned
     * through raw or unchecked code could still hold other objects, and those fail with
     * ClassCastException when an element is read as DailyTaskBean.
     */
    public List<DailyTaskBean> getDaily_task() {
        return daily_task;
    }

    /**
     * Same as the other list getters: null until setFree_task runs, and the live stored list
     * afterwards.
     */
    public List<FreeTaskBean> getFree_task() {
        return free_task;
    }

    public List<FunGiftBean> getFun_gift() {
        return fun_gift;
    }

    public List<?> getKey_task() {
        return key_task;
    }

    public List<OneoffTaskBean> getOneoff_task() {
        return oneoff_task;
    }

    /**
     * Returns null until setScore_info runs; no default ScoreInfoBean is ever created here.
     */
    public ScoreInfoBean getScore_info() {
        return score_info;
    }

    public ScoreRuleBean getScore_rule() {
        return score_rule;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * show through getContinuous_task. Passing null clears the field again.
     */
    public void setContinuous_task(List<?> continuous_task) {
        this.continuous_task = continuous_task;
    }

    /**
     * No check is made on the argument: null, an empty list, or a list holding null entries is
     * stored as given.
     */
    public void setDaily_task(List<DailyTaskBean> daily_task) {
        this.daily_task = daily_task;
    }

    public void setFree_task(List<FreeTaskBean> free_task) {
        this.free_task = free_task;
    }

    public void setFun_gift(List<FunGiftBean> fun_gift) {
        this.fun_gift = fun_gift;
    }

    public void setKey_task(List<?> key_task) {
        this.key_task = key_task;
    }

    public void setOneoff_task(List<OneoffTaskBean> oneoff_task) {
        this.oneoff_task = oneoff_task;
    }

    /**
     * Only the reference is replaced. The previous ScoreInfoBean is left untouched, so other code
     * still holding it keeps seeing its old values.
     */
    public void setScore_info(ScoreInfoBean score_info) {
        this.score_info = score_info;
    }

    /**
     * The same replace-the-reference rule applies here: a shared ScoreRuleBean passed to two outer
     * beans is one object, and edits through either are seen by both.
     */
    public void setScore_rule(ScoreRuleBean score_rule) {
        this.score_rule = score_rule;
    }

    /**
     * This is a text-only record of thirteen String fields, each with a _desc suffix. Being
     * static, it can be created as new DairyTaskBean.ScoreRuleBean() without an outer instance,
     * and a new one has every field null.
     */
    public static class ScoreRuleBean {
        private String buy_desc;
        private String charge_desc;
        private String collect_desc;
        /**
         * The digit in this name is carried into its accessors unchanged, giving
         * getFree_all7day_desc and setFree_all7day_desc.
         */
        private String free_all7day_desc;
        private String log_desc;
        private String oneoff_collect_desc;
        private String oneoff_focus_desc;
        private String read_desc;
        private String seven_day_sign_desc;
        private String share_desc;
        private String sign_in_desc;
        private String thumb_desc;
        private String vip_desc;

        /**
         * Each accessor name is the field name, underscores included, with get or set in front.
         * Renaming a field therefore means renaming its getter and setter to match.
         */
        public String getBuy_desc() {
            return buy_desc;
        }

        public String getCharge_desc() {
            return charge_desc;
        }

        public String getCollect_desc() {
            return collect_desc;
        }

        public String getFree_all7day_desc() {
            return free_all7day_desc;
        }

        public String getLog_desc() {
            return log_desc;
        }

        public String getOneoff_collect_desc() {
            return oneoff_collect_desc;
        }

        public String getOneoff_focus_desc() {
            return oneoff_focus_desc;
        }

        public String getRead_desc() {
            return read_desc;
        }

        public String getSeven_day_sign_desc() {
            return seven_day_sign_desc;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getSign_in_desc() {
            return sign_in_desc;
        }

        public String getThumb_desc() {
            return thumb_desc;
        }

        public String getVip_desc() {
            return vip_desc;
        }

        /**
         * Stores the string as given, including null or empty. Nothing trims it, checks its
         * length, or joins it with the other entries.
         */
        public void setBuy_desc(String buy_desc) {
            this.buy_desc = buy_desc;
        }

        public void setCharge_desc(String charge_desc) {
            this.charge_desc = charge_desc;
        }

        public void setCollect_desc(String collect_desc) {
            this.collect_desc = collect_desc;
        }

        public void setFree_all7day_desc(String free_all7day_desc) {
            this.free_all7day_desc = free_all7day_desc;
        }

        public void setLog_desc(String log_desc) {
            this.log_desc = log_desc;
        }

        public void setOneoff_collect_desc(String oneoff_collect_desc) {
            this.oneoff_collect_desc = oneoff_collect_desc;
        }

        public void setOneoff_focus_desc(String oneoff_focus_desc) {
            this.oneoff_focus_desc = oneoff_focus_desc;
        }

        public void setRead_desc(String read_desc) {
            this.read_desc = read_desc;
        }

        public void setSeven_day_sign_desc(String seven_day_sign_desc) {
            this.seven_day_sign_desc = seven_day_sign_desc;
        }

        public void setShare_desc(String share_desc) {
            this.share_desc = share_desc;
        }

        public void setSign_in_desc(String sign_in_desc) {
            this.sign_in_desc = sign_in_desc;
        }

        public void setThumb_desc(String thumb_desc) {
            this.thumb_desc = thumb_desc;
        }

        public void setVip_desc(String vip_desc) {
            this.vip_desc = vip_desc;
        }
    }

    /**
     * Five int fields and one String. The ints start at 0, so an unset level or score reads the
     * same as an explicit zero.
     */
    public static class ScoreInfoBean {
        private int fuli;
        /**
         * No link between level and next_level, or between score and next_level_score, is
         * enforced. Each setter stores its value on its own, so a caller that needs them
         * consistent must set them together.
         */
        private int level;
        private String level_name;
        private int next_level;
        private int next_level_score;
        private int score;

        public int getFuli() {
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

        /**
         * The int type caps stored values at 2147483647, so a larger number cannot be held in any
         * of these fields.
         */
        public int getScore() {
            return score;
        }

        public void setFuli(int fuli) {
            this.fuli = fuli;
        }

        /**
         * Accepts any int, including negative numbers, with no range check.
         */
        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * Stored independently of level; nothing here keeps the name and the number in step.
         */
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
     * A task record with twenty-nine fields: five Strings, one Object and twenty-three ints,
     * including int start_time and end_time. FunGiftBean and DailyTaskBean declare the same names
     * and types, but there is no shared superclass or interface, so a field added here must be
     * repeated in each to keep them alike.
     */
    public static class OneoffTaskBean {
        private String abtest;
        private String channelCode;
        private int complete_num;
        private int consecutive_days;
        private String desc;
        private int end_time;
        /**
         * No method derives next_reward_fuli or next_reward_score from these per-reward values or
         * from the process counters; every one is stored exactly as set.
         */
        private int every_reward_fuli;
        private int every_reward_score;
        private int freeNum;
        /**
         * These field names already begin with get, so adding the accessor prefix yields
         * getGetRewardDayCount and setGetRewardDayCount.
         */
        private int getRewardDayCount;
        private int getRewardMonthCount;
        private int getRewardTotalCount;
        private int getRewardWeekCount;
        /**
         * The limitPer values and limit_total are never compared with the getReward or process
         * counters here. This class performs no check that a count stays within a limit.
         */
        private int limitPerDay;
        private int limitPerMonth;
        private int limitPerWeek;
        private int limit_total;
        private int next_reward_fuli;
        private int next_reward_score;
        private int processCount;
        private int processMonthCount;
        private int processScore;
        private int processWeekCount;
        private int process_total_count;
        /**
         * Declared as Object, so it accepts any value or null. Callers must test the runtime type
         * with instanceof before casting.
         */
        private Object productUsage;
        private String rule;
        /**
         * The int time fields top out at 2147483647. FreeTaskBean stores the same two fields as
         * long, so copying times from there into this class needs an explicit narrowing cast.
         */
        private int start_time;
        private String sub_title;
        /**
         * Kept as a raw int, and no constant or enum in this file names its values, so nothing
         * restricts which numbers are stored.
         */
        private int task_type;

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

        public int getEnd_time() {
            return end_time;
        }

        public int getEvery_reward_fuli() {
            return every_reward_fuli;
        }

        public int getEvery_reward_score() {
            return every_reward_score;
        }

        public int getFreeNum() {
            return freeNum;
        }

        /**
         * The doubled prefix comes from the field name; Java bean naming would read the property
         * here as getRewardDayCount.
         */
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

        /**
         * Returns the same object that setProductUsage stored. If that object is mutable, changes
         * made through this reference affect the bean.
         */
        public Object getProductUsage() {
            return productUsage;
        }

        public String getRule() {
            return rule;
        }

        public int getStart_time() {
            return start_time;
        }

        public String getSub_title() {
            return sub_title;
        }

        public int getTask_type() {
            return task_type;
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

        /**
         * Accepts an end earlier than start_time, because the class never compares the two.
         */
        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setEvery_reward_fuli(int every_reward_fuli) {
            this.every_reward_fuli = every_reward_fuli;
        }

        public void setEvery_reward_score(int every_reward_score) {
            this.every_reward_score = every_reward_score;
        }

        public void setFreeNum(int freeNum) {
            this.freeNum = freeNum;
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

        /**
         * Overwrites any earlier value without inspecting either the old or the new object.
         */
        public void setProductUsage(Object productUsage) {
            this.productUsage = productUsage;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        /**
         * Any int is stored, including values no caller expects.
         */
        public void setTask_type(int task_type) {
            this.task_type = task_type;
        }
    }

    /**
     * This is the element type of the fun_gift list, with the same twenty-nine fields and types as
     * OneoffTaskBean. Because the two types are unrelated, an instance of one cannot go into a
     * variable or list of the other, and moving data between them means copying field by field.
     */
    public static class FunGiftBean {
        private String abtest;
        private String channelCode;
        private int complete_num;
        private int consecutive_days;
        private String desc;
        private int end_time;
        private int every_reward_fuli;
        private int every_reward_score;
        private int freeNum;
        private int getRewardDayCount;
        private int getRewardMonthCount;
        private int getRewardTotalCount;
        private int getRewardWeekCount;
        private int limitPerDay;
        private int limitPerMonth;
        private int limitPerWeek;
        /**
         * Reads zero both when unset and when explicitly set to 0; the class keeps no flag to tell
         * the two apart.
         */
        private int limit_total;
        private int next_reward_fuli;
        private int next_reward_score;
        private int processCount;
        private int processMonthCount;
        private int processScore;
        private int processWeekCount;
        private int process_total_count;
        /**
         * An untyped slot, as in the other task records. Whatever is stored keeps its own runtime
         * type.
         */
        private Object productUsage;
        private String rule;
        /**
         * An int here, as in OneoffTaskBean and DailyTaskBean; only FreeTaskBean widens these to
         * long.
         */
        private int start_time;
        private String sub_title;
        private int task_type;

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

        public int getEnd_time() {
            return end_time;
        }

        public int getEvery_reward_fuli() {
            return every_reward_fuli;
        }

        public int getEvery_reward_score() {
            return every_reward_score;
        }

        public int getFreeNum() {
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

        /**
         * Returns the stored counter only. No increment method exists, so counts change only when
         * a caller sets a new value.
         */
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

        public Object getProductUsage() {
            return productUsage;
        }

        public String getRule() {
            return rule;
        }

        public int getStart_time() {
            return start_time;
        }

        public String getSub_title() {
            return sub_title;
        }

        public int getTask_type() {
            return task_type;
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

        /**
         * As with the other task records, the end may be set before or after start_time in any
         * order, and neither call looks at the other field.
         */
        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setEvery_reward_fuli(int every_reward_fuli) {
            this.every_reward_fuli = every_reward_fuli;
        }

        public void setEvery_reward_score(int every_reward_score) {
            this.every_reward_score = every_reward_score;
        }

        public void setFreeNum(int freeNum) {
            this.freeNum = freeNum;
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

        /**
         * Negative values are stored as given, because the setter has no bounds check.
         */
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

        public void setProductUsage(Object productUsage) {
            this.productUsage = productUsage;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setTask_type(int task_type) {
            this.task_type = task_type;
        }
    }

    /**
     * This is the element type of the free_task list. It repeats the shared task fields, but
     * stores start_time and end_time as long and adds fuliTrDetailList, a list of detail records,
     * for thirty fields in all.
     */
    public static class FreeTaskBean {
        private String abtest;
        private String channelCode;
        private int complete_num;
        private int consecutive_days;
        private String desc;
        /**
         * A long can hold values past 2147483647, such as 2147483648, which the int fields in the
         * sibling classes cannot. Casting 2147483648L to int keeps only the low 32 bits and yields
         * -2147483648.
         */
        private long end_time;
        private int every_reward_fuli;
        private int every_reward_score;
        private int freeNum;
        /**
         * Null until set. An empty list and a null list are distinct states here, and nothing
         * converts one into the other.
         */
        private List<FuliTrDetailListBean> fuliTrDetailList;
        private int getRewardDayCount;
        private int getRewardMonthCount;
        private int getRewardTotalCount;
        private int getRewardWeekCount;
        private int limitPerDay;
        private int limitPerMonth;
        private int limitPerWeek;
        private int limit_total;
        private int next_reward_fuli;
        private int next_reward_score;
        private int processCount;
        private int processMonthCount;
        private int processScore;
        private int processWeekCount;
        private int process_total_count;
        private Object productUsage;
        private String rule;
        /**
         * Pairs with end_time above. Both default to 0L, and no ordering between them is checked.
         */
        private long start_time;
        private String sub_title;
        private int task_type;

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

        /**
         * Returns long, so code written against the int getters of the other task classes needs a
         * long variable or a cast here.
         */
        public long getEnd_time() {
            return end_time;
        }

        public int getEvery_reward_fuli() {
            return every_reward_fuli;
        }

        public int getEvery_reward_score() {
            return every_reward_score;
        }

        public int getFreeNum() {
            return freeNum;
        }

        /**
         * Returns the stored list reference, so callers that modify it change this task's detail
         * list in place.
         */
        public List<FuliTrDetailListBean> getFuliTrDetailList() {
            return fuliTrDetailList;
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

        public Object getProductUsage() {
            return productUsage;
        }

        public String getRule() {
            return rule;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getSub_title() {
            return sub_title;
        }

        public int getTask_type() {
            return task_type;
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

        /**
         * An int argument widens to long automatically, so times from the sibling classes can be
         * passed without a cast; only the reverse direction needs one.
         */
        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setEvery_reward_fuli(int every_reward_fuli) {
            this.every_reward_fuli = every_reward_fuli;
        }

        public void setEvery_reward_score(int every_reward_score) {
            this.every_reward_score = every_reward_score;
        }

        public void setFreeNum(int freeNum) {
            this.freeNum = freeNum;
        }

        /**
         * Keeps the caller's list as is. Later edits the caller makes to that list are visible
         * through getFuliTrDetailList.
         */
        public void setFuliTrDetailList(List<FuliTrDetailListBean> fuliTrDetailList) {
            this.fuliTrDetailList = fuliTrDetailList;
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

        public void setProductUsage(Object productUsage) {
            this.productUsage = productUsage;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        /**
         * Accepts any long, including 0 or negative numbers, with no check against end_time.
         */
        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setTask_type(int task_type) {
            this.task_type = task_type;
        }

        /**
         * This detail record is nested two levels deep and is named
         * DairyTaskBean.FreeTaskBean.FuliTrDetailListBean from outside. Being static, it keeps no
         * reference to the task or outer bean that lists it, and it holds two ints and four
         * Strings.
         */
        public static class FuliTrDetailListBean {
            private int itemCount;
            /**
             * The id is a String, so compare ids with equals rather than ==, which tests reference
             * identity.
             */
            private String itemId;
            private String itemName;
            /**
             * This is a plain String. Nothing here checks that it parses as a URL, and null or
             * empty values are stored as given.
             */
            private String labelUrl;
            private String shortName;
            private int signDay;

            /**
             * Returns 0 when the count was never set; the class cannot tell that apart from an
             * explicit zero.
             */
            public int getItemCount() {
                return itemCount;
            }

            public String getItemId() {
                return itemId;
            }

            public String getItemName() {
                return itemName;
            }

            public String getLabelUrl() {
                return labelUrl;
            }

            public String getShortName() {
                return shortName;
            }

            public int getSignDay() {
                return signDay;
            }

            public void setItemCount(int itemCount) {
                this.itemCount = itemCount;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public void setLabelUrl(String labelUrl) {
                this.labelUrl = labelUrl;
            }

            public void setShortName(String shortName) {
                this.shortName = shortName;
            }

            /**
             * Accepts any int with no range check, just like itemCount.
             */
            public void setSignDay(int signDay) {
                this.signDay = signDay;
            }
        }
    }

    /**
     * This is the element type of daily_task, with the same field names and types as
     * OneoffTaskBean and FunGiftBean, int times included. Its behaviour matches theirs because
     * every method is a plain getter or setter.
     */
    public static class DailyTaskBean {
        private String abtest;
        private String channelCode;
        private int complete_num;
        private int consecutive_days;
        private String desc;
        private int end_time;
        private int every_reward_fuli;
        private int every_reward_score;
        private int freeNum;
        private int getRewardDayCount;
        private int getRewardMonthCount;
        private int getRewardTotalCount;
        private int getRewardWeekCount;
        private int limitPerDay;
        private int limitPerMonth;
        private int limitPerWeek;
        private int limit_total;
        private int next_reward_fuli;
        private int next_reward_score;
        private int processCount;
        private int processMonthCount;
        private int processScore;
        private int processWeekCount;
        private int process_total_count;
        /**
         * Untyped like its counterparts: any object or null may be stored, and readers must check
         * the type before casting.
         */
        private Object productUsage;
        private String rule;
        /**
         * An int, so a time read from a FreeTaskBean needs an explicit cast to int before it can
         * be stored here.
         */
        private int start_time;
        private String sub_title;
        private int task_type;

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

        /**
         * Returns int, unlike FreeTaskBean's long getter of the same name, so the same calling
         * code cannot serve both types without conversion.
         */
        public int getEnd_time() {
            return end_time;
        }

        public int getEvery_reward_fuli() {
            return every_reward_fuli;
        }

        public int getEvery_reward_score() {
            return every_reward_score;
        }

        public int getFreeNum() {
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

        /**
         * These process counters and the getReward counters are independent fields. Setting one
         * never updates another.
         */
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

        public Object getProductUsage() {
            return productUsage;
        }

        public String getRule() {
            return rule;
        }

        public int getStart_time() {
            return start_time;
        }

        public String getSub_title() {
            return sub_title;
        }

        public int getTask_type() {
            return task_type;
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

        /**
         * Accepts an end before start_time; no ordering rule exists in this class.
         */
        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setEvery_reward_fuli(int every_reward_fuli) {
            this.every_reward_fuli = every_reward_fuli;
        }

        public void setEvery_reward_score(int every_reward_score) {
            this.every_reward_score = every_reward_score;
        }

        public void setFreeNum(int freeNum) {
            this.freeNum = freeNum;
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

        /**
         * The limit is stored without checking it against any counter, so a process count set
         * above it stays as set.
         */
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

        public void setProductUsage(Object productUsage) {
            this.productUsage = productUsage;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        /**
         * Like every setter in this file, it returns void, so calls cannot be chained and each
         * field must be set in its own statement.
         */
        public void setTask_type(int task_type) {
            this.task_type = task_type;
        }
    }
}
