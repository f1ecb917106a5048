/*
 * Lays out recorded voice segments along a horizontal timeline, starting half a screen in from the
 * left, and shows a clickable tip while no segment is on screen. Each recording follows a fixed
 * order of calls: appendBar adds a segment at a pixel offset and remembers its start time,
 * setCurrentBarWidth grows it as the pointer moves, and addVoiceRecord stores a VoiceInfo with its
 * pixel and time ranges. Tapping a segment selects it, or clears any selection that already
 * exists, and reports through VoiceBarListener. Tapping the bar itself clears all selections
 * without notifying. Selection and removal look only at segments registered by addVoiceRecord.
 */
package com.iqiyi.acg.feedpublishcomponent.video.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.video.record.SoundRecorder;
import com.iqiyi.acg.feedpublishcomponent.video.record.SoundRecordingItem;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MusesVoiceBar extends RelativeLayout {
    private final Context context;
    /**
     * Entries kept in recording order. getVoiceLists returns this same list object.
     */
    private List<VoiceInfo> voiceLists = new ArrayList<>();
    /**
     * Start time in ms of the segment being recorded; appendBar saves it and addVoiceRecord reads
     * it.
     */
    private int startOffset;
    /**
     * The segment most recently added by appendBar; setCurrentBarWidth and addVoiceRecord act on
     * it.
     */
    private ItemMusesVoiceBar currentItem;
    /**
     * Counts appendBar calls and is never decremented, so ids and default titles keep increasing
     * after removals.
     */
    private int voiceCount = 0;
    private VoiceBarListener listener;
    private LinearLayout tipContent;

    public MusesVoiceBar(Context context) {
        this(context, null);
    }

    public MusesVoiceBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusesVoiceBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // Shifts every segment right by half the screen width; setBarWidth adds the same half
        // width to the total width.
        setPadding(ScreenUtils.getScreenWidth() / 2,0,0,0);
        LayoutInflater
                .from(context).inflate(R.layout.view_muses_voice_tip_bar, this);

        tipContent = (LinearLayout) findViewById(R.id.view_content);
        tipContent.setVisibility(View.VISIBLE);
        tipContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (listener != null){
                        listener.onTipClicked();
                    }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    deselectAll();
            }
        });
    }

    public List<VoiceInfo> getVoiceLists(){
        return voiceLists;
    }

    public void setBgVisit(boolean visit){
        if (tipContent != null){
            tipContent.setVisibility(visit ? VISIBLE : GONE);
        }
    }

    public void setOnMusesVoiceBarListener(VoiceBarListener listener){
        this.listener = listener;
    }

    /**
     * barWidth becomes the new segment's left margin, not its width. The segment stays at
     * WRAP_CONTENT width until setCurrentBarWidth assigns one.
     */
    public void appendBar(int barWidth, int startMS) {
        hideTip();
        voiceCount++;
        startOffset = startMS;
        currentItem = createVoiceBar(barWidth);
        addView(currentItem);
    }

    public void deselectAll(){
        if (voiceLists != null && !voiceLists.isEmpty()){
            for (VoiceInfo voiceInfo : voiceLists){
                if (voiceInfo.voiceBarView != null){
                    voiceInfo.voiceBarView.setUnSelected();
                }
            }
        }
    }

    private ItemMusesVoiceBar createVoiceBar(int margin) {
        ItemMusesVoiceBar voiceBar = new ItemMusesVoiceBar(context);
        voiceBar.setUnSelected();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.setMargins(margin,0,0,0);
        voiceBar.setLayoutParams(params);
        voiceBar.setOnClickListener(new OnClickListener() {
            // Persists on this listener between clicks, and is only ever set to this bar's own
            // entry or to null.
            private VoiceInfo voiceInfo;
            @Override
            public void onClick(View view) {

                // If any registered segment is already selected, the tap only clears it and
                // reports null, even when a different segment was tapped. Example: A is selected
                // and B is tapped, so A is deselected and B stays unselected.
                if (voiceLists != null && !voiceLists.isEmpty()){
                    for (VoiceInfo itemVoiceInfo : voiceLists){
                        if (itemVoiceInfo.voiceBarView != null
                                && itemVoiceInfo.voiceBarView.getIsSelected()){
                            itemVoiceInfo.voiceBarView.setUnSelected();
                            if (listener != null){
                                voiceInfo = null;
                                listener.onVoiceSelected(null);
                            }
                            return;
                        }
                        if (itemVoiceInfo.voiceBarView == voiceBar){
                            voiceInfo = itemVoiceInfo;
                        }
                    }
                    // A segment that addVoiceRecord has not registered yet ignores taps.
                    if (voiceInfo == null){
                        return;
                    }
                    if (!voiceInfo.voiceBarView.getIsSelected()){
                        voiceInfo.voiceBarView.setSelected();
                    }
                    if (listener != null){
                        listener.onVoiceSelected(voiceInfo);
                    }
                }
            }
        });
        return voiceBar;
    }


    public void setBarWidth(int pointerPos) {
        // Requires this view's parent to be a LinearLayout, or the cast fails. The total width is
        // the pointer position plus the half-screen left padding.
        LinearLayout.LayoutParams voiceBarParams = (LinearLayout.LayoutParams) getLayoutParams();
        voiceBarParams.width = pointerPos + ScreenUtils.getScreenWidth()/2 ;
        setLayoutParams(voiceBarParams);
    }

    public void setCurrentBarWidth(int pointerPos){
        if(currentItem == null){
            return;
        }
        ViewGroup.LayoutParams barParam = currentItem.getLayoutParams();
        // The width only grows: a smaller pointer position leaves it unchanged. On the first call
        // the width still holds WRAP_CONTENT, which is negative, so any non-negative position is
        // accepted.
        if (pointerPos < barParam.width){
            return;
        }
        barParam.width = pointerPos;

        // The title is set from 200 px, but the item's onLayout hides it at 210 px or less, so the
        // title first shows once the segment is wider than 210 px.
        if (barParam.width >= 200){
            currentItem.setTitle("录音"+voiceCount);
        }

        currentItem.setLayoutParams(barParam);
    }


    /**
     * Must follow appendBar, because it reads currentItem without a null check and takes
     * startOffset from that call.
     */
    public void addVoiceRecord(int pointerMS, SoundRecordingItem recordingItem, int pointerPos) {

        VoiceInfo voiceInfo = new VoiceInfo();
        voiceInfo.voiceId = voiceCount;
        voiceInfo.identifyCode = voiceCount;
        voiceInfo.endX = pointerPos;


        // The start pixel is worked back from the end. Example: pointerPos 800 with a segment
        // width of 300 gives startX 500.
        voiceInfo.startX = pointerPos - currentItem.getLayoutParams().width;

        voiceInfo.voiceBarView = currentItem;
        voiceInfo.soundRecordingItem = recordingItem;
        voiceInfo.startMillis = startOffset;
        voiceInfo.endMillis = pointerMS;
        voiceInfo.duration = voiceInfo.endMillis - voiceInfo.startMillis;
        // Every new record starts at volume 50.
        voiceInfo.volume = 50;

        if (voiceLists == null){
            voiceLists = new ArrayList<>();
        }
        voiceLists.add(voiceInfo);
    }

    public void removeVoice(VoiceInfo delVoice) {
        if (delVoice == null){
            return;
        }
        if (voiceLists != null && !voiceLists.isEmpty()){
            // removeView and remove both run without checking that delVoice belongs to this bar.
            // Only a non-empty list reaches this point.
            removeView(delVoice.voiceBarView);
            voiceLists.remove(delVoice);
            if (listener != null){
                listener.onVoiceListChanged();
            }
            // The tip comes back once the last segment is removed.
            if (voiceLists.isEmpty()){
                if (tipContent != null){
                    tipContent.setVisibility(VISIBLE);
                }
            } else {
                if (tipContent != null){
                    tipContent.setVisibility(GONE);
                }
            }
        }
    }

    private void hideTip() {
        if (tipContent != null){
            tipContent.setVisibility(GONE);
        }
    }


    public void setPointerPostion(int pointerPos) {
    }

    public void stopRecording(){
        // Clears the recordings held by SoundRecorder; voiceLists and the segment views here are
        // left as they are.
        SoundRecorder.clearRecordings();
    }


    public interface VoiceBarListener{

        void onTipClicked();

        void onVoiceSelected(VoiceInfo voiceInfo);

        void onVoiceListChanged();
    }
}
