/*
 * Builds and drives the top bar of the landscape player panel: a gradient background strip plus an
 * inflated layout holding back, title, more-options, collection and share buttons.
 * initComponentView normalizes the config, inflates the views into the parent container, shows or
 * hides each button by one bit of the config, then shifts the bar down by a top margin once per
 * inflated layout. Title text, collection state and click handling all go through the presenter
 * given to setPanelComponent, which receives the back, more, collection and share events.
 * updateControl lets the player controller push a new collection state or a share request back
 * into the view.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.landscape;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.ControlUpdater;
import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponentView;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeTopConfigBuilder;

import com.iqiyi.pushsdk.log.DebugLog;

public class LandscapeBaseTopComponentView implements IViewComponentContract$IPanelComponentView<ILandscapeComponentContract.ILandscapeTopPresenter>,ControlUpdater, View.OnClickListener{

    private static final String TAG = "{LandscapeBaseTopComponent}";

    protected Context mContext;
    private RelativeLayout mParent;

    /**
     * Normalized config from verifyConfig; each bit tested by ComponentsHelper.isEnable gates one
     * button. release resets it to 0.
     */
    private long mComponentConfig;

    protected RelativeLayout mComponentLayout;
    protected ImageView mBackImg;
    protected TextView mTitleTxt;  //标题
    protected ImageView mOptionMoreImg; //更多操作
    protected ImageView mIvCollection; //收藏
    protected ImageView share;
    private ILandscapeComponentContract.ILandscapeTopPresenter mTopPresenter;
    protected View mBackground;   //头部背景
    /**
     * The layout instance that already got the extra top margin, compared by identity in
     * reLayoutComponent so the margin is added once per inflated layout and not on every config
     * change.
     */
    private RelativeLayout mMarginAppliedLayout;

    public LandscapeBaseTopComponentView(Context context, RelativeLayout parent) {
        this.mContext = context;
        this.mParent = parent;
    }

    private void initBaseComponent() {
        if(mContext == null){
            return;
        }

        initTopComponentBackground();

        // An earlier bar is removed before inflating, so repeated initComponentView calls leave
        // only one bar in the parent.
        mComponentLayout = (RelativeLayout)mParent.findViewById(R.id.topLayout);
        if(mComponentLayout != null){
            mParent.removeView(mComponentLayout);
        }

        // attachToRoot is true, so the bar is added to mParent and the lookups below search
        // mParent.
        LayoutInflater.from(mContext).inflate(R.layout.video_player_landscape_top_view,mParent,true);

        mComponentLayout = (RelativeLayout)mParent.findViewById(R.id.topLayout);
        if(mComponentLayout == null){
            return;
        }

        mBackImg = mParent.findViewById(R.id.btn_back);
        mBackImg.setOnClickListener(this);

        mTitleTxt = mParent.findViewById(R.id.video_title);
        mOptionMoreImg = mParent.findViewById(R.id.video_option_more);
        mIvCollection = mParent.findViewById(R.id.collection);
        share = mParent.findViewById(R.id.share);
        share.setOnClickListener(this);
        // Applies the cached collection state, which updateControl may have set before these views
        // existed.
        mIvCollection.setSelected(isCollection);
        mIvCollection.setOnClickListener(this);
        mOptionMoreImg.setOnClickListener(this);
        onInitBaseComponent();
        layoutBaseComponent();
    }

    /**
     * Subclass hook, called after the base views are found and listeners set but before their
     * visibility is applied.
     */
    protected void onInitBaseComponent() {

    }

    /**
     * Adds a full-width gradient strip pinned to the parent's top, with its height from a
     * dimension resource; the id lookup makes this add at most one strip per parent, because the
     * id is set on the strip it adds.
     */
    private void initTopComponentBackground() {

        if(mContext == null){
            return;
        }

        //已经添加则退出
        mBackground = mParent.findViewById(R.id.player_top_backgroud);
        if(mBackground != null){
            return;
        }

        mBackground = new View(mContext);
        int height = (int)mContext.getResources().getDimension(R.dimen.player_landcape_backgroud_gradient_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mParent.addView(mBackground,layoutParams);
        mBackground.setBackgroundResource(R.drawable.player_top_gradient_bg);
        mBackground.setId(R.id.player_top_backgroud);
    }

    /**
     * Subclass hook, run after the base views exist and before the top margin is applied.
     */
    protected void initCustomComponent() {

    }

    /**
     * Sets each button's visibility from one bit of mComponentConfig: 1L back, 4L title, 262144L
     * more options, 1024L collection, 131072L share. It dereferences the views, so it needs
     * initBaseComponent to have found them.
     */
    private void layoutBaseComponent() {
        boolean isShow = ComponentsHelper.isEnable(mComponentConfig,1L);
        mBackImg.setVisibility(isShow?View.VISIBLE:View.GONE);

        isShow = ComponentsHelper.isEnable(mComponentConfig,4L);
        mTitleTxt.setVisibility(isShow?View.VISIBLE:View.GONE);

        isShow = ComponentsHelper.isEnable(mComponentConfig,262144L);
        mOptionMoreImg.setVisibility(isShow? View.VISIBLE:View.GONE);

        isShow = ComponentsHelper.isEnable(mComponentConfig,1024L);
        mIvCollection.setVisibility(isShow? View.VISIBLE:View.GONE);

        isShow = ComponentsHelper.isEnable(mComponentConfig,131072L);
        share.setVisibility(isShow? View.VISIBLE:View.GONE);
    }

    /**
     * If ComponentSpec.getType(config) is anything other than Long.MIN_VALUE, the config is
     * replaced by LandscapeTopConfigBuilder.DEFAULT; either way ComponentSpec.getComponent
     * extracts the bits that layoutBaseComponent tests. The raw value is logged only when
     * DebugLog.isDebug() is true.
     */
    private long verifyConfig(long config) {
        if (DebugLog.isDebug()){
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        return ComponentSpec.getComponent(((ComponentSpec.getType(config) != Long.MIN_VALUE)? LandscapeTopConfigBuilder.DEFAULT:config));
    }

    @Override
    public void setPanelComponent(@NonNull ILandscapeComponentContract.ILandscapeTopPresenter presenter) {
        mTopPresenter = presenter;
    }

    @Override
    public void initComponentView(long config) {
        // The config must be stored before initBaseComponent, whose layoutBaseComponent reads it;
        // reLayoutComponent then needs the layout found there.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    /**
     * Adds the comic_video_landscape_top_component_top_margin dimension to the current top margin.
     * Example: a top margin of 0 and a 24px dimension give 24px; a second call on the same layout
     * returns early, so it stays 24 and does not become 48.
     */
    protected void reLayoutComponent() {
        if(mComponentLayout == null || mContext == null || mMarginAppliedLayout == mComponentLayout){
            return;
        }
        mMarginAppliedLayout = mComponentLayout;
        int statusBarHeight = (int)mContext.getResources().getDimension(R.dimen.comic_video_landscape_top_component_top_margin);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mComponentLayout.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin,layoutParams.topMargin + statusBarHeight,
                layoutParams.rightMargin,layoutParams.bottomMargin);
        mComponentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void modifyConfig(long config) {
        long newConfig = verifyConfig(config);
        // Comparing normalized values skips the relayout when two raw configs map to the same
        // component bits.
        if(mComponentConfig == newConfig){
            return;
        }
        mComponentConfig = newConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
        if(mBackground != null){
            mBackground.setVisibility(View.VISIBLE);
        }
        // Title and collection state are read from the presenter again on every show.
        showTitle();
        showCollection();
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        if(mBackground != null){
            mBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        // With the context cleared, a later initBaseComponent returns at its first check; with the
        // presenter cleared, clicks reach no handler.
        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0L;
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    String ugcTitle ="";
    /**
     * Last known collection state, set from the presenter in showCollection or from updateControl,
     * and sent along with collection click events.
     */
    boolean isCollection;
    private void showTitle() {
        if(mTitleTxt != null && mTopPresenter != null){
            mTitleTxt.setText(mTopPresenter.getTitle());
        }
    }

    private void showCollection(){

        if(mIvCollection == null){
            return;
        }
        // A missing presenter counts as not collected.
        isCollection = (mTopPresenter != null) && mTopPresenter.isCollection();
        mIvCollection.setSelected(isCollection);
    }

    /**
     * Each branch reports the tapped button to the click listener as a landscape component spec
     * built from the bit that gates its visibility. Back calls onBackEvent first. More also opens
     * right panel 5. Share opens right panel 9 and reports nothing.
     */
    @Override
    public void onClick(View v) {
        if(v == mBackImg && mTopPresenter != null){
            mTopPresenter.onBackEvent();
            if(mTopPresenter.getPlayerComponentClickListener() != null){
                long componentSpec = ComponentSpec.makeLandscapeComponentSpec(1L);
                mTopPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(componentSpec,null);
            }
        }else if(v == mOptionMoreImg){
            if(mTopPresenter != null && mTopPresenter.getPlayerComponentClickListener() != null){
                long componentSpec = ComponentSpec.makeLandscapeComponentSpec(262144L);
                mTopPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(componentSpec,null);
            }
            if(mTopPresenter != null){
                mTopPresenter.showRightPanel(5);
            }
        }else if(v == mIvCollection && mTopPresenter != null){
            if(mTopPresenter.getPlayerComponentClickListener() != null){
                long componentSpec = ComponentSpec.makeLandscapeComponentSpec(1024L);
                // The state sent is the one from before the tap, because the icon is not toggled
                // here. It changes only when updateControl delivers spec 4L.
                mTopPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(componentSpec,isCollection);
            }
        }else if(v == share){
            showRightPanelShare();
        }
    }



    @Override
    public void updateControl(long componentSpec,Object data) {
        // Spec 4L carries the collection state, unboxed by the cast, so data must be a non-null
        // Boolean; spec 64L opens the share panel, and other specs are ignored.
        if (componentSpec == 4L){
            isCollection = (Boolean) data;
            if(mIvCollection != null){
                mIvCollection.setSelected(isCollection);
            }
        }
        else if (componentSpec == 64L){
            showRightPanelShare();
        }
    }

    private void showRightPanelShare(){
        if(mTopPresenter == null){
            return;
        }
        mTopPresenter.showRightPanel(9);
    }
}
