/*
 * Lays out image child views in one of several arrangements chosen by showStyle: a uniform square
 * grid by default, or fixed patterns for styles 3, 5, 6, 7 and 8. setAdapter is the entry point.
 * It caps the item count, gets rows and columns from computeGridSize, adds or removes children
 * (reusing views cached per index), binds each child through the adapter, wires clicks and
 * requests layout. onMeasure then sizes the children for the current style, and onLayout places
 * them through layoutChildren using the item size and gap kept in fields. setShowStyle should run
 * before setAdapter, because the count cap and grid shape are computed there.
 */
package com.iqiyi.paopao.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.danmaku.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NineGridLayout extends ViewGroup {

	/**
	 * Styles 3, 5, 6, 7 and 8 each have their own measure and layout path; any other value uses
	 * the row and column grid from computeGridSize.
	 */
	protected int showStyle = 0;
	/**
	 * 图片之间的间隔
	 */
	private int gap = 10;
	/**
	 * 当只有一张图片的时候，图片显示的宽度
	 */
	private int singleImgWidth = -1;
	/**
	 * 当只有一张图片的时候，图片显示的高度
	 */
	private int singleImgHeight = -1;
	/**
	 * Height divided by width for a single image; a value of 0 or less means unset, and
	 * measureSingleImage then falls back to its computed size.
	 */
	private float aspectRatio;
	/**
	 * 列数
	 */
	protected int columnCount;
	/**
	 * 行数
	 */
	private int rowCount;
	/**
	 * 条目(正方形)宽长（px）
	 */
	private int itemSize;
	/**
	 * 九宫格最多可以显示的图片张数
	 */
	private int maxCount;
	private NineGridAdapter adapter;
	/**
	 * 用来保存ImageView的实例或者它的子类
	 */
	private List<View> recycledViews = new ArrayList<>();
	private AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * Values from the previous layout pass, compared in onLayout to detect a change in item size,
	 * height or child count.
	 */
	private int lastItemSize;
	private int lastHeight;
	private int lastChildCount;

	/**
	 * Set only while layoutChildren runs in onLayout, and cleared right after it.
	 */
	private boolean imgSizeChanged;
	private boolean dataChanged;

	public NineGridLayout(Context context) {
		this(context, null);
	}
	public NineGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec whatever its mode, so the view always claims the full
		// offered width.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		int count = getChildCount();
		if (count == 0) {
			setMeasuredDimension(width, 0);
		} else {
			// The single image size is computed here for every style, because both the default
			// path and style 3 read singleImgWidth and singleImgHeight.
			if (count == 1) {
				measureSingleImage(contentWidth);
			}
		}
		// 如果没有就设置一个默认的
		if (gap == 0) {
			gap = ViewUtils.dp2px(getContext(), 2.0f);
		}
		if (showStyle == 3) {
			measureLargeFirstGrid(width, heightMeasureSpec);
		} else if (showStyle == 5) {
			measureAspectRatioGrid(width, heightMeasureSpec);
		} else if (showStyle == 6) {
			measureTwoColumns(width, heightMeasureSpec);
		} else if (showStyle == 7) {
			measureLargeLeftGrid(width, heightMeasureSpec);
		} else if (showStyle == 8) {
			measureSquare(width, heightMeasureSpec);
		} else if (count > 0) {
			if (count == 1) {
				int singleW = View.MeasureSpec.makeMeasureSpec(singleImgWidth, MeasureSpec.EXACTLY);
				int singleH = View.MeasureSpec.makeMeasureSpec(singleImgHeight, MeasureSpec.EXACTLY);
				View child = getChildAt(0);
				child.measure(singleW, singleH);
				setMeasuredDimension(width, singleImgHeight);
			} else {
				// Columns share the content width minus the gaps between them, for example (300 -
				// 2 * 10) / 3 = 93. columnCount is set by setAdapter, so it must have run before
				// more than one child is measured.
				itemSize = (contentWidth - gap * (columnCount - 1)) / columnCount;
				// The grid height is the row squares plus the gaps between rows plus vertical
				// padding; 2 rows of 93 with a 10 gap give 196 plus padding.
				int itemHeight = itemSize * rowCount + gap * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
				for (int i = 0; i < count; i++) {
					int childWidthSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
					int childHeightSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
					View child = getChildAt(i);
					child.measure(childWidthSpec, childHeightSpec);
				}
				setMeasuredDimension(width, itemHeight);
			}
		} else {
			setMeasuredDimension(width, 0);
		}
	}

	/**
	 * 当只有一张图片的时候
	 */
	private void measureSingleImage(int contentWidth) {
		// With a ratio the image spans the content width, for example 300 * 0.75 gives 300 by 225.
		if (aspectRatio > 0) {
			singleImgWidth = contentWidth;
			singleImgHeight = (int) (contentWidth * aspectRatio);
		} else {
			int singleWidthMax = (contentWidth - gap * 2) / 3;
			// computeSingleSize returns null in this class, so unless a subclass overrides it the
			// earlier or preset size is kept and checked below.
			int[] singleDemons = computeSingleSize(contentWidth, singleWidthMax, gap);
			if (singleDemons != null) {
				singleImgWidth = singleDemons[0];
				singleImgHeight = singleDemons[1];
			}
			// The fallback spans two grid cells plus the gap at a 4:3 shape: content width 300 and
			// gap 10 give 93, then 196 by 147.
			if (singleImgWidth <= 1 || singleImgHeight <= 1) {
				singleImgWidth = singleWidthMax * 2 + gap;
				singleImgHeight = singleImgWidth * 3 / 4;
			}
		}
	}

	@SuppressWarnings("SuspiciousNameCombination")
	private void measureLargeFirstGrid(int width, int heightMeasureSpec) {
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		int count = getChildCount();
		if (count == 1) {
			int singleW = MeasureSpec.makeMeasureSpec(singleImgWidth, MeasureSpec.EXACTLY);
			int singleH = MeasureSpec.makeMeasureSpec(singleImgHeight, MeasureSpec.EXACTLY);
			View child = getChildAt(0);
			child.measure(singleW, singleH);
			setMeasuredDimension(width, singleImgHeight);
		} else if (count == 2) {
			int itemSizeTemp = (contentWidth - gap) / 2;
			for (int i = 0; i < count; i++) {
				int childWidthSpec = MeasureSpec.makeMeasureSpec(itemSizeTemp, MeasureSpec.EXACTLY);
				int childHeightSpec = MeasureSpec.makeMeasureSpec(itemSizeTemp, MeasureSpec.EXACTLY);
				View child = getChildAt(i);
				child.measure(childWidthSpec, childHeightSpec);
			}
			setMeasuredDimension(width, itemSizeTemp);
		} else if (count >= 3) {
			// Three children or more: the first is a square covering two cells plus a gap (196 for
			// width 300 and gap 10), and children 1 and 2 are single cells (93). Children past
			// index 2 are not measured.
			int itemSizeTemp = (contentWidth - gap * 2) / 3;
			int bigItemSizeTemp = itemSizeTemp * 2 + gap;
			for (int i = 0; i < 3; i++) {
				if (i == 0) {
					int childWidthSpec = MeasureSpec.makeMeasureSpec(bigItemSizeTemp, MeasureSpec.EXACTLY);
					int childHeightSpec = MeasureSpec.makeMeasureSpec(bigItemSizeTemp, MeasureSpec.EXACTLY);
					View child = getChildAt(i);
					child.measure(childWidthSpec, childHeightSpec);
				} else {
					int childWidthSpec = MeasureSpec.makeMeasureSpec(itemSizeTemp, MeasureSpec.EXACTLY);
					int childHeightSpec = MeasureSpec.makeMeasureSpec(itemSizeTemp, MeasureSpec.EXACTLY);
					View child = getChildAt(i);
					child.measure(childWidthSpec, childHeightSpec);
				}
			}
			setMeasuredDimension(width, bigItemSizeTemp);
		}
	}

	private void layoutChildForStyle(int count, View child, int index) {
		if (count == 1) {
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		} else if (count == 2) {
			// Two children sit side by side; the second starts one cell width plus the gap to the
			// right.
			int parentLeft = (child.getMeasuredWidth() + gap) * index;
			child.layout(parentLeft, 0, parentLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
		} else if (count >= 3) {
			if (index == 0) {
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			} else if (index == 1) {
				// Children 1 and 2 are aligned to the right edge of the measured width, at the top
				// and the bottom. Their two heights plus the gap equal the big square (93 + 93 +
				// 10 = 196).
				child.layout(getMeasuredWidth() - child.getMeasuredWidth(), 0,
						getMeasuredWidth(), child.getMeasuredHeight());
			} else if (index == 2) {
				child.layout(getMeasuredWidth() - child.getMeasuredWidth(),
						getMeasuredHeight() - child.getMeasuredHeight(),
						getMeasuredWidth(), getMeasuredHeight());
			}
		}
	}

	private void measureAspectRatioGrid(int width, int heightMeasureSpec) {
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		// Only the first child is measured, at full content width and 0.56 of it in height (300
		// gives 168).
		int count = getChildCount() > 1 ? 1 : getChildCount();
		int bigItemSizeTemp = (int) (contentWidth * 0.56f);
		for (int i = 0; i < count; i++) {
			int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
			int childHeightSpec = MeasureSpec.makeMeasureSpec(bigItemSizeTemp, MeasureSpec.EXACTLY);
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, bigItemSizeTemp);
	}

	private void measureTwoColumns(int width, int heightMeasureSpec) {
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		// At most two children are measured, each a square of half the content width minus the gap
		// (300 and gap 10 give 145).
		int count = getChildCount() > 2 ? 2 : getChildCount();
		int itemSizeTemp = (contentWidth - gap) / 2;
		for (int i = 0; i < count; i++) {
			int childWidthSpec = MeasureSpec.makeMeasureSpec(itemSizeTemp, MeasureSpec.EXACTLY);
			int childHeightSpec = MeasureSpec.makeMeasureSpec(itemSizeTemp, MeasureSpec.EXACTLY);
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, itemSizeTemp);
	}

	private void measureSquare(int width, int heightMeasureSpec) {
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		View child = getChildAt(0);
		// Style 8 measures only child 0, when it exists. The square uses the full width,
		// padding included.
		if (child != null) {
			child.measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, width);
	}

	private void measureLargeLeftGrid(int width, int heightMeasureSpec) {
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		// Capped at three children. The big first child is 0.56 of the content width high, and the
		// two small squares stack beside it at its height. For width 300 and gap 10: height 168,
		// small side 79, big width 300 - 10 - 79 = 211.
		int count = getChildCount() > 3 ? 3 : getChildCount();
		int bigItemHeight = (int) (contentWidth * 0.56f);
		int bigItemWidth = contentWidth - gap - ((bigItemHeight - gap) / 2);
		int smallItemSizeTemp = (bigItemHeight - gap) / 2;
		for (int i = 0; i < count; i++) {
			int childWidthSpec;
			int childHeightSpec;
			if (i > 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(smallItemSizeTemp, MeasureSpec.EXACTLY);
				childHeightSpec = MeasureSpec.makeMeasureSpec(smallItemSizeTemp, MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(bigItemWidth, MeasureSpec.EXACTLY);
				childHeightSpec = MeasureSpec.makeMeasureSpec(bigItemHeight, MeasureSpec.EXACTLY);
			}
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, bigItemHeight);
	}

	private void layoutInRow(View child, int index) {
		int parentLeft = 0;
		// Every child is placed at the origin with its measured size, so in style 5 any extra
		// children overlap the first.
		child.layout(0, 0, parentLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
	}

	private void layoutHorizontal(View child, int index) {
		// Children are placed left to right, each offset by its own width plus the gap, for
		// example 0 and 155 for 145-wide items.
		int parentLeft = (child.getMeasuredWidth() + gap) * index;
		child.layout(parentLeft, 0, parentLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
	}

	private void layoutLargeFirst(View bigItemView, View view, int index) {
		int left = 0;
		int top = 0;
		if (index == 1) {
			// Small items start one gap right of the big item (211 + 10 = 221 in the example
			// above), and index 2 sits one small side plus a gap lower (79 + 10 = 89).
			left = bigItemView.getMeasuredWidth() + gap;
		} else if (index == 2) {
			left = bigItemView.getMeasuredWidth() + gap;
			top = view.getMeasuredHeight() + gap;
		}
		view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int itemTemp = itemSize;
		int heightTemp = getMeasuredHeight();
		int lastCountTemp = getChildCount();
		// A new adapter forces the flag on even if the sizes and count are unchanged.
		if (lastItemSize != itemTemp
				|| lastHeight != heightTemp
				|| lastChildCount != lastCountTemp
				|| dataChanged) {
			imgSizeChanged = true;
		}

		layoutChildren();

		// The current values are stored after layout so the next pass can compare against them.
		lastItemSize = itemSize;
		lastHeight = getMeasuredHeight();
		lastChildCount = lastCountTemp;
		dataChanged = false;
		imgSizeChanged = false;
	}

	private void layoutChildren() {
		int count = getChildCount();
		View bigItemView = null;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A missing child stops the whole pass, so later children keep their old positions.
			if (child == null) {
				return;
			}
			if (showStyle == 3) {
				layoutChildForStyle(count, child, i);
			} else if (showStyle == 5) {
				layoutInRow(child, i);
			} else if (showStyle == 6) {
				layoutHorizontal(child, i);
			} else if (showStyle == 7) {
				if (i == 0) {
					bigItemView = child;
				}
				layoutLargeFirst(bigItemView, child, i);
			} else {
				if (count == 1) {
					child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
				} else {
					int rowNum = i / columnCount;
					int columnNum = i % columnCount;
					// Four images form a 2 by 2 block even when columnCount is 3. Index 3 with
					// item 93 and gap 10 lands at left 103, top 103 plus padding.
					if (count == 4) {
						if (i == 2) {
							rowNum = 1;
							columnNum = 0;
						} else if (i == 3) {
							rowNum = 1;
							columnNum = 1;
						}
					}
					int left = (itemSize + gap) * columnNum + getPaddingLeft();
					int top = (itemSize + gap) * rowNum + getPaddingTop();
					int right = left + itemSize;
					int bottom = top + itemSize;
					child.layout(left, top, right, bottom);
				}
			}

		}
	}

	public void setAdapter(NineGridAdapter adapter) {
		PPLog.d(" ninegrid setAdapter ");
		// A null or empty adapter leaves the current children and bindings as they are.
		if (adapter == null || adapter.getCount() < 1) {
			return;
		}
		int displayCount = adapter.getCount();
		// maxCount is 0 until setShowStyle runs, then -1 or 3 (style 7); only a positive value
		// caps the count.
		if (maxCount > 0) {
			displayCount = Math.min(maxCount, adapter.getCount());
		}
		dataChanged = true;
		// The adapter is stored before items are added, so obtainItemView can create views through
		// it.
		this.adapter = adapter;
		int[] gridSize = computeGridSize(displayCount, showStyle);
		rowCount = gridSize[0];
		columnCount = gridSize[1];
		int imageCount = getChildCount();
		if (imageCount < displayCount) {
			for (int i = imageCount; i < displayCount; i++) {
				addItemView(i);
			}
		} else if (imageCount > displayCount) {
			int junk = imageCount - displayCount;
			try {
				// Extra trailing children are removed, but they stay in recycledViews for reuse;
				// any failure is printed and the old children remain.
				removeViews(displayCount, junk);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			PPLog.d(" ninegrid onLayout onDisplayImage " + i + " isImgSizeChanged " + imgSizeChanged);
			// Every child is bound again on each call, not only the newly added ones.
			adapter.displayImage(getContext(), child, i);
			if (showStyle != 8) {
				final int index = i;
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewPingbackMonitor.onViewClick(v);
						if (onItemClickListener != null) {
							// The listener gets a null parent and the item index as both position
							// and id.
							onItemClickListener.onItemClick(null, child, index, index);
						}
					}
				});
			}
		}
		// Child count and grid shape have changed, so measure and layout must run again.
		requestLayout();
	}

	/**
	 * 添加一个 ImageView
	 * @param index 位置
	 */
	private void addItemView(int index) {
		View child = obtainItemView(index);
		if (child == null) {
			return;
		}
		addView(child, generateDefaultLayoutParams());
	}

	/**
	 * 根据 index 获取对应的 ImageView
	 */
	private View obtainItemView(int index) {
		// Views are cached per index and created at most once through the adapter. A returned view
		// is added back without being re-created.
		if (index < recycledViews.size()) {
			return recycledViews.get(index);
		} else {
			if (adapter != null) {
				View item = adapter.createItemView(this, index);
				recycledViews.add(item);
				return item;
			} else {
				PPLog.e("NineGirdImageView", "Your must set a NineGridImageViewAdapter for NineGirdImageView");
			}
		}
		return null;
	}

	/**
	 * 计算一共有多少行多少列
	 * @param count 图片数量
	 * @param showStyle 显示样式
	 * @return 一个数组 {行数, 列数}
	 */
	protected static int[] computeGridSize(int count, int showStyle) {
		int [] size = new int[2];
		if (showStyle == 1) {
			// 当是九宫格的时候需要先判断一下图片的数量
			if (count < 3) {
				size[0] = 1;
				size[1] = count;
			} else if (count <= 4){
				// 图片的数量小于或者等于4 的时候按照两列来显示
				size[0] = 2;
				size[1] = 2;
			} else {
				// Rows are the ceiling of count / 3, for example 7 images give 3 rows of 3.
				size[0] = count / 3 + (count % 3 == 0 ? 0 : 1);
				size[1] = 3;
			}
		} else if (showStyle == 2) {
			// Two or four images use two columns, for example 4 gives 2 rows; any other count
			// falls back to three columns.
			if (count == 2 || count == 4) {
				size[0] = count / 2;
				size[1] = 2;
			} else {
				size[0] = count / 3 + (count % 3 == 0 ? 0 : 1);
				size[1] = 3;
			}
		} else {
			// 默认计算行列的方式
			size[0] = count / 3 + (count % 3 == 0 ? 0 : 1);
			size[1] = 3;
		}
		return  size;
	}

	/**
	 * 计算一张图片的时候 宽高分别显示多少合适
	 *
	 * @param deviceWidth 当前容器的宽
	 * @param minWidth    显示图片的最小宽度
	 * @param gap         图片之间的宽度
	 * @return 一个数组 {宽度, 高度}
	 */
	protected int[] computeSingleSize(int deviceWidth, int minWidth, int gap) {
		return null;
	}

	public void setGap(int gap) {
		// A gap of 0 is replaced by 2dp the next time the view is measured.
		this.gap = gap;
	}

	public void setShowStyle(int showStyle) {
		this.showStyle = showStyle;
		// Only style 7 caps the displayed count, to its three slots; every other style resets the
		// cap to -1, meaning no cap.
		maxCount = -1;
		if (this.showStyle == 7) {
			maxCount = 3;
		}
	}

	/**
	 * 高和宽比
	 */
	public void setAspectRadio(float aspectRadio) {
		// Read in measureSingleImage, where the single image height becomes the content width
		// times this value.
		this.aspectRatio = aspectRadio;
	}

	public void setSingleImgWidth(int singleImageWidth) {
		this.singleImgWidth = singleImageWidth;
	}

	public void setSingleImgHeight(int singleImgHeight) {
		this.singleImgHeight = singleImgHeight;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
