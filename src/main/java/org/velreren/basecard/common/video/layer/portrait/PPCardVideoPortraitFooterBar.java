/*
 * Minimal footer layer that shows the time remaining and an animated playing marker, driven only
 * by player state actions. Layout and drawable ids are looked up by name through mResourcesTool.
 * onVideoStateEvent routes actions to onResume, onPause or onProgress and hides the whole layer
 * for any other action, so the layer stays visible only while one of those four action codes keeps
 * arriving.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

public class PPCardVideoPortraitFooterBar extends AbsVideoLayerView implements View.OnClickListener {

    protected TextView mTime;
    protected ImageView mAnimPic;
    /**
     * Frame animation loaded once in initViews and shared by onPause and onResume, which stop and
     * start it.
     */
    private AnimationDrawable mLightPlayInfoAnmi;

    public PPCardVideoPortraitFooterBar(Context mContext, CardVideoLayerType type) {
        super(mContext, type);
    }

    @Override
    protected int getLayoutId() {
        return mResourcesTool.getResourceIdForLayout("pp_card_video_footer_default");
    }


    @Override
    protected void initViews(View rootView) {
        mTime = (TextView) rootView.findViewById(R.id.durationTime);
        mAnimPic = (ImageView) ViewUtils.findViewById(rootView, "animPic");
        mLightPlayInfoAnmi = ((AnimationDrawable) getContext().getResources().getDrawable(mResourcesTool.getResourceIdForDrawable("pp_card_video_play_mark_anmi")));
        mAnimPic.setImageDrawable(mLightPlayInfoAnmi);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void init() {
        setViewVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        switch (action.what) {
            case 769:
            case 7611:
                onResume();
                break;
            case 7610:
                onPause();
                break;
            // progress update: arg1 is the current position, arg2 the duration
            case 76100:
                onProgress(action);
                break;
            default:
                // Every other action code hides the layer until the next matching action makes it
                // visible again.
                setViewVisibility(View.GONE);
                break;
        }
    }

    protected void onProgress(CardVideoPlayerAction action){
        setViewVisibility(View.VISIBLE);
        if (action != null){
            int currentTime = action.arg1;
            int duration = action.arg2;
            // The remaining time is divided by 1000 and truncated to whole seconds; e.g. duration
            // 90000 and position 30500 give 59500 / 1000 = 59, shown as "00:59". Out-of-range
            // values keep the old text, but the layer is still made visible.
            if (duration > 0 && currentTime >= 0 && duration >= currentTime){
                String videoDuration = getVideoDurationString((duration - currentTime)/1000);
                mTime.setText(videoDuration);
            }
        }
    }

    /**
     * Formats seconds as mm:ss, prefixed with unpadded hours when there is at least one hour;
     * minutes and seconds are zero-padded to two digits. E.g. 3725 gives h=1, m=(3725-3600)/60=2,
     * s=125-120=5, so "1:02:05"; 65 gives "01:05"; zero or negative gives "00:00".
     */
    public static String getVideoDurationString(int videoDuration) {
        String time;
        if (videoDuration <= 0) {
            time = "00:00";
        }else {
            int time_h = videoDuration / 3600;
            int time_m = (videoDuration - (time_h * 3600)) / 60;
            int time_s = (videoDuration - (time_h * 3600)) - time_m * 60;

            StringBuilder sb = new StringBuilder();
            if (time_h > 0)
                sb.append(time_h + ":");

            if (time_m < 10) {
                sb.append("0" + time_m + ":");
            } else
                sb.append(time_m + ":");

            if (time_s < 10)
                sb.append("0" + time_s);
            else
                sb.append(Integer.toString(time_s));

            time = sb.toString();
        }

        return time;
    }

    protected void onPause() {
        setViewVisibility(View.VISIBLE);
        // Pausing keeps the layer visible but hides the marker and stops its animation; onResume
        // reverses both.
        mAnimPic.setVisibility(View.GONE);
        mLightPlayInfoAnmi.stop();
    }

    protected void onResume() {
        setViewVisibility(View.VISIBLE);
        mAnimPic.setVisibility(View.VISIBLE);
        mLightPlayInfoAnmi.start();
    }

}
