package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.chat.MultiLayout;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's layouts (each its own video) in the top bar: one label per layout, the one playing
 * in the theme's brand colour; a tap on another plays its video in the room (a reading of the
 * layouts' qipu ids). The one playing at first is the layout of the program's video.
 */
public class MultiLayoutsBtn extends AbsPlayerBtn {
    private final ScreenMode screenMode;
    private final LiveRoomManager roomManager;
    private final List<MultiLayout> layouts = new ArrayList<>();
    private LinearLayout row;
    private long playingQpId;

    public MultiLayoutsBtn(int order, ScreenMode screenMode, List<MultiLayout> layouts, LiveRoomManager roomManager) {
        super(order);
        this.screenMode = screenMode;
        this.roomManager = roomManager;
        if (layouts != null) {
            this.layouts.addAll(layouts);
        }
        ProgramInfo program = LiveRoomDataManager.getInstance().getProgramInfo2();
        playingQpId = program != null ? program.getQpId() : -1L;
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
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        bindLayouts();
        return row;
    }

    public void updateLayouts(List<MultiLayout> layouts) {
        this.layouts.clear();
        if (layouts != null) {
            this.layouts.addAll(layouts);
        }
        bindLayouts();
    }

    private void bindLayouts() {
        if (row == null) {
            return;
        }
        row.removeAllViews();
        Context context = row.getContext();
        for (int i = 0; i < layouts.size(); i++) {
            final MultiLayout layout = layouts.get(i);
            TextView label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setText(context.getString(R.string.zt_live9_layout, i + 1));
            int padding = DensityUtils.dpToPx(6f);
            label.setPadding(padding, 0, padding, 0);
            if (layout.getQpId() == playingQpId) {
                ViewUtils2.setHighlightStyle(label);
            } else {
                label.setTextColor(Color.WHITE);
            }
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layout.getQpId() == playingQpId) {
                        return;
                    }
                    playingQpId = layout.getQpId();
                    bindLayouts();
                    if (roomManager != null) {
                        roomManager.doPlay(layout.getQpId());
                    }
                }
            });
            row.addView(label);
        }
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void release() {
        super.release();
        row = null;
    }
}
