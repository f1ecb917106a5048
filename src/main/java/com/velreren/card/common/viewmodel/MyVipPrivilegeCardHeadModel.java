/*
 * Builds a card header that lays the top banner's items out as a fixed two-column grid and
 * collapses the card's body rows the first time it is bound. On each bind, bindViewData makes a
 * fresh MyAdapter over mTopBanner.item_list, routes item clicks back to the card's ViewHolder, and
 * then calls foldPrivilege. foldPrivilege removes from the shared list adapter every model of this
 * card that is not a divider, header or footer. A per-instance state keeps it from running again.
 * MyAdapter tags each grid cell with its event data, so a forwarded click carries the item it came
 * from.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.card.common.R;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MyVipPrivilegeCardHeadModel extends HeaderCardModel {

	/**
	 * Adds the grid RecyclerView to the inherited header views. bindViewData casts to this type
	 * and does nothing extra for any other holder.
	 */
	static class MyVipPrivilegeViewHolder extends ViewHolder {
		private RecyclerView mRecyclerView;

		public MyVipPrivilegeViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
			super(itemView, resourceToolForPlugin);
			mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
		}
	}

	public MyVipPrivilegeCardHeadModel(CardStatistics cardStatistics, CardTopBanner banner, CardModelHolder holder) {
		super(cardStatistics, banner, holder);
	}

	@Override
	protected void prepareData(Context context) {
		super.prepareData(context);

		// These are set after super.prepareData, so they override whatever the base set.
		mHasAutoBottomPadding = true;
		mHasAutoTopPadding = true;

	}

	/**
	 * Left empty, so no inherited operation check runs for this header. bindViewData instead
	 * forces the operation area visible.
	 */
	@Override
	protected void checkOperation() {
	}

	@Override
	public int getModelType() {
		return 124;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vip_privilege_card_header, null);
	}

	@Override
	public void bindViewData(final Context context, final ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin,
	                         IDependenceHandler dependence) {
		super.bindViewData(context, holder, resourceToolForPlugin, dependence);

		MyVipPrivilegeViewHolder viewHolder = (holder instanceof MyVipPrivilegeViewHolder) ? (MyVipPrivilegeViewHolder)holder : null;
		if (viewHolder != null) {
			holder.mOperationLayout.setVisibility(View.VISIBLE);
			holder.mOperation.setVisibility(View.VISIBLE);
			// Clears every compound drawable on the operation text, including any carried over
			// from a recycled header.
			holder.mOperation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			// Vertical scrolling is switched off, so the grid never scrolls on its own. It only
			// lays its cells out two per row; for example, five items give three rows.
			RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 2) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};

			// A new adapter is built on every bind, so the grid always reflects the current
			// item_list without tracking changes.
			MyAdapter mAdapter = new MyAdapter(this, mTopBanner.item_list,context,resourceToolForPlugin);
			mAdapter.setOnItemClickListener(new MyAdapter.IOnItemClickListener() {
				@Override
				public void onItemClick(View v) {
					// The clicked cell view is passed on unchanged, with the tags set in
					// onBindViewHolder still on it.
					holder.onClick(v);
				}
			});
			viewHolder.mRecyclerView.setLayoutManager(mLayoutManager);
			viewHolder.mRecyclerView.setAdapter(mAdapter);

			foldPrivilege(holder);
		}

	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
		return new MyVipPrivilegeViewHolder(convertView,resourceToolForPlugin);
	}



	/**
	 * The state never goes back to -1 in this class, so the fold runs once per model instance, not
	 * once per bind.
	 */
	private int foldState = -1;// -1 until the privilege list has been folded once

	private void foldPrivilege(ViewHolder holder) {
		if (foldState == -1) {
			List<AbstractCardModel> l = mCardModelHolder.getModelList();
			try {
				// The card is marked as changed before any row is removed. This happens even when
				// the model list turns out to be empty.
				setIsModelDataChanged(true);
				if (!BaseCollectionUtils.isEmpty(l)) {
					AbstractCardModel m;
					for (int i = 0; i < l.size(); i++) {
						m = l.get(i);
						// Dividers, headers and footers stay, so only the card's body rows leave
						// the adapter. List.remove ignores models that are not in the adapter
						// list.
						if (!(m instanceof AbstractCardDivider) && !(m instanceof HeaderCardModel)
								&& !(m instanceof AbstractCardFooter)) {
							holder.getAdapter().getModelList().remove(m);
						}
					}
					// Sends one notification after all removals instead of one per row.
					holder.getAdapter().notifyDataChanged();
				}
			} catch (Exception e) {
				// In debug builds a failure is rethrown as a RuntimeException. Otherwise it is
				// dropped and foldState still becomes 0, so the fold is not retried.
				if (DebugLog.isDebug()) {
					throw new RuntimeException(e);
				}
			}
			foldState = 0;
		}
	}

	/**
	 * Grid adapter over the banner items. It acts as the click listener for every cell and hands
	 * each click to the single IOnItemClickListener, if one is set.
	 */
	public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener{

		private List<_B> mBList;
		private Context mContext;
		private ResourcesToolForPlugin mResourcesTool;
		private AbstractCardModel mCardModel;
		private IOnItemClickListener mOnItemClickListener ;

		public MyAdapter(AbstractCardModel cardModel, List<_B> blocks,Context context,ResourcesToolForPlugin resourceToolPlugin){
			mCardModel = cardModel;
			mContext = context;
			mResourcesTool = resourceToolPlugin;
			mBList = blocks;
		}

		public void setOnItemClickListener(IOnItemClickListener onItemClickListener){
			mOnItemClickListener = onItemClickListener;

		}

		@Override
		public MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.my_vip_privilege_head_item, parent, false);
			// Every cell shares this adapter as its listener, so onClick tells cells apart only by
			// the view passed in.
			itemView.setOnClickListener(this);
			return new MyVipPrivilegeCardHeadModel.MyAdapter.MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyVipPrivilegeCardHeadModel.MyAdapter.MyViewHolder holder, int position) {
			CardMetaTools.setMeta(mBList.get(position), mResourcesTool, holder.mTitle, holder.mSubTitle);
			// Image loading and the click tags are applied only when the item at this position is
			// non-null.
			if (mBList.get(position) != null) {
				if(mBList.get(position).img != null) {
					// ImageLoader.loadImage is given only the view, so the image URL travels in
					// the view's tag.
					holder.mPoster.setTag(mBList.get(position).img);
					ImageLoader.loadImage(holder.mPoster);
				}
				// Pairs this card model with the item and its click event. The forwarded click can
				// then be resolved to the item.
				EventData eventData = new EventData(mCardModel,mBList.get(position),mBList.get(position).click_event);
				holder.itemView.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, eventData);
				holder.itemView.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, -1000000);
			}
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty, so the grid shows no cells.
			return mBList != null ? mBList.size() : 0;
		}

		@Override
		public void onClick(View v) {
			if(mOnItemClickListener!=null){
				mOnItemClickListener.onItemClick(v);
			}
		}

		public static class MyViewHolder extends RecyclerView.ViewHolder {
			private QiyiDraweeView mPoster;
			private TextView mTitle;
			private TextView mSubTitle;

			public MyViewHolder(View itemView) {
				super(itemView);
				mPoster = (QiyiDraweeView) itemView.findViewById(R.id.poster);
				mTitle = (TextView) itemView.findViewById(R.id.title);
				mSubTitle = (TextView) itemView.findViewById(R.id.sub_title);
			}
		}

		public interface IOnItemClickListener{
			void onItemClick(View view);
		}
	}
}
