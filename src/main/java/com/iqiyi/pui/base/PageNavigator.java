/*
 * Keeps pageStack and the FragmentManager back stack in step as pages are shown, selected, popped
 * on back and restored after recreation. showPage moves to a page and records it in history.
 * onPageSelected switches to a page and can drop history. onKeyEvent pops the top page on an
 * unhandled back. pageIds holds the ids of pages pushed with history, and popTopPage pops a page
 * that is in it only when told to. saveState and onCreatePages store the stack ids and pageIds as
 * int arrays under "STATE_TAG" and "ADD_KEYS_TAG".
 */
package com.iqiyi.pui.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PingbackSender;

import java.util.Iterator;
import java.util.List;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * 管理者：
 * <p>
 * 1. 含有的对象：
 * {@link PPageStack} - 将PUIPage按后退级别压入stack。
 * <p>
 * 2. 可直接调用的方法：
 * {@link #create} - 创建page的入口方法。
 * <p>
 * 3. 可为空的方法：
 * {@link #initPages} - 清空Fragment返回栈。
 * {@link #showPage} - 控制page显示的方法。
 * <p>
 */

public class PageNavigator extends BasePageController {

    public PageNavigator(PUIPageActivity activity) {
        super(activity);
    }

    public static PageNavigator create(PUIPageActivity activity) {
        return new PageNavigator(activity);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // Ids are saved from bottom to top, so pushing them back in array order rebuilds the same
        // stack order.
        int[] stateIds = new int[pageStack.size()];
        for (int i = 0; i < pageStack.size(); i++) {
            stateIds[i] = pageStack.get(i).getPageId();
        }
        savedInstanceState.putIntArray("STATE_TAG", stateIds);

        int j = 0;
        // pageIds is copied in its own iteration order.
        int[] hasAddPageId = new int[pageIds.size()];
        Iterator<Integer> iterator = pageIds.iterator();
        while (iterator.hasNext()) {
            Integer element = iterator.next();
            hasAddPageId[j] = element;
            j++;
        }
        onPermissionsResult("saveState", stateIds, hasAddPageId);
        savedInstanceState.putIntArray("ADD_KEYS_TAG", hasAddPageId);
    }

    @Override
    public void showPage(int pageId) {
        PPage top = pageStack.peek();
        // When the target is already on top and added, it is only made visible. Otherwise the code
        // either unwinds to it or pushes a new page.
        if (top == null || top.getPageId() != pageId || !top.isAdded()) {
            int index = pageStack.hasOne(pageId);
            // If the id is in the stack, pages are popped until it is reached, and that same
            // instance is pushed back without a new history entry. For example, with stack [A, B,
            // C], showPage(A) pops C, B and A, then pushes A again.
            if (index >= 0) {
                while (true) {
                    top = popTopPage(true);
                    if (top == null) {
                        break;
                    }
                    if (top.getPageId() == pageId) {
                        pushPage(top, false);
                        changeState2(pageId);
                        return;
                    }
                }
            }
            // Reached when the id was not found or unwinding ran out of pages; findPage supplies
            // the page, which is pushed with history.
            PPage page = findPage(pageId);
            pushPage(page, true);
            changeState2(pageId);
        } else {
            showIfHidden(top);
            return;
        }
    }

    @Override
    public void initPages() {
        int count = fragmentManager.getBackStackEntryCount();
        for(int i = 0; i < count; i++){
            fragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public void onPageSelected(int pageId, boolean clearHistory) {
        PPage top = pageStack.peek();
        // If the page is in the stack, pages above it are popped until it is on top, then it is
        // shown without being popped itself.
        if (top == null || top.getPageId() != pageId || !top.isAdded()) {
            int index = pageStack.hasOne(pageId);
            if (index >= 0) {
                while (true) {
                    top = pageStack.peek();
                    if (top == null) {
                        break;
                    }
                    if (top.getPageId() == pageId) {
                        showIfHidden(top);
                        changeState2(pageId);
                        return;
                    }
                    // A null result, from an empty stack or a failed back-stack pop, ends the loop
                    // and falls through to pushing a fresh page.
                    top = popTopPage(true);

                    if (top == null) {
                        break;
                    }
                }
            } else {
                // With clearHistory false, popTopPage pops only pages missing from pageIds and
                // returns null for the rest, so pages pushed with history stay. With clearHistory
                // true, every page is popped and both collections are then cleared.
                int size = pageStack.size();
                for (int i = 0; i < size; i++) {
                    top = popTopPage(clearHistory);
                }
                if (clearHistory) {
                    pageStack.clear();
                    pageIds.clear();
                }
            }
            PPage page = findPage(pageId);
            // The selected page is pushed without a history entry, so its id is not added to
            // pageIds.
            pushPage(page, false);
            changeState2(pageId);
        } else {
            showIfHidden(top);
            return;
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (null != pageStack.peek()) {
            PPage activeUIPage = pageStack.peek();
            boolean keyEventHandled = activeUIPage.handleKeyEvent(keyCode, event);
            // An unhandled back with more than one page pops the top page and reveals the one
            // below. With a single page, false is returned so the activity handles back itself.
            if (!keyEventHandled && event.getKeyCode() == KeyEvent.KEYCODE_BACK && pageStack.size() > 1) {
                popTopPage(true);
                showIfHidden(pageStack.peek());
                changeState2(pageStack.peek().getPageId());
                return true;
            }
            return keyEventHandled;
        }
        return false;
    }

    private PPage popTopPage(boolean needEliminateSelectHistory) {
        // 获取一份栈顶页
        PPage top = pageStack.peek();
        // 出栈并同步回退Fragment返回栈
        if ((needEliminateSelectHistory || top == null || !pageIds.contains(top.getPageId())) && pageStack.size() > 0) {
            PPage pop = pageStack.pop();
            try {
                // pageStack is already popped at this point. If popBackStack throws
                // IllegalStateException, the page stays off the stack, its id stays in pageIds,
                // and null is returned.
                fragmentManager.popBackStack();
                if (pop != null) {
                    pageIds.remove(pop.getPageId());
                }
                return pop;
            } catch (IllegalStateException e) {
                // 打印异常信息
                ExceptionLogger.printStackTrace("uipage", e);
                return null;
            }
        }
        return null;
    }

    private void pushPage(PPage page, boolean addToHistory) {
        if (null == page) {
            // A null page sends an abnormal pingback and a log line; nothing is pushed.
            PingbackSender.sendAbnormalPingback("", "B1000", "", "", "", "", "", "");
            Logger.log("uipage", "passport push uiPage  back stack failed ");
        } else {
            // With history, the current top is hidden and the new page is added with a back-stack
            // entry. On an empty stack, the new page replaces the container contents without one.
            // Either way its id is recorded in pageIds.
            if (addToHistory) {
                if (pageStack.size() > 0) {
                    applyTransaction(pageStack.peek(), 5, false);
                    applyTransaction(page, 2, true);
                } else {
                    applyTransaction(page, 1, false);
                }
                //记录已添加页面的pageId
                pageIds.add(page.getPageId());
            } else {
                // Without history, hide-and-add is used only when the current top is in pageIds;
                // otherwise the container contents are replaced. The new id is not recorded, so
                // popTopPage can later pop this page even when history is kept.
                if (pageStack.peek() != null && pageIds.contains(pageStack.peek().getPageId())) {
                    applyTransaction(pageStack.peek(), 5, false);
                    applyTransaction(page, 2, true);
                } else {
                    applyTransaction(page, 1, false);
                }
            }
            showIfHidden(page);
        }
    }

    // actionType: 1 替换, 2 添加, 3 移除, 4 显示, 5 隐藏
    private void applyTransaction(PPage page, int actionType, boolean needAddBackStack) {
        if (null != page && null != container) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (actionType) {
                case 2:
                    transaction.add(container.getId(), page);
                    pageStack.push(page);
                    break;
                case 1:
                    transaction.replace(container.getId(), page);
                    pageStack.push(page);
                    break;
                case 3:
                    transaction.remove(page);
                    pageStack.pop();
                    break;
                case 4:
                    transaction.show(page);
                    break;
                case 5:
                    transaction.hide(page);
                    break;
            }
            if (needAddBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private void showIfHidden(PPage page) {
        if (null != page && page.isHidden()) {
            applyTransaction(page, 4, false);
        }
    }

    /**
     * 重新进入时，恢复之前添加的页面。
     */
    @Override
    public void onCreatePages(Bundle savedInstanceState) {
        // Rebuilds pageStack from the saved ids. Each id reuses a fragment that FragmentManager
        // restored with the same pageId, which PUIPage keeps in its saved state; if several match,
        // the last in the list wins. Otherwise findPage supplies the page.
        int[] stateIds = savedInstanceState.getIntArray("STATE_TAG");
        //指定集合标记id数列
        int[] hasAddPageId = savedInstanceState.getIntArray("ADD_KEYS_TAG");
        onPermissionsResult("restoreState", stateIds, hasAddPageId);
        if (stateIds != null && stateIds.length != 0) {
            //重建栈，用此次的来重建
            pageStack.clear();
            for (int stateId : stateIds) {
                PPage page = null;
                List<Fragment> fragmentList = fragmentManager.getFragments();
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (Fragment f : fragmentList) {
                        if (f instanceof PPage) {
                            if (((PPage) f).getPageId() == stateId) {
                                page = (PPage) f;
                            }
                        }
                    }
                }
                if (page == null) {
                    page = findPage(stateId);
                }
                page.setPageId(stateId);
                PPage uiPage = page;

                pageStack.push(uiPage);
            }
            // The Fragment back stack is emptied after rebuilding, and pageIds is replaced only
            // when the saved array is non-empty.
            initPages();
            if (hasAddPageId != null && hasAddPageId.length != 0) {
                pageIds.clear();
                for (int addPageId : hasAddPageId) {
                    pageIds.add(addPageId);
                }
            }
        }
    }
}
