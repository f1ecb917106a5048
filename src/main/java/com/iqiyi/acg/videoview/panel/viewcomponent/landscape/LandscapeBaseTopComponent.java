/*
 * Builds and drives the landscape player's top bar: back, title, more-options, collection and
 * share buttons drawn over a gradient background. initComponentView verifies the config and
 * inflates the bar into the parent layout. It then sets each button's visibility from the config
 * bits and shifts the bar down once by a dimension. Collection and title state reach the bar in
 * two ways: the hosting page pushes them through a channel registered in the constructor, and
 * show() reads them again from the page. Clicks are reported to the click listener and forwarded
 * to the presenter, which handles back and the right-side panels.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.landscape;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IControlPanelChannel;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponentView;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeTopConfigBuilder;

import com.iqiyi.pushsdk.log.DebugLog;

public class LandscapeBaseTopComponent implements IViewComponentContract$IPanelComponentView<ILandscapeComponentContract.ILandscapeTopPresenter>, View.OnClickListener {
    private static final String TAG = "{LandscapeBaseTopComponent}";
    protected RelativeLayout mComponentLayout;
    protected ImageView mBackImg, mOptionMoreImg, collection, share;
    protected TextView mTitleTxt;
    protected Context mContext;
    /**
     * Last known collection state. It is kept even before the layout exists, so initBaseComponent
     * can apply it to the newly inflated button.
     */
    boolean isCollection;
    /**
     * Title used for feed-type videos (see isUgcFeedVideo). It stays empty until the page sends
     * one or show() reads it.
     */
    String ugcTitle = "";
    private RelativeLayout mParent;
    /**
     * Verified config returned by verifyConfig. Its bits decide which buttons layoutBaseComponent
     * makes visible.
     */
    private long mComponentConfig;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    private ILandscapeComponentContract.ILandscapeTopPresenter mTopPresenter;
    protected View mBackground;
    /**
     * Guards reLayoutComponent so the extra top margin is added only once per inflated bar. It is
     * set back to false on each inflate.
     */
    private boolean mTopMarginApplied;

    /**
     * Receives state pushed by the hosting page. Code 512 sets the collection flag, 4 sets the
     * title and 65536 triggers a share. The flag and title are stored even when the views do not
     * exist yet.
     */
    IControlPanelChannel mIControlPanelChannel = new IControlPanelChannel() {
        @Override
        public void updateControl(long type, Object value) {
            if (type == 512L) {
                isCollection = (boolean) value;
                if (collection != null) {
                    collection.setSelected(isCollection);
                }
            } else if (type == 4L) {
                // A null title is stored and shown as empty text.
                ugcTitle = value == null ? "" : (String) value;
                if (mTitleTxt != null) {
                    mTitleTxt.setText(ugcTitle);
                }
            }
            // a share request from outside is handled like a click on the share button
            if (type == 65536L) {
                if (share != null) {
                    LandscapeBaseTopComponent.this.onClick(share);
                }
            }
        }
    };

    public LandscapeBaseTopComponent(Context context, RelativeLayout compent) {
        mContext = context;
        mParent = compent;

        // Only a context implementing IBaseVideoActivity gets the channel; any other context
        // never pushes state to this component.
        if (context instanceof IBaseVideoActivity) {
            ((IBaseVideoActivity) context).addControlPanelChannel(mIControlPanelChannel);
        }
    }

    @Override
    public void setPanelComponent(@NonNull ILandscapeComponentContract.ILandscapeTopPresenter presenter) {
        mTopPresenter = presenter;
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    /**
     * This bar takes its state through the page's channel, whose codes differ from the player
     * controller's (there 4 is the collection state, here the title), so these updates are not read.
     */
    @Override
    public void updateControl(long type, Object arg) {
    }

    /**
     * Removes any bar left from an earlier init before inflating, so calling initComponentView
     * again does not stack duplicate bars. The background is added first, so it sits beneath the
     * bar in the parent's child order.
     */
    private void initBaseComponent() {
        if (mContext == null) {
            return;
        }

        initTopComponentBackground();

        mComponentLayout = (RelativeLayout) mParent.findViewById(R.id.topLayout);
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
            mComponentLayout = null;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        layoutInflater.inflate(R.layout.video_player_landscape_top_view, mParent, true);
        // Clears the guard so reLayoutComponent shifts this new bar.
        mTopMarginApplied = false;
        mComponentLayout = (RelativeLayout) mParent.findViewById(R.id.topLayout);
        if (mComponentLayout == null) {
            return;
        }
        mBackImg = (ImageView) mParent.findViewById(R.id.btn_back);
        mBackImg.setOnClickListener(this);
        mTitleTxt = (TextView) mParent.findViewById(R.id.video_title);
        mOptionMoreImg = (ImageView) mParent.findViewById(R.id.video_option_more);
        collection = mParent.findViewById(R.id.collection);
        share = mParent.findViewById(R.id.share);
        share.setOnClickListener(this);

        // Applies a collection state that may have arrived through the channel before the button
        // existed.
        collection.setSelected(isCollection);
        collection.setOnClickListener(this);
        mOptionMoreImg.setOnClickListener(this);
        // The subclass hook runs after the base views are bound and before their visibility is
        // applied.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    /**
     * Reuses a background already in the parent, found by its id, so repeated inits keep a single
     * gradient view. Otherwise it creates one pinned to the parent's top, takes its height from a
     * dimension, and assigns the id so the next lookup finds it.
     */
    private void initTopComponentBackground() {
        if (mContext == null) {
            return;
        }

        mBackground = mParent.findViewById(R.id.player_top_backgroud);
        if (mBackground != null) {
            return;
        }

        mBackground = new View(mContext);
        int landscapeViewHeight = (int) mContext.getResources().getDimension(R.dimen.player_landcape_backgroud_gradient_height);
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, landscapeViewHeight);
        backgroundLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mParent.addView(mBackground, backgroundLayoutParams);
        mBackground.setBackgroundResource(R.drawable.player_top_gradient_bg);
        mBackground.setId(R.id.player_top_backgroud);
    }

    protected void onInitBaseComponent() {

    }

    protected void initCustomComponent() {
    }

    /**
     * Each button is visible only when its bit is set in the verified config. The values for back,
     * more and collection match those onClick passes to makeLandscapeComponentSpec.
     */
    private void layoutBaseComponent() {
        boolean backComponentEnable = ComponentsHelper.isEnable(mComponentConfig, 1L);
        mBackImg.setVisibility(backComponentEnable ? View.VISIBLE : View.GONE);

        boolean titleComponentEnable = ComponentsHelper.isEnable(mComponentConfig, 4L);
        mTitleTxt.setVisibility(titleComponentEnable ? View.VISIBLE : View.GONE);

        boolean rightPannelComponentEnable = ComponentsHelper.isEnable(mComponentConfig, 4194304L);
        mOptionMoreImg.setVisibility(rightPannelComponentEnable ? View.VISIBLE : View.GONE);

        boolean collectionEnable = ComponentsHelper.isEnable(mComponentConfig, 512L);
        collection.setVisibility(collectionEnable ? View.VISIBLE : View.GONE);

        boolean shareEnable = ComponentsHelper.isEnable(mComponentConfig, 65536L);
        share.setVisibility(shareEnable ? View.VISIBLE : View.GONE);
    }

    private long verifyConfig(long componentConfig) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", new Object[]{"{LandscapeBaseTopComponent}", ComponentsHelper.debug(componentConfig)});
        }
        // configs of another type fall back to the default top config
        return ComponentSpec.getComponent(ComponentSpec.getType(componentConfig) == Long.MIN_VALUE ? componentConfig
                : LandscapeTopConfigBuilder.DEFAULT);
    }

    /**
     * Order matters: the config must be verified before initBaseComponent applies visibility, and
     * custom views must exist before reLayoutComponent adjusts the margin.
     */
    @Override
    public void initComponentView(long componentConfig) {
        this.mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        if (mBackground != null) {
            mBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes state from the page each time the bar appears. When the context is an
     * IBaseVideoActivity, the collection state is always reread. The title comes from the page for
     * feed videos and from the presenter otherwise, so setPanelComponent must have been called
     * before show() on a non-feed video.
     */
    @Override
    public void show() {
        if (mContext != null && mContext instanceof IBaseVideoActivity) {
            isCollection = ((IBaseVideoActivity) mContext).getCollectionState();
            collection.setSelected(isCollection);
        }
        mComponentLayout.setVisibility(View.VISIBLE);
        if (mBackground != null) {
            mBackground.setVisibility(View.VISIBLE);
        }
        if (isUgcFeedVideo()) {
            if (mContext instanceof IBaseVideoActivity) {
                ugcTitle = ((IBaseVideoActivity) mContext).getUgcFeedTitle();
            }
            mTitleTxt.setText(ugcTitle);
        } else {
            mTitleTxt.setText(mTopPresenter.getTitle());
        }
    }

    /**
     * Player types 2 and 3 count as feed videos. A context that is not an IBaseVideoActivity
     * always counts as non-feed.
     */
    boolean isUgcFeedVideo() {
        if (mContext != null && mContext instanceof IBaseVideoActivity) {
            if (((IBaseVideoActivity) mContext).getVideoPlayerType() == 3
                    || ((IBaseVideoActivity) mContext).getVideoPlayerType() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unchanged verified config skips the relayout. When it does run, reLayoutComponent adds no
     * margin, because the guard is still set from the last inflate.
     */
    @Override
    public void modifyConfig(long newComponentConfig) {
        long verifyComponentConfig = verifyConfig(newComponentConfig);
        if (this.mComponentConfig == verifyComponentConfig) {
            return;
        }

        this.mComponentConfig = verifyComponentConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    /**
     * With mContext cleared, both initBaseComponent and reLayoutComponent return early afterwards.
     */
    @Override
    public void release() {
        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0;
    }

    /**
     * Back and more notify both the presenter and the listener. Collection notifies only the
     * listener and passes the current state, not a toggled one. The button's selected state
     * changes only when the page pushes code 512 or show() rereads it. Share reports the raw code
     * 65536 instead of a landscape spec.
     */
    @Override
    public void onClick(View v) {
        if (v == mBackImg) {
            if (mTopPresenter != null) {
                mTopPresenter.onBackEvent();
            }
            if (mPlayerComponentClickListener != null) {
                long eventSpec = ComponentSpec.makeLandscapeComponentSpec(1L);
                mPlayerComponentClickListener.onPlayerComponentClicked(eventSpec, null);
            }
        } else if (v == mOptionMoreImg) {
            if (mPlayerComponentClickListener != null) {
                long eventSpec = ComponentSpec.makeLandscapeComponentSpec(4194304L);
                mPlayerComponentClickListener.onPlayerComponentClicked(eventSpec, null);
            }
            if (mTopPresenter != null) {
                mTopPresenter.showRightPanel(5);
            }
        } else if (v == collection) {
            if (mPlayerComponentClickListener != null) {
                long eventSpec = ComponentSpec.makeLandscapeComponentSpec(512L);
                mPlayerComponentClickListener.onPlayerComponentClicked(eventSpec, isCollection);
            }
        } else if (v == share) {
            if (mPlayerComponentClickListener != null) {
                mPlayerComponentClickListener.onPlayerComponentClicked(65536L, null);
            }
            if (mTopPresenter != null) {
                mTopPresenter.showRightPanel(9);
            }
        }
    }

    protected void reLayoutComponent() {
        // Skips when no bar was inflated, after release, or when this inflate was already shifted.
        if (mComponentLayout == null || mContext == null || mTopMarginApplied) {
            return;
        }

        int defaultHeight = (int) mContext.getResources().getDimension(R.dimen.comic_video_landscape_top_component_top_margin);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mComponentLayout.getLayoutParams();
        // The margin is added once per inflate. With a 10px margin and a 20px dimension, the bar
        // ends at 30px. A fresh inflate in initBaseComponent starts from the layout's own margin
        // again.
        params.setMargins(params.leftMargin, params.topMargin + defaultHeight, params.rightMargin, params.bottomMargin);

        mComponentLayout.setLayoutParams(params);
        mTopMarginApplied = true;
    }
}
