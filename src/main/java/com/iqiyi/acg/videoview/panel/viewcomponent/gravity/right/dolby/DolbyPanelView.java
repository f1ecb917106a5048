/*
 * Shows the Dolby panel by inflating its layout into the container and starting the intro
 * animation at once. initView inflates and then calls showDolbyAnimation. That method picks the
 * Atmos or plain icon from the presenter's audio track and scales the path to the space between
 * the anchor and the right screen edge. Without a presenter, no animation runs.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.dolby;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.player.utils.ContextUtils2;
import com.iqiyi.acg.player.utils.PlayToolsHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.pushsdk.log.DebugLog;

public class DolbyPanelView implements RightPanelDolbyContract$IView {
    private Context context;
    private ViewGroup container;
    private View rootView;
    private View openingAnimationView;
    private IDolbyPresenter presenter;
    /**
     * Anchor as {x, y} in pixels; any other length keeps the animation's default start and widths.
     */
    private int[] location;
    private DolbyAnimation dolbyAnimation;

    public DolbyPanelView(Context context, ViewGroup container, int[] location) {
        this.context = context;
        this.container = container;
        this.location = location;
    }

    @Override
    public void hideView() {

    }

    @Override
    public void initView() {
        ContextUtils2.wrapContext(context);
        rootView = View.inflate(context, R.layout.player_right_area_dolby, container);
        openingAnimationView = rootView.findViewById(R.id.player_landscape_dolby_opening_animation);
        showDolbyAnimation();
    }

    private void showDolbyAnimation() {
        if (presenter == null) {
            return;
        }
        // Created once and reused, so later calls restart the same animation object on the same
        // view.
        if (dolbyAnimation == null) {
            dolbyAnimation = new DolbyAnimation(openingAnimationView);
        }
        AudioTrackInfo audioTrackInfo = presenter.getAudioTrackInfo();
        if (presenter.isSupportAtmos(audioTrackInfo)) {
            dolbyAnimation.setAtmosIcon(true);
        } else {
            dolbyAnimation.setAtmosIcon(false);
        }
        int iconHeight = PlayToolsHelper.dpToPx(42);
        if (location != null && location.length == 2) {
            int screenWidth = DeviceUtils.getScreenWidth(context);
            // Example: screen width 1920 and anchor x 1200 give length 720 and arcs of 240, 120
            // and 90 px, so the view ends at x 1650; the start sits 42 dp above the anchor.
            int length = screenWidth - location[0];
            dolbyAnimation.setStartPosition(location[0], location[1] - iconHeight);
            dolbyAnimation.setSegmentWidths(length / 3, length / 6, length / 8);
            dolbyAnimation.setUpHeight(PlayToolsHelper.dpToPx(40));
            DebugLog.d("dolby", "location X = " + location[0]," ; location Y = ", location[1], " ; iconHeight = ", iconHeight, " ; length = ", length);
        }
        dolbyAnimation.startAnimation();
    }

    @Override
    public void setPresenter(IDolbyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateView() {

    }

}
