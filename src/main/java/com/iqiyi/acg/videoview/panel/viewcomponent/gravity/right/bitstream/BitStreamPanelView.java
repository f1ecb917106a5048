/*
 * Shows the current video's bit-rate choices as a list in a right-side panel and switches the rate
 * when one is tapped. initView inflates the list, fills it from the presenter's BitRateInfo
 * through applyBitRates, and sends item taps to onRateClicked. updateView re-highlights whatever
 * rate the presenter reports as current. A tap first applies a login and membership gate to
 * member-only rates. It then either hands a downloaded copy to the host or asks the presenter to
 * change rate, and finally hides the panel. The presenter must be set before initView, or the list
 * stays empty.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.bitstream;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.DownloadView;
import com.iqiyi.acg.videocomponent.iface.IVideoPlayerHost;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

public class BitStreamPanelView implements RightPanelBitStreamContract.IView {
    private ViewGroup container;
    private Context context;
    /**
     * Supplies the rate list and carries out rate changes; every use checks it for null, so
     * without one the view stays inert.
     */
    private BitStreamPresenter presenter;

    private View contentView;
    private PlayerRatePanelAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * The context doubles as the host: onRateClicked and findFinishedDownload cast it to
     * IVideoPlayerHost or DownloadView.
     */
    public BitStreamPanelView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void setPresenter(BitStreamPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideView() {
        // The list lives inside container, so removing its children hides the panel; nulling the
        // references makes updateView and taps no-ops until initView rebuilds them.
        if (container != null) {
            container.removeAllViews();
        }
        contentView = null;
        adapter = null;
        recyclerView = null;
    }

    /**
     * 取得已经下载的视频
     */
    private DownloadObject findFinishedDownload() {
        // Returns the first finished download whose TV id equals the current episode's entity id,
        // or null when the list is null or empty, the episode is null, or nothing matches.
        DownloadObject target = null;
        // Casts without checking: the only caller confirms context is a DownloadView, and context
        // must also be an IVideoPlayerHost.
        List<DownloadObject> list = ((DownloadView) context).getFinishedVideosByAid();
        EpisodeModel ce = ((IVideoPlayerHost) context).getCurrentEpisode();
        if (list != null && list.size() > 0 && ce != null) {
            for (DownloadObject downloadObject : list) {
                if (downloadObject != null && TextUtils.equals(downloadObject.getTVId(), ce.getEntity_id())) {
                    target = downloadObject;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    public void initView() {
        // Because container is passed as the parent, the layout is attached to it and View.inflate
        // returns container itself, which is where findViewById finds the list.
        contentView = View.inflate(context, R.layout.player_right_area_bit_stream, container);
        recyclerView = contentView.findViewById(R.id.rv_content_rate);
        // Two spacing decorations are stacked on the list, one sized from 10 dp and one from 30
        // dp, both converted to pixels for the current display.
        recyclerView.addItemDecoration(new SpaceItemDecoration(1,
                com.iqiyi.acg.runtime.baseutils.DisplayUtils.dpToPx(context, 10f), 3));

        recyclerView.addItemDecoration(new SpaceItemDecoration(1,
                com.iqiyi.acg.runtime.baseutils.DisplayUtils.dpToPx(context, 30f), 0));
        adapter = new PlayerRatePanelAdapter();
        recyclerView.setAdapter(adapter);
        // Taps arrive as adapter positions, which onRateClicked uses to fetch the PlayerRate.
        org.velreren.basecore.widget.ptr.util.RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> onRateClicked(position));
        // Must run after setAdapter, because applyBitRates only fills the list when adapter is
        // non-null.
        applyBitRates();
    }

    private void applyBitRates() {
        BitStreamPresenter presenter = this.presenter;
        if (presenter == null || presenter.getCurrentCodeRates() == null) {
            return;
        }

        BitRateInfo codeRates = presenter.getCurrentCodeRates();
        // Keyed by rt, the map keeps one entry per rt in first-seen order, and replacing a value
        // keeps its slot. Example: (rt 4, HDR 2), (rt 8, HDR 0), (rt 4, HDR 1) give rt 4 with HDR
        // 1, then rt 8.
        Map<Integer, PlayerRate> map = new LinkedHashMap<>();
        if (!CollectionUtils.isEmpty(codeRates.getAllBitRates())) {
            for (PlayerRate playerRate : codeRates.getAllBitRates()) {
                // Rates without a description are dropped and never appear in the list.
                if (playerRate == null || TextUtils.isEmpty(playerRate.getDescription())) {
                    continue;
                }
                PlayerRate rate = map.get(playerRate.rt);
                if (rate == null) {
                    map.put(playerRate.rt, playerRate);
                } else if (playerRate.getHdrType() < rate.getHdrType()) {
                    //  存在一个清晰度，多个HDR选项，则选取值最小的一个，即选取level最低的
                    // 保证列表 清晰度和HDR类型的唯一性
                    map.put(playerRate.rt, playerRate);
                }
            }
        }
        // If every rate was filtered out, the adapter keeps its previous data and highlight.
        if (!CollectionUtils.isEmpty(map.values()) && adapter != null) {
            adapter.setData(new ArrayList<PlayerRate>(map.values()));
            adapter.setCurrentBitRate(codeRates.getCurrentBitRate());
        }
    }

    @Override
    public void updateView() {
        // Re-reads the current rate from the presenter, so the highlight follows rate changes made
        // elsewhere.
        if (adapter != null) {
            adapter.setCurrentBitRate(getCurrentRate());
        }
    }

    /**
     * Null when there is no presenter or the presenter has no rate info.
     */
    public PlayerRate getCurrentRate() {
        BitStreamPresenter presenter1 = this.presenter;
        if (presenter1 == null) {
            return null;
        }
        BitRateInfo codeRates = presenter1.getCurrentCodeRates();
        if (codeRates == null) {
            return null;
        }
        return codeRates.getCurrentBitRate();
    }

    private void onRateClicked(int position) {
        if (adapter == null) {
            return;
        }

        PlayerRate playerRate = adapter.getItem(position);
        // Compares by reference: tapping the entry that is the presenter's current rate object
        // does nothing.
        if (playerRate == getCurrentRate()) {
            return;
        }

        // 会员码率需先登录并校验权限
        if (playerRate.getType() == 1) {
            // With a player host, login and purchase go through it. A logged-in user passes the
            // gate with a monthly membership or when the host reports hasEpisodes as true.
            if (context instanceof IVideoPlayerHost) {
                if (!((IVideoPlayerHost) context).isLogin()) {
                    ((IVideoPlayerHost) context).toLogin();
                    // Sends a click ping back and stops, so the rate stays unchanged until the
                    // user taps again after logging in.
                    sendPingBack("player", "", "loading");
                    return;
                } else if (!UserInfoModule.hasMonthlyMember() && !((IVideoPlayerHost) context).hasEpisodes()) {
                    // Rate value 522 opens the host's VIP click flow and other member rates open
                    // the purchase flow; either way the rate is not switched.
                    if (playerRate.getRate() == 522) {
                        ((IVideoPlayerHost) context).onVipClick();
                    } else {
                        ((IVideoPlayerHost) context).toBuyFunVip();
                    }
                    return;
                }
            } else {
                // Without a host, the global login and membership state decide the gate, and a
                // logged-in user without a monthly membership is sent to ReaderPayHelper.charge.
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(context);
                    return;
                } else if (!UserInfoModule.hasMonthlyMember()) {
                    if (playerRate.getRate() == 522) {
                        ReaderPayHelper.INSTANCE.charge(context, "");
                    } else {
                        ReaderPayHelper.INSTANCE.charge(context, "");
                    }
                    return;
                }
            }
        }
		
        // 本地切码率
        if (context instanceof DownloadView) {
            // A downloaded copy of the current episode counts only when it can play or its status
            // is FINISHED.
            DownloadObject downloadObject = findFinishedDownload();
            // 已经下载到本地
            if (downloadObject != null && (downloadObject.canPlay() || downloadObject.status == DownloadStatus.FINISHED)) {
                // res_type is compared with rate values: first with the tapped rate, then with the
                // rate now playing.
                if (downloadObject.res_type == playerRate.getRate()) {
                    // 与当前本地缓存的码率一致
                    ((DownloadView) context).onRateSelected(true, playerRate);
                } else if (downloadObject.res_type == getCurrentRate().getRate()) {
                    // 非缓存码率，但是与当前正在播放码率一致
                    ((DownloadView) context).onRateSelected(false, playerRate);
                } else {
                    // The download matches neither rate, so the switch goes through the presenter
                    // as for an online stream.
                    if (presenter != null) {
                        presenter.changeBitRate(playerRate);
                    }
                }
            } else {
                if (presenter != null) {
                    presenter.changeBitRate(playerRate);
                }
            }
        } else {
            if (presenter != null) {
                presenter.changeBitRate(playerRate);
            }
        }

        // Highlights the tapped rate at once instead of waiting for updateView, then closes the
        // panel.
        if (adapter != null) {
            adapter.setCurrentBitRate(playerRate);
        }
        if (presenter != null) {
            presenter.hidePanelWithAnim();
        }

        onBitRateSelected(playerRate.getRate());
    }

	private void onBitRateSelected(int nRate) {
    }

    /**
     * Forwards a click ping back to the presenter and is dropped when no presenter is set.
     */
    void sendPingBack(String rpage, String block, String rseat) {
        if (presenter != null) {
            presenter.sendClickPingBack(rpage, block, rseat);
        }
    }
}
