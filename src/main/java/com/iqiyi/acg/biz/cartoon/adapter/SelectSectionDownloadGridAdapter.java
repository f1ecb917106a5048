/*
 * Backs a grid of comic episodes in which the user picks episodes to download. It keeps the
 * episode list, a set of ids reported as DOWNLOADING and a set of user-selected ids. It also keeps
 * the id of the episode being read and a flag that can show the grid in reverse order. getView
 * binds each cell from those sets, with downloading taking precedence over selected and selected
 * over normal. The select, clear and toggle methods and the queries (isAllSelected,
 * isAllDownloaded, getSelectedEpisodes) all skip downloading ids, so those cells can never be
 * picked. Each public mutator except toggleSelection and setShowVipMark calls notifyDataSetChanged
 * so the grid redraws.
 */
package com.iqiyi.acg.biz.cartoon.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectSectionDownloadGridAdapter extends BaseAdapter {
	public enum Status {
		DOWNLOADING,
		NORMAL
	}

	private LayoutInflater mInflater;
	/**
	 * Ids whose status was DOWNLOADING in the last map passed to setData or updateDownloadStatus.
	 * These cells are drawn with the downloaded background and are excluded from selection.
	 */
	private Set<String> downloadingIds = new HashSet<String>();
	/**
	 * When true, adapter positions are mirrored onto mData through getRealPosition, so the last
	 * episode shows first.
	 */
	private boolean reversed = false;
	/**
	 * Passed to every cell's showVipMark. While it is true, the VIP corner mark stays hidden.
	 */
	private boolean showVipMark;
	private List<EpisodeItem> mData = new ArrayList<EpisodeItem>();
	/**
	 * Compared with each episode id to pick the "reading" background. setCurrentEpisodeId stores
	 * "-1" instead of an empty value.
	 */
	private String mCurrentEpisodeId;
	private String mComicId;

	public SelectSectionDownloadGridAdapter(LayoutInflater inflater) {
		this.mInflater = inflater;
	}

	/**
	 * Empties the episodes, the selection and the downloading ids, then redraws so the grid shows
	 * no cells.
	 */
	public void onDestroy() {
		if (mData != null) {
			mData.clear();
		}
		if(selectedIds != null) {
			selectedIds.clear();
		}
		downloadingIds.clear();
		notifyDataSetChanged();
	}

	public void setCurrentEpisodeId(String episodeId) {
		// Example: setCurrentEpisodeId(null) stores "-1", so no cell matches and every cell uses
		// the non-reading background.
		mCurrentEpisodeId = TextUtils.isEmpty(episodeId) ? "-1" : episodeId;
		if (!CollectionUtils.isNullOrEmpty(mData)) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds downloadingIds from scratch, keeping only DOWNLOADING entries and dropping NORMAL
	 * ones. selectedIds is not touched, so an id that becomes downloading can still be counted by
	 * getSelectedCount, while getSelectedEpisodes skips it.
	 */
	public void updateDownloadStatus(Map<String, Status> downloadStatusMap) {
		downloadingIds.clear();

		for ( Map.Entry<String, Status> status : downloadStatusMap.entrySet() ) {
			if ( Status.DOWNLOADING.equals(status.getValue()) ) {
				downloadingIds.add(status.getKey());
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * A null list returns at once and keeps all previous state. Otherwise the list is copied into
	 * mData and the downloading set is rebuilt. The selection is kept, and downloadStatusMap must
	 * be non-null because its entries are iterated.
	 */
	public void setData(String comicId, List<EpisodeItem> data, Map<String, Status> downloadStatusMap) {
		if (data == null) {
			return;
		}
		mComicId = comicId;
		mData.clear();
		mData.addAll(data);

		downloadingIds.clear();
		for ( Map.Entry<String, Status> status : downloadStatusMap.entrySet() ) {
			if ( Status.DOWNLOADING.equals(status.getValue()) ) {
				downloadingIds.add(status.getKey());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds every episode that is not downloading. Ids already selected are absorbed by the set.
	 */
	public void selectAll() {
		for (EpisodeItem episode : mData) {
			if (!downloadingIds.contains(episode.episodeId)) {
				selectedIds.add(episode.episodeId);
			}
		}
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedIds.clear();
		notifyDataSetChanged();
	}

	/**
	 * Downloading episodes are ignored. An empty list, or one where every episode is downloading,
	 * therefore returns true.
	 */
	public boolean isAllSelected() {
		boolean result = true;
		for (EpisodeItem episode : mData) {
			if (downloadingIds.contains(episode.episodeId)) {
				continue;
			}
			if (!selectedIds.contains(episode.episodeId)) {
				result = false;
				break;
			}
		}
		return result;
	}

	// the stored flag is the opposite of the given one
	public void setReversed(boolean reversed) {
		// The branch runs only when the stored flag equals the argument. Example: stored false,
		// setReversed(false) gives true^false = true, so stored becomes true and the grid redraws.
		// Stored false, setReversed(true) gives true^true = false, so nothing changes.
		if(!this.reversed ^ reversed){
			this.reversed = !reversed;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return getEpisode(position);
	}
	
	/**
	 * Takes an adapter position, maps it through getRealPosition and returns null for any index
	 * outside mData.
	 */
	public EpisodeItem getEpisode(int position) {
		position = getRealPosition(position);
		
		return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		position = getRealPosition(position);
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position is mapped once here, so bindViewHolder indexes mData directly with the real
		// index.
		position = getRealPosition(position);
		final ViewHolder holder;
		// Recycled cells reuse the ViewHolder kept in the view tag. Only new cells inflate the
		// layout and look up their child views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_grid_selectsection_download_bookshelf, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindViewHolder(position, holder);
		return convertView;
	}
	
	/**
	 * Expects an adapter position, because getEpisode does the mapping. Downloading episodes are
	 * left alone and return false. It does not call notifyDataSetChanged, so the caller has to
	 * refresh the cell.
	 */
	public boolean toggleSelection(int position, ViewHolder holder) {
		boolean selectedStateChanged = false;
		EpisodeItem episode = getEpisode(position);
		if (episode != null) {
			String episodeId = episode.episodeId;
			if (!downloadingIds.contains(episodeId)) {
				if (selectedIds.contains(episodeId)) {
					selectedIds.remove(episodeId);
				} else {
					selectedIds.add(episodeId);
					// The click pingback is sent only when an episode is added to the selection,
					// not when it is removed.
					PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_DOWNLOAD_SELECT, "800100", "dchapterlist", null);
				}
				selectedStateChanged = true;
			}
		}
		return selectedStateChanged;
	}

	public int getSelectedCount() {
		return selectedIds == null ? 0 : selectedIds.size();
	}

	/**
	 * True when every episode id is in downloadingIds. An empty list also returns true.
	 */
	public boolean isAllDownloaded() {
		boolean result = true;
		for (EpisodeItem episode : mData) {
			if (!downloadingIds.contains(episode.episodeId)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns null when nothing is selected. Otherwise it returns the selected, non-downloading
	 * episodes in mData order, which can be an empty list if every selected id is now downloading.
	 */
	public ArrayList<EpisodeItem> getSelectedEpisodes(String comicId, String x) {
		if (selectedIds == null || selectedIds.size() == 0) {
			return null;
		}
		ArrayList<EpisodeItem> result = new ArrayList<EpisodeItem>();
		for (EpisodeItem episode : mData) {
			if (downloadingIds.contains(episode.episodeId)) {
				continue;
			}
			if (selectedIds.contains(episode.episodeId)) {
				result.add(episode);
			}
		}
		return result;
	}
	
	/**
	 * Example: with 10 episodes and reversed true, position 0 maps to 9 and position 9 maps to 0.
	 */
	private int getRealPosition(int position) {
		return reversed ? getCount() - position - 1 : position;
	}

	/**
	 * The VIP mark depends on authStatus being 3. The member-only mark shows for any non-zero
	 * memberOnlyStatus, and the cell text is the episode order number.
	 */
	private void bindViewHolder(int position, ViewHolder holder) {
		EpisodeItem episode = mData.get(position);
		holder.showVipMark(episode.authStatus == 3, showVipMark);
		holder.setVipOnlyMark(episode.memberOnlyStatus != 0);
		holder.setSectionName(episode.episodeOrder);
		updateItemState(holder, episode);
	}

	// 更新条目显示状态
	private void updateItemState(ViewHolder holder, EpisodeItem episode) {
		String episodeId = episode.episodeId;
		boolean isPlayingEpisode = false;
		if (!TextUtils.isEmpty(mCurrentEpisodeId) && TextUtils.equals(episodeId, mCurrentEpisodeId)) {
			isPlayingEpisode = true;
		}
		// Precedence is downloading, then selected, then normal. The reading highlight applies
		// only to the downloaded and normal states; a selected cell always uses the checked
		// background.
		if (downloadingIds.contains(episodeId)) {
			holder.showDownloaded(isPlayingEpisode);
		} else if (selectedIds.contains(episodeId)) {
			holder.showChecked();
		} else {
			holder.showNormal(isPlayingEpisode);
		}
	}

	/**
	 * Caches the four child views of a cell. It is stored as the cell's tag so recycled cells skip
	 * findViewById.
	 */
	public static class ViewHolder {
		
		private boolean isVip = false;
		private boolean isVipOnly = false;
		ImageView vipMarkView; // vip角标
		ImageView vipOnlyMarkView; // 单点付费角标
		ImageView checkMarkView; // 选中角标
		TextView sectionNameView; // 集数显示

		ViewHolder(View convertView) {
			vipMarkView = (ImageView) convertView.findViewById(R.id.vipmark_item_selectsection_download_bookshelf);
			vipOnlyMarkView = (ImageView) convertView.findViewById(R.id.viponlymark_item_selectsection_download_bookshelf);
			checkMarkView = (ImageView) convertView.findViewById(R.id.checkmark_item_selectsection_download_bookshelf);
			sectionNameView = (TextView) convertView.findViewById(R.id.sectionname_item_selectsection_download_bookshelf);
		}

		void showNormal(boolean isPlayingEpisode) { // 普通状态
			checkMarkView.setVisibility(View.GONE);
			if (isPlayingEpisode) {
				sectionNameView.setBackgroundResource(R.drawable.download_select_normal_reading);
			} else {
				sectionNameView.setBackgroundResource(R.drawable.download_select_normal_bg);
			}
		}

		void showDownloaded(boolean isPlayingEpisode) { // 下载过的状态
			checkMarkView.setVisibility(View.GONE);
			if (isPlayingEpisode) {
				sectionNameView.setBackgroundResource(R.drawable.download_select_downloaded_reading);
			} else {
				sectionNameView.setBackgroundResource(R.drawable.download_select_downloaded);
			}
		}

		void showChecked() { // 选中的状态
			sectionNameView.setBackgroundResource(R.drawable.download_select_checked);
			checkMarkView.setVisibility(View.VISIBLE);
		}

		/**
		 * The mark becomes visible only when the episode is VIP and showVipMark is false. In every
		 * other case it is GONE.
		 */
		void showVipMark(boolean isVip, boolean showVipMark) { // 显示VIP标记
			this.isVip = isVip;
			if (this.isVip && !showVipMark) {
				vipMarkView.setVisibility(View.VISIBLE);
			} else {
				vipMarkView.setVisibility(View.GONE);
			}
		}

		void setVipOnlyMark(boolean isVipOnly) { // 设置是否是单点付费标签
			this.isVipOnly = isVipOnly;
			if (this.isVipOnly) {
				vipOnlyMarkView.setVisibility(View.VISIBLE);
			} else {
				vipOnlyMarkView.setVisibility(View.GONE);
			}
		}

		void setSectionName(int sectionName) {
			sectionNameView.setText(String.valueOf(sectionName));
		}
	}
	
	/**
	 * Declared after the methods, but the field initializer still runs before the constructor
	 * body, so selectedIds is never null when any method runs.
	 */
	private Set<String> selectedIds = new HashSet<String>();

	public void setShowVipMark(boolean showVipMark) {
		this.showVipMark = showVipMark;
	}
	
	
}
