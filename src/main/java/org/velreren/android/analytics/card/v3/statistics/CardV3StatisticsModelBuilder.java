/*
 * Builds PingbackModel objects for card statistics from page, card, block and event data. init
 * takes a model from a shared pool, or makes one, and stamps the common parameters and the
 * subclass's t value. The initWith overloads then layer fields onto it, build hands it out, and
 * release returns the builder to its subclass pool and releases the model when asked. The static
 * helpers fill a model from block statistics: show events join each field across blocks into comma
 * lists, while actions copy one block's non-empty fields.
 */
package org.velreren.android.analytics.card.v3.statistics;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.statistics.PingbackModel;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

/**
 * T is the concrete builder, returned by self so that initWith calls can be chained in the
 * subclass type.
 */
public abstract class CardV3StatisticsModelBuilder<T extends CardV3StatisticsModelBuilder> {
    /**
     * Values written into PingbackModel.t by init through the subclass's getT.
     */
    public static final String T_VALUE_PAGE_SHOW = "22";
    public static final String T_VALUE_SECTION_SHOW = "21";
    public static final String T_VALUE_ITEM_SHOW = "29";
    public static final String T_VALUE_CLICK = "20";
    public static final String T_VALUE_DURATION = "30";

    final static int BUILDER_POOL_SIZE = 5;
    private static final int MODEL_POOL_SIZE = 20;

    /**
     * Shared by every builder and synchronized, so concurrent builders can acquire and return
     * models; at most 20 idle models are kept.
     */
    private static final Pools.Pool<PingbackModel> MODEL_POOL = new Pools.SynchronizedPool<>(MODEL_POOL_SIZE);

    /**
     * Null until init runs and again after release; every initWith dereferences it, so init must
     * come first.
     */
    protected PingbackModel mPingbackModel;

    CardV3StatisticsModelBuilder() {
        super();
    }

    /**
     * Runs once per use, before any initWith; common parameters are set first and t last, so t
     * always comes from getT.
     */
    void init() {
        mPingbackModel = MODEL_POOL.acquire();

        // The pool was empty, so a new model is made and bound to MODEL_POOL, letting the model's
        // own release hand it back.
        if (mPingbackModel == null) {
            mPingbackModel = new PingbackModel();
            mPingbackModel.setPool(MODEL_POOL);
        }

        mPingbackModel.initCommonParameters();
        mPingbackModel.t = getT();
    }

    /**
     * With endTask false, the model is only detached and stays with whoever took it from build;
     * with true, it is released here. Either way the builder returns to its pool and build yields
     * null until the next init.
     */
    public void release(boolean endTask) {
        if (endTask && null != mPingbackModel) {
            mPingbackModel.release();
        }
        mPingbackModel = null;
        try {
            // androidx Pools throws IllegalStateException when an instance is already in the pool,
            // so a second release is swallowed rather than failing.
            getBuilderPool().release(self());
        } catch (IllegalStateException ignore) {
            // ignored released
        }
    }

    /**
     * The answer is passed to withQueryString along with pb_str; subclasses override it to give
     * pb_str precedence.
     */
    protected boolean isPbStrHighPriority(@Nullable BaseStatistics statics) {
        return false; // 默认情况下采用低优先级
    }

    /**
     * pb_str is merged before the explicit field copies in the initWith overloads, so those copies
     * run after it.
     */
    void parseStatistics(BaseStatistics statistics) {
        if (null != statistics) {
            mPingbackModel.withQueryString(statistics.pb_str, isPbStrHighPriority(statistics));
        }
    }

    /**
     * 根据page model整理统计参数
     */
    public T initWith(PageStatistics statistics) {
        // Only non-empty fields are copied, so values already on the model survive when the page
        // leaves a field blank; null statistics leave the model untouched.
        if (statistics != null) {
            // 解析扩展参数
            parseStatistics(statistics);

            if (!PingbackUtils.isEmpty(statistics.s_ct)) {
                mPingbackModel.s_ct = statistics.s_ct;
            }
            if (!PingbackUtils.isEmpty(statistics.merge_send)) {
                mPingbackModel.merge_send = statistics.merge_send;
            }
            if (!PingbackUtils.isEmpty(statistics.pingback_interval)) {
                mPingbackModel.pingback_interval = statistics.pingback_interval;
            }
            if (!PingbackUtils.isEmpty(statistics.rpage)) {
                mPingbackModel.rpage = statistics.rpage;
            }
            if (!PingbackUtils.isEmpty(statistics.bstp)) {
                mPingbackModel.bstp = statistics.bstp;
            }
            if (!PingbackUtils.isEmpty(statistics.s_itype)) {
                mPingbackModel.s_itype = statistics.s_itype;
            }
        }
        return self();
    }

    /**
     * 根据Card Model整理统计参数
     */
    @SuppressWarnings("unused")
    public T initWith(int position, CardStatistics statistics) {
        if (null != statistics) {
            parseStatistics(statistics);
            if (!PingbackUtils.isEmpty(statistics.block)) {
                mPingbackModel.block = statistics.block;
            }
            if (!PingbackUtils.isEmpty(statistics.bstp)) {
                mPingbackModel.bstp = statistics.bstp;
            }
            if (!PingbackUtils.isEmpty(statistics.r_themeid)) {
                mPingbackModel.r_themeid = statistics.r_themeid;
            }
            if (!PingbackUtils.isEmpty(statistics.r_ttype)) {
                mPingbackModel.r_ttype = statistics.r_ttype;
            }
        }
        // Set even when statistics is null, as a 1-based batch number: position 0 becomes "1" and
        // position 4 becomes "5".
        mPingbackModel.c_batch = String.valueOf(position + 1);

        return self();
    }

    /**
     * No-op here; subclasses decide how a list of block or event statistics is merged.
     */
    @SuppressWarnings("unused")
    public T initWith(List<? extends BlockStatistics> statistics) {
        //不同子类进行实现
        return self();
    }

    /**
     * 依据单个event model整理统计参数
     */
    public T initWith(EventStatistics eventModel) {
        // Routes through the list overload, so the subclass's list handling applies; a null event
        // gives a one-element list holding null.
        initWith(Collections.singletonList(eventModel));
        return self();
    }

    public T initWith(Bundle ext) {
        mPingbackModel.withBundle(ext);

        return self();
    }

    /**
     * Returns the pooled model itself, not a copy, so it must not be used after release(true).
     */
    public PingbackModel build() {
        return mPingbackModel;
    }

    @NonNull
    protected abstract T self();

    protected abstract String getT();

    /**
     * Pool the builder is returned to in release; it must accept the instance that self returns.
     */
    @NonNull
    protected abstract Pools.Pool<T> getBuilderPool();

    /**
     * Does nothing when the task is null or the list is null or empty. Each field gets one slot
     * per block, in list order.
     */
    static void assembleForShowStatistics(PingbackModel task, List<? extends BlockStatistics> model) {
        if (task != null && model != null && !model.isEmpty()) {
            StringBuilder r_rank = new StringBuilder();
            StringBuilder r_aidlist = new StringBuilder();
            StringBuilder r_tag = new StringBuilder();
            StringBuilder r_mtype = new StringBuilder();
            StringBuilder r_isvip = new StringBuilder();
            StringBuilder r_ext = new StringBuilder();
            StringBuilder r_src = new StringBuilder();
            StringBuilder r_pidlist = new StringBuilder();
            StringBuilder r_vidlist = new StringBuilder();
            StringBuilder r_cid = new StringBuilder();
            StringBuilder r_source = new StringBuilder();
            StringBuilder qpid = new StringBuilder();
            StringBuilder aid = new StringBuilder();
            StringBuilder c_rtype = new StringBuilder();
            StringBuilder feedid = new StringBuilder();
            StringBuilder pp_wallid = new StringBuilder();
            StringBuilder f_sid = new StringBuilder();
            boolean isLast;
            final int siz = model.size();
            // isLast marks the final slot. For example, three blocks with r_rank "1", none and "3"
            // feed "1", "" and "3", with isLast true only for the third.
            for (int i = 0; i < siz; ++i) {
                BlockStatistics cardModel = model.get(i);
                // A null block still contributes an empty slot for every field, so positions in
                // all lists stay aligned with the list.
                isLast = (i == siz - 1);
                if (null != cardModel) {
                    // Several task fields use different source names: r_aidlist is built from
                    // r_taid, r_pidlist from r_tpid, r_vidlist from r_tvid and r_cid from r_tcid.
                    PingbackUtils.joinWithComma(r_aidlist, cardModel.r_taid, isLast);
                    PingbackUtils.joinWithComma(r_rank, cardModel.r_rank, isLast);
                    PingbackUtils.joinWithComma(r_tag, cardModel.r_tag, isLast);
                    PingbackUtils.joinWithComma(r_mtype, cardModel.r_mtype, isLast);
                    PingbackUtils.joinWithComma(r_isvip, cardModel.r_isvip, isLast);
                    PingbackUtils.joinWithComma(r_ext, cardModel.r_ext, isLast);
                    PingbackUtils.joinWithComma(r_src, cardModel.r_src, isLast);
                    PingbackUtils.joinWithComma(r_pidlist, cardModel.r_tpid, isLast);
                    PingbackUtils.joinWithComma(r_vidlist, cardModel.r_tvid, isLast);
                    PingbackUtils.joinWithComma(r_cid, cardModel.r_tcid, isLast);
                    PingbackUtils.joinWithComma(r_source, cardModel.r_source, isLast);
                    PingbackUtils.joinWithComma(qpid, cardModel.qpid, isLast);
                    PingbackUtils.joinWithComma(aid, cardModel.aid, isLast);
                    PingbackUtils.joinWithComma(c_rtype, cardModel.c_rtype, isLast);
                    PingbackUtils.joinWithComma(feedid, cardModel.feedid, isLast);
                    PingbackUtils.joinWithComma(pp_wallid, cardModel.pp_wallid, isLast);
                    PingbackUtils.joinWithComma(f_sid, cardModel.f_sid, isLast);
                } else {
                    PingbackUtils.joinWithComma(r_aidlist, "", isLast);
                    PingbackUtils.joinWithComma(r_rank, "", isLast);
                    PingbackUtils.joinWithComma(r_tag, "", isLast);
                    PingbackUtils.joinWithComma(r_mtype, "", isLast);
                    PingbackUtils.joinWithComma(r_isvip, "", isLast);
                    PingbackUtils.joinWithComma(r_ext, "", isLast);
                    PingbackUtils.joinWithComma(r_src, "", isLast);
                    PingbackUtils.joinWithComma(r_pidlist, "", isLast);
                    PingbackUtils.joinWithComma(r_vidlist, "", isLast);
                    PingbackUtils.joinWithComma(r_cid, "", isLast);
                    PingbackUtils.joinWithComma(r_source, "", isLast);
                    PingbackUtils.joinWithComma(qpid, "", isLast);
                    PingbackUtils.joinWithComma(aid, "", isLast);
                    PingbackUtils.joinWithComma(c_rtype, "", isLast);
                    PingbackUtils.joinWithComma(feedid, "", isLast);
                    PingbackUtils.joinWithComma(pp_wallid, "", isLast);
                    PingbackUtils.joinWithComma(f_sid, "", isLast);
                }
            }
            // A joined list is written only if PingbackUtils.isSuccessfulJoined accepts it for siz
            // entries; otherwise the task keeps its earlier value.
            if (PingbackUtils.isSuccessfulJoined(r_aidlist, siz)) {
                task.r_aidlist = r_aidlist.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_rank, siz)) {
                task.r_rank = r_rank.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_tag, siz)) {
                task.r_tag = r_tag.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_mtype, siz)) {
                task.r_mtype = r_mtype.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_isvip, siz)) {
                task.r_isvip = r_isvip.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_ext, siz)) {
                task.r_ext = r_ext.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_src, siz)) {
                task.r_src = r_src.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_pidlist, siz)) {
                task.r_pidlist = r_pidlist.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_vidlist, siz)) {
                task.r_vidlist = r_vidlist.toString();
            }
            // r_cid is also skipped when the task already holds an r_cid key, so a value set
            // earlier wins over the joined list.
            if (PingbackUtils.isSuccessfulJoined(r_cid, siz) && !task.containsKey("r_cid")) {
                task.r_cid = r_cid.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_source, siz)) {
                task.r_source = r_source.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(qpid, siz)) {
                task.qpid = qpid.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(aid, siz)) {
                task.aid = aid.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(c_rtype, siz)) {
                task.c_rtype = c_rtype.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(feedid, siz)) {
                task.feedid = feedid.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(pp_wallid, siz)) {
                task.pp_wallid = pp_wallid.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(f_sid, siz)) {
                task.f_sid = f_sid.toString();
            }
        }
    }

    /**
     * Copies one block's non-empty fields onto the task, overwriting earlier values and keeping
     * them when the block's field is empty. cardModel must be non-null. Unlike the show path,
     * r_tvid, r_tpid, r_taid and r_tcid keep their own names.
     */
    static void assembleForActionStatisitics(PingbackModel task, BlockStatistics cardModel) {
        if (!PingbackUtils.isEmpty(cardModel.bstp)) {
            task.bstp = cardModel.bstp;
        }
        if (!PingbackUtils.isEmpty(cardModel.s_itype)) {
            task.s_itype = cardModel.s_itype;
        }
        if (!PingbackUtils.isEmpty(cardModel.rseat)) {
            task.rseat = cardModel.rseat;
        }
        if (!PingbackUtils.isEmpty(cardModel.qpid)) {
            task.qpid = cardModel.qpid;
        }
        if (!PingbackUtils.isEmpty(cardModel.aid)) {
            task.aid = cardModel.aid;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_rank)) {
            task.r_rank = cardModel.r_rank;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_tag)) {
            task.r_tag = cardModel.r_tag;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_ttype)) {
            task.r_ttype = cardModel.r_ttype;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_mtype)) {
            task.r_mtype = cardModel.r_mtype;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_isvip)) {
            task.r_isvip = cardModel.r_isvip;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_ext)) {
            task.r_ext = cardModel.r_ext;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_pid)) {
            task.r_pid = cardModel.r_pid;
        }
        if (!PingbackUtils.isEmpty(cardModel.s_site)) {
            task.s_site = cardModel.s_site;
        }
        if (!PingbackUtils.isEmpty(cardModel.c_rtype)) {
            task.c_rtype = cardModel.c_rtype;
        }
        if (!PingbackUtils.isEmpty(cardModel.c_rclktp)) {
            task.c_rclktp = cardModel.c_rclktp;
        }
        if (!PingbackUtils.isEmpty(cardModel.s_target)) {
            task.s_target = cardModel.s_target;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_src)) {
            task.r_src = cardModel.r_src;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_tvid)) {
            task.r_tvid = cardModel.r_tvid;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_tpid)) {
            task.r_tpid = cardModel.r_tpid;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_taid)) {
            task.r_taid = cardModel.r_taid;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_tcid)) {
            task.r_tcid = cardModel.r_tcid;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_source)) {
            task.r_source = cardModel.r_source;
        }
        if (!PingbackUtils.isEmpty(cardModel.s_relq)) {
            task.s_relq = cardModel.s_relq;
        }
        if (!PingbackUtils.isEmpty(cardModel.s_ptype)) {
            task.s_ptype = cardModel.s_ptype;
        }
        if (!PingbackUtils.isEmpty(cardModel.c1)) {
            task.c1 = cardModel.c1;
        }
        if (!PingbackUtils.isEmpty(cardModel.r_themeid)) {
            task.r_themeid = cardModel.r_themeid;
        }
        if (!PingbackUtils.isEmpty(cardModel.f_from)) {
            task.f_from = cardModel.f_from;
        }
        if (!PingbackUtils.isEmpty(cardModel.f_sid)) {
            task.f_sid = cardModel.f_sid;
        }
        if (!PingbackUtils.isEmpty(cardModel.f_subfrom)) {
            task.f_subfrom = cardModel.f_subfrom;
        }
        if (!PingbackUtils.isEmpty(cardModel.feedid)) {
            task.feedid = cardModel.feedid;
        }
        if (!PingbackUtils.isEmpty(cardModel.pp_wallid)) {
            task.pp_wallid = cardModel.pp_wallid;
        }
        if (!PingbackUtils.isEmpty(cardModel.isadshr)) {
            task.isadshr = cardModel.isadshr;
        }
        if (!PingbackUtils.isEmpty(cardModel.pu2)) {
            task.pu2 = cardModel.pu2;
        }
        if (!PingbackUtils.isEmpty(cardModel.as)) {
            task.as = cardModel.as;
        }
    }
}
