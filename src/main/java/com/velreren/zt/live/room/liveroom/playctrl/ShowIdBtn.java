package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

/**
 * The program's id in the top bar (portrait or landscape): the room's program qipu id (a reading),
 * nothing while the program is not known.
 */
public class ShowIdBtn extends AbsPlayerBtn {
    private final ScreenMode screenMode;

    public ShowIdBtn(int order, ScreenMode screenMode) {
        super(order);
        this.screenMode = screenMode;
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dpToPx(8f);
        int mode = screenMode == ScreenMode.LANDSCAPE ? 2 : 1;
        return new IPlayerBtn.LayoutInfo(mode, IPlayerBtn.Gravity.TOP, params);
    }

    @Override
    protected View createView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ProgramInfo program = LiveRoomDataManager.getInstance().getLiveRoomInfo() == null ? null
                : LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo();
        if (program != null) {
            textView.setText(context.getString(R.string.zt_show_id, program.getQpId()));
        }
        return textView;
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
