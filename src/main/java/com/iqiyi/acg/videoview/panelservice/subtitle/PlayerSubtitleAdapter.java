/*
 * Backs the subtitle list in the player's right panel: setData takes a SubtitleInfo, keeps its
 * full subtitle list as the rows and its current subtitle as the selection, and getView binds each
 * row. A row whose subtitle type equals the selected one is drawn selected with no click listener.
 * Every other row carries its position as its plain tag and the shared click listener, so the
 * listener can tell which row was tapped. The row's ViewHolder lives under a separate keyed tag so
 * the two tags never overwrite each other.
 */
package com.iqiyi.acg.videoview.panelservice.subtitle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.velreren.pluginlibrary.utils.ContextUtils;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.util.List;

import org.teldetix.video.constants.PlayerConstants;
import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;

public class PlayerSubtitleAdapter extends BaseAdapter {

    private Activity mActivity;
    private View.OnClickListener mOnClickListener;
    private Subtitle mCurrentSubtitle;
    private SubtitleInfo mSubtitleInfo;
    private List<Subtitle> mSubtitles;

    public PlayerSubtitleAdapter(Activity activity, View.OnClickListener onClickListener) {
        mActivity = activity;
        mOnClickListener = onClickListener;
    }

    /**
     * A null SubtitleInfo changes neither the row list nor the selection, so the adapter keeps
     * showing whatever it showed before.
     */
    public void setData(SubtitleInfo subtitleInfo) {
        mSubtitleInfo = subtitleInfo;
        if(mSubtitleInfo != null)
        {
            mSubtitles = mSubtitleInfo.getAllSubtitles();
            setCurrentSubtitle(mSubtitleInfo.getCurrentSubtitle());
        }
    }

    public void setCurrentSubtitle(Subtitle subtitle){
        mCurrentSubtitle = subtitle;
    }

    @Override
    public int getCount() {
        if (mSubtitles != null) {
            return mSubtitles.size();
        }

        return 0;
    }

    @Override
    public Subtitle getItem(int position) {
        // Positions at or past the end of the list give null instead of throwing.
        if (mSubtitles != null && getCount() > position) {
            return mSubtitles.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DebugLog.d("PlayerSubtitleAdapter", "getView position = ", position, " , view = ", convertView);

        Subtitle subtitle = getItem(position);
        // With no subtitle for this position the recycled view, which may itself be null, is
        // handed back unbound.
        if (subtitle == null) {
            return convertView;
        }

        ViewHolder itemHolder;

        if (convertView == null) {
            convertView = View.inflate(ContextUtils.getOriginalContext(mActivity), PlayerResourcesTool.getResourceIdForLayout("player_right_area_subtitle_item"), null);
            itemHolder = new ViewHolder();
            itemHolder.mSubtitleText = (TextView) convertView.findViewById(PlayerResourcesTool.getResourceIdForID("subtitle_item"));
            convertView.setTag(PlayerResourcesTool.getResourceIdForID("subtitle_tag"), itemHolder);
            convertView.setOnClickListener(mOnClickListener);

        } else {
            itemHolder = (ViewHolder) convertView.getTag(PlayerResourcesTool.getResourceIdForID("subtitle_tag"));
        }
        // The label comes from PlayerConstants.subtitleMap keyed by subtitle type; types missing
        // from the map fall back to the subtitle's language string.
        if (PlayerConstants.subtitleMap.containsKey(subtitle.getType())) {
            itemHolder.mSubtitleText.setText(PlayerConstants.subtitleMap.get(subtitle.getType()));
        } else {
            itemHolder.mSubtitleText.setText(subtitle.getLanguage());
        }
        // Selection is matched by type, not by object identity, and mCurrentSubtitle is
        // dereferenced here, so setData or setCurrentSubtitle must have supplied a non-null
        // subtitle before rows are drawn. Removing the listener makes a tap on the current
        // subtitle do nothing.
        if(mCurrentSubtitle.getType() == subtitle.getType() )
        {
            convertView.setOnClickListener(null);
            itemHolder.mSubtitleText.setSelected(true);
        }
        else
        {
            convertView.setOnClickListener(mOnClickListener);
            convertView.setTag(position);
            itemHolder.mSubtitleText.setSelected(false);
        }
        return convertView;
    }


    static class ViewHolder {
        TextView mSubtitleText;
    }
}
