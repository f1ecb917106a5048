/*
 * Backs the audio track list: it keeps one track per language from the given track info and
 * renders each as a row with the language's display name. The row for the current language is
 * shown selected and takes no clicks. Any other row stores its position as the view tag, so
 * onClick can look the track up and pass it to the listener. setTrackInfo rebuilds the rows and
 * the current language but does not itself notify the list view.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.ServiceClickListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourceFinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.teldetix.video.constants.PlayerConstants2;
import com.iqiyi.pushsdk.log.DebugLog;

public class AudioTrackAdapter extends BaseAdapter implements View.OnClickListener {
    private ServiceClickListener<AudioTrack> clickListener;
    private Context context;
    /**
     * Stays 0 until a track info with a current track arrives, so a row whose language value is 0
     * then shows as selected.
     */
    private int currentLanguage;
    private AudioTrackInfo trackInfo;
    private List<AudioTrack> tracks;

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    public AudioTrackAdapter(Context context, AudioTrackInfo audioTrackInfo, ServiceClickListener serviceClickListener) {
        this.context = context;
        this.trackInfo = audioTrackInfo;
        this.clickListener = serviceClickListener;
        setTrackInfo(audioTrackInfo);
    }

    /**
     * A null info is ignored and the old rows stay. When the info has no current track,
     * currentLanguage keeps its previous value.
     */
    public void setTrackInfo(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null) {
            return;
        }
        this.trackInfo = audioTrackInfo;
        rebuildTrackList();
        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        if (currentAudioTrack != null) {
            this.currentLanguage = currentAudioTrack.getLanguage();
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<AudioTrack> list = this.tracks;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        DebugLog.d("PlayerAudioTrackAdapter", "getView position ", Integer.valueOf(i), " , view = ", view);
        AudioTrack item = getItem(i);
        if (item == null) {
            return view;
        }
        ViewHolder viewHolder;
        // New rows keep their holder under a keyed tag, leaving the plain tag free for the row
        // position set below.
        if (view == null) {
            view = View.inflate(this.context, R.layout.player_right_area_audio_track_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.audio_track_item);
            view.setTag(ResourceFinder.getId("audio_track_tag"), viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.audio_track_tag);
        }
        // The language code is looked up in the name table, with an empty string as the default
        // for unknown codes.
        String languageName = StringUtils.toStr((Object) PlayerConstants2.audioLanguageNames.get(Integer.valueOf(item.getLanguage())), "");
        viewHolder.textView.setText(languageName);
        if (this.currentLanguage == item.getLanguage()) {
            view.setOnClickListener(null);
            viewHolder.textView.setSelected(true);
        } else {
            view.setOnClickListener(this);
            view.setTag(Integer.valueOf(i));
            viewHolder.textView.setSelected(false);
        }
        return view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.clickListener != null) {
            // The position comes from the plain tag, which only non-current rows receive, together
            // with this listener.
            this.clickListener.changeService(this.tracks.get(((Integer) view.getTag()).intValue()));
        }
    }

    @Override // android.widget.Adapter
    public AudioTrack getItem(int i) {
        List<AudioTrack> list = this.tracks;
        if (list != null) {
            // Throws IndexOutOfBoundsException for a position outside the list; returns null only
            // when no list was built.
            return list.get(i);
        }
        return null;
    }

    // keeps only the first track of each language
    private void rebuildTrackList() {
        // When the info lists no tracks at all, the previous rows are left as they were. Otherwise
        // the same list is cleared and refilled, so languages [1, 1, 2] yield two rows: the first
        // language 1 track and the language 2 track.
        List<AudioTrack> allAudioTracks = this.trackInfo.getAllAudioTracks();
        if (allAudioTracks == null) {
            return;
        }
        HashSet hashSet = new HashSet();
        if (this.tracks == null) {
            this.tracks = new ArrayList();
        } else {
            this.tracks.clear();
        }
        for (AudioTrack audioTrack : allAudioTracks) {
            if (hashSet.add(Integer.valueOf(audioTrack.getLanguage()))) {
                this.tracks.add(audioTrack);
            }
        }
    }

    static class ViewHolder {
        TextView textView;

        ViewHolder() {
        }
    }
}
