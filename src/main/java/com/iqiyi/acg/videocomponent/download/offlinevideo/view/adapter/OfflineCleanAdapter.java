/*
 * Backs a list of downloaded videos the user can pick for removal. Each row shows a
 * DownloadCleanObject's name, its completed size as formatted text, a status label and a checkbox
 * that mirrors the object's under-delete flag. The caller supplies the list through setObjects. It
 * can then bulk-mark entries with markExpiredForDelete or selectAll, and read the marked ones back
 * with getSelectedObjects. Row listeners come from the constructor. The row layout's tag holds the
 * holder and the checkbox's tag holds the data object, so those listeners can reach toggleChecked
 * and the item behind a changed box.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCleanObject;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class OfflineCleanAdapter extends BaseAdapter {
	private List<DownloadCleanObject> cleanObjects;
	private Activity activity;
	private CompoundButton.OnCheckedChangeListener checkedListener;
	private View.OnClickListener clickListener;

	public OfflineCleanAdapter(Activity activity, View.OnClickListener clickListener,
							   CompoundButton.OnCheckedChangeListener checkedListener) {
		this.activity = activity;
		this.checkedListener = checkedListener;
		this.clickListener = clickListener;
	}

	public void setObjects(List<DownloadCleanObject> objects) {
		// Stores the caller's list itself, not a copy, and does not call notifyDataSetChanged, so
		// the caller must refresh the list view.
		cleanObjects = objects;
	}

	/**
	 * Sets the flag on every item whose download object has playRc 0, the same test bindView uses
	 * to show the status label. Flags already set stay set, and the list is not refreshed here.
	 */
	public void markExpiredForDelete(){
		if (cleanObjects == null || cleanObjects.isEmpty()){
			return;
		}
		for (DownloadCleanObject objects : cleanObjects){
			if (objects.getDownloadObject().playRc == 0){
				objects.setUnderDelete(true);
			}
		}
	}

	@Override
	public int getCount() {
		return cleanObjects != null ? cleanObjects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (cleanObjects != null) {
			return cleanObjects.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (cleanObjects != null) {
			// The id is simply the row position.
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = DensityUtils.inflateView(activity, R.layout.phone_download_offline_clean_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.offline_clean_item_checkbox);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.offline_clean_item_checkbox_title);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.offline_clean_item_video_size);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.offline_clean_item_video_status);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.offline_item_layout);

			// Listeners are attached once per inflated row and stay on it when the row is
			// recycled.
			viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
			viewHolder.itemLayout.setOnClickListener(clickListener);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are reset on every bind, so a recycled row's checkbox points at the object now
		// shown, not the one it showed before.
		convertView.setTag(viewHolder);
		// The row's click listener can read this holder from the clicked view and hand it to
		// toggleChecked.
		viewHolder.itemLayout.setTag(viewHolder);
		viewHolder.checkBox.setTag(cleanObjects.get(position));
		bindView(viewHolder, cleanObjects.get(position));

		return convertView;
	}

	private void bindView(ViewHolder holder, DownloadCleanObject object) {
		holder.titleView.setText(object.getDownloadObject().getFullName());
		// playRc 0 shows the status label and any other value hides it. Setting both ways matters
		// because recycled rows keep their old visibility.
		if (object.getDownloadObject().playRc == 0){
			holder.statusView.setVisibility(View.VISIBLE);
		}else {
			holder.statusView.setVisibility(View.GONE);
		}
		// The checked-change listener is already attached, so setChecked fires it whenever a
		// recycled box's state differs from this object's flag.
		holder.checkBox.setChecked(object.isUnderDelete());
		holder.sizeView.setText(StringUtils.formatSize(object.getDownloadObject().getCompleteSize()));
	}

	/**
	 * Flipping the box runs the checked-change listener from the constructor. The new state is
	 * returned, for example true after an unchecked box is toggled.
	 */
	public boolean toggleChecked(ViewHolder holder) {
		holder.checkBox.setChecked(!holder.checkBox.isChecked());
		return holder.checkBox.isChecked();
	}

	/**
	 * Writes the flag on every item, then refreshes so that visible boxes are rebound to the new
	 * state.
	 */
	public void selectAll(boolean selectAll) {
		for (DownloadCleanObject object : cleanObjects) {
			if (selectAll) {
				object.setUnderDelete(true);
			} else {
				object.setUnderDelete(false);
			}
		}
		if (selectAll) {
			int count = cleanObjects.size();
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns a new list of the flagged items in adapter order. It is empty when none are flagged.
	 */
	public List<DownloadCleanObject> getSelectedObjects() {
		List<DownloadCleanObject> objects = new ArrayList<>();
		for (DownloadCleanObject object : cleanObjects) {
			if (object.isUnderDelete()) {
				objects.add(object);
			}
		}
		return objects;
	}

	/**
	 * The fields are private but the adapter reads them directly, as an inner class's members
	 * allow.
	 */
	public class ViewHolder {
		private CheckBox checkBox;
		private TextView titleView;
		private TextView sizeView;
		private TextView statusView;
		private RelativeLayout itemLayout;

	}
}
