/*
 * Preloads player data for the videos in the rows a pull-to-refresh list is showing, when a stored
 * switch allows it. tryPreloadVideo reads the switch once and caches it in static fields. It then
 * takes the visible position range from the layout and asks the adapter for the row models in that
 * range. It walks each row's card and that card's blocks. For each block where both the card and
 * the block opt in, and whose chosen event carries a tv id, it fills a PlayerExBean and sends it
 * to the player module.
 */
package org.velreren.card.page.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.utils.Utility;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleLayout;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class VideoPreloadUtils {
    /**
     * Set after the first read of the preference. Both flags are static, so the stored value is
     * not read again while the class stays loaded, and later changes to it are not seen.
     */
    private static boolean hasLoadSP = false;
    /**
     * Cached switch; it is true only when the stored flag is exactly 1, and any other stored value
     * leaves preloading off.
     */
    private static boolean isSwitchOn = false;

    public static final String OPEN_TYPE = "open_type";
    public static final String PLAY_TIME = "play_time";
    public static final int VIDEO_PRELOAD_SOURCE_SEARCH = 1;
    public static final int VIDEO_PRELOAD_SOURCE_RECOMMEND = 2;
    private static final String TAG = "VideoPreloadUtils";

    /**
     * 视频预加载
     *
     * @param adapter
     * @param pullRefreshListView
     * @param source VIDEO_PRELOAD_SOURCE_SEARCH 搜索页面   VIDEO_PRELOAD_SOURCE_RECOMMEND 推荐页面
     */
    public static void tryPreloadVideo(final ICardAdapter adapter, PtrSimpleLayout pullRefreshListView, int source) {
        if (adapter == null || pullRefreshListView == null) {
            return;
        }
        // The read happens here, not at class load, because it needs a Context, and this method
        // takes that Context from the layout.
        if (!hasLoadSP) {
            int flag = SharedPreferencesFactory.get(pullRefreshListView.getContext(), "PRELOAD_PLAYER_DATA_SWITCH", 0);
            isSwitchOn = flag == 1;//0:关/1:开
            hasLoadSP = true;
        }

        if (!isSwitchOn) {
            return;
        }

        //  可见item
        int first = pullRefreshListView.getFirstVisiblePosition();
        int last = pullRefreshListView.getLastVisiblePosition();
        // On the search page both ends of the range move one position earlier, clamped at zero:
        // visible 3..7 becomes 2..6, and 0..4 becomes 0..3.
        if (source == VIDEO_PRELOAD_SOURCE_SEARCH) {
            // 搜索页面下可见位置前移一位
            if (first > 0) {
                first--;
            }

            if (last > 0) {
                last--;
            }
        }
        // The adapter turns positions into row models; a null or empty result ends the call with
        // nothing sent.
        List<AbsRowModel> visibleModelList = adapter.getVisibleModelList(first, last);
        if (CollectionUtils.isNullOrEmpty(visibleModelList)) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, String.format("[first:%d][last:%d][size:%d]", first, last, visibleModelList.size()));
        }
        for (AbsRowModel rowModel : visibleModelList) {
            if (rowModel == null) {
                continue;
            }
            CardModelHolder cardHolder = rowModel.getCardHolder();
            if (cardHolder != null) {
                Card targetCard = cardHolder.getCard();
                // The card must opt in with show_control.preload equal to "1". Any other value,
                // including a null show_control, skips the whole card and also its debug log line.
                if (targetCard == null || targetCard.show_control == null || !"1".equals(targetCard.show_control.preload)) {
                    continue;
                }

                List<Block> blockList = targetCard.blockList;
                if (blockList == null) {
                    continue;
                }

                for (Block block : blockList) {
                    Block.ShowControl showControl = block.show_control;
                    // preload_key names the entry in the block's actions map that holds the play
                    // event. Blocks without a key are skipped, so one card can preload some of its
                    // blocks and not others.
                    if (showControl == null || TextUtils.isEmpty(showControl.preload_key)) {
                        continue;
                    }
                    Map<String, Event> actions = block.actions;
                    if (actions == null) {
                        continue;
                    }
                    Event clickEvent = actions.get(showControl.preload_key);
                    if (clickEvent == null) {
                        continue;
                    }
                    Event.Data data = clickEvent.data;
                    if (data == null) {
                        continue;
                    }
                    // Each qualifying block sends its own request, so a card with three matching
                    // blocks sends three beans.
                    if (data.tv_id != null) {
                        ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
                        PlayerExBean exBundle = PlayerExBean.obtain(224, pullRefreshListView.getContext());
                        int playTime = data.snip_time_point;
                        // cid stays 0 when the event has no statistics; otherwise it is parsed
                        // from r_tcid.
                        int cid = 0;
                        if (clickEvent.getStatistics() != null) {
                            cid = StringUtils.parseInt(clickEvent.getStatistics().r_tcid);
                        }
                        exBundle._cid = cid;
                        // The open type and the snip time point travel in a Bundle under the
                        // public OPEN_TYPE and PLAY_TIME keys, not as fields of the bean.
                        Bundle bundle = new Bundle();
                        bundle.putInt(OPEN_TYPE, data.open_type);
                        bundle.putInt(PLAY_TIME, playTime);
                        exBundle.bundle = bundle;
                        exBundle.aid = data.album_id;
                        exBundle.tvid = data.tv_id;

                        // The third argument is true only when the event's ctype is 1.
                        exBundle.mStatisticsStr = Utility.getCardV3VideoStatistics(clickEvent, block, clickEvent.data.ctype == 1, 1, clickEvent.data.fv);
                        playerModule.sendDataToModule(exBundle);
                    }
                }
                // Logged once for each opted-in card that has a block list, after all of its
                // blocks are handled, whether or not any request was sent.
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, String.format("   => [cardId:%s][cardType:%d][modelType:%d]", targetCard.id, targetCard.card_Type, rowModel.getModelType()));
                }
            }
        }
    }
}
