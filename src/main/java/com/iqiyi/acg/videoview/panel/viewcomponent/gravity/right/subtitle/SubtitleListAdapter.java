/*
 * Provides one list row per subtitle in a SubtitleInfo, labels each row, and marks the current
 * subtitle as selected. setSubtitleInfo copies the subtitle list and the current subtitle out of
 * the info. getView recycles row views through a holder stored under a keyed tag, and puts the row
 * position in the plain tag, where the click listener reads it to find the chosen subtitle. After
 * changing the current subtitle, a caller must notify the adapter so the rows redraw.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.subtitle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.util.List;

import org.teldetix.video.constants.PlayerConstants2;
import com.iqiyi.pushsdk.log.DebugLog;

public class SubtitleListAdapter extends BaseAdapter {
    private Context context;
    private Subtitle currentSubtitle;
    private View.OnClickListener clickListener;
    private SubtitleInfo subtitleInfo;
    private List<Subtitle> subtitles;

    public SubtitleListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * A null info keeps the previous list and current subtitle, so the row count does not fall to
     * zero.
     */
    public void setSubtitleInfo(SubtitleInfo subtitleInfo) {
        this.subtitleInfo = subtitleInfo;
        if (subtitleInfo != null) {
            this.subtitles = subtitleInfo.getAllSubtitles();
            setCurrentSubtitle(this.subtitleInfo.getCurrentSubtitle());
        }
    }

    @Override
    public int getCount() {
        return this.subtitles != null ? this.subtitles.size() : 0;
    }


    @Override
    public Subtitle getItem(int position) {
        // A position at or past the end gives null, and getView then returns the recycled view
        // unchanged.
        return (this.subtitles == null || getCount() <= position) ? null : this.subtitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebugLog.d("PlayerSubtitleAdapter", "getView position = ", Integer.valueOf(position), " , view = ", convertView);
        Subtitle item = getItem(position);
        if (item == null) {
            return convertView;
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.player_right_area_subtitle_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.subtitle_item);
            // The holder is stored under a keyed tag so that the plain tag stays free for the row
            // position.
            convertView.setTag(R.id.subtitle_tag, holder);
            convertView.setOnClickListener(this.clickListener);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.subtitle_tag);
        }
        // If the subtitle type is a key of languageNames, the mapped name is shown; otherwise the
        // row shows the subtitle's own language string.
        if (PlayerConstants2.languageNames.containsKey(item.getType())) {
            holder.titleView.setText(PlayerConstants2.languageNames.get(Integer.valueOf(item.getType())));
        } else {
            holder.titleView.setText(item.getLanguage());
        }
        // the current subtitle is shown selected and is not clickable
        if (this.currentSubtitle.getType() == item.getType()) {
            convertView.setOnClickListener(null);
            holder.titleView.setSelected(true);
        } else {
            convertView.setOnClickListener(this.clickListener);
            // Only clickable rows store their position. For example, with the current subtitle at
            // row 0, tapping row 2 passes the tag 2 to the listener, which takes subtitles.get(2).
            convertView.setTag(Integer.valueOf(position));
            holder.titleView.setSelected(false);
        }
        return convertView;
    }

    public void setCurrentSubtitle(Subtitle subtitle) {
        this.currentSubtitle = subtitle;
    }

    static class ViewHolder {
        TextView titleView;
    }
}
