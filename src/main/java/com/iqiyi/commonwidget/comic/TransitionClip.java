/*
 * Pairs a draft clip with the transition applied to it. The clip is fixed, while the transition
 * can be reassigned, and a null or missing transition becomes NON.
 */
package com.iqiyi.commonwidget.comic;

import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;

public class TransitionClip {

    public final DraftClip clip;
    public MusesTransition transition;

    public TransitionClip(DraftClip clip) {
        this(clip, MusesTransition.NON);
    }

    /**
     * Delegates to the clip, so a TransitionClip built with a null clip throws here.
     */
    public String getThumbnail() {
        return clip.getThumb();
    }

    public TransitionClip(DraftClip clip, MusesTransition transition) {
        this.clip = clip;
        if (transition == null) {
            this.transition = MusesTransition.NON;
        } else {
            this.transition = transition;
        }
    }
}
