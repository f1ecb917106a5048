/*
 * Backs the audio track list in the right panel with one row per distinct language. Rows are built
 * from the AudioTrackInfo given at construction. The current track's language is marked selected
 * and made unclickable, and a click on any other row passes that row's track to the
 * ServiceClickListener.
 */
package com.iqiyi.acg.videoview.panelservice.audiotrack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.ServiceClickListener;
import org.velreren.pluginlibrary.utils.ContextUtils;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import org.velreren.basecore.utils.ResourcesTool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.teldetix.video.constants.PlayerConstants;
import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.StringUtils;

public class PlayerAudioTrackAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity mActivity;
    private AudioTrackInfo mAudioTrackInfo;
    private int mChosenLangId;
    private List<AudioTrack> mLanguages;
    private ServiceClickListener<AudioTrack> mServiceClickListener;
    public PlayerAudioTrackAdapter(Activity activity, AudioTrackInfo trackInfo, ServiceClickListener listener){
        mActivity = activity;
        mAudioTrackInfo = trackInfo;
        mServiceClickListener = listener;
        setData(mAudioTrackInfo);
    }

    /**
     * Null info is ignored. The row list is rebuilt from the info stored by the constructor, not
     * from this argument; only the selected language is read from info. It stays as before
     * (initially 0) when info has no current track.
     */
    public void setData(AudioTrackInfo info){
        if (info == null)
            return;
        setLanguages();
        AudioTrack selectAudio = info.getCurrentAudioTrack();
        if (selectAudio != null){
            this.mChosenLangId = selectAudio.getLanguage();
        }
    }

    /**
     * Keeps the first track seen for each language, in source order: tracks with languages 1, 2, 1
     * give two rows, the first track for 1 and the track for 2. A null track list leaves the
     * previous rows as they were.
     */
    private void setLanguages(){
        List<AudioTrack> audios = mAudioTrackInfo.getAllAudioTracks();
        if (audios == null){
            return;
        }
        HashSet<Integer> languages = new HashSet<>();
        if (mLanguages == null){
            mLanguages = new ArrayList<AudioTrack>();
        }else{
            mLanguages.clear();
        }

        for (AudioTrack at : audios){
            if (languages.add(at.getLanguage())){
                mLanguages.add(at);
            }
        }
    }

    @Override
    public int getCount() {
        if (mLanguages != null){
            return mLanguages.size();
        }

        return 0;
    }

    @Override
    public AudioTrack getItem(int position) {
        if (mLanguages != null){
            return mLanguages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebugLog.d("PlayerAudioTrackAdapter", "getView position ", position, " , view = ", convertView);
        View view = convertView;
        AudioTrack item = getItem(position);
        // Only reached when no row list exists; an out-of-range position fails in the list lookup
        // instead.
        if (item == null)
            return view;
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(ContextUtils.getOriginalContext(mActivity), PlayerResourcesTool
                    .getResourceIdForLayout("player_right_area_audio_track_item"), null);
            holder = new ViewHolder();
            holder.mAudioTrackTxt = (TextView) view.findViewById(PlayerResourcesTool
                    .getResourceIdForID("audio_track_item"));
            view.setTag(ResourcesTool
                    .getResourceIdForID("audio_track_tag"), holder);
        } else {
            holder = (ViewHolder) view.getTag(PlayerResourcesTool
                    .getResourceIdForID("audio_track_tag"));

        }

        // The label comes from PlayerConstants.languagesMap, keyed by the track's language id.
        String audioLanguage = StringUtils.toStr(PlayerConstants.languagesMap
                .get(item.getLanguage()), "");

        holder.mAudioTrackTxt.setText(audioLanguage);

        // The plain tag set here is the position onClick reads; the selected row gets no listener,
        // so choosing the current language again does nothing.
        if (mChosenLangId == item.getLanguage()) {
            view.setOnClickListener(null);
            holder.mAudioTrackTxt.setSelected(true);
        } else {
            view.setOnClickListener(this);
            view.setTag(position);
            holder.mAudioTrackTxt.setSelected(false);
        }
        return view;
    }

    static class ViewHolder {
        TextView mAudioTrackTxt;
    }


    @Override
    public void onClick(View v) {
        if (mServiceClickListener != null) {
            int pos = (int) v.getTag();
            // The position indexes the de-duplicated list, so the listener receives the first
            // track for that language.
            AudioTrack track = (AudioTrack) mLanguages.get(pos);
            mServiceClickListener.changeService(track);
        }
    }
}
