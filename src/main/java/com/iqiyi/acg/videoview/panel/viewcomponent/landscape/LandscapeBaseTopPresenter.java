/*
 * Presenter for the landscape top bar, sitting between a top component view and the
 * PanelClickHost. It creates or adopts the view, hands it the config and itself, and answers the
 * view's requests for title, collection state and click listener from the host's player and
 * controller. mIsActive gates showComponent, hideComponent, isShowing and getTitle; release clears
 * it and releases the view, and initComponent sets it again. initComponent also registers the view
 * with the player controller so that collection and share updates reach it.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.landscape;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videoview.panel.PanelClickHost;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponentView;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeTopConfigBuilder;

public class LandscapeBaseTopPresenter implements ILandscapeComponentContract.ILandscapeTopPresenter<IViewComponentContract$IPanelComponentView>{

    private Activity mActivity;
    private PanelClickHost mILandscapeComponentCallback;
    private IViewComponentContract$IPanelComponentView mIPanelComponentView;
    /**
     * volatile so a change made by release or initComponent is seen by calls on other threads.
     */
    private volatile boolean mIsActive = true;  //是否处于激活状态

    public LandscapeBaseTopPresenter(Activity activity, PanelClickHost iLandscapeComponentCallback) {
        this.mActivity = activity;
        this.mILandscapeComponentCallback = iLandscapeComponentCallback;
    }
    @Override
    public IPlayerComponentClickListener getPlayerComponentClickListener() {
        if(mILandscapeComponentCallback == null){
            return null;
        }
        return mILandscapeComponentCallback.getPlayerComponentClickListener();
    }

    @Override
    public String getTitle() {
        String title = "";
        if(mIsActive && mILandscapeComponentCallback != null){
            if(mILandscapeComponentCallback.getPlayer() != null){
                title = mILandscapeComponentCallback.getPlayer().getVideoTitle();
            }

            if(TextUtils.isEmpty(title) && mILandscapeComponentCallback.getPlayerController() != null){
                title = mILandscapeComponentCallback.getPlayerController().getVideoTitle();
            }
        }
        return title;
    }

    @Override
    public void hideComponent() {
        if(mIsActive){
            mIPanelComponentView.hide();
        }
    }

    @Override
    public boolean isCollection() {
        if (mILandscapeComponentCallback !=null && mILandscapeComponentCallback.getPlayerController()!=null)
        {
            return mILandscapeComponentCallback.getPlayerController().isCollected();
        }

        return false;
    }

    @Override
    public boolean isShowing() {
        return mIsActive?mIPanelComponentView.isShowing():false;
    }

    @Override
    public void onBackEvent() {
        // Passes orientation value 0 to OrientationUtils for the activity; the view calls this
        // when its back button is tapped.
        OrientationUtils.setScreenOrientation(mActivity,0);
    }

    @Override
    public void release() {
        mIsActive = false;
        if(mIPanelComponentView != null){
            mIPanelComponentView.release();
            mIPanelComponentView = null;
        }
    }

    @Override
    public void showComponent() {
        IViewComponentContract$IPanelComponentView view = mIPanelComponentView;
        if(mIsActive && view != null){
            view.show();
        }
    }

    @Override
    public void showRightPanel(int type) {
        if(mILandscapeComponentCallback != null){
            mILandscapeComponentCallback.showRightPanel(type);
        }
    }

    @Override
    public void configureComponent(long config,IViewComponentContract$IPanelComponentView componentView) {
        // For the same view only modifyConfig runs. Otherwise initComponent builds and initializes
        // the view first; the modifyConfig that follows returns early if the config normalizes to
        // the value the view already stored.
        if(mIPanelComponentView != null && mIPanelComponentView == componentView){
            mIPanelComponentView.modifyConfig(config);
        }else {
            initComponent(config,componentView);
            mIPanelComponentView.modifyConfig(config);
        }
    }

    @Override
    public void initComponent(long config,IViewComponentContract$IPanelComponentView componentView) {
        if(mILandscapeComponentCallback == null){
            return;
        }

        if(componentView == null){
            // Without a supplied view, a default one is built on the host's bottom container,
            // which must be a RelativeLayout for the cast.
            mIPanelComponentView = new LandscapeBaseTopComponentView(mActivity,(RelativeLayout) mILandscapeComponentCallback.getBottomContainer());
        }else {
            mIPanelComponentView = componentView;
        }

        mIPanelComponentView.setPanelComponent(this);
        mIsActive = true;
        // -1L selects the default config, which the view's verifyConfig normalizes like any other
        // value.
        long realConfig = (config == -1L?LandscapeTopConfigBuilder.DEFAULT:config);
        mIPanelComponentView.initComponentView(realConfig);
        if (mILandscapeComponentCallback.getPlayerController()!=null){
            // Registration lets the controller push updateControl calls, such as collection
            // changes, into the view.
            mILandscapeComponentCallback.getPlayerController().addControlUpdater(mIPanelComponentView);
        }
    }


}
