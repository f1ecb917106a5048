/*
 * Contract for an object that holds a group of video layers. It is initialised, inflates and
 * initialises its layer views, passes taps, back presses, player state events and layer-to-layer
 * events on to its layers, and finds a layer by its type.
 */
package org.velreren.basecard.common.video.view.abs;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

public interface ICardVideoGroupLayerHolder {


    void init();

    void setVisibility(@Visibility int visibility);

    void inflateLayerView();

    void initLayerView();

    boolean onSingleTap(View v);

    boolean onBackKeyPressed();

    void onVideoStateEvent(CardVideoPlayerAction playerAction);

    void onVideoLayerEvent(ICardVideoViewLayer source, View v, CardVideoLayerAction action);

    ICardVideoViewLayer getLayerByType(CardVideoLayerType videoLayerType);

    /**
     * Source-retained marker for visibility ints: it is gone after compilation and lists no
     * allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Visibility{}
}
