/*
 * Keeps the sections built from data-source responses for the current video and decides, on each
 * playback progress tick, whether each section should preload and whether it should be shown. Data
 * flows from performStart through the data source callback into build, which creates sections via
 * the per-data factory provider, initializes them, registers them for events, appends them to the
 * list and notifies the listener. onProgressChanged then walks the list using a per-id
 * SectionRecord, and at most one section at a time is tracked as current. Switching videos clears
 * all state, and release stops new requests and drops late results.
 */
package org.teldetix.video.ivos.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.ivos.core.data.ContextualData;
import org.teldetix.video.ivos.core.data.DataSource2;
import org.teldetix.video.ivos.core.data.IVOSData;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.event.IVOSEvent;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.template.data.block.BlockData;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 管理通过 {@link DataSource2} 接口返回的所有 {@link ISection} 对象。
 *
 * 通过轮询传入的进度信息判断 {@link ISection} 是否需要预加载、是否到了展示时间。
 *
 */
public class ViewModelRoot<S extends ISection> {
    public static final String TAG = "IVOS-ModelRoot";

    // 全局使能
    private boolean mEnabled = true;

    // {@link IVOSContext} 对象
    protected IVOSContext mIVOSContext;
    // {@link DataSource2} 对象
    protected DataSource2 mDataSource;

    // {@link ISection} 构建完成监听
    private SectionBuildListener mSectionBuildListener;

    // {@link ISection} 容器
    protected List<S> mSectionList = new ArrayList<>();
    // key 以 FETCH_DATA 开头的 {@link ISection}
    protected Map<String, S> mFetchDataSections = new HashMap<>();

    /**
     * Preload and show state, keyed by section id. Entries are created on demand during progress
     * ticks and are wiped by clear(). Sections that share an id also share one record.
     */
    private Map<String, SectionRecord> mSectionRecordMap = new HashMap<>();

    /**
     * While this is non-null, progress ticks and the matcher-based showSection do nothing.
     * Comparisons against it are by reference.
     */
    protected ISection mCurrentSection; //当前显示的section
    /**
     * Set by onPlayVideoChanged and read in the request callback to drop results for another
     * video. While it is null, every result is accepted.
     */
    protected volatile String mCurrentTvId;
    /**
     * Once set, it stays set. It blocks new requests and also discards results that arrive after
     * release.
     */
    private volatile boolean mIsReleased;

    /**
     * pendingShow starts as true, so the first tick that falls inside the show window shows the
     * section. It turns false after showing, and turns back to true on any tick outside the
     * window, so the section can be shown again when playback re-enters the window.
     */
    private class SectionRecord {
        // 标记是否执行过预加载
        boolean preloaded = false;
        // 是否等待展示
        boolean pendingShow = true;
    }

    /**
     * {@link  ISection} 创建通知
     */
    public interface SectionBuildListener {
        /**
         * {@link  ISection} 创建完成通知
         *
         * @param registered 已注册成功的 {@link  ISection} 列表
         */
        void onSectionsBuilt(List<ISection> registered);
    }

    public ViewModelRoot(@NonNull IVOSContext ivosContext, @NonNull DataSource2 dataSource) {
        this.mIVOSContext = ivosContext;
        this.mDataSource = dataSource;
    }

    private boolean canPreload(S section, long currentPosition, long duration) {
        return mEnabled && section != null && section.canPreload(currentPosition, duration);
    }

    /**
     * Returns false for good once the record is marked preloaded. section.getId() is dereferenced
     * before the null check in canPreload, so a null section throws here.
     */
    private boolean checkCanPreload(S section, long currentPosition, long duration) {
        SectionRecord sectionRecord = mSectionRecordMap.get(section.getId());
        if (sectionRecord == null) {
            sectionRecord = new SectionRecord();
            mSectionRecordMap.put(section.getId(), sectionRecord);
        }
        if (sectionRecord.preloaded) {
            return false;
        }
        return canPreload(section, currentPosition, duration);
    }

    /**
     * A section that is already current is never shown again.
     */
    private boolean checkCanShow(S section) {
        return mEnabled && mCurrentSection != section && section.checkCanShow();
    }

    /**
     * Only BlockData sections whose key starts with FETCH_DATA are indexed, and a later section
     * with the same key replaces the earlier one. Because buildSectionList calls this before
     * checking the init result, a section whose init failed can still be found through
     * getFetchDataSection.
     */
    private void filterFetchDataSectionToMap(@NonNull S section) {
        SectionData sectionData = section.getData();
        if (!(sectionData instanceof BlockData)) {
            return;
        }
        String key = ((BlockData) sectionData).getKey();
        if (!TextUtils.isEmpty(key) && key.startsWith("FETCH_DATA")) {
            mFetchDataSections.put(key, section);
        }
    }

    /**
     * 根据入参构造 {@link ISection}
     *
     * @param ivosData {@link IVOSData} 接口返回的整个数据结构
     */
    public synchronized void build(@NonNull IVOSData ivosData) {
        // The context data is stored before sections are built, so the factories and init see the
        // new data.
        if (ivosData instanceof ContextualData) {
            mIVOSContext.setContextData(((ContextualData) ivosData).getContextData());
        }
        List<S> sectionList = buildSectionList(mIVOSContext, ivosData);
        // A null list means the data had no section list. In that case the existing sections stay
        // and the listener is not called. An empty list, by contrast, is still reported.
        if (sectionList == null) {
            return;
        }
        DebugLog.i(TAG, "Section build complete, size=", "" + sectionList.size());
        // New sections are appended rather than replacing the list, so repeated builds without
        // clear() accumulate sections.
        mSectionList.addAll(sectionList);

        if (mSectionBuildListener != null) {
            mSectionBuildListener.onSectionsBuilt((List) sectionList);
        }
    }

    /**
     * 通过 {@link IVOSData} 构造 {@link ISection}
     *
     * @param ivosContext 全局上下文
     * @param ivosData    IVOS 数据接口返回的对象
     * @return 构造的 {@link ISection} 列表
     */
    public List<S> buildSectionList(@NonNull IVOSContext ivosContext, @NonNull IVOSData ivosData) {
        List<? extends SectionData> sectionDataList = ivosData.getSectionDataList();
        if (sectionDataList == null) {
            return null;
        }
        List<S> sections = new ArrayList<>();
        for (int i = 0; i < sectionDataList.size(); i++) {
            SectionData sectionData = sectionDataList.get(i);
            // The provider is chosen from each section's own view data, so sections in one
            // response can come from different factory providers.
            FactoryProvider factoryProvider = ivosContext.getFactoryProvider(sectionData.getViewData());
            S section = (S) factoryProvider.getSectionFactory().create(ivosContext, sectionData, this);
            if (section == null) {
                DebugLog.i(TAG, "Generate section fail");
                continue;
            }
            DebugLog.i(TAG, "Generate section success, section=", sectionData);
            // Only sections whose init succeeds are registered for events and returned. A section
            // whose factory returned null was skipped above.
            boolean isInit = section.init(sectionData);
            filterFetchDataSectionToMap(section);
            if (isInit) {
                ivosContext.getEventReceiver().register(section, section.getEventRegistry());
                sections.add(section);
            }
        }
        return sections;
    }

    public void clear() {
        // Walks the list from last to first, unregistering each section and hiding it without
        // animation. It then resets every map and the current section, so the next tick starts
        // with fresh records.
        for (int index = mSectionList.size() - 1; index >= 0; index--) {
            ISection section = mSectionList.get(index);
            mIVOSContext.getEventReceiver().unregister(section);
            if (section != null) {
                section.hide(false);
            }
        }
        mSectionList.clear();
        mFetchDataSections.clear();
        mSectionRecordMap.clear();
        mCurrentSection = null;
    }

    public void enable(boolean enable) {
        this.mEnabled = enable;
    }

    public ISection getCurrentSection() {
        return mCurrentSection;
    }

    /**
     * Returns null for a null or empty key, and also when nothing has been indexed.
     */
    public S getFetchDataSection(String key) {
        return !TextUtils.isEmpty(key) && !mFetchDataSections.isEmpty() ? mFetchDataSections.get(key) : null;
    }

    @NonNull
    public IVOSContext getIVOSContext() {
        return mIVOSContext;
    }

    public List<S> getSectionList() {
        return mSectionList;
    }

    /**
     * Clearing the current section lets progress ticks resume their checks.
     */
    public void hideCurrentSection(boolean animation) {
        if (mCurrentSection != null) {
            DebugLog.i(TAG, "Hide section, id=", mCurrentSection.getId());
            mCurrentSection.hide(animation);
            mCurrentSection = null;
        }
    }

    /**
     * Only the first matching section in list order is hidden.
     */
    public void hideSection(@NonNull SectionMatcher matcher, boolean animation) {
        if (mSectionList.isEmpty()) {
            return;
        }
        for (S section : mSectionList) {
            if (matcher.matches(section)) {
                hideSection(section, animation);
                break;
            }
        }
    }

    /**
     * 事件通知
     *
     * @param ivosEvent {@link  IVOSEvent} 对象
     */
    @Deprecated
    public void onEvent(IVOSEvent ivosEvent) {
        if (ivosEvent == null) {
            return;
        }
        // Every section receives the event before it is recycled, so a section must not keep a
        // reference to it after onEvent returns.
        for (int index = 0; index < mSectionList.size(); index++) {
            mSectionList.get(index).onEvent(ivosEvent);
        }
        ivosEvent.recycle();
    }

    /**
     * 视频切播通知
     *
     * @param prevTvId 上一个播放的视频id
     * @param currTvId 当前视频id
     */
    public void onPlayVideoChanged(String prevTvId, String currTvId) {
        DebugLog.i(TAG, "onPlayVideoChanged(), clear section list");
        // The new id is stored before clearing, so a pending request for the previous video is
        // dropped in its callback.
        mCurrentTvId = currTvId;
        clear();
    }

    /**
     * 视频播放进度更新通知
     *
     * @param currentPosition 当前播放时间
     * @param duration        视频时长
     */
    public void onProgressChanged(long currentPosition, long duration) {
        // No preload or show checks run while the root is disabled or a section is on screen.
        if (!mEnabled || mCurrentSection != null) {
            return;
        }
        if (mSectionList == null || mSectionList.isEmpty()) {
            return;
        }

        // Walks the list from last to first. If sections at index 0 and index 1 are both inside
        // their window on the same tick, index 1 is shown first, then index 0 hides it and takes
        // its place. Index 1 keeps pendingShow false until it leaves its window.
        for (int index = mSectionList.size() - 1; index >= 0; index--) {
            ISection section = mSectionList.get(index);
            SectionRecord sectionRecord = mSectionRecordMap.get(section.getId());
            if (sectionRecord == null) {
                sectionRecord = new SectionRecord();
                mSectionRecordMap.put(section.getId(), sectionRecord);
            }
            // 判断是否需要进行预加载数据
            if (checkCanPreload((S) section, currentPosition, duration)) {
                DebugLog.i(TAG, "Perform section preload, id=", section.getId());
                section.preload();
                sectionRecord.preloaded = true;
            }
            // 判断是否需要展示
            if (checkCanShow((S) section)) {
                // A tick outside the window rearms pendingShow, so the section shows again on
                // re-entry.
                if (section.isInShowTime(currentPosition, duration)) {
                    if (sectionRecord.pendingShow) {
                        if (mCurrentSection != null) {
                            mCurrentSection.hide(true);
                        }
                        showSection((S) section, true);
                        sectionRecord.pendingShow = false;
                    }
                } else {
                    sectionRecord.pendingShow = true;
                }
            }
        }
    }

    /**
     * pramsMap is passed to the data source exactly as given, including when it is null.
     */
    public void performStart(@NonNull final String tvId, @Nullable Map<String, String> pramsMap) {
        if (mIsReleased) {
            DebugLog.i(TAG, "Request ivos data error is released, tvId=", tvId);
            return;
        }
        mDataSource.requestData(mIVOSContext, tvId, pramsMap, new DataSource2.DataSourceCallback() {
            @Override
            public void onFailure() {
                DebugLog.i(TAG, "Request ivos data failed, tvId=", tvId);
            }

            @Override
            public void onSuccess(IVOSData ivosData) {
                DebugLog.i(TAG, "Request ivos data successfully, tvId=", tvId);
                // Checked again here because release can happen while the request is still
                // running.
                if (mIsReleased) {
                    DebugLog.i(TAG, "Request ivos data error is released, tvId=", tvId);
                    return;
                }

                // 不是同一个视频id不刷新
                if (mCurrentTvId != null && !mCurrentTvId.equals(tvId)) {
                    DebugLog.i(TAG, "Different tvid, current=", mCurrentTvId, ", request use=", tvId);
                    return;
                }

                if (ivosData != null) {
                    build(ivosData);
                }
            }
        });
    }

    public void release() {
        mIsReleased = true;
    }

    /**
     * 设置 {@link SectionBuildListener} 对象
     *
     * @param listener SectionBuildListener对象
     */
    public void setSectionBuildListener(SectionBuildListener listener) {
        this.mSectionBuildListener = listener;
    }

    /**
     * Does nothing while the root is disabled or a section is already shown. Only the first match
     * in list order is shown.
     */
    public void showSection(@NonNull SectionMatcher matcher, boolean animation) {
        if (!mEnabled || mCurrentSection != null) {
            return;
        }
        if (mSectionList.isEmpty()) {
            return;
        }
        for (S section : mSectionList) {
            if (matcher.matches(section)) {
                showSection(section, animation);
                break;
            }
        }
    }

    /**
     * A section that is not current is hidden without animation whatever the flag says, and the
     * current section is left unchanged.
     */
    public void hideSection(@NonNull ISection section, boolean animation) {
        if (section == mCurrentSection) {
            hideCurrentSection(animation);
        } else {
            section.hide(false);
        }
    }

    /**
     * This overload neither checks mEnabled nor hides the previous current section. The progress
     * loop hides the previous section before calling it, and the matcher overload returns early
     * while a section is shown.
     */
    public void showSection(@NonNull S section, boolean animation) {
        SectionData data = section.getData();
        mCurrentSection = section;
        section.show(animation);
        if (data instanceof BlockData) {
            DebugLog.i(TAG, "Show section, id=", section.getId(), ", duration=", ((BlockData) data).getDuration(), "s");
        } else {
            DebugLog.i(TAG, "Show section, id=", section.getId());
        }
    }


    /**
     * 用于识别 {@link ISection} 条件接口
     */
    public interface SectionMatcher {

        /**
         * 根据传入的Section是否符合业务条件
         *
         * @param section 待识别的 {@link ISection}
         * @return true：满足 false: 不满足
         */
        boolean matches(ISection<?, ?> section);
    }
}
