/*
 * Shows a landscape grid of share platforms and reports the chosen one as a video event. The grid
 * adapter is filled lazily through a posted runnable in init, and only while it is empty. Layer
 * action 7 opens the panel and 3 and 10 close it. Action 8, produced by a tap while the panel is
 * shown, closes it and sends action 10 to restore head and footer layers. State actions 76104 and
 * 767 also close it. Opening and closing animate first and change visibility in the animation
 * listeners.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareGridAdapter;
import org.velreren.basecard.common.share.ShareHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoLandscapeShareLayer extends AbsVideoLayerView implements AdapterView.OnItemClickListener {
    protected TextView mTitleView;
    protected GridView mGridView;
    protected ShareGridAdapter mAdapter;

    protected Animation mInAnimation;
    protected Animation mOutAnimation;

    /**
     * Makes the panel visible only after the slide-in finishes.
     */
    private Animation.AnimationListener mInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(View.VISIBLE);
        }
    };

    private Animation.AnimationListener mOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(View.GONE);
        }
    };

    public CardVideoLandscapeShareLayer(Context context, CardVideoLayerType viewType) {
        super(context, viewType);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_share;
    }

    @Override
    protected void initViews(View root) {
        mTitleView = (TextView) root.findViewById(R.id.card_video_share_title_view);
        mGridView = (GridView) root.findViewById(R.id.card_video_share_grid);

        mAdapter = new ShareGridAdapter(root.getContext(), 0, mGridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mInAnimation = AnimationUtils.loadAnimation(root.getContext(), R.anim.video_right_pop_layer_in);
        mOutAnimation = AnimationUtils.loadAnimation(root.getContext(), R.anim.video_right_pop_layer_out);

        // Starts hidden, so the first show() plays the in-animation.
        setViewVisibility(View.GONE);
    }

    @Override
    public void init() {
        // Runs only while the adapter is empty, so repeated init calls do not reload the platforms
        // once the grid is filled.
        if (mAdapter != null && mAdapter.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    List<String> sharePlatforms = ShareHelper.getUsefulSharePlatforms(true, false);
                    if (!CollectionUtils.isNullOrEmpty(sharePlatforms)) {
                        List<ShareEntity> shareEntities = ShareHelper.Builder.buildShareModulePlatforms(sharePlatforms);
                        // mAdapter is checked again because the runnable runs later than the outer
                        // check. An empty platform or entity list leaves the grid empty, so the
                        // next init retries.
                        if (!CollectionUtils.isNullOrEmpty(shareEntities) && mAdapter != null) {
                            mAdapter.setDataSource(shareEntities);
                            mAdapter.notifyDatasetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer viewLayer, View originView,
                                  CardVideoLayerAction action) {
        if (action.what == 8) {
            if (isShown()) {
                hide();
                showHeadAndFooterLayer();
            }
        } else if (action.what == 3) {
            hide();
        } else if (action.what == 7) {
            show();
        } else if (action.what == 10) {
            hide();
        }
    }

    /**
     * Consumes the tap only while the panel is shown, turning it into layer action 8.
     */
    @Override
    public boolean onSingleTap(View root) {
        super.onSingleTap(root);

        boolean handled;
        if (isShown()) {
            handled = true;
            onVideoLayerEvent(this, root, getLayerAction(8));
        } else {
            handled = false;
        }
        return handled;
    }

    private void showHeadAndFooterLayer() {
        if (mVideoView != null) {
            mVideoView.sendVideoLayerEvent(this, null, getLayerAction(10));
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        if (action.what == 76104 ||
                action.what == 767) {
            hide();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Ignores positions beyond the adapter's current count, since the data may have changed
        // since the grid was laid out.
        if (mAdapter == null || mAdapter.getCount() <= position) {
            return;
        }

        ShareEntity shareEntity = mAdapter.getItem(position);
        if (shareEntity == null || mVideoView == null) {
            return;
        }

        ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
        if (videoEventListener == null) {
            return;
        }

        CardVideoEventData videoEventData = createBaseEventData(11721);
        if (videoEventData == null) {
            return;
        }

        // Hidden immediately without the out-animation, so the panel is already gone when the
        // listener handles the share.
        setViewVisibility(View.GONE);

        videoEventData.obj = shareEntity;
        // The grid position travels in arg1 alongside the chosen share entity.
        videoEventData.arg1 = position;

        // Calls the video view's listener directly with the tapped grid cell as the view, instead
        // of going through the video view's own event method.
        videoEventListener.onVideoEvent(mVideoView, view, videoEventData);
    }

    /**
     * The back key is consumed only to close a visible panel.
     */
    @Override
    public boolean onBackKeyPressed() {
        boolean handled;
        if (getViewVisibility() == View.VISIBLE) {
            handled = true;
            hide();
        } else {
            handled = super.onBackKeyPressed();
        }
        return handled;
    }

    /**
     * Does nothing if already visible. With an animation, visibility is set by mInListener when it
     * ends.
     */
    protected void show() {
        if (getViewVisibility() != View.VISIBLE) {
            if (mInAnimation != null) {
                mInAnimation.setAnimationListener(mInListener);
                startAnimation(mInAnimation);
            } else {
                setViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing unless visible. With an animation, visibility becomes GONE in mOutListener.
     */
    protected void hide() {
        if (getViewVisibility() == View.VISIBLE) {
            if (mOutAnimation != null) {
                mOutAnimation.setAnimationListener(mOutListener);
                startAnimation(mOutAnimation);
            } else {
                setViewVisibility(View.GONE);
            }
        }
    }
}
