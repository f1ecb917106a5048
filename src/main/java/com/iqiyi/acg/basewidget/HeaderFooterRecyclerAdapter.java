/*
 * Wraps another RecyclerView adapter and adds an optional header at position 0 and an optional
 * footer after the wrapped items, both created and bound by the subclass. View types, holder
 * creation and binding are routed by type: the two reserved minimum-integer types go to the
 * subclass, every other type to the wrapped adapter, with the position shifted back by one when a
 * header is used. An observer registered on the wrapped adapter re-issues its change notifications
 * shifted past the header until onDestory unregisters it.
 */
package com.iqiyi.acg.basewidget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class HeaderFooterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Reserved view types; getItemViewType throws IllegalStateException when the wrapped adapter
   * reports a type not above TYPE_FOOTER, so wrapped types cannot collide with these.
   */
  public static final int TYPE_HEADER = Integer.MIN_VALUE;
  public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

  /**
   * Null after onDestory or when constructed with null; binding then does nothing and
   * getBasicItemCount reports 0.
   */
  private RecyclerView.Adapter mAdapter;

  public HeaderFooterRecyclerAdapter(RecyclerView.Adapter adapter) {
    mAdapter = adapter;
    if (adapter != null) {
      adapter.registerAdapterDataObserver(mObserver);
    }
  }

  /**
   * Both flags are read on every count and position calculation, so a change in their result needs
   * a notify call on this adapter to keep RecyclerView consistent.
   */
  public abstract boolean useHeader();

  public abstract boolean useFooter();

  public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);
  public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

  public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);
  public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

  /**
   * Rows ahead of the wrapped items, 1 with a header and 0 without; it is the shift between outer
   * and wrapped positions.
   */
  private int getUserCount() {
    return useHeader() ? 1 : 0;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
    if (arg1 == TYPE_HEADER) {
      return onCreateHeaderViewHolder(arg0, arg1);
    } else if (arg1 == TYPE_FOOTER) {
      return onCreateFooterViewHolder(arg0, arg1);
    } else {
      return mAdapter.onCreateViewHolder(arg0, arg1);
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
    if (mAdapter == null) {
      return;
    }
    if (arg0.getItemViewType() == TYPE_HEADER) {
      onBindHeaderView(arg0, arg1);
    } else if (arg0.getItemViewType() == TYPE_FOOTER) {
      onBindFooterView(arg0, arg1);
    } else {
      // Example: with a header, outer position 3 binds wrapped item 2.
      mAdapter.onBindViewHolder(arg0, arg1 - (useHeader() ? 1 : 0));
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
    if (mAdapter == null) {
      return;
    }
    if (holder.getItemViewType() == TYPE_HEADER) {
      onBindHeaderView(holder, position);
    } else if (holder.getItemViewType() == TYPE_FOOTER) {
      onBindFooterView(holder, position);
    } else {
      mAdapter.onBindViewHolder(holder, position - (useHeader() ? 1 : 0), payloads);
    }
  }

  /**
   * Stops forwarding notifications and drops the wrapped adapter; bind calls return early
   * afterwards.
   */
  public void onDestory() {
    if (mAdapter != null) {
      mAdapter.unregisterAdapterDataObserver(mObserver);
    }
    mAdapter = null;
  }

  @Override
  public final int getItemViewType(int position) {
    // The header check comes first, so a list with a header and an empty wrapped adapter reports
    // its single row as the header.
    if (position == 0 && useHeader()) {
      return TYPE_HEADER;
    } else if (position == getItemCount() - 1 && useFooter()) {
      return TYPE_FOOTER;
    } else if (mAdapter.getItemViewType(position - getUserCount()) > TYPE_FOOTER) {
      return mAdapter.getItemViewType(position - getUserCount());
    } else {
      throw new IllegalStateException("BasicItemType should starts from -21474836482.");
    }
  }

  public int getBasicItemCount() {
    return mAdapter == null ? 0 : mAdapter.getItemCount();
  }

  @Override
  public final int getItemCount() {
    int count = getBasicItemCount();
    if (useHeader()) count++;
    // The footer is counted only while there is at least one wrapped item, so an empty list shows
    // at most the header.
    if (useFooter() && getBasicItemCount() > 0) count++;
    return count;
  }

  /**
   * These callbacks read getBasicItemCount as the count after the change they report.
   */
  private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      // When the wrapped adapter becomes empty, the footer right after the removed range goes too.
      int footer = useFooter() && getBasicItemCount() == 0 ? 1 : 0;
      // Example: header, footer and three wrapped items make five rows; removing all three at 0
      // notifies four rows removed from outer position 1, footer included.
      notifyItemRangeRemoved(positionStart + getUserCount(), itemCount + footer);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      // Forwarded as a move of one item, both positions shifted past the header.
      notifyItemMoved(fromPosition + getUserCount(), toPosition + getUserCount());
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      // When the wrapped adapter was empty before, the footer appears right after the inserted range.
      int footer = useFooter() && getBasicItemCount() == itemCount ? 1 : 0;
      // Example: header and footer with an empty wrapped adapter; inserting two at 0 notifies
      // three rows inserted at outer position 1.
      notifyItemRangeInserted(positionStart + getUserCount(), itemCount + footer);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      notifyItemRangeChanged(positionStart + getUserCount(), itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      notifyItemRangeChanged(positionStart + getUserCount(), itemCount, payload);
    }

    @Override
    public void onChanged() {
      notifyDataSetChanged();
    }
  };

}
