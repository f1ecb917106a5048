/*
 * A player button that toggles between the current audio track and a type-1 track, and plays the
 * flight animation when switching to type 1. A click checks the membership right and the current
 * bit rate before asking the player for the type-1 track. It then sizes and places a
 * DolbyAnimation inside an overlay layer obtained from the parent. A player listener handles
 * automatic track switches by fading the animation out and refreshing the icon. Icon visibility,
 * dimming, selection and the VIP badge are all settled in updateDolbyState.
 */
package com.velreren.zt.live.player.ui.playerbtns.dolby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.AudioTrackInfo2;
import com.velreren.zt.live.player.model.VideoInfo;
import com.velreren.zt.live.player.player.DolbyControl;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.player.PlayerControl;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerRelativeLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.AudioTrackUtil;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.room.LoginHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 杜比按钮
 */
public class DolbyBtn extends AbsPlayerRelativeLayout implements View.OnClickListener {

    protected ImageView dolbyIcon;
    protected ImageView vipIcon;
    /**
     * Inflated into animationLayout on the first opening animation and reused after that.
     */
    protected RelativeLayout animationContainer;
    /**
     * Stays null until the first opening animation, which is why the track callbacks check it
     * before fading.
     */
    protected DolbyAnimation animation;
    protected int lastIconLocation[];

    /**
     * Overlay layer from the parent that hosts the animation; cleared in release.
     */
    private FrameLayout animationLayout;

    public DolbyBtn(Context context, int id) {
        this(context);
        getLayoutInfo().setId(id);
    }

    private final ScreenChangeListener screenListener = new ScreenChangeListener() {
        @Override
        public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        }

        @Override
        public void onLandscapeReverse(boolean reverse) {
        }
    };

    private final LivePlayerListener.PlayerListener playerListener = new LivePlayerListener.PlayerListener() {
        @Override
        public void onAudioTrackChanged(boolean isAutoSwitch, final AudioTrack2 oldAudioTrack, AudioTrack2 curAudioTrack) {
            super.onAudioTrackChanged(isAutoSwitch, oldAudioTrack, curAudioTrack);
            // Returns early when the tracks disagree on only_play_audio or have the same type.
            // Only a type change under an unchanged only_play_audio value, during an automatic
            // switch, reaches onAudioTrackUpdated.
            if (parseOnlyPlayAudio(oldAudioTrack.getAudioInfo()) != 
                parseOnlyPlayAudio(curAudioTrack.getAudioInfo())) {
                return;
            }
            if (oldAudioTrack.getType() == curAudioTrack.getType()) {
                return;
            }
            if (isAutoSwitch) onAudioTrackUpdated();
        }
    };

    @Override
    protected void setupView(Context context) {
        RelativeLayout.inflate(context, R.layout.layout_btn_dolby, this);
        initViews();
    }

    public DolbyBtn(@NonNull Context context) {
        super(context);
    }

    public DolbyBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DolbyBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DolbyBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initViews() {
        dolbyIcon = findViewById(R.id.tv_dolby);
        dolbyIcon.setOnClickListener(this);
        vipIcon = findViewById(R.id.dolby_vip_img);

        // Gets an overlay layer for the animation and registers for track changes; release removes
        // the registration.
        animationLayout = parent.attachOverlayView(0, true, screenListener);
        parent.addPlayerListener(playerListener);
    }

    @Override
    public void onClick(View view) {
        if (view == dolbyIcon) {
            onDolbyClicked();
        }
    }

    private void onDolbyClicked() {
        AudioTrackInfo2 audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo == null || audioTrackInfo.getCurrentAudioTrack() == null) {
            return;
        }
        AudioTrack2 current = audioTrackInfo.getCurrentAudioTrack();
        AudioTrack2 target = null;
        // Current track is type 1: pick its fallback and mark the icon unselected right away, with
        // no right or bit-rate check.
        if (current.getType() == 1) {
            // 点当前播放的audio即取消
            target = pickAudioTrack(false);
            updateDolbyState(2);
        } else {
            // Otherwise pick a type-1 track, but change nothing if the right is missing (the VIP
            // cashier opens) or the bit rate is unsupported (a toast is shown).
            target = pickAudioTrack(true);
            if (!AudioTrackUtil.hasDolbyRight()) {
                showVipPayDialog(audioTrackInfo.getVipTypes());
                return;
            }
            if (!isCurrentBitRateSupported()) {
                ToastUtils2.show(context, context.getResources().getString(R.string.player_landscape_rate_fast_toast));
                return;
            }
            // The animation starts before the switch is requested; onAudioTrackUpdated fades it
            // out later.
            startOpeningAnimation();
        }
        changeAudioTrack(target);
        // The parent receives the track that was playing before the switch.
        parent.onButtonAction(this, current);
    }

    private boolean isDolbySupported() {
        return 1 == player.getSupportDolbyStatus();
    }

    /**
     * 处理全景声切换按钮的渲染状态
     */
    private void updateDolbyState(int requestedState) {
        // Unsupported: the icon, badge and whole button are hidden whatever requestedState is.
        if (!isDolbySupported()) {
            dolbyIcon.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
            setVisibility(View.GONE);
            return;
        } else {
            dolbyIcon.setVisibility(View.VISIBLE);
        }

        // Without the right or a suitable bit rate, the icon is dimmed to half opacity and its
        // selection is left untouched.
        boolean isEnabled = isCurrentBitRateSupported() && AudioTrackUtil.hasDolbyRight();
        if (isEnabled) {
            dolbyIcon.setAlpha(1.0f);
        } else {
            dolbyIcon.setAlpha(0.5f);
            return;
        }

        // State 0 reads the selection from the current track, 1 forces selected and 2 forces
        // unselected; any other value changes only visibility and alpha. In these branches the VIP
        // badge shows only when the icon is unselected.
        if(requestedState == 0){
            AudioTrackInfo2 audioTrackInfo = ((DolbyControl) player).getAudioTrackInfo();
            if (audioTrackInfo == null) {
                return;
            }
            AudioTrack2 current = audioTrackInfo.getCurrentAudioTrack();
            if(current != null && current.getType() == 1){
                dolbyIcon.setSelected(true);
                if (vipIcon != null) {
                    vipIcon.setVisibility(View.GONE);
                }
            }else{
                dolbyIcon.setSelected(false);
                if (vipIcon != null) {
                    vipIcon.setVisibility(View.VISIBLE);
                }
            }
        }else if(requestedState == 1){
            dolbyIcon.setSelected(true);
            if (vipIcon != null) {
                vipIcon.setVisibility(View.GONE);
            }
        }else if(requestedState == 2){
            dolbyIcon.setSelected(false);
            if (vipIcon != null) {
                vipIcon.setVisibility(View.VISIBLE);
            }
        }
    }


    private void onAudioTrackUpdated() {
        AudioTrackInfo2 audioTrackInfo = getAudioTrackInfo();
        // With no track info the animation is still faded out, but the icon is not refreshed.
        if (audioTrackInfo == null) {
            if (animation != null) {
                animation.playFadeOut();
            }
            return;
        }
        AudioTrack2 current = audioTrackInfo.getCurrentAudioTrack();
        if (current == null) {
            return;
        }

        // The icon is refreshed here only when an animation exists.
        if (current.getType() == 1) {
            if(animation != null){
                animation.playFadeOut();
                updateDolbyState(0);
            }
        }
    }

    private void startOpeningAnimation() {
        int lastIconLocation[] = new int[2];
        dolbyIcon.getLocationOnScreen(lastIconLocation);
        this.lastIconLocation = lastIconLocation;

        // Inflated once into the overlay; later calls reuse both the container and the
        // DolbyAnimation.
        if (animationContainer == null) {
            LayoutInflater.from(context).inflate(R.layout.player_dolby_animation,  animationLayout, true);
            animationContainer = animationLayout.findViewById(R.id.player_landscape_dolby_opening_animation);
        }

        AudioTrackInfo2 audioTrackInfo = getAudioTrackInfo();
        if (animation == null) {
            animation = new DolbyAnimation(animationContainer);
        }

        // The atmos word is used when AudioTrackUtil reports atmos as available for this track
        // info.
        if (isDolbyAudioTrack(audioTrackInfo)) {
            animation.setAtmosMode(true);
        } else {
            animation.setAtmosMode(false);
        }


        int iconHeight = DensityUtils.dipToPx(context, 42.0f);

        if (lastIconLocation != null && lastIconLocation.length == 2) {
            // 距离底部80
            lastIconLocation[1] = CutoutUtil.getScreenHeight(context) - DensityUtils.dpToPx(80);

            // The start row is 80 dp above the screen bottom, raised by the 42 dp icon height.
            // Start X is 150 dp in from the right edge, less the cutout.
            int margin = DensityUtils.dpToPx(150);

            // 运动的直线宽度
            int width = margin - CutoutUtil.getCutoutSize(context);

            // Hops take width/3, width/6 and width/8 of the 150 dp minus cutout, 15/24 in all. At
            // 3 px per dp with no cutout, width is 450 px and the hops are 150, 75 and 56 px, so
            // the view ends 281 px right of its start.
            animation.setStartPosition(CutoutUtil.getScreenWidth(context) - CutoutUtil.getCutoutSize(context) - margin, lastIconLocation[1] - iconHeight);
            animation.setSegmentWidths(width/3, width/6, width/8);
            animation.setLiftDistance(DensityUtils.dipToPx(context, 40.0f));
        }
        animation.startAnimation();
    }

    private long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * A missing key or malformed JSON yields 0, so tracks without the flag compare equal.
     */
    private int parseOnlyPlayAudio(String audioConfig) {
        int onlyPlayAudio = 0;
        try {
            JSONObject jsonObject = new JSONObject(audioConfig);
            onlyPlayAudio = jsonObject.optInt("only_play_audio", 0);
        } catch (JSONException ignore) {
        }
        return onlyPlayAudio;
    }

    private boolean isDolbyAudioTrack(AudioTrackInfo2 audioTrackInfo) {
        return audioTrackInfo != null && AudioTrackUtil.isAtmosAvailable(audioTrackInfo);
    }

    /**
     * Null when there is no player; otherwise the player is cast to DolbyControl.
     */
    private AudioTrackInfo2 getAudioTrackInfo() {
        return player != null ? ((DolbyControl) player).getAudioTrackInfo() : null;
    }

    private void changeAudioTrack(AudioTrack2 audioTrack) {
        if (player != null) {
            ((DolbyControl) player).changeAudioTrack(audioTrack);
        }
    }

    /**
     * False without a player, bit-rate info or video info; otherwise BitRateUtil decides from the
     * current bit rate.
     */
    private boolean isCurrentBitRateSupported() {
        if (player == null) {
            return false;
        }
        BitRateInfo currentBitRateInfo = ((PlayerControl) player).getCurrentCodeRates();
        VideoInfo videoInfo = ((PlayerControl) player).getVideoInfo();
        if (currentBitRateInfo == null || videoInfo == null) {
            return false;
        }
        return BitRateUtil.isDolbySupported(currentBitRateInfo.getCurrentBitRate(), player);
    }

    /**
     * Uses the first offered VIP type, or 1 when none is listed, and opens the cashier with fixed
     * source tags.
     */
    private void showVipPayDialog(int[] vipTypes) {
        QLPayConfig config = new QLPayConfig(QLPayConfig.CashierType.VIP);
        if (vipTypes == null || vipTypes.length == 0) {
            config.setVipType(1);
        } else {
            config.setVipType(vipTypes[0]);
        }
        config.setFc("b9b013b18b6778cf");
        config.setFr("liveshow");
        LoginHelper.toVipCashier(context, config);
    }

    @Override
    public void onShow(boolean isShow) {
        super.onShow(isShow);
        updateDolbyState(0);
    }

    /**
     * With true, asks AudioTrackUtil for a type-1 track relative to the current one; with false,
     * for its fallback. Returns null when the info, the current track or the list is missing or
     * empty.
     */
    private AudioTrack2 pickAudioTrack(boolean only2p0) {
        AudioTrackInfo2 audioTrackInfo = ((DolbyControl) player).getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return null;
        }
        AudioTrack2 current = audioTrackInfo.getCurrentAudioTrack();
        List<AudioTrack2> audioTracks = audioTrackInfo.getAllAudioTracks();
        if (current == null || audioTracks == null || audioTracks.isEmpty()) {
            return null;
        }
        return only2p0 ? AudioTrackUtil.findAudioTrack(audioTracks, current, 1)
                : AudioTrackUtil.findFallbackAudioTrack(audioTracks, current);
    }

    @Override
    public void release() {
        // Unregisters the track listener and drops the overlay reference before the base-class
        // cleanup.
        parent.removePlayerListener(playerListener);
        animationLayout = null;
        super.release();
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // A 40 dp square with a 10 dp left margin, placed with TOP gravity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(40f), DensityUtils.dpToPx(40f));
        params.leftMargin = DensityUtils.dpToPx(10f);
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.TOP, params);
    }

    @Override
    public long getBtnId() {
        return 64L;
    }
}
