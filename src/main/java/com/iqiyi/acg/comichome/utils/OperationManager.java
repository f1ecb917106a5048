/*
 * Holds the home page's operation data (tab items, head navigation items and a default search
 * word) in one lazily created shared instance. A JSON string is parsed with Gson, kept as the
 * comparison baseline in mCacheOperationBean, and copied into the three fields. isValid cleans a
 * fetched bean in place and rejects it when it equals that baseline or has no tabs left. The
 * isXChanged checks compare a bean with the held state, and the synchronized refresh methods copy
 * it in. The getters hand out the held lists themselves.
 */
package com.iqiyi.acg.comichome.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.comichome.model.HomeOperationBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationManager {

    private static OperationManager instance;

    private List<HomeOperationBean.TabItem> mTabItems = new ArrayList<>();
    private List<HomeOperationBean.HeadItem> mHeadItems = new ArrayList<>();
    private String mDefaultSearchWord;

    private HomeOperationBean mCacheOperationBean;

    private OperationManager() {
    }

    public synchronized static OperationManager getInstance() {
        if (instance == null) {
            instance = new OperationManager();
        }

        return instance;
    }

    public void setOperationCacheString(String response) {
        try {
            // A malformed string throws here and leaves the baseline untouched. If parsing works
            // but tabItems is null, the baseline is already replaced before refreshTabOperation
            // throws. Both cases land in the catch. The parsed bean is not filtered by
            // formatOperationData.
            mCacheOperationBean = new Gson().fromJson(response, HomeOperationBean.class);
            refreshOperationData(mCacheOperationBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void refreshOperationData(HomeOperationBean operationBean) {
        refreshTabOperation(operationBean);
        refreshHeadNavigation(operationBean);
        refreshDefaultSearchWord(operationBean);
    }

    public synchronized void refreshTabOperation(HomeOperationBean operationBean) {
        mTabItems.clear();
        // tabItems must be non-null here, unlike headItems below.
        mTabItems.addAll(operationBean.tabItems);
    }

    public synchronized void refreshHeadNavigation(HomeOperationBean operationBean) {
        mHeadItems.clear();
        // A null headItems just leaves the held navigation list empty.
        if (operationBean.headItems != null)
            mHeadItems.addAll(operationBean.headItems);
    }

    public synchronized void refreshDefaultSearchWord(HomeOperationBean operationBean) {
        mDefaultSearchWord = operationBean.defaultSearchWord;
    }

    /**
     * This has a side effect: it filters the bean's lists in place first, so both the equality
     * with the baseline and the tab check see cleaned data. For example, a bean with two tabs, one
     * untitled, keeps one tab and passes if it differs from the baseline.
     */
    public boolean isValid(HomeOperationBean operationBean) {
        formatOperationData(operationBean);
        boolean isRepeated = operationBean.equals(mCacheOperationBean);
        if (isRepeated || CollectionUtils.isNullOrEmpty(operationBean.tabItems))
            return false;

        return true;
    }

    private void formatOperationData(HomeOperationBean operationBean) {
        formatHeadNavigation(operationBean);
        formatTabOperation(operationBean);
    }

    /**
     * Drops null items and items missing either icon URL, then keeps at most the first four. With
     * six valid items, items 0 to 3 remain.
     */
    private void formatHeadNavigation(HomeOperationBean operationBean) {
        if (CollectionUtils.isNullOrEmpty(operationBean.headItems))
            return;

        Iterator<HomeOperationBean.HeadItem> itemIterator = operationBean.headItems.iterator();
        while (itemIterator.hasNext()) {
            HomeOperationBean.HeadItem next = itemIterator.next();
            if (next == null ||
                    TextUtils.isEmpty(next.darkIconUrl) ||
                    TextUtils.isEmpty(next.lightIconUrl)) {
                itemIterator.remove();
            }
        }

        if (operationBean.headItems.size() > 4)
            operationBean.headItems = operationBean.headItems.subList(0, 4);
    }

    private void formatTabOperation(HomeOperationBean operationBean) {
        if (CollectionUtils.isNullOrEmpty(operationBean.tabItems))
            return;

        Iterator<HomeOperationBean.TabItem> itemIterator = operationBean.tabItems.iterator();
        while (itemIterator.hasNext()) {
            HomeOperationBean.TabItem next = itemIterator.next();
            // Removes null tabs, tabs with an empty title, type 0 or 5, type 3 without h5Url, and
            // type 4 without id.
            if (next == null ||
                    TextUtils.isEmpty(next.title) ||
                    next.type == 0 ||
                    next.type == 5 ||
                    (next.type == 3 && TextUtils.isEmpty(next.h5Url)) ||
                    (next.type == 4 && TextUtils.isEmpty(next.id))//error data
                    ) {
                itemIterator.remove();
            }
        }
    }

    public boolean isTabChanged(HomeOperationBean operationBean) {
        // List equality compares element by element with TabItem.equals. tabItems must be
        // non-null.
        return !operationBean.tabItems.equals(mTabItems);
    }

    public boolean isNavigationChanged(HomeOperationBean operationBean) {
        // headItems must be non-null here, or this throws.
        return !operationBean.headItems.equals(mHeadItems);
    }

    public boolean isDefaultSearchWordChanged(HomeOperationBean operationBean) {
        // TextUtils.equals treats two nulls as equal, so null against null is no change.
        return !TextUtils.equals(operationBean.defaultSearchWord, mDefaultSearchWord);
    }

    /**
     * Returns the held list itself; each refresh clears and refills it, so anyone holding it sees
     * the new contents.
     */
    public List<HomeOperationBean.TabItem> getTabItems() {
        return mTabItems;
    }

    public List<HomeOperationBean.HeadItem> getHeadItems() {
        return mHeadItems;
    }

    public String getDefaultSearchWord() {
        return mDefaultSearchWord;
    }

    public int tabSize() {
        return mTabItems.size();
    }

    public int headSize() {
        return mHeadItems.size();
    }

    public int getTabType(int index) {
        // An index at or past the end gives -1. For example, with three tabs, index 3 returns -1.
        if (index >= tabSize())
            return -1;

        return mTabItems.get(index).type;
    }

    /**
     * Returns the position of the first tab with type 2, skipping null entries. Falls back to 0,
     * which looks the same as a type 2 tab at position 0.
     */
    public int getHotPageIndex() {
        for (int i = 0; i < mTabItems.size(); i++) {
            if (mTabItems.get(i) == null)
                continue;
            if (mTabItems.get(i).type == 2)
                return i;
        }
        return 0;
    }
}
