/*
 * Full-screen player button for switching camera channels. It inflates zt_layout_btn_channel, and
 * a tap on its text sends a "multi_camera" pingback, posts NID_MULTI_CHANNEL_TOGGLE, hides the
 * player controls and reports the action to the parent. It is laid out as a 30dp-tall item with
 * BOTTOM gravity and a 15dp left margin.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ChannelBtn extends AbsPlayerFrameLayout implements View.OnClickListener {
    private TextView switchChannelView;

    public ChannelBtn(Context context, int layoutPos) {
        super(context);

        // layoutPos becomes the id of this button's layout info.
        getLayoutInfo().setId(layoutPos);
    }

    private void initViews(View view) {
        switchChannelView = (TextView) view.findViewById(R.id.tv_switch_channel);

        // The button registers itself as the listener, so onClick must check which view was
        // tapped.
        switchChannelView.setOnClickListener(this);
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the switch-channel text are handled; any other view is ignored.
        if (v == switchChannelView) {
            Analytics.PingbackBuilder2 builder2 = new Analytics.PingbackBuilder2("player");
            builder2.setBlock("full_screen");
            builder2.setRseat("multi_camera");
            Analytics.sendPingback(builder2.build());

            // The button keeps no channel state; it only posts the toggle notification.
            NotificationCenter.getInstance().postNotification(R.id.NID_MULTI_CHANNEL_TOGGLE);
            // Hides the player controls and reports the action to the parent container, passing no
            // extra data.
            parent.setControlVisible(false);
            parent.onButtonAction(this, null);
        }
    }

    @Override
    protected void setupView(Context context) {
        FrameLayout.inflate(context, R.layout.zt_layout_btn_channel, this);

        initViews(this);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // 30dp tall with wrapped width and a 15dp gap on the left.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(30));
        lp.leftMargin = DensityUtils.dpToPx(15);
        IPlayerBtn.LayoutInfo layoutInfo = new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, lp);
        return layoutInfo;
    }
}
