/*
 * Builds the right-side panel that lists the stream's bitrates as rows and applies the one the
 * user taps. The constructor runs initViews once: it reads the BitRateInfo from the player, splits
 * all rates into secondary, primary and other lists, turns those into RateGroup rows and sizes the
 * ListView to fit them. A tap on a row first checks Dolby compatibility, then the VIP rule that
 * can route to payment, and otherwise switches the rate, stores it as the default and closes the
 * panel through the callback. The lists are built only at construction and are not reloaded
 * afterwards.
 */
package com.velreren.zt.live.player.ui.playerbtns.bitstream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.player.DolbyControl;
import com.velreren.zt.live.player.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.AudioTrackInfo2;
import com.velreren.zt.live.player.ui.playerbtns.bitstream.RateListAdapter.RateGroup;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.player.util.RateMatcher;
import com.velreren.zt.live.room.utils.PrefsUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.player.player.LivePlayer;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

/**
 * Description：右侧码率面板
 */
public class RightPanelBitStreamView extends FrameLayout {
    private Context context;
    private LivePlayer player;
    private RateListAdapter adapter;
    private List<PlayerRate> rates;
    private List<PlayerRate> secondaryRates;
    private List<PlayerRate> primaryRates;
    private List<PlayerRate> otherRates;
    private List<RateGroup> rateGroups;
    /**
     * Supplied by the creator and run after a successful switch or before opening payment; null is
     * allowed and skipped.
     */
    private Runnable onCloseCallback;

    public RightPanelBitStreamView(@NonNull Context context, LivePlayer player, Runnable onCloseCallback) {
        this(context, null, player, onCloseCallback);
    }

    public RightPanelBitStreamView(@NonNull Context context, @Nullable AttributeSet attrs, LivePlayer player, Runnable onCloseCallback) {
        super(context, attrs, 0);
        this.context = context;
        this.player = player;
        this.onCloseCallback = onCloseCallback;
        // Fields are assigned before initViews because loading the rates reads player.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_panel_bit_stream, this);
        ListView listView = (ListView) findViewById(R.id.rateListView);
        adapter = new RateListAdapter(getContext(), itemClickListener);
        listView.setAdapter(adapter);
        // A cache color hint of 0 makes the list's scrolling cache transparent.
        listView.setCacheColorHint(0);
        loadRates();
        // If no BitRateInfo was found, all three lists stay null and the adapter is left empty
        // with its default list height.
        if (!CollectionUtils.isEmpty(secondaryRates) || !CollectionUtils.isEmpty(primaryRates) || !CollectionUtils.isEmpty(otherRates)) {
            // 设置列表高度为正好显示所有内容 即没有滑动
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView.getLayoutParams();
            // Each row counts as 50dp, capped at the screen height; e.g. 3 groups ask for 150dp in
            // pixels unless the screen is shorter.
            lp.height = Math.min(rateGroups.size() * DensityUtils.dipToPx(50.0F), CutoutUtil.getScreenHeight(context));
            listView.setLayoutParams(lp);
            adapter.setRateGroups(rateGroups);
            // Highlights the rate that is currently playing; this may be null.
            adapter.setCurrentRate(getCurrentBitStream());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null when there is no player or no rate info.
     */
    private PlayerRate getCurrentBitStream() {
        BitRateInfo bitRateInfo = getCurrentCodeRates();
        if (bitRateInfo != null) {
            return bitRateInfo.getCurrentBitRate();
        }
        return null;
    }

    private BitRateInfo getCurrentCodeRates() {
        BitRateInfo bitRateInfo = null;
        if (player != null) {
            // The player is cast to PlayerControl to reach the rate info.
            bitRateInfo = ((PlayerControl) player).getCurrentCodeRates();
        }
        return bitRateInfo;
    }

    private void loadRates() {
        //加载码率
        BitRateInfo bitRateInfo = getCurrentCodeRates();
        if (bitRateInfo != null) {
            rates = bitRateInfo.getAllBitRates();
            // Order matters: collectOtherRates keeps only the rates not already taken by the two
            // earlier collectors.
            collectSecondaryRates();
            collectPrimaryRates();
            collectOtherRates();
            buildRateGroups();
        }
    }

    /**
     * Rows appear as one secondary row, then one primary row, then the other rates split into
     * rows.
     */
    private void buildRateGroups() {
        rateGroups = new ArrayList<>();
        if (!CollectionUtils.isEmpty(secondaryRates)) {
            rateGroups.add(new RateGroup(secondaryRates));
        }

        if (!CollectionUtils.isEmpty(primaryRates)) {
            rateGroups.add(new RateGroup(primaryRates));
        }

        if (!CollectionUtils.isEmpty(otherRates)) {
            RateGroup rateGroup = null;
            // Runs of adjacent rates with the same getRate value share a row; e.g. values 4, 4, 8,
            // 4 give rows [4, 4], [8] and [4].
            for (PlayerRate rate : otherRates) {
                if (rateGroup == null) {
                    rateGroup = new RateGroup(rate);
                } else if (rateGroup.getFirstRate().getRate() == rate.getRate()) {
                    rateGroup.addRate(rate);
                } else {
                    rateGroups.add(rateGroup);
                    rateGroup = new RateGroup(rate);
                }
            }
            // The last open group is only added after the loop ends.
            if (rateGroup != null) {
                rateGroups.add(rateGroup);
            }
        }
    }

    private void collectSecondaryRates() {
        if (CollectionUtils.isEmpty(rates)) {
            return;
        }

        // The list is created before the audio-mode check, so in audio mode it is empty rather
        // than null.
        secondaryRates = new ArrayList<>();
        if (player.getPlayMode().isAudioMode()) {
            // 音频码率暂时属于"其他"
            return;
        }

        // Each findRate lookup adds at most one rate, and the six lookups run in a fixed order, so
        // this list has at most six entries in that order.
        PlayerRate secondaryRate = BitRateUtil.findRate(rates, 2048, 200, 1);
        if (secondaryRate != null) {
            secondaryRates.add(secondaryRate);
        }

        secondaryRate = BitRateUtil.findRate(rates, 2048, 200, 2);
        if (secondaryRate != null) {
            secondaryRates.add(secondaryRate);
        }

        secondaryRate = BitRateUtil.findRate(rates, 2048, 200, 4);
        if (secondaryRate != null) {
            secondaryRates.add(secondaryRate);
        }

        secondaryRate = BitRateUtil.findRate(rates, 512, 300, 1);
        if (secondaryRate != null) {
            secondaryRates.add(secondaryRate);
        }

        secondaryRate = BitRateUtil.findRate(rates, 512, 300, 2);
        if (secondaryRate != null) {
            secondaryRates.add(secondaryRate);
        }

        secondaryRate = BitRateUtil.findRate(rates, 512, 300, 4);
        if (secondaryRate != null) {
            secondaryRates.add(secondaryRate);
        }
    }

    private void collectPrimaryRates() {
        if (CollectionUtils.isEmpty(rates)) {
            return;
        }

        primaryRates = new ArrayList<>();
        // As with the secondary list, audio mode leaves this list empty so that every rate falls
        // into the other rates.
        if (player.getPlayMode().isAudioMode()) {
            // 音频码率暂时属于"其他"
            return;
        }

        PlayerRate primaryRate = BitRateUtil.findRate(rates, 2048, 100, 1);
        if (primaryRate != null) {
            primaryRates.add(primaryRate);
        }

        primaryRate = BitRateUtil.findRate(rates, 2048, 100, 2);
        if (primaryRate != null) {
            primaryRates.add(primaryRate);
        }

        primaryRate = BitRateUtil.findRate(rates, 2048, 100, 4);
        if (primaryRate != null) {
            primaryRates.add(primaryRate);
        }

        primaryRate = BitRateUtil.findRate(rates, 512, 100, 1);
        if (primaryRate != null) {
            primaryRates.add(primaryRate);
        }

        primaryRate = BitRateUtil.findRate(rates, 512, 100, 2);
        if (primaryRate != null) {
            primaryRates.add(primaryRate);
        }

        primaryRate = BitRateUtil.findRate(rates, 512, 100, 4);
        if (primaryRate != null) {
            primaryRates.add(primaryRate);
        }
    }

    private void collectOtherRates() {
        if (CollectionUtils.isEmpty(rates)) {
            return;
        }

        otherRates = new ArrayList<>();
        for (int i = 0; i < rates.size(); i++) {
            PlayerRate rate = rates.get(i);
            // Membership uses contains, so a rate is excluded when it equals one already placed in
            // the secondary or primary list.
            if (secondaryRates != null && secondaryRates.contains(rate)) {
                continue;
            }
            if (primaryRates != null && primaryRates.contains(rate)) {
                continue;
            }
            otherRates.add(rate);
        }
    }

    public boolean isDolbyAudioTrack() {
        boolean isDolbyAudioTrack = false;
        if (player != null) {
            AudioTrack2 audioTrack2 = null;
            // The player is cast to DolbyControl; the result is true only when the current audio
            // track exists and its type is 1.
            AudioTrackInfo2 audioTrackInfo2 = ((DolbyControl) player).getAudioTrackInfo();
            if (audioTrackInfo2 != null) {
                audioTrack2 = audioTrackInfo2.getCurrentAudioTrack();
            }
            isDolbyAudioTrack = audioTrack2 != null && audioTrack2.getType() == 1;
        }
        return isDolbyAudioTrack;
    }

    private void invokeCloseCallback() {
        if (onCloseCallback != null) {
            onCloseCallback.run();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views tagged with a PlayerRate act; any other tap is ignored.
            if (v.getTag() != null && v.getTag() instanceof PlayerRate) {
                PlayerRate rate = (PlayerRate) v.getTag();
                // The Dolby check runs first; on failure a toast is shown, the panel stays open
                // and the rate is unchanged.
                if (isDolbyAudioTrack() && !BitRateUtil.isDolbySupported(rate, player)) {
                    ToastUtils2.showToast(getContext(), R.string.tips_target_rate_not_support_dolby);
                    return;
                }
                // A type 1 rate that the user's VIP types do not allow closes the panel and opens
                // payment without switching the rate.
                if (rate.getType() == 1 && !RateMatcher.isRateAllowed(rate, LoginHelper.getVipTypes())) {
                    // 关闭码率列表
                    invokeCloseCallback();
                    showVipPayment(rate);
                    return;
                }
                // The switch is requested before the highlight and the stored default change, and
                // these happen without waiting for the player to confirm.
                changeCodeRate(rate);
                if (adapter != null) {
                    adapter.setCurrentRate(rate);
                }
                // 设置默认码率
                PrefsUtils.putInt(getContext(), "com.velreren.zt.live.DEFAULT_CODE_RATE_VALUE", rate.getRate());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // 码率切换完成后关闭码率列表
                invokeCloseCallback();
            }
        }
    };

    private void showVipPayment(PlayerRate rate) {
        // The VIP type comes from the first entry of getVut and falls back to 1 when that array is
        // null or empty.
        int[] vuts = rate.getVut();
        QLPayConfig config = new QLPayConfig(QLPayConfig.CashierType.VIP);
        if (vuts != null && vuts.length != 0) {
            config.setVipType(vuts[0]);
        } else {
            config.setVipType(1);
        }
        String fv;
        // The fv value is picked by rate value: one string for 512, another for 2048, and empty
        // for any other.
        if (rate.getRate() == 512) {
            fv = "b18caac4f656dd90";
        } else if (rate.getRate() == 2048) {
            fv = "90f13212b1a8f64c";
        } else {
            fv = "";
        }
        config.setFv(fv);
        config.setFr("liveshow");
        LoginHelper.startPay(context, config);
    }

    private void changeCodeRate(PlayerRate rate) {
        // Without a player the selection only updates the list, the stored default and the panel
        // state.
        if (player != null) {
            ((PlayerControl) player).changeCodeRate(rate);
        }
    }
}
