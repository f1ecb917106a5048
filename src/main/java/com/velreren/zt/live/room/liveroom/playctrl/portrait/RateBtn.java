package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.player.PlayerControl;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.teldetix.video.mode.PlayerRate;

/**
 * The portrait-full player's rate: the rate playing by its short name at the top right; a tap
 * opens the right-edge sheet of the stream's rates (the one playing in orange) and a chosen one
 * is played. Hidden while the stream has one rate or none.
 */
public class RateBtn extends AbsPlayerBtn {
    private TextView label;
    private DialogSheet sheet;

    public RateBtn(int order) {
        super(order);
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dpToPx(28f), android.view.Gravity.TOP | android.view.Gravity.END);
        params.rightMargin = DensityUtils.dpToPx(12f);
        params.topMargin = DensityUtils.dpToPx(52f);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, params);
    }

    @Override
    protected View createView(Context context) {
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setGravity(android.view.Gravity.CENTER);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRates();
            }
        });
        refreshLabel();
        return label;
    }

    private BitRateInfo getRates() {
        LivePlayer player = mParent != null ? mParent.getPlayer() : null;
        return player instanceof PlayerControl ? ((PlayerControl) player).getCurrentCodeRates() : null;
    }

    private void refreshLabel() {
        BitRateInfo rates = getRates();
        boolean several = rates != null && rates.getAllBitRates() != null && rates.getAllBitRates().size() > 1;
        label.setVisibility(several ? View.VISIBLE : View.GONE);
        if (several) {
            label.setText(BitRateUtil.formatRate(mContext, rates.getCurrentBitRate(), 1));
        }
    }

    @Override
    public void onShow(boolean extLayerShowing) {
        super.onShow(extLayerShowing);
        refreshLabel();
    }

    private void showRates() {
        final BitRateInfo rates = getRates();
        if (rates == null || rates.getAllBitRates() == null || mParent == null) {
            return;
        }
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#E6000000"));
        int padding = DensityUtils.dpToPx(16f);
        list.setPadding(padding, padding, padding, padding);
        for (final PlayerRate rate : rates.getAllBitRates()) {
            TextView item = new TextView(mContext);
            item.setText(BitRateUtil.formatRate(mContext, rate, 0));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            boolean playing = rates.getCurrentBitRate() != null && rates.getCurrentBitRate().getRate() == rate.getRate();
            item.setTextColor(playing ? Color.parseColor("#FFFF7A00") : Color.WHITE);
            item.setPadding(0, padding / 2, 0, padding / 2);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LivePlayer player = mParent != null ? mParent.getPlayer() : null;
                    if (player instanceof PlayerControl) {
                        ((PlayerControl) player).changeCodeRate(rate);
                    }
                    if (sheet != null) {
                        sheet.dismiss();
                    }
                }
            });
            list.addView(item);
        }
        sheet = DialogSheet.create(mContext);
        sheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
        sheet.setType(DialogSheet.Type.FULL_HEIGHT);
        sheet.setSize(DensityUtils.dpToPx(200f));
        sheet.setContent(list);
        mParent.setControlVisible(false);
        mParent.showDialogSheet(sheet);
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void release() {
        if (sheet != null) {
            sheet.dismiss();
            sheet = null;
        }
        super.release();
    }
}
