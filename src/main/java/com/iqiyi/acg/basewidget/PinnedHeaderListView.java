package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A {@link ListView} which pins the header of the current section to the top
 * of the list. The adapter has to implement {@link SectionProvider}, e.g. by
 * extending {@link SectionedListAdapter}.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Adapter interface which provides information about the sections which the
     * {@link ListView} displays.
     */
    public interface SectionProvider {
        /**
         * Returns the number of positions, section headers included.
         * @return The position count
         */
        int getCount();

        /**
         * Returns whether a given position is a section header.
         * @param position The position to check
         * @return {@code true} if this position is a section header, {@code false} if not
         */
        boolean isSectionHeader(int position);

        /**
         * Returns the header view of a given section.
         * @param position The section
         * @param recycledView A recycled view or {@code null}
         * @param parent The parent view
         * @return The filled view
         */
        View getHeaderView(int position, View recycledView, ViewGroup parent);

        /**
         * Returns the view type of the header of the specified section.
         * @param section
         * @return The view type of the header
         */
        int getSectionHeaderViewType(int section);

        /**
         * Returns the section of a given position.
         * @param position The position to check
         * @return The section of the position
         */
        int getSectionForPosition(int position);
    }

    /**
     * This is the same object passed to setAdapter, viewed through SectionProvider.
     */
    private SectionProvider adapter;

    private AbsListView.OnScrollListener externalScrollListener;
    
    private View pinnedHeader;
    private float pinnedHeaderOffset;
    private int measureMode;
    /**
     * This holds the header view type of the pinned header, not a section index. It decides
     * whether pinnedHeader may be recycled.
     */
    private int currentSection = 0;
    private boolean pinHeaders = true;
    /**
     * Section whose header was last laid out by getPinnedHeaderView.
     */
    private int pinnedPosition = 0;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // we have to set our own on scroll listener
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // we have to set our own on scroll listener
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context) {
        super(context);

        // we have to set our own on scroll listener
        super.setOnScrollListener(this);
    }

    private View getPinnedHeaderView(int position, View recycledView) {
        // Layout is redone only for a new section or a freshly created view. A recycled view for
        // the same section keeps its earlier layout.
        boolean updateLayout = position != pinnedPosition || recycledView == null;
        View view = adapter.getHeaderView(position, recycledView, this);

        if (updateLayout) {
            layoutPinnedHeader(view);
            pinnedPosition = position;
        }

        return view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pinned header is drawn after the children so it stays on top. It is translated by
        // pinnedHeaderOffset and clipped to its own height.
        super.dispatchDraw(canvas);

        if (adapter == null || !pinHeaders) {
            return;
        }

        // if we have a filled floating header, we have to draw it
        if (pinnedHeader != null) {
            int saveCount = canvas.save();
            canvas.translate(0, pinnedHeaderOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width mode is kept so the pinned header is measured with the same mode in
        // layoutPinnedHeader.
        measureMode = MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

        // firstVisibleItem counts ListView header views. Pinning is skipped while any of them is
        // first, and position converts to the adapter's own positions.
        if (adapter != null && adapter.getCount() != 0 && pinHeaders && firstVisibleItem >= getHeaderViewsCount()) {
            int position = firstVisibleItem - getHeaderViewsCount();
            int section = adapter.getSectionForPosition(position);
            int headerViewType = adapter.getSectionHeaderViewType(section);

            View recycledView = null;
            // The old pinned view is reused only when the new header has the same view type.
            if (currentSection == headerViewType) {
                recycledView = pinnedHeader;
            }
            pinnedHeader = getPinnedHeaderView(section, recycledView);
            layoutPinnedHeader(pinnedHeader);
            currentSection = headerViewType;
            pinnedHeaderOffset = 0;

            for (int i = position; i < position + visibleItemCount; i++) {
                if (adapter.isSectionHeader(i)) {
                    // The child index is relative to the first visible row, so i - position maps
                    // an adapter position to its child.
                    View header = getChildAt(i - position);
                    float headerTop = header.getTop();
                    float pinnedHeaderHeight = pinnedHeader.getMeasuredHeight();
                    header.setVisibility(View.VISIBLE);

                    // A section header coming up under the pinned one pushes it up. With a 40 px
                    // header whose top is at 30, the offset is 30 - 40 = -10. Headers at or above
                    // the top are hidden so they don't show beside the pinned copy.
                    if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                        pinnedHeaderOffset = headerTop - header.getHeight();
                    } else if (headerTop <= 0) {
                        header.setVisibility(View.INVISIBLE);
                    }
                }
            }

            invalidate();
        } else {
            // Nothing is pinned, so header rows hidden earlier are made visible again.
            pinnedHeader = null;
            pinnedHeaderOffset = 0f;

            // ensure that all header views are visible again
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                View child = getChildAt(i - firstVisibleItem);
                // getChildAt returns null for indexes with no child, and those are skipped.
                if (child != null) {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Set the {@link ItemClickListener} which listens for item clicks inside the list
     *
     * @param l The listener to be set
     */
    public void setOnItemClickListener(ItemClickListener l) {
        // This overload accepts the section-aware ItemClickListener type.
        super.setOnItemClickListener(l);
    }

    /**
     * Set the {@link OnScrollListener} which listens for scroll events inside the list
     *
     * @param l The listener to be set
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // This does not call super. The list's real listener stays this view, and it forwards
        // every event to l.
        externalScrollListener = l;
    }

    /**
     * Set whether the header of a section adheres to the top of the list.
     *
     * @param pinHeaders {@code true} if the headers should stick to the top of the list,
     *                   {@code false} if not.
     */
    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the list adapter has changed
        this.pinnedHeader = null;
        // A ListAdapter that is not a SectionProvider throws ClassCastException here. A null
        // adapter passes and turns pinning off in onScroll and dispatchDraw.
        this.adapter = (SectionProvider) adapter;
        super.setAdapter(adapter);
    }

    private void layoutPinnedHeader(View header) {
        // The header is measured only when it requests layout. A positive height in its
        // LayoutParams is exact. MATCH_PARENT, WRAP_CONTENT or missing params measure unbounded.
        if (header.isLayoutRequested()) {
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), measureMode);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int childHeightSpec;

            if (params != null && params.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height,
                        MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            header.measure(widthMeasureSpec, childHeightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    /**
     * A {@link ListAdapter} which provides information about the sections it
     * offers.
     */
    public static abstract class SectionedListAdapter extends BaseAdapter implements SectionProvider {
        // never assigned, so both default view types are 0
        private static int defaultHeaderViewType;
        private static int defaultItemViewType;
        /**
         * Caches keyed by flat position or section. They are cleared only by notifyDataSetChanged
         * and notifyDataSetInvalidated, so a data change must call one of them or stale values are
         * served.
         */
        private SparseArray<Integer> sectionCache = new SparseArray<>();
        private SparseArray<Integer> positionCache = new SparseArray<>();
        private SparseArray<Integer> sectionItemCountCache = new SparseArray<>();
        /**
         * -1 means not yet computed, since 0 is a valid count.
         */
        private int cachedCount = -1;
        private int cachedSectionCount = -1;

        /**
         * @return The amount of sections
         */
        public abstract int computeSectionCount();

        /**
         * Returns the amount of items which should be contained in a section,
         * not counting the section header.
         *
         * @param section The section to check
         * @return The amount of items which the given section contains
         */
        public abstract int getSectionItemCount(int section);

        /**
         * Returns the number of different header views that this adapter will return.
         * The default is {@code 1}.
         */
        public int getHeaderViewTypeCount() {
            return 1;
        }

        /**
         * Returns the number of different item views that this adapter will return.
         * The default is {@code 1}.
         */
        public int getChildViewTypeCount() {
            return 1;
        }

        /**
         * Returns the view which should be used for a specific section.
         *
         *
         * @param position The section to get the view for
         * @param convertView The recycled view, may be {@code null}
         * @param parent The parent view
         * @return The created or reused view
         */
        public abstract View getHeaderView(int position, View convertView, ViewGroup parent);

        /**
         * Returns the view which should be displayed for a given position in a section.
         *
         * @param section The section to get the view for
         * @param positionInSection The position inside the section
         * @param convertView The recycled view, may be {@code null}
         * @param parent The parent view
         * @return The created or reused view
         */
        public abstract View getItemView(int section, int positionInSection, View convertView, ViewGroup parent);

        /**
         * Returns the item which should be displayed for a given position in a section.
         *
         * @param section The section to get the item for
         * @param positionInSection The position inside the section
         * @return The item
         */
        public abstract Object getChildItem(int section, int positionInSection);

        /**
         * Returns the id of an item which should be displayed for a given position in a section.
         *
         * @param section The section to get the id for
         * @param positionInSection The position inside the section
         * @return The id
         */
        public abstract long getChildItemId(int section, int positionInSection);

        /**
         * Returns the view type of the item in the specified section.
         * @param section
         * @param positionInSection
         * @return The view type of the item
         */
        public int getSectionItemViewType(int section, int positionInSection) {
            return defaultItemViewType;
        }

        /**
         * Returns the view type of the header of the specified section.
         * @param section
         * @return The view type of the header
         */
        @Override
        public int getSectionHeaderViewType(int section) {
            return defaultHeaderViewType;
        }

        @Override
        public final boolean isSectionHeader(int position) {
            // This is not cached. The scan stops once the position lies before a section start,
            // and positions past the end are not headers.
            int sectionCount = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                if (position == sectionCount) {
                    return true;
                } else if (position < sectionCount) {
                    return false;
                }
                sectionCount += getCachedSectionItemCount(i) + 1;
            }
            return false;
        }

        @Override
        public final int getSectionForPosition(int position) {
            Integer cached = sectionCache.get(position);
            if (cached != null) {
                return cached;
            }

            for (int i = 0, startOfSection = 0, endSection = 0; i < getSectionCount();
                 i++, startOfSection = endSection) {
                endSection = startOfSection + getCachedSectionItemCount(i) + 1;
                if (position >= startOfSection && position < endSection) {
                    sectionCache.put(position, i);
                    return i;
                }
            }

            // Out-of-range positions map to section 0 and are not cached.
            return 0;
        }

        /**
         * Returns the item's positions for the specified position in its view.
         * @param position
         * @return The position of the item in its view
         */
        public int getPositionInSection(int position) {
            Integer cached = positionCache.get(position);
            if (cached != null) {
                return cached;
            }

            for (int i = 0, startOfSection = 0, endSection = 0; i < getSectionCount();
                 i++, startOfSection = endSection) {
                endSection = startOfSection + getCachedSectionItemCount(i) + 1;
                if (position >= startOfSection && position < endSection) {
                    // Headers yield -1. In the 2-and-3 example, position 3 gives -1 and position 5
                    // gives 1.
                    int itemPosition = position - startOfSection - 1;
                    positionCache.put(position, itemPosition);
                    return itemPosition;
                }
            }

            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (isSectionHeader(position)) {
                return getHeaderView(getSectionForPosition(position), convertView, parent);
            } else {
                return getItemView(getSectionForPosition(position),
                        getPositionInSection(position), convertView, parent);
            }
        }

        @Override
        public final int getItemViewType(int position) {
            if (isSectionHeader(position)) {
                // Header types are shifted by getChildViewTypeCount(). With the defaults, headers
                // get 1 and items get 0, inside getViewTypeCount() of 2.
                return getChildViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
            } else {
                return getSectionItemViewType(getSectionForPosition(position),
                        getPositionInSection(position));
            }
        }

        @Override
        public final int getCount() {
            if (cachedCount >= 0) {
                return cachedCount;
            }
            int count = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                count += getCachedSectionItemCount(i) + 1;
            }
            return (cachedCount = count);
        }

        @Override
        public final Object getItem(int position) {
            return getChildItem(getSectionForPosition(position),
                    getPositionInSection(position));
        }

        @Override
        public final long getItemId(int position) {
            return getChildItemId(getSectionForPosition(position),
                    getPositionInSection(position));
        }

        @Override
        public final int getViewTypeCount() {
            return getHeaderViewTypeCount() + getChildViewTypeCount();
        }

        @Override
        public void notifyDataSetChanged() {
            // Caches are cleared before notifying, so observers that query again see fresh counts.
            sectionCache.clear();
            positionCache.clear();
            sectionItemCountCache.clear();
            cachedCount = -1;
            cachedSectionCount = -1;
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            sectionCache.clear();
            positionCache.clear();
            sectionItemCountCache.clear();
            cachedCount = -1;
            cachedSectionCount = -1;
            super.notifyDataSetInvalidated();
        }

        private int getSectionCount() {
            if (cachedSectionCount >= 0) {
                return cachedSectionCount;
            }
            cachedSectionCount = computeSectionCount();
            return cachedSectionCount;
        }

        private int getCachedSectionItemCount(int section) {
            Integer cached = sectionItemCountCache.get(section);
            if (cached != null) {
                return cached;
            }
            int numItems = getSectionItemCount(section);
            sectionItemCountCache.put(section, numItems);
            return numItems;
        }
    }

    /**
     * An {@link AdapterView.OnItemClickListener} for a {@link PinnedHeaderListView}.
     */
    public static abstract class ItemClickListener implements AdapterView.OnItemClickListener {
    }
}
