/*
 * Keeps a block's subscribe button pair and reserve-download button pair in step with their
 * current state. On every bind it reads the block's "offical_id" and "_isorderdl" values. It then
 * asks the page module for the subscription status and the download module for an auto entity, and
 * switches which button of each pair is default before the base bind runs. Its ViewHolder listens
 * for MovieSubscriptionMessageEvent. When an event's tv id matches the bound model, the holder
 * switches the same pairs, starts or drops a reserve download, shows a toast and rebinds the
 * buttons using the parent height saved by bindButtonList.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.card.v3.eventBus.MovieSubscriptionMessageEvent;
import org.velreren.video.card.R;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 预约组件
 */
public class BlockSubscribeModel<T extends BlockSubscribeModel.ViewHolder> extends BlockModel<T> {

    private static final String TAG = "BlockSubscribeModel_PlayerDownloadUtils";
    /**
     * Id read from the block's "offical_id" value. The ViewHolder compares incoming event tv ids
     * against it, and it is set to null when the block or its other map is missing.
     */
    private String mCurrentTvId;
    /**
     * Raw "_isorderdl" value; only the string "1" lets the reserve-download pair show its selected
     * button.
     */
    private String mIsOrderDl;
    /**
     * Parent height from the last bindButtonList call, kept so the event handler can rebind the
     * buttons with the same height.
     */
    public int mParentHeight;

    public BlockSubscribeModel(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);

        // The fields stay null when the block or its other map is absent; resetCacheButtonStatus
        // reads them again on each bind.
        if (mBlock != null && mBlock.other != null) {
            mCurrentTvId = mBlock.other.get("offical_id");
            mIsOrderDl = mBlock.other.get("_isorderdl");
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, T blockViewHolder, ICardHelper helper) {
        // Runs before the base bind so the default flags it changes on the block's buttons are
        // already in place when binding proceeds.
        resetCacheButtonStatus(blockViewHolder);
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
    }

    @Override
    protected void bindButtonList(T holder, Block block, int parentHeight, ICardHelper helper) {
        mParentHeight = parentHeight;
        super.bindButtonList(holder, block, parentHeight, helper);
    }

    /**
     * Recomputes both button pairs from live state, and changes nothing unless the id is non-empty
     * and the user is logged in. A subscription status of -1 leaves the subscribe pair as it is, 1
     * selects it and any other value deselects it. The reserve pair is selected only when
     * mIsOrderDl is "1" and isReserve finds an auto entity for the click event's tv_id.
     */
    private void resetCacheButtonStatus(ViewHolder holder) {
        if (mBlock != null && mBlock.other != null) {
            mCurrentTvId = mBlock.other.get("offical_id");
            mIsOrderDl = mBlock.other.get("_isorderdl");
            // Defaults to empty, so isReserve returns false when the click event or its data is
            // missing.
            String tvId = "";
            if (mBlock.getClickEvent() != null &&
                    mBlock.getClickEvent().data != null) {
                tvId = mBlock.getClickEvent().data.tv_id;
            }
            if (!StringUtils.isEmpty(mCurrentTvId) && CardContext.isLogin()) {
                int status = ModuleManager.getQYPageModule().isMovieSubscription(mCurrentTvId);
                if (status != -1) {
                    changeSubscribeButtonStatus(holder, status == 1);
                }
                changeReserveButtonStatus(holder, "1".equals(mIsOrderDl) && isReserve(tvId));
            }
        } else {
            // Clearing the id stops the ViewHolder from matching any event against this model.
            mCurrentTvId = null;
        }
    }

    /**
     * Empty or "0" ids return false without a lookup. Otherwise the result is true only when the
     * download module returns a bean whose auto entity is non-null, looked up with an empty album
     * id.
     */
    private boolean isReserve(String tvId) {
        boolean isExist = false;
        if (!TextUtils.isEmpty(tvId) && !"0".equals(tvId)) {
            DownloadExBean exbean = ModuleManager.getDownloadServiceModule().getAutoEntity(tvId, "");
            if (exbean != null && exbean.mAutoEnitity != null) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Ignores calls with an empty aid or title. Otherwise it builds a single _SD with reserveType
     * 1 and hands a one-element set to updateReserveDownload under the aid.
     */
    private static void addMovieReserveDownload(final String aid, final String title, final String imgurl) {
        DebugLog.d(TAG, "addMovieReserveDownload ", aid, " ", title, " ", imgurl);
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(title)) {
            return;
        }

        _SD movieReserve = new _SD();
        //综艺or电影
        movieReserve.aid = aid;
        movieReserve.reserveType = 1;
        movieReserve.title = title;
        movieReserve.imgurl = imgurl;
        Set<_SD> movieReservedSet = new HashSet<>();
        movieReservedSet.add(movieReserve);

        updateReserveDownload(aid, movieReservedSet);
    }

    /**
     * Does nothing for an empty id or when no auto entity exists for it; otherwise it sends an
     * empty set for that id to updateReserveDownload.
     */
    private static void removeMovieReserveDownload(String tvid) {
        DebugLog.d(TAG, "removeVarietyOrMovieReserveDownload ", tvid);
        if (TextUtils.isEmpty(tvid)) {
            return;
        }
        AutoEntity autoEntity = getAutoEntity(tvid, "");
        if (autoEntity == null) {
            return;
        }
        Set<_SD>set = new HashSet<>();
        updateReserveDownload(tvid, set);
    }

    //更新电影或者综艺的预约下载
    private static void updateReserveDownload(String tvid, Set<_SD> autoSet) {
        DebugLog.log(TAG, "enableDownloadMMV2:updateReserveDownload");
        ModuleManager.getDownloadServiceModule().updateReserveDownload(tvid, autoSet);
    }

    private static AutoEntity getAutoEntity(@NonNull String tvId, @NonNull String albumId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getAutoEntity");
        DownloadExBean bean = ModuleManager.getDownloadServiceModule().getAutoEntity(tvId, albumId);
        // A null bean yields null instead of failing on the field read.
        return bean == null ? null : bean.mAutoEnitity;
    }

    /**
     * Finds the subscribe pair by walking the button views by index. Only indices also present in
     * buttonItemArray are checked, only lists of exactly two buttons count, and the first button's
     * click event must have action_type 324 with a sub_type other than 7 or 8. Only the first such
     * pair is handled: index 1 becomes default when isSelected is true, index 0 otherwise. For
     * example, with isSelected true and pair [A default, B], both are cleared, B is made default
     * and true is returned. If B was already default the method returns false, so callers skip the
     * rebind.
     */
    public boolean changeSubscribeButtonStatus(ViewHolder holder, boolean isSelected) {
        ArrayList<List<Button>> buttonspair = mBlock.buttonItemArray;
        // No button views means there is nothing shown to update.
        if (CollectionUtils.isNullOrEmpty(holder.buttonViewList)) {
            return false;
        }
        int size = CollectionUtils.size(buttonspair);
        int count = holder.buttonViewList.size();
        for (int i = 0; i < count; i++) {
            if (i < size) {
                List<Button> buttons = buttonspair.get(i);
                if (CollectionUtils.isNullOrEmpty(buttons) || buttons.size() != 2) {
                    continue;
                }
                Event event = buttons.get(0).getClickEvent();
                if (event != null && event.action_type == 324
                        && event.sub_type != 7 && event.sub_type != 8) {
                    for (int j = 0; j < 2; j++) {
                        Button button = buttons.get(j);
                        if ("1".equals(button.is_default)
                                && ((isSelected ? 1 : 0) == j)) {
                            return false;
                        }
                        button.makeDefault(false);
                    }
                    buttons.get(isSelected ? 1 : 0).makeDefault(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same walk as changeSubscribeButtonStatus, but it picks the reserve-download pair, whose
     * first button's click event has action_type 324 and sub_type 7 or 8; the two methods
     * therefore never touch the same pair.
     */
    public boolean changeReserveButtonStatus(ViewHolder holder, boolean isSelected) {
        ArrayList<List<Button>> buttonspair = mBlock.buttonItemArray;
        if (CollectionUtils.isNullOrEmpty(holder.buttonViewList)) {
            return false;
        }
        int size = CollectionUtils.size(buttonspair);
        int count = holder.buttonViewList.size();
        for (int i = 0; i < count; i++) {
            if (i < size) {
                List<Button> buttons = buttonspair.get(i);
                if (CollectionUtils.isNullOrEmpty(buttons) || buttons.size() != 2) {
                    continue;
                }
                Event event = buttons.get(0).getClickEvent();
                if (event != null && event.action_type == 324
                        && (event.sub_type == 7 || event.sub_type == 8)) {
                    for (int j = 0; j < 2; j++) {
                        Button button = buttons.get(j);
                        if ("1".equals(button.is_default)
                                && ((isSelected ? 1 : 0) == j)) {
                            return false;
                        }
                        button.makeDefault(false);
                    }
                    buttons.get(isSelected ? 1 : 0).makeDefault(true);
                    return true;
                }
            }
        }
        return false;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on the main thread. Holders are reused, so the event is acted on only when the
         * model currently bound here is a BlockSubscribeModel whose mCurrentTvId equals the
         * event's tv id. An action outside the four cases leaves changed false, and nothing
         * happens.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleMovieAppointmentChange(MovieSubscriptionMessageEvent event) {
            if (event == null || StringUtils.isEmpty(event.getTvId())) {
                return;
            }

            AbsBlockModel model = getCurrentBlockModel();

            if (model instanceof BlockSubscribeModel &&
                    event.getTvId().equals(((BlockSubscribeModel) model).mCurrentTvId)) {

                boolean changed = false;
                switch (event.getAction()) {
                    // 添加预约
                    case "ADD_SUBSCRIPTION_MOVIE_ACTION":
                        changed = ((BlockSubscribeModel) model).changeSubscribeButtonStatus(this, true);
                        // The toast is shown only when the event carries both a title and an image
                        // url.
                        if (!TextUtils.isEmpty(event.getTitle()) && !TextUtils.isEmpty(event.getImgUrl())) {
                            ToastUtils.defaultToast(CardContext.getContext(), R.string.card_add_subscribe_movie);
                        }
                        break;
                    // 删除预约
                    case "CANCEL_SUBSCRIPTION_MOVIE_ACTION":
                        changed = ((BlockSubscribeModel) model).changeSubscribeButtonStatus(this, false);
                        if (!TextUtils.isEmpty(event.getTitle()) && !TextUtils.isEmpty(event.getImgUrl())) {
                            ToastUtils.defaultToast(CardContext.getContext(), R.string.card_cancel_subscribe_movie);
                        }
                        break;
                    // 添加预约下载
                    case "ADD_DOWNLOAD_MOVIE_ACTION":
                        // An id of "0" skips the button change, the download update and the toast.
                        if (!"0".equals(event.getTvId())) {
                            changed = ((BlockSubscribeModel) model).changeReserveButtonStatus(this, true);
                            BlockSubscribeModel.addMovieReserveDownload(event.getMovieId(),
                                    event.getTitle(), event.getImgUrl());
                            ToastUtils.defaultToast(CardContext.getContext(),
                                    R.string.card_add_download_movie);
                        }
                        break;
                    // 删除预约下载
                    case "CANCEL_DOWNLOAD_MOVIE_ACTION":
                        if (!"0".equals(event.getTvId())) {
                            changed = ((BlockSubscribeModel) model).changeReserveButtonStatus(this, false);
                            BlockSubscribeModel.removeMovieReserveDownload(event.getMovieId());
                            ToastUtils.defaultToast(CardContext.getContext(),
                                    R.string.card_cancel_download_movie);
                        }
                        break;
                }
                // Rebinding happens only when a pair's default actually moved. The data-change
                // flag is raised for the duration of bindButtonList and lowered afterwards.
                if (changed) {
                    model.setModelDataChange(true);
                    ((BlockSubscribeModel) model).bindButtonList(this,
                            model.getBlock(), ((BlockSubscribeModel) model).mParentHeight,
                            mAdapter.getCardHelper());
                    model.setModelDataChange(false);
                }
            }
        }

        /**
         * Returning true marks this holder for card event bus registration, which
         * handleMovieAppointmentChange needs in order to receive events.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }
    }
}
