/*
 * Singleton that holds the home page's current tab and header configuration, parsed from JSON and
 * read by index from UI code. parseBean turns the JSON into a bean, filters out incomplete or
 * excluded items in place, then replaces the stored lists and resets each tab's alpha and colour
 * mode from its type. Layout type 2 selects the animation tab list and any other value selects the
 * comic tab list, while one header list serves every layout type. Index accessors return a default
 * (null, -1, 0) for out-of-range positions instead of throwing, and applyAlpha and setColorMode
 * change per-tab display state after loading until the next update resets it.
 */
package com.iqiyi.acg.comichome.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeOperationManager {
    /**
     * Created lazily by getInstance and kept for the process lifetime.
     */
    private static HomeOperationManager instance;
    private List<HomeOperationBean.TabItem> tabItems;
    private List<HomeOperationBean.TabItem> animationTabItems;
    private List<HomeOperationBean.HeadItem> headItems; //头图的item
    /**
     * The most recently parsed bean; filterItems mutates that same object, so it holds the
     * filtered content that hasNewData compares against.
     */
    private HomeOperationBean lastBean ;

    /**
     * Synchronized wrappers lock each single list call; compound clear-then-addAll steps rely on
     * the manager's synchronized methods instead.
     */
    private HomeOperationManager(){
        this.tabItems = Collections.synchronizedList(new ArrayList<HomeOperationBean.TabItem>());
        this.animationTabItems = Collections.synchronizedList(new ArrayList<HomeOperationBean.TabItem>());
        this.headItems = Collections.synchronizedList(new ArrayList<HomeOperationBean.HeadItem>());
    }

    /**
     * 如果有误的item去除掉
     */
    private void trimHeadItems(HomeOperationBean operationBean){
        // A null or empty header list is left as it is.
        if (CollectionUtils.isEmpty(operationBean.headItems)){
            return;
        }
        Iterator<HomeOperationBean.HeadItem> iterator = operationBean.headItems.iterator();
        while (iterator.hasNext()){
            HomeOperationBean.HeadItem headItem = iterator.next();
            // A header needs both a dark and a light icon URL; any item missing either is dropped.
            if (headItem == null || (TextUtils.isEmpty(headItem.darkIconUrl) ||TextUtils.isEmpty(headItem.lightIconUrl))){
                iterator.remove();
            }
        }

        // Keeps at most the first four valid headers, e.g. six valid items become items 0 to 3;
        // subList returns a view backed by the original list.
        if (operationBean.headItems.size() > 4){
            operationBean.headItems = operationBean.headItems.subList(0, 4);
        }
    }

    /**
     * Mutates the bean in place, headers first and then tabs.
     */
    private void filterItems(HomeOperationBean operationBean){
        trimHeadItems(operationBean);
        filterTabItems(operationBean);

    }

    private void filterTabItems(HomeOperationBean operationBean){
        // A null or empty comic tab list is left as it is.
        if (CollectionUtils.isEmpty(operationBean.comicTabItems)){
            return;
        }
        Iterator<HomeOperationBean.TabItem> iterator = operationBean.comicTabItems.iterator();
        while (iterator.hasNext()){
            HomeOperationBean.TabItem  tabItem= iterator.next();
            // Tabs with no title are dropped whatever their type.
            if (tabItem == null || TextUtils.isEmpty(tabItem.title)) {
                iterator.remove();
                continue;
            }
            // Types 0 and 5 are always dropped, type 3 needs an h5Url, type 4 needs an id, and
            // every other type is kept.
            switch (tabItem.type){
                case 0:
                case 5:
                    iterator.remove();
                    break;
                case 3:
                    if (TextUtils.isEmpty(tabItem.h5Url)) {
                        iterator.remove();
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(tabItem.id)) {
                        iterator.remove();
                    }
                    break;
            }
        }
    }

    /**
     * Tabs are replaced before headers, under the manager's lock so readers using the synchronized
     * methods see a complete update.
     */
    private synchronized void updateAllItems(HomeOperationBean operationBean) {
        updateTabItems(operationBean);
        updateHeadItems(operationBean);
    }

    public static synchronized HomeOperationManager getInstance(){
        if (instance == null){
            instance = new HomeOperationManager();
        }
        return instance;
    }

    private List<HomeOperationBean.TabItem> getComicTabItems(){
        return getTabItems(1);
    }

    /**
     * Any exception, such as malformed JSON or a null bean, is printed and swallowed; lastBean is
     * assigned before filtering, so it changes even when a later step throws, while the stored
     * lists keep their previous contents.
     */
    public void parseBean(String jsonStr){
        try {
            HomeOperationBean homeOperationBean = new Gson().fromJson(jsonStr, HomeOperationBean.class);
            lastBean = homeOperationBean;
            filterItems(homeOperationBean);
            updateAllItems(homeOperationBean);
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    public boolean isTabChanged(HomeOperationBean homeOperationBean){
        // Uses List.equals, so order and each TabItem's equals decide the result; the bean's comic
        // tab list must not be null.
        boolean a = !homeOperationBean.comicTabItems.equals(getComicTabItems());
        boolean b = true;
        // When the bean has no animation tab list, the check stays true and the tabs are reported
        // as changed.
        if (homeOperationBean.animationTabItems != null){
            b = !(homeOperationBean.animationTabItems.equals(getTabItems(2)));
        }
        return a || b;

    }

    private void applyDefaultTabStyle() {
        applyTabStyleAt(1);
    }

    private void applyTabStyleAt(int index) {
        // An empty list is skipped, so styling never runs on nothing.
        if (getTabItems(index) ==  null || getTabItems(index).isEmpty()){
            return;
        }
        applyTabStyles(getTabItems(index));
    }

    public boolean hasNewData(HomeOperationBean operationBean){
        // Filters the incoming bean first, mutating it, so it is compared in the same filtered
        // form as lastBean; it is new only if it differs and still has at least one comic tab.
        filterItems(operationBean);
        return  !(operationBean.equals(lastBean)) && !CollectionUtils.isEmpty(operationBean.comicTabItems);
    }

    public boolean isHeadChanged(HomeOperationBean homeOperationBean){
        // Compares against the shared header list with List.equals, so order matters.
        return !(homeOperationBean.headItems.equals(getPrimaryHeadItems()));
    }

    public synchronized void updateHeadItems(HomeOperationBean bean){
        // Clears and refills the existing list rather than replacing it, so callers holding the
        // list see the new contents.
        getPrimaryHeadItems().clear();
        getPrimaryHeadItems().addAll(bean.headItems);
    }

    public synchronized void updateTabItems(HomeOperationBean bean){
        // Restyling after the refill resets alpha and colour mode on every tab, so changes made
        // earlier through setColorMode or applyAlpha are lost.
        getComicTabItems().clear();
        getComicTabItems().addAll(bean.comicTabItems);
        applyDefaultTabStyle();

        // The animation list is cleared even when the bean has none, so stale animation tabs never
        // survive an update.
        getTabItems(2).clear();
        if (bean.animationTabItems != null){
            getTabItems(2).addAll(bean.animationTabItems);
        }
        applyTabStyleAt(2);
    }

    /**
     * Returns the first comic tab of type 12, e.g. types [1, 12, 2] give 1; when none matches or
     * the list is empty it returns 0, which cannot be told apart from a real match at position 0.
     */
    public int findTypeTwelveIndex(){
        if  (getComicTabItems() == null || getComicTabItems().isEmpty()){
            return 0;
        }
        for (int index = 0; index < getComicTabItems().size(); index++){
            if (getComicTabItems().get(index) == null){
                continue ;
            }
            if (getComicTabItems().get(index).type == 12){
                return index;
            }
        }

        return 0;
    }

    /**
     * Same search as the type finders but on channelType 4, with the same fallback to 0.
     */
    public int findChannelIndex(){
        if (getComicTabItems() == null || getComicTabItems().isEmpty()){
            return 0;
        }
        for (int index = 0 ; index < getComicTabItems().size(); index ++){
            if (getComicTabItems().get(index) == null){
                continue;
            }
            if (getComicTabItems().get(index).channelType == 4){
                return index;
            }
        }

        return 0;
    }

    public List<HomeOperationBean.HeadItem> getHeadItems(){
        return getHeadItems(1);
    }

    /**
     * The layout type is passed on, but getHeadItemList returns the one shared header list for any
     * value.
     */
    public List<HomeOperationBean.HeadItem> getHeadItems(int layoutType){
        return getHeadItemList(layoutType);
    }

    public int getHeadCount(){
        return getHeadCountAt(1);
    }

    public int getHeadCountAt(int index){
        return getHeadItemList(index).size();
    }

    public ClickEventBean getClickEvent(int index){
        return getClickEventAt(index, 1);
    }

    public int getItemType(int index){
        return getTypeAt(index, 1);
    }

    public float getAlpha(int index){
        return getAlphaAt(index, 1);
    }

    public int getColorMode(int index){
        return getColorModeAt(index, 1);
    }

    public boolean isTypeOneAt(int index){
        // False for out-of-range positions, since getTabItem returns null there.
        HomeOperationBean.TabItem tabItem = getTabItem(index);
        return tabItem != null && tabItem.type == 1;
    }

    public int getTabCountOfOne(){
        return getTabCount(1);
    }

    public int getTabCount(int index){
        return getTabItems(index).size();
    }

    /**
     * The operation state of a layout: 1 once its tabs have loaded, 0 before.
     */
    public int getOperationState(int layoutType){
        return getTabCount(layoutType) > 0 ? 1 : 0;
    }

    /**
     * First comic tab of type 1, or 0 when none is found.
     */
    public int findTypeOneIndex(){
        if  (getComicTabItems() == null || getComicTabItems().isEmpty()){
            return 0;
        }
        for (int index = 0; index < getComicTabItems().size(); index++){
            if (getComicTabItems().get(index) == null){
                continue ;
            }
            if (getComicTabItems().get(index).type == 1){
                return index;
            }
        }
        return 0;
    }

    /**
     * First comic tab of type 2, or 0 when none is found.
     */
    public int findTypeTwoIndex(){
        if  (getComicTabItems() == null || getComicTabItems().isEmpty()){
            return 0;
        }
        for (int index = 0; index < getComicTabItems().size(); index++){
            if (getComicTabItems().get(index) == null){
                continue ;
            }
            if (getComicTabItems().get(index).type == 2){
                return index;
            }
        }
        return 0;
    }

    public void applyAlpha(int at, float alpha){
        applyAlphaForMode(at, alpha, 1);
    }

    /**
     * Here index is the layout type and at is the position; out-of-range positions and null items
     * are ignored.
     */
    public void applyAlphaForMode(int at, float alpha, int index){
        if  (at < 0 || at >= getTabItems(index).size()){
            return;
        }
        HomeOperationBean.TabItem item = getTabItems(index).get(at);
        if (item == null){
            return;
        }
        // The given alpha applies only in colour mode 1; mode 0 forces 1, mode 2 forces 0, and
        // other modes leave alpha untouched. For example, mode 1 with 0.4 stores 0.4, while mode 2
        // with 0.4 stores 0.
        switch (item.colorMode){
            case 0:
                item.alpha = 1;
                break;
            case 1:
                item.alpha = alpha;
                break;
            case 2:
                item.alpha = 0;
                break;
        }
    }

    public int getColorModeAt(int at,  int index){
        // Missing tabs report mode 0, the same as the default style.
        HomeOperationBean.TabItem item = getTabItemAt(at, index);
        if (item == null){
            return 0;
        }
        return item.colorMode;
    }

    public boolean setColorModeAt(int at, int mode){
        return setColorMode(at, mode, 1);
    }

    /**
     * 确定变化的下表，
     * @return true:变化
     *         false：未变化
     */
    public boolean setColorMode(int at, int mode, int index){
        // Returns false without changes for an out-of-range position, a null item, or a mode equal
        // to the current one.
        if  (at < 0 || at >= getTabItems(index).size()){
            return false;
        }
        HomeOperationBean.TabItem item = getTabItems(index).get(at);
        if (item == null){
            return false;
        }
        if (item.colorMode == mode){
            return false;
        }
        item.colorMode = mode;
        // Switching to mode 0 sets alpha to 1, and modes 1 and 2 start from 0 until
        // applyAlphaForMode supplies a value; any other mode is stored with alpha unchanged.
        switch (mode){
            case 0:
                item.alpha = 1;
                break;
            case 1:
                item.alpha = 0;
                break;
            case 2:
                item.alpha = 0;
                break;
        }
        return true;
    }

    private void applyTabStyles(List<HomeOperationBean.TabItem>  list){
        // Sets the starting display state from each tab's type: types 2 and 4 (the latter only
        // with an attribute) start transparent, and every other case starts opaque in mode 0.
        for (HomeOperationBean.TabItem item : list){
            if (item == null){
                continue ;
            }
            switch (item.type){
                case 10:
                case 12:
                    item.alpha = 1;
                    item.colorMode = 0;
                    break;
                case 1:
                    item.alpha = 1;
                    item.colorMode = 0;
                    break;
                // Type 2 starts in mode 1 at alpha 0, so its alpha follows later applyAlpha calls.
                case 2:
                    item.alpha = 0;
                    item.colorMode = 1;
                    break;
                case 6:
                    item.colorMode = 0;
                    item.alpha = 1;
                    break;
                case 4:
                    // A type 4 tab with an attribute goes to mode 2, which keeps alpha at 0 in
                    // applyAlphaForMode; without one it gets the default style.
                    if (item.attribute != null){
                        item.alpha = 0;
                        item.colorMode = 2;
                    }else {
                        item.alpha = 1;
                        item.colorMode = 0;
                    }
                    break;
                default:
                    item.alpha = 1;
                    item.colorMode = 0;

            }
        }
    }

    private List<HomeOperationBean.HeadItem>  getPrimaryHeadItems(){
        return getHeadItemList(1);
    }

    /**
     * layoutType is not consulted; every caller gets the same header list.
     */
    private List<HomeOperationBean.HeadItem> getHeadItemList(int layoutType){
        return headItems;
    }

    private List<HomeOperationBean.TabItem> getTabItems(int layoutType){
        // Only 2 selects the animation tabs; 1, 0 and any other value select the comic tabs.
        if (layoutType == 2){
            return animationTabItems;
        }
        return tabItems;
    }

    public HomeOperationBean.TabItem getTabItem(int at){
        return getTabItemAt(at, 1);
    }

    public HomeOperationBean.TabItem getTabItemAt(int at, int layoutType){
        // Returns null instead of throwing for negative or too-large positions.
        if (getTabItems(layoutType) == null || at < 0 || at >= getTabItems(layoutType).size()){
            return null;
        }
        return getTabItems(layoutType).get(at);
    }

    public List<HomeOperationBean.TabItem> getTabItemsByLayout(int layoutType){
        return getTabItems(layoutType);
    }

    /**
     * Public no-argument form for layout 1; the private overload takes the layout type.
     */
    public List<HomeOperationBean.TabItem> getTabItems(){
        return getTabItemsByLayout(1);
    }

    /** The comic home's tabs (layout type 1), as the card pages and the card processor read them. */
    public List<HomeOperationBean.TabItem> getTabItemList(){
        return getTabItems();
    }

    public ClickEventBean getClickEventAt(int at, int layoutType){
        HomeOperationBean.TabItem tabItem = getTabItemAt(at, layoutType);
        // Null both when the position is out of range and when the tab has no click event.
        return tabItem == null ? null : tabItem.wordClickEvent;
    }

    public int getTypeAt(int at, int layoutType){
        HomeOperationBean.TabItem tabItem = getTabItemAt(at,layoutType);
        // -1 marks an out-of-range position, since it is not a value the type switches act on.
        return tabItem == null ? -1 : tabItem.type;
    }

    public float getAlphaAt(int at, int layoutType){
        HomeOperationBean.TabItem tabItem = getTabItemAt(at,layoutType);
        // Out-of-range positions report 0, the same as a transparent tab.
        return tabItem == null ? 0 : tabItem.alpha;
    }
}
