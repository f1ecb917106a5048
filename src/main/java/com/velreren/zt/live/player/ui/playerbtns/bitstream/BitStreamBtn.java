/*
 * Shows the current bitrate as a tappable label among the player buttons and opens a full-height
 * sheet that slides in from the right and holds a RightPanelBitStreamView. bindViews registers
 * rateChangeListener with parent, and release removes it. The label is refreshed when onShow
 * receives false and after automatic rate changes. The sheet closes when the orientation leaves
 * landscape or when the panel runs the close Runnable passed in onClick.
 */
package com.velreren.zt.live.player.ui.playerbtns.bitstream;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.player.PlayerControl;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.player.widgets.DialogSheet;

import org.teldetix.video.mode.PlayerRate;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Description：码率按钮
 */
public class BitStreamBtn extends AbsPlayerFrameLayout implements View.OnClickListener {
    private TextView rateTextView;
    // 码率表
    private DialogSheet bitStreamSheet;

    public BitStreamBtn(@NonNull Context context) {
        super(context);
    }

    public BitStreamBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BitStreamBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BitStreamBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Delegates to the one-argument constructor, which sets up the view, then stores the given id
     * on the layout info.
     */
    public BitStreamBtn(@NonNull Context context, int id) {
        this(context);
        getLayoutInfo().setId(id);
    }

    @Override
    public long getBtnId() {
        // Fixed button id, 32.
        return 32L;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Width wraps the label; height is a fixed 30dp converted to pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dipToPx(30.0F)
        );
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, lp);
    }

    @Override
    protected void setupView(Context context) {
        FrameLayout.inflate(context, R.layout.layout_btn_bitstream, this);
        bindViews(this);
    }

    private void bindViews(View view) {
        rateTextView = (TextView) view.findViewById(R.id.tv_play_rate);
        rateTextView.setOnClickListener(this);
        // This registration must be matched by the removal in release, or parent keeps calling
        // back into a released button.
        parent.addPlayerListener(rateChangeListener);
    }

    @Override
    public void onShow(boolean show) {
        super.onShow(show);
        // The label is recomputed only when show is false; a true call just passes through to
        // super.
        if (!show) {
            refreshRateText();
        }
    }

    @Override
    public void release() {
        // Unregistered before super.release so no rate callback arrives mid-release; clearing
        // bitStreamSheet afterwards turns dismissSheet into a no-op.
        parent.removePlayerListener(rateChangeListener);
        super.release();
        bitStreamSheet = null;
    }

    private void refreshRateText() {
        // A null BitRateInfo leaves both visibility and text as they were.
        BitRateInfo bitRateInfo = ((PlayerControl) player).getCurrentCodeRates();
        if (bitRateInfo != null) {
            PlayerRate bitrate = bitRateInfo.getCurrentBitRate();
            // 只有一种码率时不显示
            setVisibility(bitRateInfo.getAllBitRates().size() > 1 ? VISIBLE : GONE);
            if (getVisibility() == VISIBLE) {
                rateTextView.setText(BitRateUtil.formatRate(context, bitrate, 1));
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including portrait, closes an open sheet.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            dismissSheet();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rateTextView) {
            // Each click builds a new sheet and replaces the stored reference; the Runnable lets
            // the panel close it through dismissSheet.
            bitStreamSheet = DialogSheet.create(context);
            bitStreamSheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
            bitStreamSheet.setType(DialogSheet.Type.FULL_HEIGHT);
            bitStreamSheet.setContentView(new RightPanelBitStreamView(context, player, new Runnable() {
                @Override
                public void run() {
                    dismissSheet();
                }
            }));
            // Controls are hidden before the sheet is shown, and parent then receives the current
            // rate info with this button as the source.
            parent.setControlVisible(false);
            parent.showDialogSheet(bitStreamSheet);
            parent.onButtonAction(this, ((PlayerControl) player).getCurrentCodeRates());
        }
    }

    private void dismissSheet() {
        // The sheet is null before the first click and after release.
        if (bitStreamSheet != null) {
            bitStreamSheet.dismiss();
        }
    }

    // 收听码率变化
    private final LivePlayerListener rateChangeListener = new LivePlayerListener.PlayerListener() {
        @Override
        public void onRateChanged(boolean isAuto, PlayerRate currentRate, PlayerRate destRate) {
            super.onRateChanged(isAuto, currentRate, destRate);
            // Only automatic switches refresh the label here; a non-automatic change only reaches
            // super.
            if (isAuto) {
                refreshRateText();
            }
        }
    };
}
