/*
 * Abstract base card item that binds the first block of its list to a poster, two meta text views
 * and marks. It makes the whole root view clickable, passing the `bundle` field as extra data.
 * Every item except the first in its row gets a small left padding. Subclasses choose the layout
 * and model type, may fill `bundle`, and can add views through a ViewHolder subclass. The
 * ViewHolder finds each view by resource name through the plugin resource tool.
 */
package com.velreren.card.viewmodel.sub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class BaseImageTopTwoMetaBottomModel<VH extends BaseImageTopTwoMetaBottomModel.ViewHolder> extends AbstractCardItem<VH>
{
	/**
	 * Holds -1 until the first bind computes the padding. The value is then cached for this model
	 * instance.
	 */
	protected int mDefaultLeftPadding = -1;
	/**
	 * Position given at construction. Position 0 means the first item and gets no left padding.
	 */
	private int mIndex = -1;
	/**
	 * Extra data passed with the root-view click. It stays null unless a subclass fills it.
	 */
	protected Bundle bundle = null;


	public BaseImageTopTwoMetaBottomModel(CardStatistics mCardStatistics, List<_B> mBList, CardModelHolder baseCard, int mPosition, int mCount)
	{
		super(mCardStatistics, mBList, baseCard);
		this.mIndex = mPosition;
	}

	@Override
	public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool)
	{
		return new ViewHolder(view, mResourceTool);
	}

	@Override
	public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence)
	{
		super.bindViewData(context, holder, resourceTool, dependence);

		// When there is no block, binding stops after the superclass step.
		if(mBList == null || mBList.isEmpty())
			return;

		_B block = mBList.get(0);

		setMeta(block, resourceTool, new TextView[]{holder.meta1, holder.meta2});
		// Marks attach to poster_container when the layout has one. Otherwise they attach to the
		// root view, which must then be a RelativeLayout or the cast fails.
		setMarks(this, holder, block, holder.posterContainer == null ? (RelativeLayout) holder.mRootView : holder.posterContainer, holder.poster, resourceTool, dependence);
		setPoster(block, holder.poster);

		if(block != null)
		{
			holder.mRootView.setClickable(true);
			holder.bindClickData(holder.mRootView, getClickData(0), bundle);
		}
		else
		{
			holder.mRootView.setClickable(false);
		}

		// Only the left padding changes, and the other sides keep their current values. For
		// example, position 0 gets 0 while position 2 gets dip2px(2) pixels.
		holder.mRootView.setPadding(mIndex == 0 ? 0 : getDefaultLeftPadding(context), holder.mRootView.getPaddingTop(), holder.mRootView.getPaddingRight(), holder.mRootView.getPaddingBottom());
	}
	
	protected int getDefaultLeftPadding(Context context)
	{
		if(mDefaultLeftPadding == -1)
		{
			mDefaultLeftPadding = UIUtils.dip2px(context, 2.0F);
		}
		return mDefaultLeftPadding;
	}

	public static class ViewHolder extends AbstractCardModel.ViewHolder
	{

		public QiyiDraweeView poster;
		public TextView meta1;
		public TextView meta2;
		public RelativeLayout posterContainer;
		public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool)
		{
			super(rootView, mResourceTool);
			poster = (QiyiDraweeView) mRootView.findViewById(mResourceTool.getResourceIdForID("poster"));
			meta1 = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("meta_1"));
			meta2 = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("meta_2"));
			// bindViewData treats a null here as "no container" and uses the root view instead.
			posterContainer = (RelativeLayout) findViewById("poster_container");
		}

	}

}
