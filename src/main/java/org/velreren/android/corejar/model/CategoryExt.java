/*
 * Models a category page's filter and sort state as a tree of Leaf nodes: subList holds the filter
 * groups and sorts holds the sort options, each node linked upward by parentSub and downward by
 * leafList, with one selectedLeaf per level. Selections come from user choice or from preset keys,
 * and updateCategoryInfo or updatePresetKeys turn them into the inherited sort value and a
 * category id string of the form id,leafId~leafId. initAndGetSubsFromCategory builds and caches
 * one combined list with the sort parent first, and reset clears it; selectedWordsHint and
 * isNotFiltered report the current state back.
 */
package org.velreren.android.corejar.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.utils.StringUtils;

@Deprecated
public class CategoryExt extends Category implements Serializable {
    private static final String TAG = "CategoryExt";
    public static final String FAKE_SORT_HINT_ID = "-99";
    /**
     * Separator placed between leaf ids in the filter string; the getLeafIdStr methods trim one
     * trailing copy.
     */
    public static final String SPLITE_CHAR = "~";
    public List<Leaf> subList;

    public List<Leaf> newSubList;

    public String defaultFilter;
    public String defaultSort = "0";
    public String catId;
    public String catName;
    public int catShowType;
    public String allSorts;
    public String selectedWordsHint;

    public String catIcon;

    /**
     * Cached combined list returned by initAndGetSubsFromCategory; reset empties it so the next
     * call rebuilds it.
     */
    private List<Leaf> allSortLeafs;

    public boolean hasToplist;

    public List<CatTab> catTabs;

    public static class CatTab implements Serializable {
        public String name;
        public String page_st;
        public int interfaceType;
        public int is_default;
    }

    /**
     * _id falls back to 0 when catId is not numeric, while updateCategoryId falls back to -1.
     */
    public CategoryExt(String catId, String catName) {
        super(catId, catName);
        this.catId = catId;
        this.catName = catName;
        _id = StringUtils.getInt(catId, 0);
    }

    public void updateCategoryId(String categoryId, String catName) {
        // An empty id, or the id already held, leaves every field unchanged, including the name.
        if (StringUtils.isEmpty(categoryId) || categoryId.equals(catId))
            return;

        catId = categoryId;
        mCategoryId = categoryId;
        if (!StringUtils.isEmpty(catName)) {
            mCategoryName = catName;
        }
        //_id 是整形
        _id = StringUtils.toInt(mCategoryId, -1);
    }


    /**
     * Joins the ids of the selected leaves with "~", skipping leaves with a null id or with
     * isIgnore equal to 1. Example: selected ids 3, 7 and 9, where 9 is ignored, build "3~7~", and
     * the trailing separator is cut to give "3~7"; no selection gives "". Calling getSelectedLeafs
     * can also store default selections in the tree.
     */
    public String getLeafIdStrBySelectedLeafs() {
        String leafIdStr = "";//leaf中selectedLeaf的id
        List<Leaf> selectedFilters = getSelectedLeafs();
        for (Leaf leaf : selectedFilters) {
            leafIdStr = ((leaf.id != null) && (leaf.isIgnore != 1))//isIgnore为1的情况不传id
                    ? leafIdStr + leaf.id + SPLITE_CHAR : leafIdStr;
        }
        // Only one trailing separator is removed, and one is always present once at least one id
        // was appended.
        int index = leafIdStr.lastIndexOf(SPLITE_CHAR);
        if (index >= 0 && index + SPLITE_CHAR.length() == leafIdStr.length()) {
            leafIdStr = leafIdStr.substring(0, index);
        }
        CardLog.log(TAG, "getLeafIdStrByLeafs:", leafIdStr);
        return leafIdStr;
    }

    /**
     * Same join as getLeafIdStrBySelectedLeafs but over presetKeys, dropping empty keys and "0".
     * Example: keys "0", "12", "", "4" give "12~4"; null presetKeys or an empty key list return
     * "".
     */
    public String getLeafIdStrByPresetKeys() {
        String leafIdStr = "";
        if (presetKeys != null && !StringUtils.isEmptyList(presetKeys.presetKeys)) {
            for (String leafId : presetKeys.presetKeys) {
                leafIdStr = (StringUtils.isEmpty(leafId) || leafId.equals("0")) ?
                        leafIdStr : leafIdStr + leafId + SPLITE_CHAR;
            }
            int index = leafIdStr.lastIndexOf(SPLITE_CHAR);
            if (index >= 0 && index + SPLITE_CHAR.length() == leafIdStr.length()) {
                leafIdStr = leafIdStr.substring(0, index);
            }
        }
        CardLog.log(TAG, "getLeafIdStrByPresetKeys:", leafIdStr);
        return leafIdStr;
    }

    /**
     * The hint is rebuilt before the ids. isSort picks whether the sort value or the filter id
     * string is refreshed, never both.
     */
    public void updateCategoryInfo(boolean isSort) {
        CardLog.log(TAG, "updateCategoryInfo:", isSort);
        updateSelectedWordsHint();
        if (isSort) {
            this.updateSortIds();
        } else {
            this.updateFilterIds(false);
        }

    }

    private int hintColor;

    public void setHintColor(int color) {
        hintColor = color;
    }

    public int getHintColor() {
        return hintColor;
    }

    /**
     * Copies the id of the option selected under the first sort's parent into the sort value;
     * nothing changes when sorts is empty, has no parent or has no selection.
     */
    public void updateSortIds() {

        if (!CollectionUtils.isNullOrEmpty(sorts)) {
            if (sorts.get(0).parentSub != null) {
                if (sorts.get(0).parentSub.selectedLeaf != null) {
                    setSort(sorts.get(0).parentSub.selectedLeaf.id);
                }
            }
        }
        CardLog.log(TAG, "updateSortIds sortId:", mSort);
    }

    public PresetKeys presetKeys;
    public List<String> preset_keys;

    /**
     * 储存presetKeys信息，并据此更新筛选id
     */
    public void updatePresetKeys(PresetKeys keys) {
        CardLog.log(TAG, "updatePresetKeys");
        // Stored before the rebuild so updateFilterIds(true) can read the keys through
        // getLeafIdStrByPresetKeys.
        presetKeys = keys;
        updateFilterIds(true);
    }

    /**
     * Clears the cached combined list and the sort options in place, so the next
     * initAndGetSubsFromCategory call starts over; subList is kept.
     */
    public void reset() {
        if (allSortLeafs != null) {
            allSortLeafs.clear();
        }
        if (sorts != null) {
            sorts.clear();
        }
    }

    /**
     * Rebuilds mCategoryId as "_id," followed by the joined leaf ids. Example: _id 5 with selected
     * leaves 3 and 7 gives "5,3~7"; with no selection it gives "5,", which still carries the
     * comma.
     */
    public void updateFilterIds(boolean usePresetKeys) {
        // Resetting to the bare id first keeps an earlier filter string, which mCategoryId may
        // already hold, out of the new prefix.
        mCategoryId = String.valueOf(_id);
        // 格式：_id,leafId~leafId...
        String filterStr = mCategoryId + ",";
        String leafIdStr;
        if (usePresetKeys) {
            leafIdStr = getLeafIdStrByPresetKeys();
        } else {
            leafIdStr = getLeafIdStrBySelectedLeafs();
        }
        mCategoryId = filterStr + leafIdStr;
        CardLog.log(TAG, "updateFilterIds: leafIdStr=", leafIdStr);
    }

    /**
     * Builds selectedWordsHint from the selected filter leaves, with the current sort option put
     * in front. Example: sort "Hot" and filter "Action" give "Hot · Action · "; the trailing
     * separator is kept.
     */
    private void updateSelectedWordsHint() {
        List<Leaf> leafs = getSelectedLeafs();

        if (!StringUtils.isEmptyList(allSortLeafs)) {
            Leaf main = allSortLeafs.get(0);
            Leaf sortLeaf = main.selectedLeaf;
            // A SortData is always prepended. Any other leaf is prepended only when contains,
            // which uses Leaf.equals on ids, finds no match already in the list, so it is not
            // listed twice.
            if (sortLeaf instanceof SortData || !leafs.contains(sortLeaf)) {
                leafs.add(0, sortLeaf);
            }
        }


        selectedWordsHint = "";
        for (Leaf leaf : leafs) {
            // SortData entries are shown whatever their id; other leaves need a non-null id and
            // hideThumbnail not equal to 1.
            if (leaf instanceof SortData ||
                            leaf != null && leaf.id != null && leaf.hideThumbnail != 1
                    ) {
                selectedWordsHint += leaf.name + " · ";
            }
        }
        CardLog.log(TAG, "updateSelectedWordsHint: selectedWordsHint=", selectedWordsHint);
    }

    /**
     * Depth-first search that starts from the children of each subList group, so the groups
     * themselves are not compared, and returns the first leaf whose id matches. id must be
     * non-null because equals is called on it.
     */
    private Leaf findLeafById(String id) {
        if (subList != null) {
            Leaf result;
            for (Leaf leaf : subList) {
                if (leaf != null && leaf.leafList != null) {
                    for (Leaf item : leaf.leafList) {
                        if ((result = findLeafById(item, id)) != null) {
                            return result;
                        }
                    }
                }
            }
        }

        return null;
    }

    private Leaf findLeafById(Leaf item, String id) {
        if (item == null) {
            return null;
        }
        if (id.equals(item.id)) {
            return item;
        }

        if (!StringUtils.isEmptyList(item.leafList)) {
            Leaf result;
            for (int i = 0; i < item.leafList.size(); i++) {
                if ((result = findLeafById(item.leafList.get(i), id)) != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 根据Id一层一层设置为默认值
     */
    private void setSelectedLeaf(String id) {
        setSelectedLeaf(findLeafById(id));
    }

    /**
     * 根据leaf 一层一层设置为默认值
     */
    private void setSelectedLeaf(Leaf leaf) {
        // Marks the leaf as its parent's selection, then repeats from the parent, so the whole
        // path up to the top is selected; it stops at a leaf with no parentSub.
        if (leaf != null && leaf.parentSub != null) {
            leaf.parentSub.selectedLeaf = leaf;
            if (leaf.parentSub != null) {
                setSelectedLeaf(leaf.parentSub);
            }
        }
    }

    /**
     * 根据presetKeys 对每个tab 进行选中状态更新
     */
    public void setSelectLeafByPresetKeys() {
        CardLog.log(TAG, "setSelectLeafByPresetKeys");
        // A key that matches no leaf reaches setSelectedLeaf as null and changes nothing.
        if (presetKeys != null) {
            if (CollectionUtils.valid(presetKeys.presetKeys)) {
                for (String leafId : presetKeys.presetKeys) {
                    if (!StringUtils.isEmpty(leafId) && !leafId.equals("0")) {//0的情况不更新，不需要处理
                        setSelectedLeaf(leafId);
                    }
                }
            }

            // Cleared after use, so a second call does nothing and getLeafIdStrByPresetKeys
            // returns "" until updatePresetKeys sets keys again.
            presetKeys = null;
        }

    }

    /**
     * 获取选中的leaf List
     */
    public List<Leaf> getSelectedLeafs() {
        // A new list is built on each call, so updateSelectedWordsHint can add to it without
        // changing the tree.
        List<Leaf> selectedLeaf = new ArrayList<Leaf>();
        if (subList != null) {
            for (Leaf leaf : subList) {
                getSelectedLeafs(leaf, selectedLeaf, true);
            }
        }

        return selectedLeaf;
    }

    /**
     * 递归获取selectedLeaf
     *
     * @param forSort true:用于筛选视频，false：用于显示结果展示,忽略id为0的leaf
     */
    public void getSelectedLeafs(Leaf leaf, List<Leaf> leafs, boolean forSort) {
        // The top call (forSort true) uses getSelectedLeaf, which picks and stores the first child
        // when none is selected, and adds the result even if its id is "0". Deeper levels pass
        // false: they use only the stored selection and stop at a null selection or at id "0".
        // Example: a group with children "0" and "2" and no selection adds "0" and stops there.
        // leaf is dereferenced at once, so it must not be null.
        Leaf selectedLeaf = forSort ? leaf.getSelectedLeaf() : leaf.getSelectedLeafForHint();
        if (selectedLeaf == null) {
            return;
        }
        if (forSort) {
            leafs.add(selectedLeaf);
            getSelectedLeafs(selectedLeaf, leafs, false);
        } else if (!forSort && !"0".equals(selectedLeaf.id)) {
            leafs.add(selectedLeaf);
            getSelectedLeafs(selectedLeaf, leafs, false);
        }
    }

    /**
     * 设置一次就可以了，会变长的
     */
    public List<Leaf> initAndGetSubsFromCategory() {
        if (CollectionUtils.isNullOrEmpty(allSortLeafs)) {
            allSortLeafs = new ArrayList<CategoryExt.Leaf>();
            // When there are no sort options, mSort is saved before initSortData and written back
            // through setSort unless it was empty or "1".
            if (CollectionUtils.isNullOrEmpty(sorts)) {
                String temp = mSort;
                initSortData();
                if (!StringUtils.isEmpty(temp)
                        && !temp.equals("1")) {
                    setSort(temp);
                }
            }
            Leaf leaf = initSortDataParent();
            if (leaf != null) {
                // The sort parent goes in first, so allSortLeafs.get(0) in updateSelectedWordsHint
                // reads the sort selection.
                allSortLeafs.add(leaf);
            }
            if (CollectionUtils.valid(subList)) {
                allSortLeafs.addAll(subList);
            }
        } else if (allSortLeafs.size() == 1) {
            if (CollectionUtils.valid(sorts) && CollectionUtils.valid(subList)) {
                allSortLeafs.addAll(subList);
            }

        }

        return allSortLeafs;
    }

    public void initSortId() {
        if (StringUtils.isEmpty(mSort)
                || mSort.equals("1")) {
            initSortData();
        } else if (!mSort.equals("0") && !mSort.equals("4") && !mSort.equals("5") && !mSort.equals("6")) {
            initSortData();
        }
    }

    private void initSortData() {
    }

    @Override
    public Category setSort(String sort) {
        // Only the first sort ever set is remembered as the default; later calls change just the
        // inherited sort value.
        if (mDefaultSort == null) {
            this.mDefaultSort = sort;
        }
        return super.setSort(sort);
    }

    @Deprecated
    public String mDefaultSort = null;

    /**
     * 判断是否过滤
     */
    public boolean isNotFiltered() {
        // True only when the sort is still the first one set and mCategoryId, trimmed, is the bare
        // numeric id. After updateFilterIds it holds at least "_id,", for example "5," against
        // "5", so the result is false.
        return TextUtils.equals(mSort, mDefaultSort) && mCategoryId.trim().equals(String.valueOf(_id));
    }

    public List<SortData> sorts;

    /**
     * Null options are ignored, and the list is created on the first add.
     */
    public void addSortData(SortData sort) {
        if (sort != null) {
            if (sorts == null) {
                sorts = new ArrayList<SortData>();
            }
            sorts.add(sort);
        }
    }

    /**
     * 生成sorts的父节点，并设置选中的sort
     */
    private Leaf initSortDataParent() {
        // When the options already have a parent, that parent is reused and the loop stops at the
        // first defaultSelected option. Otherwise a new parent is made, each option is linked to
        // it, and the last match wins. Example: options a (defaultSelected 1) then b, with mSort
        // "b", select a in the first case and b in the second.
        Leaf parent = null;
        if (CollectionUtils.valid(sorts)) {
            if (sorts.get(0).parentSub != null) {
                parent = sorts.get(0).parentSub;
                for (SortData sort : sorts) {
                    if (!TextUtils.isEmpty(mSort) && mSort.equals(sort.id)) {
                        parent.selectedLeaf = sort;
                    } else if (sort.defaultSelected == 1) {
                        parent.selectedLeaf = sort;
                        break;
                    }
                }
            } else {
                parent = new Leaf();
                for (SortData sort : sorts) {
                    sort.parentSub = parent;
                    if (!TextUtils.isEmpty(mSort) && mSort.equals(sort.id)) {
                        parent.selectedLeaf = sort;
                    } else if (sort.defaultSelected == 1) {
                        parent.selectedLeaf = sort;
                    }
                }
            }
            // leafList is replaced with a new copy of the options on every call.
            parent.leafList = new ArrayList<Leaf>();
            parent.leafList.addAll(sorts);
        }
        return parent;
    }

    /**
     * Leaf flagged as a sort option; the color constructor keeps the default selected_color when
     * it is passed INVALID_COLOR.
     */
    public static class SortData extends Leaf {

        public SortData(String id, String name) {
            super(id, name);
            setIsSort(true);
        }

        public SortData(String id, String name, int selectedColor) {
            super(id, name);
            setIsSort(true);
            if (selectedColor != INVALID_COLOR) {
                selected_color = selectedColor;
            }
        }
    }

    /**
     * Node of the selection tree: leafList holds its children, parentSub its parent and
     * selectedLeaf its chosen child.
     */
    public static class Leaf implements Serializable {
        public static final int INVALID_COLOR = 0;

        public Leaf() {
        }


        public Leaf(String leafId, String leafName) {
            id = leafId;
            name = leafName;
            isSort = false;
        }


        public String id;
        public String name;
        public String leafDes;
        public boolean isSort;
        public int hideThumbnail;

        public int defaultSelected;
        public Leaf parentSub;
        public Leaf selectedLeaf;

        // ColorData选项
        public int bg_color = 0;
        public int font_color = 0;
        public int selected_color = 0;

        public int isIgnore;
        public String isDefault;

        public int mIsSort;

        public void setIsSort(boolean isSort) {
            this.isSort = isSort;
        }

        public List<Leaf> leafList;

        /**
         * Lazily picks the first child when nothing is selected and stores it, so reading the
         * selection can change the tree; with no children it returns null.
         */
        public Leaf getSelectedLeaf() {
            if (selectedLeaf == null && !StringUtils.isEmptyList(leafList)) {
                selectedLeaf = leafList.get(0);
            }
            return selectedLeaf;
        }

        /**
         * Returns the stored selection without picking a default.
         */
        public Leaf getSelectedLeafForHint() {
            return selectedLeaf;
        }

        public String show_order;

        /**
         * Two leaves are equal when the argument has a non-empty id equal to this one's; otherwise
         * only the same instance is equal. updateSelectedWordsHint relies on this through
         * contains.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Leaf) {
                Leaf leafObj = (Leaf) obj;
                if (!StringUtils.isEmpty(leafObj.id)
                        && leafObj.id.equals(id)) {
                    return true;
                }
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

    }


    public String h5_url;

    public void initEntryInfoForLibPage(String card, String src) {
        cardId = card;
        source = src;
    }

    public String hideVipTag;
    public String cardId;
    public String source;
}
