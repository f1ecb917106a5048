/*
 * Derives whether the slide image may appear from enabled and attached, and calls setVisible only
 * when that result changes. Animated show and hide go through only while it is shown. pinned stops
 * animated hides. detach drops the animator without refreshing, so the view keeps its last
 * visibility.
 */
package com.iqiyi.acg.comic.creader.slide;

import com.facebook.drawee.view.SimpleDraweeView;

public class SlideVisibilityController {

    private SlideAnimator slider;

    private boolean enabled = true;
    private boolean attached = true;
    private boolean pinned = false;

    private boolean shown = true;//内部实际显示状态；


    public SlideVisibilityController(SimpleDraweeView imageView) {
        slider = new SlideAnimator(imageView);
    }

    private void refresh() {
        boolean shown = enabled && attached;
        // XOR is true only on a change, so repeated suspend or resume calls do nothing.
        if (this.shown ^ shown) {
            this.shown = shown;
            if (slider != null)
                slider.setVisible(shown);
        }
    }

    public void detach() {
        attached = false;
        slider = null;
    }

    public void suspend() {
        attached = false;
        refresh();
    }


    public void resume() {
        attached = true;
        refresh();
    }

    public void hide() {
        if (!shown)
            return;

        // A pinned image stays out during hide requests.
        if (!pinned && slider != null) {
            slider.hide();
        }
    }

    public void show() {
        if (!shown || slider == null)
            return;

        slider.show();
    }

}
