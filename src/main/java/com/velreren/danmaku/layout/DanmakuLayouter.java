/*
 * Routes each danmaku to a placement strategy by its draw type. Each strategy keeps a Danmakus
 * list of the items it last placed, so that later items can be checked against them for
 * collisions. A strategy computes a top position and a track index, offers them to the
 * PlacementListener, which may veto the placement, and only on acceptance calls layoutAt and
 * updates its list. Scroll and fixed types use the implementation chosen by the constructor flag.
 * clear sets a cleared flag that the placement loops check, and empties the list.
 */
package com.velreren.danmaku.layout;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.Canvas;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 弹幕布局管理器
 * 负责根据不同类型的弹幕选择对应的布局策略
 */
public class DanmakuLayouter {
    // 滚动弹幕布局策略
    private LayoutStrategy scrollStrategy = null;
    // 固定弹幕布局策略
    private LayoutStrategy fixedStrategy = null;
    // 浮动弹幕布局策略
    private LayoutStrategy floatStrategy = null;
    // 底部弹幕布局策略
    private LayoutStrategy bottomStrategy = null;

    /**
     * 构造函数
     * @param isScrollEnabled 为 true 时使用 ScrollStrategy，否则使用 StackStrategy
     */
    public DanmakuLayouter(boolean isScrollEnabled) {
        configure(isScrollEnabled);
    }

    /**
     * 配置布局器
     * @param isScrollEnabled 为 true 时使用 ScrollStrategy，否则使用 StackStrategy
     */
    public void configure(boolean isScrollEnabled) {
        // Scroll and fixed types each get a fresh instance on every call, so whatever they had
        // placed is dropped.
        scrollStrategy = isScrollEnabled ? new ScrollStrategy() : new StackStrategy();
        fixedStrategy = isScrollEnabled ? new ScrollStrategy() : new StackStrategy();
        // Float and bottom each keep their own list, and each is created only on the first
        // configure call. Later configure calls keep both.
        final Danmakus danmakus = new Danmakus(1);
        if (floatStrategy == null) {
            floatStrategy = new ListStrategy(danmakus);
        }
        if (bottomStrategy == null) {
            bottomStrategy = new BottomUpStrategy(new Danmakus(1));
        }
    }

    public void reset() {
        clearAll();
    }

    /**
     * 布局弹幕
     * @param danmaku 弹幕
     * @param viewport 视口
     * @param listener 布局监听器
     */
    public void layout(BaseDanmaku danmaku, Canvas viewport, PlacementListener listener) {
        // Types 1 and 8 share the scroll strategy. Type 7 is placed at (0, 0) without being
        // tracked. Any other type is ignored and not laid out at all.
        switch (danmaku.getDrawType()) {
            case 6:
                fixedStrategy.layout(danmaku, viewport, listener);
                break;
            case 1:
            case 8:
                scrollStrategy.layout(danmaku, viewport, listener);
                break;
            case 4:
                bottomStrategy.layout(danmaku, viewport, listener);
                break;
            case 5:
                floatStrategy.layout(danmaku, viewport, listener);
                break;
            case 7:
                danmaku.layoutAt(viewport, 0, 0);
                break;
        }
    }

    /**
     * 清除所有缓存的弹幕布局数据
     */
    public void clearAll() {
        // Null checks guard strategies that configure has not created.
        if (scrollStrategy != null) scrollStrategy.clear();
        if (fixedStrategy != null) fixedStrategy.clear();
        if (floatStrategy != null) floatStrategy.clear();
        if (bottomStrategy != null) bottomStrategy.clear();
    }

    /**
     * 弹幕布局策略接口
     */
    public interface LayoutStrategy {
        void layout(BaseDanmaku danmaku, Canvas viewport, PlacementListener listener);
        void clear();
    }

    /**
     * 弹幕布局监听器
     */
    public interface PlacementListener {
        // 返回true表示拒绝该弹幕布局
        boolean onPlaced(BaseDanmaku danmaku, float topPos, int trackIndex, boolean overlapped);
    }

    /**
     * 从视口底部向上逐行查找空位的布局策略
     */
    private static class ScrollStrategy implements LayoutStrategy {
        protected Danmakus danmakus = new Danmakus(2);
        /**
         * Set by clear and reset at the start of each unselected layout; the loop reads it so that
         * a clear from another call ends the walk.
         */
        protected boolean cleared = false;

        @Override
        public void layout(BaseDanmaku danmaku, Canvas viewport, PlacementListener listener) {
            if (danmaku.isOutOfRange()) {
                return;
            }
            boolean isSelected = danmaku.isSelected();
            float topPos;
            if (isSelected) {
                // A selected danmaku keeps its current measured height as its top, gets track 0,
                // and is never added to the list.
                topPos = danmaku.getMeasuredHeight();
            } else {
                topPos = -1.0F;
            }
            int trackIndex = 1;
            // 是否需要清空后重新布局
            boolean needsClear = false;
            // Starts as overlapped whenever other items are tracked; the loop below decides the
            // final value.
            boolean overlapped = !isSelected && !danmakus.isEmpty();
            if (topPos < 0) {
                // The first candidate row is one alpha step above the bottom; for example, height
                // 300 and alpha 30 give 270.
                topPos = viewport.getHeight() - danmaku.alpha;
            }
            BaseDanmaku removeTarget = null;
            if (!isSelected) {
                cleared = false;
                DanmakuIterator iterator = danmakus.iterator();
                // 第一条贴住视口底部的弹幕
                BaseDanmaku firstItem = null;
                int count = 0;
                while (true) {
                    BaseDanmaku checkItem = firstItem;
                    removeTarget = null;
                    if (!cleared && iterator.hasNext()) {
                        count++;
                        BaseDanmaku item = iterator.next();
                        if (item == danmaku) {
                            overlapped = false;
                        } else if (firstItem == null && item.getBaseWidth() != viewport.getHeight()) {
                            // 第一条弹幕没有贴住底部
                            checkItem = item;
                        } else {
                            if (firstItem == null) {
                                firstItem = item;
                            }
                            checkItem = firstItem;
                            if (topPos >= 0) {
                                removeTarget = item;
                                // On a collision the candidate moves one alpha step above the
                                // item; for example, a measured height of 270 and alpha 30 give
                                // 240. A top that has already gone negative skips the check.
                                overlapped = CollisionUtils.willCollide(viewport, item, danmaku, danmaku.getCurrentTime(), danmaku.getTimer().time);
                                if (overlapped) {
                                    // 与该弹幕碰撞，移到它的上方继续查找
                                    topPos = item.getMeasuredHeight() - danmaku.alpha;
                                    continue;
                                }
                            }
                        }
                    }
                    // A reset happens when the candidate went above the viewport or checkItem is
                    // not flush with the bottom. The danmaku then returns to the bottom row marked
                    // overlapped, and the list is cleared only if the listener accepts.
                    needsClear = needsReset(false, danmaku, viewport, topPos, checkItem, null);
                    if (needsClear) {
                        topPos = viewport.getHeight() - danmaku.alpha;
                        overlapped = true;
                        break;
                    }
                    if (topPos >= 0) {
                        overlapped = false;
                    }
                    // The track index is the number of items visited, minus one when the last
                    // visited item is replaced. For example, if the first item collides and the
                    // second does not, the track is 1.
                    if (removeTarget != null) {
                        trackIndex = count - 1;
                        break;
                    }
                    trackIndex = count;
                    break;
                }
            } else {
                trackIndex = 0;
            }
            // A veto leaves the list and position untouched, and skips the pending clear.
            if (listener != null && listener.onPlaced(danmaku, topPos, trackIndex, overlapped)) {
                return;
            }
            if (needsClear) {
                clear();
            }
            danmaku.layoutAt(viewport, danmaku.getBaseHeight(), topPos);
            if (!isSelected) {
                // The non-colliding item on the chosen row is replaced by the new danmaku.
                danmakus.removeItem(removeTarget);
                danmakus.addItem(danmaku);
            }
        }

        @Override
        public void clear() {
            cleared = true;
            danmakus.clear();
        }

        /**
         * Only offset and other are consulted; the remaining parameters are ignored.
         */
        protected boolean needsReset(boolean fromStart, BaseDanmaku danmaku, Canvas viewport, float offset, BaseDanmaku other, BaseDanmaku cur) {
            return offset < 0.0F || other != null && other.getBaseWidth() != viewport.getHeight();
        }
    }

    /**
     * 堆叠布局策略（覆盖布局），滚动弹幕关闭时调用
     */
    private static class StackStrategy implements LayoutStrategy {
        protected boolean cleared = false;
        Danmakus danmakus = new Danmakus(5);

        @Override
        public synchronized void layout(BaseDanmaku danmaku, Canvas viewport, PlacementListener listener) {
            // 过滤掉已超时的弹幕
            if (danmaku.isOutOfRange()) {
                return;
            }

            boolean isSelected = danmaku.isSelected();
            if (isSelected) {
                // Selected danmakus are placed at their current height without consulting the
                // listener or being tracked.
                danmaku.layoutAt(viewport, danmaku.getBaseHeight(), danmaku.getMeasuredHeight());
                return;
            }

            boolean isOverlapped = false;
            cleared = false;
            BaseDanmaku prevDanmaku = null;
            float topPos = 0;

            // 尚未分配轨道：为弹幕分配合适的位置
            if (danmaku.groupId == -1) {
                DanmakuIterator iterator = danmakus.iterator();
                int trackIndex = 0;
                while (!cleared && iterator.hasNext()) {
                    // 遍历当前已有弹幕，找到合适位置
                    BaseDanmaku existing = iterator.next();
                    // A gap in the groupId sequence is a free track. For example, with groups 0, 1
                    // and 3, the third item has index 2 but group 3, so the new danmaku takes
                    // track 2 at 2 × alpha.
                    if (existing.groupId != trackIndex) {
                        // 该轨道位置空闲
                        isOverlapped = false;
                        topPos = trackIndex * existing.alpha;
                        danmaku.groupId = trackIndex;
                        break;
                    }
                    trackIndex++;
                    // 检查是否与当前弹幕碰撞
                    isOverlapped = CollisionUtils.willCollide(viewport, existing, danmaku, danmaku.getCurrentTime(), danmaku.getTimer().time);
                    // Even without a collision, an item whose filter does not match the new label
                    // is treated as occupied.
                    if (!isOverlapped && !existing.isMatchingFilter(danmaku.getLabel())) {
                        isOverlapped = true;
                    }
                    if (!isOverlapped) {
                        // 占用该弹幕的位置
                        topPos = existing.getMeasuredHeight();
                        prevDanmaku = existing;
                        break;
                    }
                    if (!iterator.hasNext()) {
                        // 已是最后一条，放在其后
                        isOverlapped = false;
                        // When every item is occupied, the danmaku goes at the last item's base
                        // width, marked as not overlapped.
                        topPos = existing.getBaseWidth();
                        break;
                    }
                }
            } else {
                // 复用已有轨道位置
                BaseDanmaku existing = findAt(danmaku.groupId);
                if (existing != null) {
                    topPos = existing.getMeasuredHeight();
                    // 尝试合并弹幕
                    if (tryMerge(viewport, existing, danmaku)) {
                        // A merge copies the new label onto the existing item and returns without
                        // placing or tracking the newcomer.
                        existing.filterTag = danmaku.getLabel();
                        return;
                    }
                    // Replaced once the newcomer is accepted on this track.
                    prevDanmaku = existing;
                } else {
                    // A track with no tracked item is placed at groupId × alpha.
                    topPos = danmaku.groupId * danmaku.alpha;
                }
            }

            if (danmaku.groupId == -1 && danmaku.alpha != 0) {
                // Derives the track from the top position; for example, topPos 60 and alpha 30
                // give 2. An empty list gives topPos 0 and track 0. With alpha 0 the groupId stays
                // -1.
                danmaku.groupId = Math.round(topPos / danmaku.alpha);
            }
            if (listener != null && listener.onPlaced(danmaku, topPos, danmaku.groupId, isOverlapped)) {
                return;
            }
            danmaku.layoutAt(viewport, danmaku.getBaseHeight(), topPos);

            if (prevDanmaku != null) {
                danmakus.removeItem(prevDanmaku);
            }
            danmakus.addItem(danmaku);
        }

        @Override
        public synchronized void clear() {
            cleared = true;
            danmakus.clear();
        }

        /**
         * The walk stops at the first larger groupId, so an entry is only found if the list
         * iterates in ascending groupId order.
         */
        private BaseDanmaku findAt(int groupId) {
            DanmakuIterator iterator = danmakus.iterator();
            while (!cleared && iterator.hasNext()) {
                BaseDanmaku d = iterator.next();
                if (d.groupId == groupId) {
                    return d;
                } else if (d.groupId > groupId) {
                    break;
                }
            }
            return null;
        }

        /**
         * 与已有弹幕碰撞时视为合并
         */
        private boolean tryMerge(Canvas viewport, BaseDanmaku existing, BaseDanmaku newDanmaku) {
            if (existing == null || newDanmaku == null) {
                return false;
            }
            // A collision counts as a merge. An ExtendedDanmaku also has its time offset raised by
            // 1000, for example from 500 to 1500.
            boolean overlapped = CollisionUtils.willCollide(viewport, existing, newDanmaku, newDanmaku.getCurrentTime(), newDanmaku.getTimer().time);
            if (overlapped) {
                // 合并时时间偏移增加 1000
                if (newDanmaku instanceof ExtendedDanmaku) {
                    newDanmaku.setTimeOffset(newDanmaku.getTimeOffset() + 1000);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 列表布局策略（覆盖布局）
     */
    private static class ListStrategy extends StackStrategy {
        /**
         * Holds the list passed in by the constructor; layout and clear in this class use it, not
         * the inherited list.
         */
        protected Danmakus danmakus2;
        public ListStrategy(Danmakus danmakus) {
            danmakus2 = danmakus;
        }

        @Override
        public void layout(BaseDanmaku danmaku, Canvas viewport, PlacementListener listener) {
            if (danmaku.isOutOfRange()) {
                return;
            }

            boolean isSelected = danmaku.isSelected();
            // 是否超出可用区域，需要清空后重新布局
            boolean isOverlapped = false;
            int trackIndex = 0;
            // Unselected items start at 0 here; BottomUpStrategy starts them at the bottom row
            // instead.
            float topPos = initialOffset(viewport, danmaku);
            BaseDanmaku targetGroup = null;
            boolean overlapped = false;
            if (!isSelected && !danmakus2.isEmpty()) {
                overlapped = true;
            }

            if (!isSelected) {
                cleared = false;
                Iterator<BaseDanmaku> iterator = createIterator();
                while (!cleared && iterator.hasNext()) {
                    trackIndex++;
                    BaseDanmaku existing = iterator.next();
                    // The walk stops when the danmaku meets itself or when fitsBefore finds room
                    // before the existing item. Here that means topPos + alpha ≤ its measured
                    // height; for example, 0 + 30 ≤ 40 fits.
                    if (existing == danmaku || fitsBefore(topPos, danmaku.alpha, existing)) {
                        // 当前位置可容纳，停止遍历
                        overlapped = false;
                        break;
                    }
                    // 检查是否与当前弹幕碰撞
                    overlapped = CollisionUtils.willCollide(viewport, existing, danmaku, danmaku.getCurrentTime(), danmaku.getTimer().time);
                    if (!overlapped) {
                        // A non-colliding item is replaced at the current topPos, which is why
                        // trackIndex is decremented below.
                        targetGroup = existing;
                        break;
                    }
                    // After a collision the candidate moves to the position startPosition derives
                    // from the colliding item, and the walk tries the next item.
                    topPos = startPosition(existing, danmaku.alpha);
                }
                // With height 300 and alpha 30, a top of 280 gives 310 > 300 and counts as
                // overflow. The danmaku then restarts at initialOffset on track 1 marked
                // overlapped, and the list is cleared after acceptance.
                isOverlapped = isOverlapped(false, danmaku, viewport, topPos, null, null);
                if (isOverlapped) {
                    // 超出屏幕，重置位置
                    topPos = initialOffset(viewport, danmaku);
                    overlapped = true;
                    trackIndex = 1;
                } else {
                    if (topPos >= 0) {
                        overlapped = false;
                    }
                    if (targetGroup != null) {
                        trackIndex--;
                    }
                }
            }

            if (listener != null && listener.onPlaced(danmaku, topPos, trackIndex, overlapped)) {
                return;
            }
            if (isOverlapped) {
                clear();
            }
            danmaku.layoutAt(viewport, danmaku.getBaseHeight(), topPos);
            if (!isSelected) {
                danmakus2.removeItem(targetGroup);
                danmakus2.addItem(danmaku);
            }
        }

        @Override
        public void clear() {
            cleared = true;
            danmakus2.clear();
        }

        protected Iterator<BaseDanmaku> createIterator() {
            return danmakus2.items.iterator();
        }

        protected float startPosition(BaseDanmaku danmaku, float alpha) {
            return danmaku.getBaseWidth();
        }

        protected boolean fitsBefore(float start, float alpha, BaseDanmaku other) {
            return start + alpha <= other.getMeasuredHeight();
        }

        protected boolean isOverlapped(boolean uKnowIt, BaseDanmaku danmaku, Canvas viewport, float offset, BaseDanmaku cur, BaseDanmaku caller) {
            return offset + danmaku.alpha > viewport.getHeight();
        }

        protected float initialOffset(Canvas viewport, BaseDanmaku danmaku) {
            return danmaku.isSelected() ? danmaku.getMeasuredHeight() : 0;
        }
    }

    /**
     * 底部向上布局策略（覆盖布局）
     */
    private static class BottomUpStrategy extends ListStrategy {
        public BottomUpStrategy(Danmakus danmakus) {
            super(danmakus);
        }

        @Override
        protected float initialOffset(Canvas viewport, BaseDanmaku danmaku) {
            float initialOffset = danmaku.isSelected() ? danmaku.getMeasuredHeight() : -1;
            if (initialOffset < 0) {
                // 按行整齐排列在底部
                int lineCount = (int) (viewport.getHeight() / danmaku.alpha);
                initialOffset = (lineCount - 1) * danmaku.alpha;
            }
            return initialOffset;
        }

        @Override
        protected Iterator<BaseDanmaku> createIterator() {
            Collection<BaseDanmaku> _danmakus = danmakus2.items;
            if (_danmakus instanceof TreeSet) {
                // Walks from the last element to the first when the list is a TreeSet, so
                // bottom-most items are checked first.
                return ((TreeSet<BaseDanmaku>) _danmakus).descendingIterator();
            } else {
                return _danmakus.iterator();
            }
        }

        @Override
        protected float startPosition(BaseDanmaku danmaku, float alpha) {
            // After a collision the candidate moves one alpha step above the colliding item.
            return danmaku.getMeasuredHeight() - alpha;
        }

        @Override
        protected boolean fitsBefore(float start, float alpha, BaseDanmaku other) {
            return start >= other.getBaseWidth();
        }

        @Override
        protected boolean isOverlapped(boolean fromStart, BaseDanmaku danmaku, Canvas viewport, float offset, BaseDanmaku nextCur, BaseDanmaku cur) {
            // Overflow here means running above the top edge, not below the bottom.
            return offset < 0;
        }
    }
}
