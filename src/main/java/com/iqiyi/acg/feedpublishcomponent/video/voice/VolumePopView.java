/*
 * Lets the user pick a volume in two modes: a button row with back and volume, and an edit mode
 * with the seek bar, sure button and title. It returns to the button row each time it becomes
 * visible. The volume button switches to edit mode, sure reports the seek bar progress and
 * switches back, and back reports -1. Clicks on the root view land in onClick, match no button and
 * are only consumed.
 */
package com.iqiyi.acg.feedpublishcomponent.video.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.video.MusesImageActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

public class VolumePopView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private VolumeListener listener;
    private View backButton;
    private View volumeButton;
    private IndicatorSeekBar volumeSeekBar;
    private ImageView sureButton;
    private TextView titleText;

    public interface VolumeListener {
        void onVolumeSelected(int volume);
    }

    public VolumePopView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        if(context instanceof MusesImageActivity){
            AcgLog2.warn("dev_user", "VolumePopView.initView()");
        }
        rootView = inflate(context, R.layout.view_volume_pop, this);
        rootView.setOnClickListener(this);
        backButton = rootView.findViewById(R.id.volume_pop_btn_back);
        backButton.setOnClickListener(this);
        volumeButton = rootView.findViewById(R.id.volume_pop_btn_volume);
        volumeButton.setOnClickListener(this);
        volumeSeekBar = rootView.findViewById(R.id.volume_pop_seek);
        // The progress listener only logs; the value is read from the seek bar when sure is
        // pressed.
        volumeSeekBar.setOnProgressChangeListener((progress, fromUser) ->
                AcgLog2.warn("dev_user", "VolumePopView.onProgressChanged()" +
                        ", progress = " + progress + ", fromUser = " + fromUser));
        sureButton = rootView.findViewById(R.id.volume_pop_btn_sure);
        sureButton.setOnClickListener(this);
        titleText = rootView.findViewById(R.id.volume_pop_title);
    }

    private void setVolumeSeekBarVisible(boolean visible) {
        // Each mode shows one group only: true hides back and volume and shows the seek bar, sure
        // and title, and false does the reverse.
        backButton.setVisibility(visible ? GONE : VISIBLE);
        volumeButton.setVisibility(visible ? GONE : VISIBLE);
        volumeSeekBar.setVisibility(visible ? VISIBLE : GONE);
        sureButton.setVisibility(visible ? VISIBLE : GONE);
        titleText.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // The listener hears before the mode switch; back sends -1 and leaves any hiding of the
        // panel to the listener.
        if (v == sureButton) {
            if (null != listener) {
                listener.onVolumeSelected(volumeSeekBar.getProgress());
            }
            setVolumeSeekBarVisible(false);
        } else if (v == backButton) {
            if (null != listener) {
                listener.onVolumeSelected(-1);
            }
        } else if (v == volumeButton) {
            setVolumeSeekBarVisible(true);
        }
    }

    public void setSeekBarProgress(int progress) {
        // Values outside 0 to 100 are ignored and leave the bar unchanged; for example, 120 does
        // nothing.
        if(progress >= 0 && progress <= 100){
            volumeSeekBar.setProgress(progress);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setVolumeSeekBarVisible(false);
        }
    }

    public void setVolumeListener(VolumeListener listener){
        this.listener = listener;
    }

    public VolumePopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
