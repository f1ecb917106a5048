/*
 * Drives a vertical, one-page-per-episode video pager that reuses at most three VerticalVideoItem
 * views (previous, current, next) and moves them between page containers as pages change.
 * upDateData expects a first call with isListData false, which builds the playing page and the
 * item holding the player view, and a later call with the full list, which adds empty pages around
 * it and the two neighbour items. Each page change reaches onVerticalPageSelected, which
 * reattaches the items, refreshes their data and tells the VerticalPlayController which episode is
 * current. Player callbacks then update the current item's cover, mask and controls.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.videocomponent.iface.IBasePlayController;
import com.iqiyi.acg.videocomponent.iface.IVideoPlaying;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoItem;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoViewPager;
import com.iqiyi.acg.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayData;

public class VerticalListController extends BaseController implements VerticalVideoViewPager.OnVerticalPageChangeListener, IVideoPlaying, IControlParentPresenter {
    /**
     * Index of the selected page; stays -1 until the first selection, and that -1 is what the
     * single-episode branch hands to setViewList.
     */
    int currentPlayPositon = -1;
    List<EpisodeModel> mEpisodeModels;
    /**
     * List index of the episode that was playing when the list arrived, or of the first ONLINE
     * episode; the pager starts on this page.
     */
    int fepInList;
    /**
     * One FrameLayout page container per episode, kept in list order.
     */
    List<View> mViews = new ArrayList<>();
    /**
     * Slot 0 is the previous item, slot 1 the current and slot 2 the next once there are three;
     * with a single episode only slot 0 exists.
     */
    List<VerticalVideoItem> mVerticalVideoItems = new ArrayList<>();
    VerticalVideoViewPager mRecyclerView;

    public VerticalListController(Context context, IBasePlayController iBasePlayController, VerticalVideoViewPager pager) {
        super(context, iBasePlayController);
        mRecyclerView = pager;
        mRecyclerView.setOnVerticalPageChangeListener(this);


    }


    @Override
    public void onDestroy(Activity activity) {

    }


    @Override
    public void onVerticalPageSelected(int positon, boolean needRelayout) {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        currentPlayPositon = positon;
        if (needRelayout) {
            //将视频承载view从原父view中移除，尽量减少视频view的调用次数
            for (VerticalVideoItem item : mVerticalVideoItems) {
                if (item != null && item.getParent() != null) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
            }
            // For position 4 this visits pages 3, 4 and 5 and puts items 0, 1 and 2 into them;
            // pages that getChildAt cannot find, such as -1 at the top, are skipped.
            for (int i = currentPlayPositon - 1; i < currentPlayPositon + 2; i++) {

                ViewGroup view = (ViewGroup) mRecyclerView.getChildAt(i);
                if (view != null) {
                    int realIndex = 0;
                    // With one item, index 0 is used for every page found, so that single item is
                    // attached to each found page in turn and ends up in the last one.
                    if (mVerticalVideoItems.size() > 1) {
                        if (currentPlayPositon == i) {
                            realIndex = 1;
                        } else if (currentPlayPositon + 1 == i) {
                            realIndex = 2;
                        }

                    }

                    view.addView(mVerticalVideoItems.get(realIndex));
                }
            }


        }
        //更新预加载
        reloadVerticalItemData(needRelayout);


        // An empty or null list sends a null episode to the play controller.
        EpisodeModel episodeModel = null;
        if (mEpisodeModels != null && mEpisodeModels.size() != 0) {
            episodeModel = mEpisodeModels.get(positon);
        }
        ((VerticalPlayController) mIPlayController).verticalListNotifyChangeEpisode(episodeModel, positon);
    }

    /**
     * Loads the neighbouring episodes into slots 0 and 2 and the current one into slot 1, so
     * swiping shows the right cover before playback moves; does nothing unless both the item list
     * and the episode list have more than one entry.
     */
    void reloadVerticalItemData(boolean needRelayout) {
        if (mVerticalVideoItems.size() > 1 && mEpisodeModels.size() > 1) {
            if (currentPlayPositon - 1 >= 0 && currentPlayPositon < mEpisodeModels.size()) {
                mVerticalVideoItems.get(0).showConver();
                mVerticalVideoItems.get(0).setData(mEpisodeModels.get(currentPlayPositon - 1));
                mVerticalVideoItems.get(0).getMaskView().setMaskStatu(-1);
            }
            mVerticalVideoItems.get(1).setData(mEpisodeModels.get(currentPlayPositon));
            // The current item's cover is shown only after a relayout; a plain reselection leaves
            // it as it is.
            if (needRelayout) {
                mVerticalVideoItems.get(1).showConver();
            }
            if (currentPlayPositon + 1 >= 0 && currentPlayPositon + 1 < mEpisodeModels.size()) {
                mVerticalVideoItems.get(2).showConver();
                mVerticalVideoItems.get(2).setData(mEpisodeModels.get(currentPlayPositon + 1));
                mVerticalVideoItems.get(2).getMaskView().setMaskStatu(-1);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    /**
     * Stores the episode list, then either builds the single playing page (isListData false) or
     * extends the pager to the whole list.
     */
    public void upDateData(List<EpisodeModel> epsisodeModels, boolean isListData) {
        mEpisodeModels = epsisodeModels;
        if (isListData) {
            PlayData playData = mIPlayController.getCurrentPlayData();
            if (playData != null) {
                // If no episode matches the playing tvId, fepInList keeps its previous value.
                for (int i = 0; i < epsisodeModels.size(); i++) {
                    EpisodeModel episodeModel = epsisodeModels.get(i);
                    if (episodeModel != null && TextUtils.equals(playData.getTvId(), episodeModel.getEntity_id())) {
                        fepInList = i;
                        break;
                    }
                }
            } else {
                fepInList = 0;
            }

            // Runs only when fepInList is 0, so a match at index 0 can also be moved to a later
            // ONLINE episode.
            deleteNotOnline();

            // Front insertions put these pages before the page already in mViews; with fepInList 2
            // and five episodes, two pages go in front and two after, giving five.
            for (int i = 0; i < fepInList; i++) {
                FrameLayout view = new FrameLayout(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mViews.add(0, view);
            }

            for (int i = fepInList + 1; i < epsisodeModels.size(); i++) {
                FrameLayout view = new FrameLayout(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mViews.add(view);
            }
            if (mViews.size() > 1) {
                mRecyclerView.setViewList(mViews, fepInList);
                mRecyclerView.snapToScreen(fepInList, false);
            }
            // add(0) then add(2) relies on exactly one item already being present, the current
            // one, so the list ends as previous, current, next.
            if (epsisodeModels.size() > 1) {
                FrameLayout previousItem = new VerticalVideoItem(mContext);
                previousItem.setTag(false);
                mVerticalVideoItems.add(0, (VerticalVideoItem) previousItem);

                if (fepInList - 1 >= 0 && fepInList - 1 < mViews.size()) {
                    ((ViewGroup) mRecyclerView.getChildAt(fepInList - 1)).addView(previousItem);
                }
                FrameLayout nextItem = new VerticalVideoItem(mContext);
                nextItem.setTag(false);
                mVerticalVideoItems.add(2, (VerticalVideoItem) nextItem);

                if (fepInList + 1 >= 0 && fepInList + 1 < mViews.size()) {
                    ((ViewGroup) mRecyclerView.getChildAt(fepInList + 1)).addView(nextItem);
                }
            }
            // Posted to the pager's message queue so the first selection runs after the new view
            // list has been handed over, not during this call.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onVerticalPageSelected(fepInList, false);
                }
            });
        } else {
            // Single-episode path: wraps the player view from the play controller in an item
            // tagged true and makes it the only page.
            FrameLayout view = new FrameLayout(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            VerticalVideoItem videoItem = new VerticalVideoItem(mContext);
            videoItem.setData(epsisodeModels.get(0));
            videoItem.addVideoView(mIPlayController.getQiyiVideoView());
            videoItem.setTag(true);
            mVerticalVideoItems.add(videoItem);
            view.addView(videoItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViews.add(view);
            mRecyclerView.setViewList(mViews, currentPlayPositon);
            onVerticalPageSelected(0, false);
        }
    }

    /**
     * Moves fepInList to the first ONLINE episode; statuses OFFLINE, OFFLINE, ONLINE give 2, and a
     * list with no ONLINE entry falls back to 0.
     */
    void deleteNotOnline() {
        if (fepInList == 0 && mEpisodeModels != null && mEpisodeModels.size() > 0) {
            for (int i = 0; i < mEpisodeModels.size(); i++) {
                EpisodeModel published = mEpisodeModels.get(i);
                if (published != null && TextUtils.equals(published.getAvailable_status(), "ONLINE")) {
                    break;
                }
                fepInList++;
            }
            if (fepInList >= mEpisodeModels.size()) {
                fepInList = 0;
            }
        }
    }

    /**
     * Snaps the pager to the given page, passing hasCover on as snapToScreen's second argument.
     */
    public void notifyChangeEpisode(int positions, boolean hasCover) {
        if (!(mRecyclerView == null)) {
            mRecyclerView.snapToScreen(positions, hasCover);
        }
    }


    /**
     * The current item is slot 1 when there are neighbours and slot 0 when there is only one item.
     */
    public VerticalVideoItem getCurrentPlayItem() {
        if (mVerticalVideoItems == null || mVerticalVideoItems.size() == 0) {
            return null;
        }
        if (mVerticalVideoItems.size() == 1) {
            return mVerticalVideoItems.get(0);
        }
        return mVerticalVideoItems.get(1);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }


    /**
     * Once playback starts, the current item's cover is hidden and its mask reset to -1, the same
     * status given to neighbours when they are loaded.
     */
    @Override
    public void onVideoPlay() {
        if (getCurrentPlayItem() != null) {
            getCurrentPlayItem().hideConver();
            getCurrentPlayItem().getMaskView().setMaskStatu(-1);
        }
    }

    /**
     * Mirrors the player's control panel visibility on the current item.
     */
    @Override
    public void onControlPanelShow() {
        if (getCurrentPlayItem() != null) {
            getCurrentPlayItem().showControl();
        }
    }

    @Override
    public void onControlPanelHide() {
        if (getCurrentPlayItem() != null) {
            getCurrentPlayItem().hideControl();
        }
    }
}
