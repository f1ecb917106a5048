/*
 * Contract between the history presenter and the screen that shows its results.
 * AcgHistoryPresenter calls onGetHistories with loadMore true when it appends a page beyond the
 * first, and with both flags false when it delivers the locally observed list. It calls
 * onDeleteHistories after local deletion and onSyncHistoryFinish when a sync ends. Editing state
 * is switched, queried and set through toggleEditStatus, checkEditState and setIsEditing.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.List;

interface AcgHistoryView extends IAcgView<AbsAcgHistoryPresenter> {
    View createView(Context context, ViewGroup parent);

    void initView(View view, FragmentManager fm);

    /**
     * 通知历史orCol进行刷新
     *
     * @param type
     * @param typeChanged
     */
    void onRefresh(int type, boolean typeChanged);

    /**
     * fragment 是否对用户可见的
     *
     * @param completely
     */
    void onFragmentVisibilityChanged(boolean completely);

    /**
     * 获取历史数据
     *
     * @param data
     * @param loadMore
     * @param hasMore
     */
    void onGetHistories(List<ComicHistoryOperationDBean> data, boolean loadMore, boolean hasMore);

    /**
     * Overload with a subType. The presenter passes 4 on a successful community page load, and
     * uses the three-argument form for load errors and the observed local list.
     */
    void onGetHistories(List<ComicHistoryOperationDBean> data, boolean loadMore, boolean hasMore, int subType);

    /**
     * 获取猜你喜欢数据
     *
     * @param recommendData
     */
    void onGetRecommends(List<HisColOperationBean> recommendData);

    /**
     * 删除历史记录数据
     *
     * @param removeData
     */
    void onDeleteHistories(List<ComicHistoryOperationDBean> removeData);

    /**
     * 删除动态历史记录数据
     */
    void onDeleteMineFeedSuccess(String message);

    void onDeleteMineFeedFailed(String message, Throwable throwable);


    void onLikeSuccess(String message, long collectionId);

    void onLikeFailed(String message, Throwable throwable);

    void onDisLikeSuccess(String message, long collectionId);

    void onDisLikeFailed(String message, Throwable throwable);


    void onFollowSuccess(String message);

    void onFollowFailed(String message, Throwable throwable);

    /**
     * 同步历史记录
     *
     * @param isSuccess
     */
    void onSyncHistoryFinish(boolean isSuccess);


    /**
     * 切换编辑状态
     */
    void toggleEditStatus();

    /**
     * 检测编辑状态
     */
    int checkEditState();

    /**
     * 设置编辑状态
     */
    void setIsEditing(boolean isEditing);

    void setHintBarVisible(boolean visible);

}
