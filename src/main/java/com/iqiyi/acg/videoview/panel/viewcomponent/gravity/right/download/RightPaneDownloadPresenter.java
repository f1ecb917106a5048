/*
 * Connects the download panel to the host page. It builds DownloadView, registers itself as its
 * presenter and keeps the chosen download rate. Panel requests are answered by casting the
 * manager's view registry: the download interface for counts, downloaded items, cancelling,
 * opening the download page and starting downloads, and VideoDetailView for the episode list. When
 * the manager is unset or the registry lacks the needed interface, calls return an empty map, null
 * or zero, or do nothing.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelManager;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Creates its DownloadView and forwards download work to the manager's view registry, but only
 * when that registry is a page's DownloadView (videocomponent.iface).
 */
public class RightPaneDownloadPresenter extends AbsRightPanelCommonPresenter<DownloadPresenter> implements DownloadPresenter {
    /**
     * Chosen download rate; null until it is first read or changed.
     */
    private PlayRateConst mDownLoadBitBean;

    public RightPaneDownloadPresenter(Context context, ViewGroup container) {
        super(context);
        mView = new DownloadView(context, container);
        // setPresenter runs before the panel's views exist, so its label update does nothing until
        // initView.
        mView.setPresenter(this);
    }

    @Override
    public void cancelDownLoadEpisodes(EpisodeModel episode) {
        if (episode == null) {
            return;
        }

        RightPanelManager manager = mManager;
        if (manager == null || !(manager.getViewRegistry() instanceof com.iqiyi.acg.videocomponent.iface.DownloadView)) {
            return;
        }

        ((com.iqiyi.acg.videocomponent.iface.DownloadView) mManager.getViewRegistry()).cancelDownLoadEpisodes(episode);
    }

    @Override
    public boolean changePlayRateConst(PlayRateConst playRateConst) {
        // Compares by identity, so an equal but distinct object counts as a change; true tells the
        // view to update its label and close the picker.
        if (playRateConst == null || playRateConst == mDownLoadBitBean) {
            return false;
        }
        mDownLoadBitBean = playRateConst;
        return true;
    }

    public PlayRateConst getDownLoadBitBean() {
        if (mDownLoadBitBean == null) {
            // Defaults to the third entry of the download rate list on first read.
            mDownLoadBitBean = PlayRateConst.getDownloadPlayRateList().get(2);
        }
        return mDownLoadBitBean;
    }

    @Override
    public Map<String, DownloadObject> getDownloadObjects() {
        Map<String, DownloadObject> objectMap = new HashMap<>();
        if (mManager == null || !(mManager.getViewRegistry() instanceof com.iqiyi.acg.videocomponent.iface.DownloadView)) {
            return objectMap;
        }

        // Objects are keyed by tvId; entries without one are skipped, and a later object with the
        // same tvId replaces an earlier one.
        List<DownloadObject> objects =
                ((com.iqiyi.acg.videocomponent.iface.DownloadView) mManager.getViewRegistry()).getFinishedVideosByAid();
        if (!CollectionUtils.isNotEmpty((Collection) objects)) {
            return objectMap;
        }

        for (DownloadObject object : objects) {
            if (object == null || TextUtils.isEmpty(object.tvId)) {
                continue;
            }

            objectMap.put(object.tvId, object);
        }

        return objectMap;
    }

    @Override
    public List<EpisodeModel> getEpisodes() {
        if (mManager == null) {
            return null;
        }

        // The episode list comes from the detail-view interface, not the download interface.
        if (mManager.getViewRegistry() instanceof VideoDetailView) {
            return ((VideoDetailView) mManager.getViewRegistry()).getEpisodeList();
        }

        return null;
    }

    @Override
    public PlayRateConst getPlayRateConst() {
        return getDownLoadBitBean();
    }

    @Override
    public int getUnfinishedDownloadCount() {
        if (mManager == null || !(mManager.getViewRegistry() instanceof com.iqiyi.acg.videocomponent.iface.DownloadView)) {
            return 0;
        }

        return ((com.iqiyi.acg.videocomponent.iface.DownloadView) mManager.getViewRegistry()).getUnfinishedDownloadCount();
    }

    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanelAnimated(true);
        }
    }

    @Override
    public void jumpDownloadActivity() {
        if (mManager == null || !(mManager.getViewRegistry() instanceof com.iqiyi.acg.videocomponent.iface.DownloadView)) {
            return;
        }

        ((com.iqiyi.acg.videocomponent.iface.DownloadView) mManager.getViewRegistry()).jumpDownloadActivity();
    }

    @Override
    public void startDownLoadEpisodes(EpisodeModel episode) {
        if (episode == null) {
            return;
        }

        // A single episode is wrapped in a one-item list so both overloads share the path below.
        final List<EpisodeModel> mEpisodeModels = new ArrayList<>();
        mEpisodeModels.add(episode);
        startDownLoadEpisodes(mEpisodeModels);
    }

    @Override
    public void startDownLoadEpisodes(List<EpisodeModel> episodes) {
        if (mManager == null || CollectionUtils.isEmpty(episodes)) {
            return;
        }

        // Starting hands the episodes and the current rate to the registry's showRateOptions;
        // nothing is queued here directly.
        if (!(mManager.getViewRegistry() instanceof com.iqiyi.acg.videocomponent.iface.DownloadView)) {
            return;
        }

        ((com.iqiyi.acg.videocomponent.iface.DownloadView) mManager.getViewRegistry()).showRateOptions(episodes, getDownLoadBitBean());
    }
}
