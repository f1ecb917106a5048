/*
 * Lets the user choose which controls appear in four player control bars: portrait bottom,
 * portrait top, landscape top and landscape bottom. It then sends each choice to the host
 * activity. onCreateView inflates the layout and binds every checkbox and the four apply buttons.
 * When a button is clicked, onClick calls the apply method for that bar, which reads its
 * checkboxes into a config builder and builds a long. That long goes to the listener together with
 * the bar's "custom" checkbox state. The listener is the attached Context, set in onAttach and
 * cleared in onDetach, so an apply made while detached sends nothing.
 */
package com.iqiyi.agc.videocomponent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.PortraitTopConfigBuilder;

public class SettingFragment extends AcgBaseCompatFragment implements View.OnClickListener {
    /**
     * One apply button per bar; onClick tells them apart by object identity, so each field must
     * hold the exact view that was registered.
     */
    private Button portraitBottomSettingButton;
    private Button portraitTopSettingButton;
    private Button landscapeTopSettingButton;
    private Button landscapeBottomSettingButton;
    /**
     * Checkboxes are read only when their bar's apply button is pressed, so the views themselves
     * hold the pending choices and nothing is copied into fields between clicks.
     */
    private CheckBox portraitBottomPauseCheckBox;
    private CheckBox portraitBottomCurrentPositionCheckBox;
    private CheckBox portraitBottomSeekBarCheckBox;
    private CheckBox portraitBottomDurationCheckBox;
    private CheckBox portraitBottomToLandscapeCheckBox;
    /**
     * Each bar's custom checkbox is kept out of the builder and travels as the separate boolean
     * argument of the listener callback.
     */
    private CheckBox portraitBottomCustomCheckBox;
    private CheckBox portraitTopBackCheckBox;
    private CheckBox portraitTopCustomCheckBox;
    private CheckBox landscapeTopBackCheckBox;
    private CheckBox landscapeTopTitleCheckBox;
    private CheckBox landscapeTopCustomCheckBox;
    private CheckBox landscapeBottomPauseCheckBox;
    private CheckBox landscapeBottomPositionCheckBox;
    private CheckBox landscapeBottomSeekBarCheckBox;
    private CheckBox landscapeBottomRateCheckBox;
    private CheckBox landscapeBottomDolbyCheckBox;
    private CheckBox landscapeBottomSubtitleCheckBox;
    private CheckBox landscapeBottomAudioTrackCheckBox;
    private CheckBox landscapeBottomCustomCheckBox;

    /**
     * Host activity cast in onAttach; null before attach and after detach.
     */
    private OnSettingInteractionListener interactionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base fragment's creation.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.player_fragment_video_setting, container, false);
        portraitBottomPauseCheckBox = rootView.findViewById(R.id.enablePause);
        portraitBottomCurrentPositionCheckBox = rootView.findViewById(R.id.enableCurrentPosition);
        portraitBottomSeekBarCheckBox = rootView.findViewById(R.id.enableSeekBar);
        portraitBottomDurationCheckBox = rootView.findViewById(R.id.enableDuration);
        portraitBottomToLandscapeCheckBox = rootView.findViewById(R.id.enableToLandscape);
        portraitBottomCustomCheckBox = rootView.findViewById(R.id.enableCustomPortraitBottom);
        portraitBottomSettingButton = rootView.findViewById(R.id.btn_portrait_bottom_setting);
        // All four buttons share this fragment as their click listener; onClick sorts them out.
        portraitBottomSettingButton.setOnClickListener(this);
        portraitTopBackCheckBox = rootView.findViewById(R.id.enableBack);
        portraitTopCustomCheckBox = rootView.findViewById(R.id.enableCustomPortraitTop);
        portraitTopSettingButton = rootView.findViewById(R.id.btn_portrait_top_setting);
        portraitTopSettingButton.setOnClickListener(this);
        landscapeTopBackCheckBox = rootView.findViewById(R.id.landscape_enableBack);
        landscapeTopTitleCheckBox = rootView.findViewById(R.id.landscape_enableTitle);
        landscapeTopCustomCheckBox = rootView.findViewById(R.id.enableCustomLandscapeTop);
        landscapeTopSettingButton = rootView.findViewById(R.id.btn_landscape_top_setting);
        landscapeTopSettingButton.setOnClickListener(this);
        landscapeBottomPauseCheckBox = rootView.findViewById(R.id.enableLandcapePause);
        landscapeBottomPositionCheckBox = rootView.findViewById(R.id.enablePosition);
        landscapeBottomSeekBarCheckBox = rootView.findViewById(R.id.enableLandscapeSeekBar);
        landscapeBottomRateCheckBox = rootView.findViewById(R.id.enableRate);
        landscapeBottomDolbyCheckBox = rootView.findViewById(R.id.enableDolby);
        landscapeBottomSubtitleCheckBox = rootView.findViewById(R.id.enableSubtitle);
        landscapeBottomAudioTrackCheckBox = rootView.findViewById(R.id.enableAudioTrack);
        landscapeBottomCustomCheckBox = rootView.findViewById(R.id.enableCustomLandscapeBottom);
        landscapeBottomSettingButton = rootView.findViewById(R.id.btn_landscape_bottom_setting);
        landscapeBottomSettingButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a Context that does not implement the interface fails at once with a
        // RuntimeException, rather than later when a button is clicked.
        if (context instanceof OnSettingInteractionListener) {
            interactionListener = (OnSettingInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IOnSettingInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that apply methods stop calling into an activity that is going away.
        interactionListener = null;
    }

    @Override
    public void onClick(View v) {
        // Reference comparison against the bound buttons; a click from any other view falls
        // through and does nothing.
        if (v == portraitBottomSettingButton) {
            applyPortraitBottomConfig();
        } else if (v == portraitTopSettingButton) {
            applyPortraitTopConfig();
        } else if (v == landscapeTopSettingButton) {
            applyLandscapeTopConfig();
        } else if (v == landscapeBottomSettingButton) {
            applyLandscapeBottomConfig();
        }
    }

    private void applyPortraitBottomConfig() {
        // Each checkbox state is passed to its builder setter, and build() combines them into the
        // long that goes to the host.
        long config = new PortraitBottomConfigBuilder()
                .pauseOrStart(portraitBottomPauseCheckBox.isChecked())
                .currentPosition(portraitBottomCurrentPositionCheckBox.isChecked())
                .seekBar(portraitBottomSeekBarCheckBox.isChecked())
                .duration(portraitBottomDurationCheckBox.isChecked())
                .toLandscape(portraitBottomToLandscapeCheckBox.isChecked())
                .build();
        // Guards the window after onDetach, when the listener has been cleared but the views may
        // still get clicks.
        if (interactionListener != null) {
            interactionListener.onPortraitBottomConfigChanged(config, portraitBottomCustomCheckBox.isChecked());
        }
    }

    private void applyPortraitTopConfig() {
        long config = new PortraitTopConfigBuilder()
                .back(portraitTopBackCheckBox.isChecked())
                .build();
        if (interactionListener != null) {
            interactionListener.onPortraitTopConfigChanged(config, portraitTopCustomCheckBox.isChecked());
        }
    }

    private void applyLandscapeTopConfig() {
        long config = new LandscapeTopConfigBuilder()
                .back(landscapeTopBackCheckBox.isChecked())
                .title(landscapeTopTitleCheckBox.isChecked())
                .build();
        if (interactionListener != null) {
            interactionListener.onLandscapeTopConfigChanged(config, landscapeTopCustomCheckBox.isChecked());
        }
    }

    private void applyLandscapeBottomConfig() {
        // The setters are called in a different order from the fields. The position checkbox
        // drives positionAndDuration and the rate checkbox drives bitStream.
        long config = new LandscapeBottomConfigBuilder()
                .seekBar(landscapeBottomSeekBarCheckBox.isChecked())
                .pauseOrStart(landscapeBottomPauseCheckBox.isChecked())
                .positionAndDuration(landscapeBottomPositionCheckBox.isChecked())
                .bitStream(landscapeBottomRateCheckBox.isChecked())
                .dolby(landscapeBottomDolbyCheckBox.isChecked())
                .subtitle(landscapeBottomSubtitleCheckBox.isChecked())
                .audioTrack(landscapeBottomAudioTrackCheckBox.isChecked())
                .build();
        if (interactionListener != null) {
            interactionListener.onLandscapeBottomConfigChanged(config, landscapeBottomCustomCheckBox.isChecked());
        }
    }

    /**
     * Must be implemented by the activity hosting this fragment. Each method takes one bar's built
     * config and that bar's custom checkbox state.
     */
    public interface OnSettingInteractionListener {
        /**
         * Called only from the portrait bottom apply, after its five checkboxes are folded into
         * config.
         */
        void onPortraitBottomConfigChanged(long config, boolean autoLayoutUnLive);

        void onPortraitTopConfigChanged(long config, boolean autoLayoutUnLive);

        void onLandscapeTopConfigChanged(long config, boolean autoLayoutUnLive);

        void onLandscapeBottomConfigChanged(long config, boolean autoLayoutUnLive);
    }
}
