/*
 * Shows the landscape top bar with a back icon and a title. The title is read from the block
 * registry each time the bar is shown. Tapping the back icon does not navigate here; it dispatches
 * a code-7 user event carrying a change_orientation key. The layout comes from a resource and is
 * pinned to the parent's top at full width.
 */
package com.iqiyi.acg.player.landscape;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.video.mask.block.ViewBlock;
import com.iqiyi.acg.videocomponent.R;

public class TopBarBlock extends ViewBlock implements View.OnClickListener {
    private ImageView backIcon;
    private TextView titleText;

    public TopBarBlock(BlockContext context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_landscape_def_top;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams(ViewGroup parent) {
        // Pins the bar to the parent's top at full width, adding the start edge where gravity
        // applies, with the parent's params class. Any other parent type gets plain full-width
        // params.
        ViewGroup.LayoutParams lp;
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.TOP | Gravity.START;
            lp = flp;
        } else if(parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp = rlp;
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.TOP | Gravity.START;
            lp =llp;
        } else {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return lp;
    }

    @Override
    protected void bindView(View inflate) {
        backIcon = inflate.findViewById(R.id.iv_back_land);
        titleText = inflate.findViewById(R.id.tv_title_history_common);
        // Only the back icon gets a click listener; titleText stays passive.
        backIcon.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // The registry value is cast to String, so get_video_name must hold a String or be absent.
        // A null or empty title keeps the text the view already shows.
        String title = (String) block.getRegistry().get("get_video_name");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "user");
        // The value is empty; the key alone identifies the request.
        bundle.putString("change_orientation", "");
        block.getDispatcher().dispatch(7, bundle);
    }
}
