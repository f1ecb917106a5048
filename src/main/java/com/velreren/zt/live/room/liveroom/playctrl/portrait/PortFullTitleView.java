/*
 * Builds the title button for the portrait full-screen player as a TitleBtn subclass. setupView
 * gives the button a fixed view id. createTextView enlarges the text and caps its width, and
 * createLayoutInfo places the button at a custom position that sits below any display cutout. A
 * click resolves the hosting activity's support FragmentManager.
 */
package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.playctrl.TitleBtn;
import com.velreren.baselib.utils.ui.DensityUtils;

public class PortFullTitleView extends TitleBtn {
    public PortFullTitleView(Context context, String title, int btnTag) {
        // The fixed 3 is forwarded to TitleBtn together with the title and button tag.
        super(context, title, 3, btnTag);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager();
            }
        });
    }

    /**
     * Returns the support FragmentManager only when the context is a FragmentActivity, and null
     * for any other context.
     */
    private FragmentManager getFragmentManager() {
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager();
        }

        return null;
    }

    @Override
    protected void setupView(Context context) {
        super.setupView(context);
        // Runs after the base setup, so this id replaces any id that TitleBtn set.
        setId(R.id.zt_player_port_full_title);
    }

    @Override
    protected TextView createTextView(Context context) {
        TextView tvView = super.createTextView(context);
        // TextView.setTextSize(float) takes sp units, so the title is drawn at 22sp.
        tvView.setTextSize(22);
        // The width is capped at 220dp, converted to pixels for the current screen density.
        tvView.setMaxWidth(DensityUtils.dp2px(220));
        return tvView;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(36));
        layoutParams.leftMargin = DensityUtils.dp2px(8);
        // Adds the cutout height to an 8dp gap so the title clears a notch. For example, an 80px
        // cutout at density 3 gives 80 + 24 = 104px.
        layoutParams.topMargin = CutoutUtil.getCutoutHeight(context) + DensityUtils.dp2px(8);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM,
                layoutParams);
    }
}
