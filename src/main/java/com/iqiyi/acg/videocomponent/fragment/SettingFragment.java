/*
 * A settings screen that turns checkbox states into long values for four player control panels
 * (portrait top, portrait bottom, landscape top, landscape bottom) and hands them to the host.
 * onCreateView binds every checkbox and button. Each group's button reaches a matching notify
 * method through onClick. That method feeds the group's checkboxes into its config builder, builds
 * a long, and passes it to the listener together with the group's "custom" checkbox. The listener
 * is the host context, set in onAttach and cleared in onDetach, so notifications reach the host
 * only while the fragment is attached.
 */
package com.iqiyi.acg.videocomponent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitTopConfigBuilder;

/**
 * 播放器配置项
 */
public class SettingFragment extends AcgBaseCompatFragment implements View.OnClickListener {
    /*竖屏底部控件配置*/
    private CheckBox portraitPauseCheckBox;
    private CheckBox portraitCurrentPositionCheckBox;
    private CheckBox portraitSeekBarCheckBox;
    private CheckBox portraitDurationCheckBox;
    private CheckBox portraitToLandscapeCheckBox;
    private CheckBox portraitCustomBottomCheckBox;
    private Button portraitBottomSettingButton;
    /*竖屏顶部控件配置*/
    private CheckBox portraitBackCheckBox;
    private CheckBox portraitCustomTopCheckBox;
    private Button portraitTopSettingButton;
    /*横屏顶部控件配置*/
    private CheckBox landscapeBackCheckBox;
    private CheckBox landscapeTitleCheckBox;
    private CheckBox landscapeCustomTopCheckBox;
    private Button landscapeTopSettingButton;
    /*横屏底部控件配置*/
    private CheckBox landscapePauseCheckBox;
    private CheckBox landscapePositionCheckBox;
    private CheckBox landscapeSeekBarCheckBox;
    private CheckBox landscapeRateCheckBox;
    private CheckBox landscapeDolbyCheckBox;
    private CheckBox landscapeSubtitleCheckBox;
    private CheckBox landscapeAudioTrackCheckBox;
    private CheckBox landscapeCustomBottomCheckBox;
    private Button landscapeBottomSettingButton;

    /**
     * The host callback. It is non-null only between onAttach and onDetach, which is why every
     * notify method checks it before calling.
     */
    private OnSettingInteractionListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.player_fragment_video_setting, container, false);

        //竖屏底部控件配置
        portraitPauseCheckBox = view.findViewById(R.id.enablePause);
        portraitCurrentPositionCheckBox = view.findViewById(R.id.enableCurrentPosition);
        portraitSeekBarCheckBox = view.findViewById(R.id.enableSeekBar);
        portraitDurationCheckBox = view.findViewById(R.id.enableDuration);
        portraitToLandscapeCheckBox = view.findViewById(R.id.enableToLandscape);
        portraitCustomBottomCheckBox = view.findViewById(R.id.enableCustomPortraitBottom);
        portraitBottomSettingButton = view.findViewById(R.id.btn_portrait_bottom_setting);
        portraitBottomSettingButton.setOnClickListener(this);

        //竖屏顶部控件配置
        portraitBackCheckBox = view.findViewById(R.id.enableBack);
        portraitCustomTopCheckBox = view.findViewById(R.id.enableCustomPortraitTop);
        portraitTopSettingButton = view.findViewById(R.id.btn_portrait_top_setting);
        portraitTopSettingButton.setOnClickListener(this);

        //横屏顶部控件配置
        landscapeBackCheckBox = view.findViewById(R.id.landscape_enableBack);
        landscapeTitleCheckBox = view.findViewById(R.id.landscape_enableTitle);
        landscapeCustomTopCheckBox = view.findViewById(R.id.enableCustomLandscapeTop);
        landscapeTopSettingButton = view.findViewById(R.id.btn_landscape_top_setting);
        landscapeTopSettingButton.setOnClickListener(this);

        //横屏底部控件配置
        landscapePauseCheckBox = view.findViewById(R.id.enableLandcapePause);
        landscapePositionCheckBox = view.findViewById(R.id.enablePosition);
        landscapeSeekBarCheckBox = view.findViewById(R.id.enableLandscapeSeekBar);
        landscapeRateCheckBox = view.findViewById(R.id.enableRate);
        landscapeDolbyCheckBox = view.findViewById(R.id.enableDolby);
        landscapeSubtitleCheckBox = view.findViewById(R.id.enableSubtitle);
        landscapeAudioTrackCheckBox = view.findViewById(R.id.enableAudioTrack);
        landscapeCustomBottomCheckBox = view.findViewById(R.id.enableCustomLandscapeBottom);
        landscapeBottomSettingButton = view.findViewById(R.id.btn_landscape_bottom_setting);
        landscapeBottomSettingButton.setOnClickListener(this);

        return view;
    }


    /**
     * Each callback receives the long built from one group's checkboxes, plus whether that group's
     * custom checkbox is ticked. The custom flag is kept out of the long.
     */
    public interface OnSettingInteractionListener {
        void onPortraitTopConfigChanged(long config,
                                        boolean customEnable);

        void onPortraitBottomConfigChanged(long config,
                                           boolean customEnable);

        void onLandscapeTopConfigChanged(long config,
                                         boolean customEnable);

        void onLandscapeBottomConfigChanged(long config,
                                            boolean customEnable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException, not later when a button is clicked.
        if (context instanceof OnSettingInteractionListener) {
            listener = (OnSettingInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() +
                    " must implement IOnSettingInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached host from being held. Later clicks then build
        // a config but notify no one.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored buttons. Any other view that reaches
        // this listener is ignored.
        if (v == portraitBottomSettingButton) {
            notifyPortraitBottomConfig();

        } else if (v == portraitTopSettingButton) {
            notifyPortraitTopConfig();

        } else if (v == landscapeTopSettingButton) {
            notifyLandscapeTopConfig();

        } else if (v == landscapeBottomSettingButton) {
            notifyLandscapeBottomConfig();
        }
    }

    private void notifyPortraitBottomConfig() {
        // Five portrait-bottom checkboxes feed the builder. portraitCustomBottomCheckBox is not
        // part of the long and is passed separately.
        long config = new PortraitBottomConfigBuilder()
                .pauseOrStart(portraitPauseCheckBox.isChecked())
                .currentPosition(portraitCurrentPositionCheckBox.isChecked())
                .seekBar(portraitSeekBarCheckBox.isChecked())
                .duration(portraitDurationCheckBox.isChecked())
                .toLandscape(portraitToLandscapeCheckBox.isChecked())
                .build();
        if (listener != null) {
            listener.onPortraitBottomConfigChanged(config,
                    portraitCustomBottomCheckBox.isChecked());
        }
    }

    private void notifyPortraitTopConfig() {
        // The portrait top config depends on a single checkbox, the back button.
        long config = new PortraitTopConfigBuilder()
                .back(portraitBackCheckBox.isChecked())
                .build();
        if (listener != null) {
            listener.onPortraitTopConfigChanged(config,
                    portraitCustomTopCheckBox.isChecked());
        }
    }

    private void notifyLandscapeTopConfig() {
        // The landscape top config is built from the back and title checkboxes. The custom-top
        // checkbox is sent alongside it.
        long config = new LandscapeTopConfigBuilder()
                .back(landscapeBackCheckBox.isChecked())
                .title(landscapeTitleCheckBox.isChecked())
                .build();
        if (listener != null) {
            listener.onLandscapeTopConfigChanged(config,
                    landscapeCustomTopCheckBox.isChecked());
        }
    }

    private void notifyLandscapeBottomConfig() {
        // Seven landscape-bottom checkboxes feed the builder: seek bar, pause, position/duration,
        // rate as bitStream, Dolby, subtitle and audio track. The custom-bottom checkbox is sent
        // separately.
        long config = new LandscapeBottomConfigBuilder()
                .seekBar(landscapeSeekBarCheckBox.isChecked())
                .pauseOrStart(landscapePauseCheckBox.isChecked())
                .positionAndDuration(landscapePositionCheckBox.isChecked())
                .bitStream(landscapeRateCheckBox.isChecked())
                .dolby(landscapeDolbyCheckBox.isChecked())
                .subtitle(landscapeSubtitleCheckBox.isChecked())
                .audioTrack(landscapeAudioTrackCheckBox.isChecked())
                .build();
        if (listener != null) {
            listener.onLandscapeBottomConfigChanged(config,
                    landscapeCustomBottomCheckBox.isChecked());
        }
    }
}
