/*
 * Shows the not-started mask, a layout built on first use whose background follows the screen mode
 * and whose image shows the current program cover. renderView and onScreenChanged both call
 * handlerView, which does nothing until getView has inflated the layout. Whether the back button
 * shows, and which layer the mask uses, both depend on whether the play info is of the
 * portrait-full type.
 */
package com.velreren.zt.live.room.liveroom.playctrl.mask;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskNotBeginBean;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.ImageLoader;

public class NotStartedMaskController implements IMaskController<MaskNotBeginBean> {

    private Activity mActivity = null;
    private ViewGroup mContentView = null;
    private SimpleDraweeView mImgBg = null;
    private MaskNotBeginBean mMaskBean = null;

    public NotStartedMaskController(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public View getView() {
        if (null == mContentView) {
            mContentView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.zt_mask_notstarted, null);
            mImgBg = (SimpleDraweeView) mContentView.findViewById(R.id.img_bg);
        }
        return mContentView;
    }

    @Override
    public void release() {

    }


    @Override
    public boolean showBackBtn() {
        if (LiveRoomDataManager.getInstance().getPlayInfo() != null) {
            // The back button is hidden only for portrait-full play, and it stays shown when there
            // is no play info.
            return !LiveRoomDataManager.getInstance().getPlayInfo().isPortraitFullType();
        }
        return true;
    }

    @Override
    public MaskNotBeginBean getMaskBean() {
        return mMaskBean;
    }

    @Override
    public int getViewHierarchy(ScreenMode mode, MaskNotBeginBean bean) {
        // Returns layer 1 for portrait-full rooms and 0 otherwise, and ignores the mode and bean
        // arguments.
        if(LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo().isPortraitFullType()){
            return 1;
        }else {
            return 0;
        }
    }

    private void handlerView(ScreenMode mode) {
        // This guard covers calls made before getView, when the image view does not exist yet.
        if (null == mImgBg) {
            return;
        }
        // Portrait full uses the portrait background image, and every other mode uses the
        // landscape error background.
        mContentView.setBackgroundResource(mode.isPortraitFull() ? (R.drawable.player_gaosi_bg_portrait) :
            R.drawable.player_err_bg_land);
        ProgramInfo programInfo = LiveRoomDataManager.getInstance().getProgramInfo2();
        if (programInfo != null) {
            if (!TextUtils.isEmpty(programInfo.getCoverImage())) {
                String uri = programInfo.getCoverImage();
                // The cover is loaded without blur, and the image is left as it was when the
                // program has no cover URL.
                ImageLoader.loadImageWithDefault(mImgBg, uri, 0);
            }
        }
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskNotBeginBean maskBean) {
        mMaskBean = maskBean;
        handlerView(controllerView.getScreenMode());
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        handlerView(mode);
    }

    @Override
    public void handleCutout(int cutoutHeight) {

    }

    @Override
    public int getMaskType() {
        return 261;
    }
}
