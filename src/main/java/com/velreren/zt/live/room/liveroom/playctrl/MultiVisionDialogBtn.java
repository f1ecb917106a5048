/*
 * A player-bar text button that opens a vision-selection dialog listing the vision items passed in
 * at construction, with the current vision id marked. A business listener on the parent records
 * the vision id after each successful change and forwards every change status to the dialog once
 * one has been opened. The current id is -1 until either a successful change or setCurVision sets
 * it.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.multivision.MultiVisionDialog;

import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class MultiVisionDialogBtn extends AbsPlayerFrameLayout implements View.OnClickListener{

    private MultiVisionDialog dialog;
    private List<MultiVisionInfo.VisionItem> visionItems;

    /**
     * Passed to the dialog as the selected id; -1 means none has been recorded yet.
     */
    private int curVision = -1;

    public MultiVisionDialogBtn(@NonNull Context context) {

        // Leaves the item list null.
        this(context, null);
    }

    public MultiVisionDialogBtn(@NonNull Context context, List<MultiVisionInfo.VisionItem> visionItems) {
        super(context);
        this.visionItems = visionItems;
        // Uses the same layout id as MultiVisionBtn.
        getLayoutInfo().setId(39);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(30.0F));
        return new IPlayerBtn.LayoutInfo(2,
                IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    protected void setupView(Context context) {
        inflate(context, R.layout.layout_btn_mutil_vision_dialog, this);
        findViewById(R.id.txt_vision_view).setOnClickListener(this);
        if(null != parent){
            parent.addBusinessListener(visionListener);
        }
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.txt_vision_view){
            // Each click builds a new dialog and replaces the reference, so status updates go only
            // to the latest one. The context must be a SimpleLiveRoomActivity, or the cast throws.
            dialog = new MultiVisionDialog((SimpleLiveRoomActivity)context);
            dialog.show(visionItems, curVision);
        }
    }

    private final BusinessEventListener.MovieStartListener visionListener =
            new BusinessEventListener.MovieStartListener(){

                // The body is empty, so multi-vision info is not used by this button.
                @Override
                public void onMultiVisionInfo(MultiVisionInfo info) {

                }

                @Override
                public void onVisionChanged(VisionChangeStatus status, MultiViewItem oldItem, MultiViewItem newItem) {
                    // The current id changes only on success, but the dialog receives every
                    // status, failures included, for the new item's id.
                    if(status == VisionChangeStatus.SUCCESS && null != newItem){
                        curVision = newItem.getVisionId();
                    }
                    if(null != dialog && null != newItem) {
                        dialog.updateStatus(status, newItem.getVisionId());
                    }
                }

            };

    @Override
    public void release() {
        if(null != parent){
            parent.removeBusinessListener(visionListener);
        }
        super.release();
    }

    /**
     * Lets a caller preset the selection before any change event arrives.
     */
    public void setCurVision(int id){
        curVision = id;
    }
}
