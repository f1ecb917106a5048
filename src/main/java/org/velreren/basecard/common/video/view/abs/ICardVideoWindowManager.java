/*
 * Contract for moving a card's video view between window modes: it changes mode, takes a
 * PtrSimpleLayout parent, adds, relocates and removes the view, and exposes its container.
 */
package org.velreren.basecard.common.video.view.abs;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleLayout;

public interface ICardVideoWindowManager {

    boolean changeWindMode(CardVideoWindowMode mode);

    void setCardVideoWindowManagerParent(PtrSimpleLayout parent);

    void addVideoView(View videoView, Rect lastRect);

    void updateVideoViewFrameLocation(Rect location);

    void removeVideoView(View videoView);

    ViewGroup getVideoContainerLayout();
}
