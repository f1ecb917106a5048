/*
 * Sends page enter and leave pingbacks under an origin rpage for activities and fragments. A
 * SwipeBackActivity with a non-empty origin rpage is registered as a lifecycle observer. After
 * that, ON_START and ON_STOP report its entry and exit, and ON_DESTROY drops its entries.
 * Fragments report through trackFragmentVisibility instead. Two SparseArrays keyed by the owner's
 * hashCode hold the origin rpage and the elapsedRealtime at entry, and the leave pingback sends
 * the difference as tm.
 */
package com.iqiyi.acg.runtime.pingback2.util;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.iqiyi.acg.runtime.PageInfoCache;
import com.iqiyi.acg.runtime.base.swipeback.SwipeBackActivity;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

import java.util.Map;

public class RpageTrackUtil implements LifecycleObserver{

    private SparseArray<String> originRpages;       //保存原始的rpage
    private SparseArray<Long> startTimes;          //页面的进入时间

    public static RpageTrackUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE when getInstance first touches Holder, and
     * class initialization makes that creation thread-safe.
     */
    private static final class Holder {
        private static RpageTrackUtil INSTANCE = new RpageTrackUtil();
    }

    private RpageTrackUtil() {

    }

    public void registerActivity(@NonNull Activity activity) {
        if (!(activity instanceof SwipeBackActivity)) {
            return;
        }

        if (!isOwnerAlive((LifecycleOwner) activity)) {
            return;    //已经销毁则不重复监听
        }

        // The activity must also implement OriginRpageProvider, since this cast is unchecked.
        String ori = ((OriginRpageProvider)activity).getOriginRpage();
        if (TextUtils.isEmpty(ori)) {
            return;
        }

        ((SwipeBackActivity) activity).getLifecycle().addObserver(this);

        // Only the rpage is stored here; the start time is added later by ON_START through
        // reportPageStart.
        getOriginRpages().put( activity.hashCode(), ori);
    }

    /**
     * 可见时记录原始rpage和进入时间并发送进入pingback，不可见时发送离开pingback
     * @param fragment 需实现 OriginRpageProvider 才会被统计
     */
    public void trackFragmentVisibility(final @NonNull Fragment fragment, boolean isVisibleToUser) {
        if (!isOwnerAlive(fragment)) {
            return;
        }

        if (!(fragment instanceof OriginRpageProvider)) {
            return;
        }

        OriginRpageProvider provider = (OriginRpageProvider)fragment;
        String ori = provider.getOriginRpage();
        if (TextUtils.isEmpty(ori)) {
            return;
        }

        // On show, the rpage and start time are recorded before sending, because sendStartPingback
        // reads the rpage from the map. On hide, both entries are kept, and the next show
        // overwrites them.
        if (isVisibleToUser) {
            getOriginRpages().put( fragment.hashCode(), ori);
            getStartTimes().put( fragment.hashCode(), SystemClock.elapsedRealtime());

            sendStartPingback(fragment.hashCode(), provider.getExtra());
        } else {
            sendStopPingback(fragment.hashCode(), provider.getExtra());
        }

    }

    /** Same as {@link #trackFragmentVisibility(Fragment, boolean)}. */
    public void setPageVisible(@NonNull Fragment fragment, boolean visible) {
        trackFragmentVisibility(fragment, visible);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart(LifecycleOwner owner) {
        reportPageStart(owner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop(LifecycleOwner owner) {
        reportPageStop(owner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        // The rpage is read before the deletes below so PingbackManager2 still receives it.
        PingbackManager2.getInstance().onPageDestroyed(getOriginRpages().get( owner.hashCode()));

        getStartTimes().delete(owner.hashCode());
        getOriginRpages().delete(owner.hashCode());

        // Once no start times remain, both maps are emptied completely.
        if (getStartTimes().size() == 0) {
            clearAll();
        }
    }

    public void reportPageStart(LifecycleOwner owner) {
        // Overwrites any earlier start for the same owner, so tm counts from the latest start.
        getStartTimes().put( owner.hashCode(), SystemClock.elapsedRealtime());

        Map<String, String> extra = null;
        if (owner instanceof OriginRpageProvider) {
            extra = ((OriginRpageProvider)owner).getExtra();
        }

        sendStartPingback( owner.hashCode(), extra);
    }

    public void reportPageStop(LifecycleOwner owner) {
        Map<String, String> extra = null;
        if (owner instanceof OriginRpageProvider) {
            extra = ((OriginRpageProvider)owner).getExtra();
        }

        sendStopPingback( owner.hashCode(), extra);
    }

    private void sendStartPingback(int hashCode, Map<String, String> extra) {
        // Owners with no stored rpage send nothing, which skips unregistered pages.
        String originRpage = getOriginRpages().get(hashCode);
        if (TextUtils.isEmpty(originRpage)) {
            return;
        }

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setPageId(PageInfoCache.getPageIdByHash(hashCode));
        builder.setFlag("0");
        builder.setRpage(originRpage);
        builder.addParam("s2", PageInfoCache.getRpageByHash(hashCode));
        if (extra != null && extra.size() > 0) {
            builder.addParams(extra);
        }
        builder.send("22");
    }

    private void sendStopPingback(int hashCode, Map<String, String> extra) {
        String originRpage = getOriginRpages().get(hashCode);
        if (TextUtils.isEmpty(originRpage)) {
            return;
        }

        long timeInPage = 0;
        // Without a start time, tm stays 0. For example, a start at 10000 ms and a stop at 13500
        // ms of elapsedRealtime give tm 3500.
        if (getStartTimes().get(hashCode) != null) {
            timeInPage = SystemClock.elapsedRealtime() - getStartTimes().get(hashCode);
        }

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setPageId(PageInfoCache.getPageIdByHash(hashCode));
        builder.setFlag("0");
        builder.setRpage(originRpage);
        builder.addParam("tm", String.valueOf(timeInPage));
        builder.addParam("s2", PageInfoCache.getRpageByHash(hashCode));
        if (extra != null && extra.size() > 0) {
            builder.addParams(extra);
        }
        builder.send("30");
    }

    private boolean isOwnerAlive(LifecycleOwner owner) {
        return owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /**
     * Created on first use; synchronized so two first callers get the same array.
     */
    private synchronized SparseArray<String> getOriginRpages() {
        if (originRpages == null) {
            originRpages = new SparseArray<>();
        }
        return originRpages;
    }

    private synchronized SparseArray<Long> getStartTimes() {
        if (startTimes == null) {
            startTimes = new SparseArray<>();
        }
        return startTimes;
    }

    /**
     * Reads the fields directly so that clearing never creates the maps.
     */
    public void clearAll() {
        if (originRpages != null) {
            originRpages.clear();
        }
        if (startTimes != null) {
            startTimes.clear();
        }
    }

}
