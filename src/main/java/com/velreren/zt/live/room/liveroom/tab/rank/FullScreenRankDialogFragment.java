/*
 * Shows the live room's ranking tab in a dialog pinned to the bottom of the screen. initView uses
 * the title and close button bound in findViews. It reads the tab settings shared through
 * LiveRoomDataManager, then styles and names the title from the ranking tab. It also attaches a
 * RankFragment for that tab's sub type. onConfigWindow sets the window's size and position.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class FullScreenRankDialogFragment extends BaseDialogFragment {

    private ImageView closeButton;
    private TextView rankTitle;

    @Override
    protected void findViews(View rootView) {
        closeButton = rootView.findViewById(R.id.close_btn);
        rankTitle = rootView.findViewById(R.id.rank_title);

    }

    @Override
    protected int getContentViewID() {
        return R.layout.zt_fragment_rank_container;
    }

    @Override
    protected void initView() {
        List<TabControl> tabControls = LiveRoomDataManager.getInstance().getTabControls();
        // Each ranking tab in the list attaches its own RankFragment and rewrites the title, so
        // with several tabs the last one's name is shown. With none, the container stays empty and
        // the title keeps its layout text.
        for (TabControl tabControl : tabControls) {
            if (tabControl.isRankingTab()) {
                ViewUtils2.applyBackground(rankTitle, 0.0F);
                ViewUtils2.applyTitleStyle(rankTitle);
                rankTitle.setText(tabControl.getDisplayName());
                RankFragment fragment = RankFragment.newInstance(tabControl.getSubType());
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, fragment);
                // commit is asynchronous, so the child fragment appears only after pending
                // transactions run, not at once.
                fragmentTransaction.commit();
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 418dp is converted to pixels for the current screen density, which gives a fixed-height
        // sheet across the full width.
        params.height = DensityUtils.dp2px(418.0F);
    }
}
