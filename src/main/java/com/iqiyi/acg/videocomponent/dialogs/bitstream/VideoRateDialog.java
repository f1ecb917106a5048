/*
 * Lets the user pick a playback rate from the player's current rate list inside the common bottom
 * dialog. setPlayer must be called before the view is created. initContent builds the list and
 * immediately runs initData, which closes the dialog when no player or rate info is available.
 * initData reduces the player's rates to one entry per rt value and hands them to the adapter
 * along with the current rate. A tap goes through onRateSelected, which may send the user to a
 * login flow and otherwise switches the player's rate and closes the dialog.
 */
package com.iqiyi.acg.videocomponent.dialogs.bitstream;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.videocomponent.dialogs.VideoCommonDialog;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.bitstream.PlayerRatePanelAdapter;
import com.iqiyi.acg.videoview.player.VideoPlayerController;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerRate;

public class VideoRateDialog extends VideoCommonDialog {

    private RecyclerView rateList;
    private PlayerRatePanelAdapter adapter;

    private VideoPlayerController player;

    public static VideoRateDialog newInstance(){
        Bundle bundle = new Bundle();
        VideoRateDialog dialog = new VideoRateDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initContent(FrameLayout container) {
        if (container == null) {
            return;
        }

        rateList = new RecyclerView(container.getContext());
        rateList.setLayoutManager(new LinearLayoutManager(container.getContext()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        params.setMargins(DensityUtils.dip2px(container.getContext(), 16.0f),0, DensityUtils.dip2px(container.getContext(), 16.0f),0);
        container.addView(rateList, params);

        rateList.addItemDecoration(new SpaceItemDecoration(1, DensityUtils.dip2px(getContext(), 12.0f), 3));

        adapter = new PlayerRatePanelAdapter();
        rateList.setAdapter(adapter);
        RecyclerViewUtils.setOnItemClickListener(rateList, (itemView, position) -> onRateSelected(position));

        initData();
    }

    private void onRateSelected(int position) {
        if (adapter == null || player == null) {
            return;
        }

        PlayerRate rate = adapter.getItem(position);
        // The current rate is compared by reference, so tapping the entry the player reports as
        // current does nothing.
        if (rate == getCurrentRate()) {
            // 不需要切换
            return;
        }

        // A rate whose type is 1 needs a logged-in user with a monthly membership. Failing either
        // check starts the matching login flow and keeps the dialog open without switching.
        if (rate.getType() == 1) {
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(getContext());
                return;
            }

            if (!UserInfoModule.hasMonthlyMember()) {
                UserInfoModule.loginWithToken(getContext(), "bd4e1752a81b0123");
                return;
            }
        }

        player.changeBitRate(rate);
        dismissAllowingStateLoss();
    }

    private void initData() {
        if (player == null) {
            dismissAllowingStateLoss();
            return;
        }

        BitRateInfo bitRateInfo = player.getCurrentCodeRates();
        if (bitRateInfo == null) {
            dismissAllowingStateLoss();
            return;
        }

        // LinkedHashMap keeps rt values in the order first seen, and replacing a value does not
        // move its key. Example: rt 8 with hdrType 1, then rt 4 with hdrType 0, then rt 8 with
        // hdrType 0 gives two entries: rt 8 holding the hdrType 0 rate, followed by rt 4.
        Map<Integer, PlayerRate> realRate = new LinkedHashMap<>();
        List<PlayerRate> rateList = bitRateInfo.getAllBitRates();
        if (!CollectionUtils.isEmpty(rateList)) {
            for (PlayerRate rate : rateList) {
                // Null entries and entries without a description are dropped before deduplication.
                if (rate != null && !TextUtils.isEmpty(rate.getDescription())) {
                    PlayerRate target = realRate.get(rate.rt);
                    if (target == null) {
                        realRate.put(rate.rt, rate);
                    } else if (rate.getHdrType() < target.getHdrType()){
                        // 同一码率下保留 hdrType 较小的一项
                        realRate.put(rate.rt, rate);
                    }
                }
            }
        }

        // With an empty result the adapter keeps its previous data, yet the title is still set
        // below.
        if (!CollectionUtils.isEmpty(realRate.values())) {
            if (adapter != null) {
                adapter.setData(new ArrayList<>(realRate.values()));
                adapter.setCurrentBitRate(bitRateInfo.getCurrentBitRate());
            }
        }

        setTitle("清晰度");
    }

    public PlayerRate getCurrentRate() {
        if (player == null) {
            return null;
        }

        BitRateInfo bitRateInfo = player.getCurrentCodeRates();
        if (bitRateInfo == null) {
            return null;
        }

        return bitRateInfo.getCurrentBitRate();
    }

    public void setPlayer(VideoPlayerController player) {
        this.player = player;
    }
}
