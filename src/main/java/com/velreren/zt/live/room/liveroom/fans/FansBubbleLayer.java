package com.velreren.zt.live.room.liveroom.fans;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.zt.live.room.R;

/**
 * The user's new fans level (queue type 3) over the landscape and portrait-full player for three
 * seconds, as {@link FansLevelUpPortrait} shows it in portrait; it takes the taps on it.
 */
public class FansBubbleLayer extends FansPopupLayer {
    private TextView levelUpText;

    public FansBubbleLayer() {
        super(3, 3000);
    }

    @Override
    protected void setupPopup(Activity activity, RelativeLayout popup) {
        View.inflate(activity, R.layout.zt_layout_fans_level_up_pop_port, popup);
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        levelUpText = (TextView) popup.findViewById(R.id.tv_level_up_pop);
    }

    @Override
    protected void bind(Object data) {
        if (data instanceof Integer) {
            levelUpText.setText(String.format(levelUpText.getResources().getString(R.string.zt_fans_level_up_pop), (Integer) data));
        }
    }
}
