/*
 * Plays a video in place of an image widget. The inherited image shows until a click, which
 * borrows a shared player view from the block registry, moves it into the nearest ancestor
 * ViewGroup and starts it with the click event's anime id. Dispatcher events of type 6 stop play
 * and detach the player, and stopPlay drops the reference so the next click fetches the player
 * again.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.video.control.PlayerViewControl;

public class VideoCreator extends ImageWidgetCreator {

    //播放视频的view
    private PlayerViewControl mIVideo;

    public VideoCreator(BlockContext blockContext) {
        super(blockContext);
        // A held but unconfigured player is left alone; with no player held, stopPlay does
        // nothing.
        blockContext.getDispatcher().addListener((type, bundle) -> {
            if (type == 6) {
                if (mIVideo != null && !mIVideo.isConfigured()) {
                    return;
                }
                stopPlay();
            }
        });
    }

    /**
     * 向上查找最近的ViewGroup
     */
    private ViewGroup getParentGroup(AbsCreator creator) {
        // The walk starts at this creator's own view and climbs parents until one is a ViewGroup,
        // returning null past the top.
        if (creator == null) {
            return null;
        }
        if (creator.getView() instanceof ViewGroup) {
            return (ViewGroup) creator.getView();
        } else {
            return getParentGroup(creator.getParent());
        }
    }

    private PlayerViewControl getVideoView() {
        if (mIVideo == null) {
            mIVideo = (PlayerViewControl) getBlockContext().getRegistry().call("get_videoview", null);
        }
        //视频view不在当前父容器中时，移到当前父容器
        ViewGroup container = getParentGroup(VideoCreator.this);
        // The player is moved only when it is not already a child of this container: it is
        // stopped, detached from any old parent, and added with params from mCssBean's layout. A
        // second call in a row finds it in place and moves nothing.
        if (mIVideo != null && container != null && container.indexOfChild(mIVideo.getView()) == -1) {
            mIVideo.stop();
            if (mIVideo.getView() != null && mIVideo.getView().getParent() != null) {
                ((ViewGroup) mIVideo.getView().getParent()).removeView(mIVideo.getView());
            }
            container.addView(mIVideo.getView(),
                    generateDefaultLayoutParams(mCssBean.getLayout()));
        }
        return mIVideo;
    }

    private synchronized void startPlay() {
        if (getParent() == null || getParent().getView() == null) {
            return;
        }
        // Without a parent view or an anime id a click plays nothing, though onClick still sends
        // the pingback.
        if (getClickEvent().eventParam == null
                || TextUtils.isEmpty(getClickEvent().eventParam.animeId)) {
            return;
        }
        if (getVideoView() != null) {
            getVideoView().start(getClickEvent().eventParam.animeId);
        }
    }

    @Override
    public void onClick(View view) {
        startPlay();
        //发送pingback
        sendPingback();
    }

    public synchronized void stopPlay() {
        if (mIVideo != null) {
            mIVideo.stop();
            ViewGroup container = getParentGroup(VideoCreator.this);
            if (container != null) {
                container.removeView(mIVideo.getView());
            }
            // Clearing the field makes the next start ask the registry for the player again.
            mIVideo = null;
        }
    }
}
