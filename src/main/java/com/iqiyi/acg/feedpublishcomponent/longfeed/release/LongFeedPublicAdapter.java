/*
 * Backs the long-post editor RecyclerView with a flat list whose index 0 is the title and whose
 * later entries are text blocks (String or Pair data) and picked images (ImageItem data). It
 * starts with an empty title and one empty text, and insertItems splices new images into or beside
 * the focused text, adding text entries so images are separated by text and the list ends with
 * text. Focus and cursor state flow in from the text views through onAtSharpTriggered and
 * setHighlightRange and are used later by insertItems and handleScroll, while delayed runnables
 * restore the cursor after the list is rebuilt. getTitle, getContentItems and getTextLimit turn
 * the list back into a title, trimmed content and character counts.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.a21aux.LongFeedPublishView;
import com.iqiyi.acg.widget.rich.limit.LimitResolver;
import com.iqiyi.acg.feedpublishcomponent.utils.FaceUtils;
import com.iqiyi.acg.feedpublishcomponent.utils.TextTrimUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.TextCleaner;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LongFeedPublicAdapter extends RecyclerView.Adapter implements LongFeedPublishView, FaceUtils.FaceCallback {

    final int TYPE_TITLE = 0;
    final int TYPE_TEXT = 1;
    final int TYPE_IMAGE = 2;

    /**
     * Line and column stored by setHighlightRange; handleScroll compares the line with the last
     * list position to decide where to put the cursor.
     */
    private int cursorLine;
    private int cursorColumn;
    List<LongFeedItemData> items;
    /**
     * Used to look up visible child views for focus, cursor and scroll handling, and to post the
     * delayed refocus runnables.
     */
    RecyclerView recyclerView;
    private Context context;
    private FeedHighLightAtSharpEditText.AtSharpInterceptor sharpListener;
    /**
     * One limiter shared by every text view this adapter creates, with a total budget of 5.
     */
    private SharpCountLimiter sharpCounter = new SharpCountLimiter(5);
    /**
     * Weak reference to the most recently created title view, so updateTitleHint can reach it
     * without keeping it alive after the list drops it.
     */
    private WeakReference<LongFeedTitleView> titleViewRef = null;
    private boolean titleFocused = false;

    /**
     * 光标Index，可能选中标题或文本
     */
    private int focusIndex = 1;
    /**
     * 最大允许输入字符数
     */
    private int maxLength = 5000;

    public LongFeedPublicAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        items = new ArrayList<>();

        // Index 0 is reserved for the title; every reader below starts its content loop at 1.
        LongFeedItemData titleData = new LongFeedItemData("");
        items.add(titleData);

        // Keeps at least one text entry after the title, which insertTexts and the payload bind
        // rely on.
        LongFeedItemData textData = new LongFeedItemData("");
        items.add(textData);
    }

    /**
     * 当前文本总数
     */
    @Override
    public int getTextLimit() {
        // Sums the lengths of all String entries after the title; for example ["t", "ab", image,
        // "cde"] gives 2 + 3 = 5. Images, Pair entries and null entries add nothing.
        int count = 0;
        if (items == null || items.size() < 2) {
            return count;
        }

        for (int i = 1; i < items.size(); i++) {
            LongFeedItemData itemData = items.get(i);
            if (itemData == null) {
                continue;
            }
            if (itemData.data instanceof String) {
                count += TextUtils.isEmpty((String) itemData.data) ? 0 : ((String) itemData.data).length();
            }
        }
        return count;
    }

    /**
     * 设置最大允许输入字符数量
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getTrimmedTextLength() {
        int count = 0;
        if (items == null || items.size() < 2) {
            return count;
        }

        // Counts the full, untrimmed length of each text entry after the title, but only when the
        // text is still non-empty after the space and line-break removals; for example "  \n"
        // counts 0 and " ab " counts 4.
        for (int i = 1; i < items.size(); i++) {
            LongFeedItemData itemData = items.get(i);
            if (itemData == null) {
                continue;
            }
            if (itemData.data instanceof String) {
                String text = (String) itemData.data;
                if (!TextUtils.isEmpty(text)) {
                    count += TextUtils.isEmpty(text.replace(" ", "").replace("", "").replace("\n", "")) ? 0 : ((String) itemData.data).length();
                }
            }
        }
        return count;
    }

    public void insertTexts(List<String> strings) {
        if (items == null || items.size() < 1 || CollectionUtils.isEmpty(strings)) {
            return;
        }
        // Sends the strings as a payload to position 1 only, which the payload overload of
        // onBindViewHolder turns into insertAtMentions on that text view.
        notifyItemChanged(1, strings);
        focusLastText();
    }

    /**
     * 检测并用空的LongFeedItemData填充图片和文字间的间隔
     */
    List<LongFeedItemData> fillSeparators(List<LongFeedItemData> items) {
        // Repeats a pass that inserts an empty text after every non-text entry until
        // isImageLayoutValid accepts the list. For example [img, img]: at i=1 the previous entry
        // is an image, so "" goes in at 1, giving [img, "", img]; the next previous entry is text,
        // so one pass is enough. The list is changed in place and also returned.
        if (items == null || items.size() == 1) {
            return items;
        }
        // 图片文字间开始比较
        while (!isImageLayoutValid(items)) {
            for (int i = 1; i < items.size(); i++) {
                LongFeedItemData pre = items.get(i - 1);
                if (!(pre.data instanceof String)) {
                    items.add(i, new LongFeedItemData(""));
                }
            }
        }
        return items;
    }

    /**
     * 获取当前光标所在文本位置，否则返回-1
     */
    public int getFocusedSelection() {
        // Scans only the visible rows: a focused text view returns its own edit selection, a
        // focused title returns -1, and -1 is also returned when nothing visible has focus.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int selection = -1;
        if (manager != null && manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                View view = manager.findViewByPosition(i);

                if (view != null && view instanceof LongFeedTextItemView) {
                    if (view.hasFocus()) {
                        return ((LongFeedTextItemView) view).getEditSelection();
                    }
                }
                if (view != null && view instanceof LongFeedTitleView) {
                    if (view.hasFocus()) {
                        return -1;
                    }
                }
            }
        }

        return selection;
    }

    public int countImageItems() {
        if (items == null) {
            return 0;
        }
        int count = 0;

        for (LongFeedItemData data : items) {
            if (data == null) {
                continue;
            }
            if (data.data instanceof ImageItem) {
                count += 1;
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the title; String and Pair data both become text rows and any other
        // data becomes an image row.
        if (position == 0) {
            return TYPE_TITLE;
        } else if (items != null && position < items.size()) {
            boolean isText = items.get(position).data instanceof String;

            if (!isText) {
                isText = items.get(position).data instanceof Pair;
            }
            return isText ? TYPE_TEXT : TYPE_IMAGE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String getTitle() {
        // Title text with runs of spaces collapsed and line breaks removed; null when the first
        // entry does not hold a String.
        if ((items == null && items.size() == 0) || !(items.get(0).data instanceof String)) {
            return null;
        }
        String real = (String) items.get(0).data;
        return TextCleaner.removeLineBreaks(TextCleaner.collapseSpaces(real), true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout view = null;
        if (viewType == TYPE_TITLE) {
            LongFeedTitleView titleView = new LongFeedTitleView(context);
            view = titleView;
            titleViewRef = new WeakReference<>(titleView);
            titleView.setShowInput(true);
        } else if (viewType == TYPE_TEXT) {
            LongFeedTextItemView textView = new LongFeedTextItemView(context);
            // Per-view key for the shared limiter, so remainingFor excludes this view's own count
            // from the deduction.
            String id = "" + System.currentTimeMillis();
            view = textView;
            textView.setCursorInterceptor(new AtSharpInterceptorWrapper(sharpListener) {});

            textView.setSharpCountLimit(new LimitResolver() {
                @Override
                public int resolveLimit(int position) {
                    return sharpCounter.remainingFor(id);
                }
            });
            // Each text view gets the max length current at creation time; calling setMaxLength
            // later does not reach views already created.
            textView.setMaxLength(maxLength);
        } else if (viewType == TYPE_IMAGE) {
            LongFeedImageItemView imageView = new LongFeedImageItemView(context);
            view = imageView;
        }
        // All rows fill the list width and wrap their content height; the image row sizes its own
        // inner image in setData.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ContentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // With no payload, the base class runs the full two-argument bind below.
        if (CollectionUtils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        Object payload = payloads.get(0);
        // A List payload (from insertTexts) is inserted into a text row as mentions instead of
        // rebinding it; any other payload leaves the row as it is.
        if (payload instanceof List && holder.itemView instanceof LongFeedTextItemView) {
            ((LongFeedTextItemView) holder.itemView).insertAtMentions(position, (List) payload);
            return;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof LongFeedTitleView && items != null && items.size() > 0) {
            ((LongFeedTitleView) holder.itemView).setData(position, items.get(position));
            // Title hints are only rescheduled while the title is not marked focused.
            if (!titleFocused) {
                updateTitleHint();
            }
        } else if (holder.itemView instanceof LongFeedTextItemView) {
            ((LongFeedTextItemView) holder.itemView).setData(position, items.get(position));
        } else if (holder.itemView instanceof LongFeedImageItemView) {
            ((LongFeedImageItemView) holder.itemView).setData(position, items.get(position), countImageItems() <= 1);
        }
    }

    boolean isImageLayoutValid(List<LongFeedItemData> items) {
        // Only images after the title are checked: each one must directly follow a String entry.
        // Null entries and null data are skipped, and a one-entry list counts as valid.
        if (items == null || items.size() == 1) {
            return true;
        }

        for (int i = 1; i < items.size(); i++) {
            LongFeedItemData itemData = items.get(i);
            if (itemData == null) {
                continue;
            }
            if (itemData.data == null) {
                continue;
            }
            if (itemData.data instanceof ImageItem) {
                LongFeedItemData preItemData = items.get(i - 1);
                if (!(preItemData.data instanceof String)) {
                    return false;
                }
            }
        }


        return true;
    }

    boolean isLastItemText() {
        if (items != null && items.size() > 0) {
            return items.get(items.size() - 1).data instanceof String;
        }

        // An empty list counts as ending in text.
        return true;
    }

    void removeEmptyTexts() {
        Iterator<LongFeedItemData> iterator = items.iterator();
        while (iterator.hasNext()) {
            LongFeedItemData data = iterator.next();
            int i = items.indexOf(data);
            // Removes empty text entries except the first two slots (title and first text) and
            // except those directly after an image, because those serve as separators before the
            // next entry.
            if (i != 0 && i != 1 && data != null && data.data instanceof String && TextUtils.isEmpty((String) data.data)
                    && !(items.get(i - 1).data instanceof ImageItem)) {
                iterator.remove();
            }
        }
    }

    public void focusLastText() {
        // The 50ms delay lets the list lay out its rows before the search, which walks down from
        // the last visible row and restores the cursor in the first text view it finds; the title
        // at 0 is never tried.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Context is cast to Activity to check isFinishing, so the runnable stops if the
                // screen is closing.
                if (context == null || ((Activity) context).isFinishing()) {
                    return;
                }
                if (items == null) {
                    return;
                }
                if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = manager.findLastVisibleItemPosition();

                for (int i = lastPosition; i > 0; i--) {
                    View view = manager.findViewByPosition(i);
                    if (view != null && (view instanceof LongFeedTextItemView)) {
                        LongFeedTextItemView textItemView = (LongFeedTextItemView) view;
                        textItemView.restoreCursorPosition();
                        break;
                    }
                }
            }
        }, 50);
    }

    @Override
    public void addFeedItem(LongFeedItemData itemData) {
        if (items != null && itemData != null) {
            // Used by the image row's delete flow: the item is removed, then empty texts that no
            // longer follow an image are dropped.
            items.remove(itemData);

            removeEmptyTexts();

            // With only the title and one text left, both are flagged needHint again.
            if (items.size() == 2) {
                Iterator<LongFeedItemData> it = items.iterator();
                while (it.hasNext()) {
                    LongFeedItemData item = it.next();
                    item.needHint = true;
                }
            }
            // The whole list is rebound because removing items shifts every later position.
            notifyDataSetChanged();
            focusLastText();
        }
    }

    @Override
    public void insertFeedItem(int position, LongFeedItemData itemData) {
        if (items != null && position < items.size()) {
            // 主要针对文本，若存在空文本则需要移除文本
            boolean needRemoveEmptyText = false;
            // Only an emptied text beyond the first text slot triggers a cleanup; an empty first
            // text stays in place.
            if (position > 1 && TextUtils.isEmpty((String) itemData.data)) {
                needRemoveEmptyText = true;
            }

            // Copies the new data into the existing entry instead of adding a new one, so
            // positions stay the same unless the cleanup below removes entries.
            items.get(position).data = itemData.data;
            if (needRemoveEmptyText) {
                removeEmptyTexts();
            }

            if (items.size() == 2) {
                Iterator<LongFeedItemData> it = items.iterator();
                while (it.hasNext()) {
                    LongFeedItemData item = it.next();
                    item.needHint = true;
                }
            }
            // Rebinds and refocuses only after a cleanup; a plain text update changes just the
            // stored data.
            if (needRemoveEmptyText) {
                notifyDataSetChanged();
                focusLastText();
            }

        }
    }

    public boolean hasTitleFocus(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return false;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 列表可见的视图数量
        int count = layoutManager.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            if (view instanceof LongFeedTitleView) {
                // Returns the focus state of the first attached title view found among the
                // children; false when none is attached.
                return (((LongFeedTitleView) view).hasFocus());
            }
        }

        return false;
    }

    public String getContentText() {
        List<LongFeedItemData> itemData = getContentItems();

        if (itemData == null) {
            return null;
        }

        String cont = "";

        for (LongFeedItemData data : itemData) {
            if (data == null) {
                continue;
            }
            if (data.data instanceof String) {
                // Joins the trimmed text entries from getContentItems with nothing between them;
                // image entries add nothing.
                cont += data.data;
            }
        }

        return cont;
    }

    public List<LongFeedItemData> getContentItems() {
        List<LongFeedItemData> list = new ArrayList<>();
        if (items == null || items.size() == 0) {
            return list;
        }

        // 0号为标题，从1开始
        for (int i = 1; i < items.size(); i++) {
            LongFeedItemData itemData = this.items.get(i);
            boolean isFirst, isLast;
            if (itemData.data instanceof String) {
                boolean isEmpty = TextUtils.isEmpty(((String) itemData.data).trim());
                if (!isEmpty) {
                    isFirst = i == 1;
                    isLast = i == items.size() - 1;
                    LongFeedItemData newItemData = new LongFeedItemData(
                            TextTrimUtils.trimSpaces((String) itemData.data, isFirst, isLast)
                    );
                    newItemData.index = i;
                    list.add(newItemData);
                }
            } else {
                LongFeedItemData newItemData = new LongFeedItemData(itemData.data);
                newItemData.index = i;
                list.add(newItemData);
            }
        }
        return list;
    }

    /**
     * 获取当前焦点文本框光标所在位置
     */
    public int getFocusedCursorPosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Defaults to 0 when no visible text view has focus, so callers cannot tell "no focus"
        // from a cursor at the start.
        int selection = 0;
        if (manager != null && manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                View view = manager.findViewByPosition(i);
                if (view != null && (view instanceof LongFeedTextItemView)) {
                    if (view.hasFocus()) {
                        selection = ((LongFeedTextItemView) view).getSelectionStart();
                        break;
                    }
                }
            }
        }
        return selection;
    }

    /**
     * 在指定位置插入插入图片 or 拼接文字
     */
    public void insertItems(List<LongFeedItemData> newItems) {
        if (newItems == null || newItems.size() == 0) {
            return;
        }

        // Result of getFocusedSelection: -1 inserts before the focus entry, 0 splits the focused
        // text at the cursor, and 1 inserts after it.
        int original = getFocusedSelection();
        int focusPosition = (focusIndex == 0) ? 1 : focusIndex;

        boolean preItemIsText = false;
        boolean nextItemIsText = false;

        int tempIndex = focusPosition - 1;
        // The title at index 0 never counts as a preceding text.
        if (tempIndex > 0 && items.get(tempIndex) != null && items.get(tempIndex).data != null && items.get(tempIndex).data instanceof String) {
            preItemIsText = true;
        }
        tempIndex = focusPosition + 1;
        // The check stops short of the last entry, so nextItemIsText stays false when the entry
        // after the focus is the final one.
        if (tempIndex < items.size() - 1 && items.get(tempIndex) != null && items.get(tempIndex).data != null && items.get(tempIndex).data instanceof String) {
            nextItemIsText = true;
        }
        // Separates adjacent images in the new batch with empty texts before it is spliced in.
        fillSeparators(newItems);

        if (original == -1) {
            // Puts an empty text in front of the batch when the entry before the focus position is
            // not text, and moves the insert point past it.
            if (!preItemIsText) {
                items.add(focusPosition, new LongFeedItemData(""));
                focusPosition += 1;
            }
            // 插入图片
            items.addAll(focusPosition, newItems);
            focusPosition += newItems.size();
        } else if (original == 0) {
            // 记录光标位置
            int position = getFocusedCursorPosition();
            // 文本后半段
            String endStr = ((String) items.get(focusPosition).data).substring(position, ((String) items.get(focusPosition).data).length());
            // 获取到后半段文本，移除后面的文字
            items.get(focusPosition).data = ((String) items.get(focusPosition).data).substring(0, position);

            // 插入新数据
            items.addAll(focusPosition + 1, newItems);

            // 后半段文字构建
            items.add(focusPosition + 1 + newItems.size(), new LongFeedItemData(endStr));
        } else if (original == 1) {
            items.addAll(focusPosition + 1, newItems);
            // Adds an empty text after the batch when the next entry is not text, so the new items
            // are followed by text.
            if (!nextItemIsText) {
                // 如果后面的不是文本，则需要补齐文本
                items.add(focusPosition + 1 + newItems.size(), new LongFeedItemData(""));
            }
        }

        // Keeps a text entry at the end of the list so there is always somewhere to type after the
        // last image.
        if (!isLastItemText()) {
            // 最后一项不是文本时追加一个空文本
            items.add(new LongFeedItemData(""));
        }

        Iterator<LongFeedItemData> it = items.iterator();
        while (it.hasNext()) {
            LongFeedItemData item = it.next();
            // After an insert no entry shows its hint.
            item.needHint = false;
        }
        notifyDataSetChanged();
        recyclerView.scrollToPosition(focusPosition);

        int finalFocusPosition = focusPosition;
        // The 500ms delay gives the rebuilt, scrolled list time to lay out before the text at the
        // final position is refocused; the runnable bails out if the Activity is finishing.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context == null || ((Activity) context).isFinishing()) {
                    return;
                }

                refocusTextAt(finalFocusPosition);
            }
        }, 500);
    }

    void refocusTextAt(int index) {
        if (recyclerView == null || items == null) {
            return;
        }

        // Matches attached text rows by the position they report rather than by adapter position;
        // the soft keyboard is shown only when that row is the last entry.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null && view instanceof LongFeedTextItemView) {
                LongFeedTextItemView itemView = (LongFeedTextItemView) view;
                int position = itemView.getPosition();
                if (position == index) {
                    itemView.restoreCursorPosition();
                    if (index == items.size() - 1) {
                        itemView.showSoftKeyboard();
                    }
                }
            }
        }
    }

    public void setAtSharpInterceptor(FeedHighLightAtSharpEditText.AtSharpInterceptor listener) {
        this.sharpListener = listener;
    }

    @Override
    public void onAtSharpTriggered(FeedHighLightAtSharpEditText view, int position, boolean focus) {
        if (focus) {
            // Only gaining focus updates focusIndex, so losing focus leaves the last focused
            // position for insertItems.
            focusIndex = position;
        }
    }

    @Override
    public void setHighlightRange(int line, int selectionStart, int selectionEnd) {
        cursorLine = line;
        // Only the start of the selection is kept; the end is ignored.
        cursorColumn = selectionStart;
    }

    @Override
    public void setKeyboardVisible(boolean b) {

    }

    public void onRecyclerScrolled(RecyclerView recyclerView, int state) {

    }

    @Override
    public int getFeedType() {
        return 0;
    }

    public void handleScroll(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = manager.findFirstVisibleItemPosition();
        View view = manager.findViewByPosition(firstPosition);
        // 标题可见
        if (firstPosition == 0 && view instanceof LongFeedTitleView) {
            return;
        }

        int lastPosition = manager.findLastVisibleItemPosition();
        view = manager.findViewByPosition(lastPosition);
        // Acts only when the last list entry is visible as a text row: if the stored cursor line
        // matches it and the column is past 0 the cursor goes to that column, otherwise the row
        // restores its own cursor.
        if (lastPosition == items.size() - 1 && view instanceof LongFeedTextItemView) {
            if (lastPosition == cursorLine && cursorColumn > 0) {
                ((LongFeedTextItemView) view).focusEditAt(cursorColumn);
                return;
            }
            ((LongFeedTextItemView) view).restoreCursorPosition();
        }

    }


    @Override
    public void onPoint(PointF pointF, Object... args) {
        // The first extra argument must be the ImageItem the point belongs to; other calls are
        // ignored.
        if (CollectionUtils.isEmpty(items) || args == null || !(args[0] instanceof ImageItem)) {
            return;
        }

        for (LongFeedItemData data : items) {
            if (data == null) {
                continue;
            }
            // The point is stored on the first entry whose image equals the argument, and the
            // search stops there.
            if (data.data instanceof ImageItem && data.data.equals(args[0])) {
                ((ImageItem) data.data).faceFocusX = pointF.x;
                ((ImageItem) data.data).faceFocusY = pointF.y;
                return;
            }
        }
    }

    public void updateTitleHint() {
        if (titleViewRef == null) {
            return;
        }
        LongFeedTitleView viewRef = titleViewRef.get();
        if (viewRef == null) {
            return;
        }
        // The title gets a 400ms delay when marked focused and 200ms otherwise before its input is
        // shown.
        if (titleFocused) {
            viewRef.showInputDelayed(400);
        } else {
            viewRef.showInputDelayed(200);
        }
    }

    public void setTitleFocused(boolean focused) {
        this.titleFocused = focused;
    }


    /**
     * 超话输入数量限制逻辑
     */
    private class SharpCountLimiter {
        private int limit;
        private Map<String, Integer> counts = new HashMap<>();

        public SharpCountLimiter(int limit) {
            this.limit = limit;
        }

        /**
         * Returns the limit minus the counts stored for every other id; for example with limit 5
         * and counts {a: 2, b: 1}, remainingFor("a") gives 4 and an empty map gives 5.
         */
        public int remainingFor(String id) {
            int remaining = limit;
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                if (!TextUtils.equals(entry.getKey(), id)) {
                    remaining -= entry.getValue();
                }
            }
            return remaining;
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
