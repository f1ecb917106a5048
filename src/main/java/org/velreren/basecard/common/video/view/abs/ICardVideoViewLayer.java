/*
 * Contract for one control layer over a card video. A layer has a type, a root view and a content
 * view, its own Handler, and a visibility typed with the holder's Visibility marker. It is bound
 * to its video view with setCardVideoView and takes the same tap, back, state and layer events as
 * the holder.
 */
package org.velreren.basecard.common.video.view.abs;

import android.os.Handler;
import android.view.View;

import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

public interface ICardVideoViewLayer {

    void init();

    View getView();

    CardVideoLayerType getVideoLayerType();

    CardVideoLayerAction getLayerAction(int index);

    void inflateContentView();

    void initContentView();

    Handler getHandler();

    boolean onBackKeyPressed();

    void setViewVisibility(@ICardVideoGroupLayerHolder.Visibility int visibility);

    View getContentView();

    @ICardVideoGroupLayerHolder.Visibility
    int getViewVisibility();

    void setCardVideoView(ICardVideoView cardVideoView);

    <T> T findViewById(String contentViewElementId);

    void onVideoStateEvent(CardVideoPlayerAction playerAction);

    void onVideoLayerEvent(ICardVideoViewLayer source, View v, CardVideoLayerAction action);

    boolean performViewListener();

    boolean onSingleTap(View v);
}
