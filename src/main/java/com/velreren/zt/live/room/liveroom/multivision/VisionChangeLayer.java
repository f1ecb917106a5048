package com.velreren.zt.live.room.liveroom.multivision;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.List;

/**
 * The multi-view live's views over the mixed layout: while the mixed view plays, the player's
 * views stand in a column at the right edge (the room's VisionViews); a tap on one switches to
 * it, its loading shown until the player reports the change. The column is the guides' anchor.
 */
public class VisionChangeLayer extends BaseExtLayer {
    private final LiveVideoView videoView;
    private LinearLayout visionList;

    private final BusinessEventListener visionListener = new BusinessEventListener.MovieStartListener() {
        @Override
        public void onVisionChanged(VisionChangeStatus status, MultiViewItem oldItem, MultiViewItem newItem) {
            if (status != VisionChangeStatus.PREPARING) {
                setLoading(-1);
            }
        }
    };

    public VisionChangeLayer(LiveVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        visionList = new LinearLayout(activity);
        visionList.setOrientation(LinearLayout.VERTICAL);
        visionList.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(120f),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        params.rightMargin = DensityUtils.dpToPx(8f);
        root.addView(visionList, params);
        if (videoView != null) {
            videoView.addBusinessEventListener(visionListener);
        }
        return root;
    }

    @Override
    public boolean setMultiViewMode(boolean multiViewMode, MultiViewDisplayMode displayMode) {
        boolean result = super.setMultiViewMode(multiViewMode, displayMode);
        if (visionList != null) {
            if (multiViewMode) {
                fillVisions();
            }
            visionList.setVisibility(multiViewMode && visionList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
        return result;
    }

    private void fillVisions() {
        visionList.removeAllViews();
        ILivePlayer player = videoView != null ? videoView.getLivePlayer() : null;
        List<MultiViewItem> items = player != null ? player.getVisionList() : null;
        if (items == null) {
            return;
        }
        for (final MultiViewItem item : items) {
            if (item == null || item.isMix()) {
                continue;
            }
            VisionView view = new VisionView(visionList.getContext());
            view.setVisionInfo(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeVision(item.getVisionId(), true);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(68f));
            params.bottomMargin = DensityUtils.dpToPx(6f);
            visionList.addView(view, params);
        }
    }

    private void setLoading(int visionId) {
        if (visionList == null) {
            return;
        }
        for (int i = 0; i < visionList.getChildCount(); i++) {
            View child = visionList.getChildAt(i);
            if (child instanceof VisionView) {
                ((VisionView) child).setLoading(((VisionView) child).getVisionId() == visionId);
            }
        }
    }

    /** Asks the player for the view; its answer (null: no player) is returned as it gave it. */
    public String changeVision(int visionId, boolean needReport) {
        ILivePlayer player = videoView != null ? videoView.getLivePlayer() : null;
        if (player == null) {
            return null;
        }
        setLoading(visionId);
        return player.changeVision(visionId, needReport);
    }

    public boolean isVisionListShown() {
        return visionList != null && visionList.getVisibility() == View.VISIBLE;
    }

    public View getPortGuideAnchor() {
        return visionList;
    }

    public View getLandGuideAnchor() {
        return visionList;
    }

    /** The first view of the column: the one the landscape guide points at. */
    public View getLandGuideTarget() {
        return visionList != null && visionList.getChildCount() > 0 ? visionList.getChildAt(0) : visionList;
    }

    @Override
    public void release() {
        if (videoView != null) {
            videoView.removeBusinessEventListener(visionListener);
        }
    }
}
