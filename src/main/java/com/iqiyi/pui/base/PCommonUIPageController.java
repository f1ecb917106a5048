/*
 * Drives page navigation in a fragment container by keeping a page stack (mStack) in step with
 * FragmentManager transactions. openUIPage and replaceUIPage choose between three paths: show the
 * current top again, unwind to a page already in the stack, or create a page through the factory.
 * They then go through pushBackStack and popBackStack, which call executeTransaction, the only
 * place where replace and add transactions push onto mStack. Ids in addUIKeys mark pages added
 * over a hidden page with a back-stack entry, and they decide whether later pops and pushes
 * replace or add. saveState and restoreState carry the mStack ids and addUIKeys through a Bundle,
 * and dispatchOnKeyDown turns an unhandled Back into a pop.
 */
package com.iqiyi.pui.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.iqiyi.psdk.base.utils.PassportLog;

import java.util.List;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

public class PCommonUIPageController extends PUIPageController {

    public static PCommonUIPageController newUIPageController(final PUIPageActivity activity) {
        return new PCommonUIPageController(activity);
    }

    public PCommonUIPageController(final PUIPageActivity activity) {
        super(activity);
    }

    @Override
    public void clearBackStack() {
        // The count is read once before popping, and each popBackStackImmediate removes one entry
        // synchronously, so three entries give three pops and the loop ends with the back stack
        // empty.
        int entryCount = mFragmentManager.getBackStackEntryCount();
        for (int i = 0; i < entryCount; i++) {
            mFragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public void openUIPage(int uiPageId) {
        PPage uiPage = mStack.peek();
        // Reopening the page already on top only makes it visible again and sends no state change.
        if (uiPage != null && uiPage.getPageId() == uiPageId && uiPage.isAdded()) {
            showUIPageIfHidden(uiPage);
        } else {
            // An id already in the stack is reached by force-popping every page above it; the page
            // itself is also popped and then pushed again without the add path, so it is replaced
            // or added depending on whether the new top is in addUIKeys.
            if (mStack.hasOne(uiPageId) >= 0) {
                while (true) {
                    uiPage = popBackStack(true);
                    // Null means the stack ran out or the fragment manager threw, which leaves the
                    // loop and creates a fresh page below.
                    if (uiPage == null) {
                        break;
                    }
                    if (uiPage.getPageId() == uiPageId) {
                        pushBackStack(uiPage, false);
                        notifyPageStateChanged(uiPageId);
                        return;
                    }
                }
            }
            // A page new to the stack takes the add path: the current top is hidden and kept, and
            // the new page gets a back-stack entry and an addUIKeys entry.
            pushBackStack(mUIPageFactory.generateUIPage(uiPageId), true);
            notifyPageStateChanged(uiPageId);
        }
    }

    @Override
    public void replaceUIPage(int uiPageId, boolean clrear) {
        PPage uiPage = mStack.peek();
        if (uiPage != null && uiPage.getPageId() == uiPageId && uiPage.isAdded()) {
            showUIPageIfHidden(uiPage);
        } else {
            // Unlike openUIPage, the matching page stays in place: pages above it are popped until
            // it is on top, and then it is shown.
            if (mStack.hasOne(uiPageId) >= 0) {
                while (true) {
                    uiPage = mStack.peek();
                    if (uiPage == null) {
                        break;
                    }
                    if (uiPage.getPageId() == uiPageId) {
                        showUIPageIfHidden(uiPage);
                        notifyPageStateChanged(uiPageId);
                        return;
                    }
                    // If a pop fails, the loop stops and a new page is created instead.
                    if (popBackStack(true) == null) {
                        break;
                    }
                }
            } else {
                // With clrear false, popBackStack refuses to pop a page whose id is in addUIKeys,
                // and since the top then stays the same, every later iteration refuses too.
                // Example: stack A (added) then B (replaced); replacing with C pops B, stops at A,
                // and C is then added over hidden A.
                int size = mStack.size();
                for (int i = 0; i < size; i++) {
                    popBackStack(clrear);
                }
                // Clearing mStack and addUIKeys after the pops drops anything they left behind, so
                // the new page replaces into an empty stack.
                if (clrear) {
                    mStack.clear();
                    addUIKeys.clear();
                }
            }
            // The replacement never goes through the add path, so its id is not put into
            // addUIKeys.
            pushBackStack(mUIPageFactory.generateUIPage(uiPageId), false);
            notifyPageStateChanged(uiPageId);
        }
    }

    /**
     * Without force, only a page whose id is not in addUIKeys is popped, so added pages survive a
     * non-forced unwind. The page leaves mStack before FragmentManager.popBackStack, which only
     * enqueues the pop; if that call throws, the message is logged and null is returned.
     */
    private PPage popBackStack(boolean force) {
        PPage uiPage = mStack.peek();
        if ((force || uiPage == null || !addUIKeys.contains(uiPage.getPageId())) && mStack.size() > 0) {
            PPage uPage = null;
            uPage = mStack.pop();
            try {
                mFragmentManager.popBackStack();
                if (uPage != null) {
                    // Dropping the id means a later page with the same id counts as added only if
                    // it goes through the add path again.
                    addUIKeys.remove(uPage.getPageId());
                }
                return uPage;
            } catch (Exception e) {
                PassportLog.d("uipage", e.getMessage());
            }
        }

        return null;
    }

    /**
     * mStack is not pushed here; executeTransaction pushes the page in its replace and add cases.
     */
    private void pushBackStack(PPage uiPage, boolean add) {
        if (add) {
            // The top is hidden before the add because executeTransaction pushes the new page,
            // after which peek would return the new page instead of the old top.
            if (mStack.size() > 0) {
                executeTransaction(mStack.peek(), TRANS_hide, false);
                executeTransaction(uiPage, TRANS_add, true);
            } else {
                // On an empty stack the page replaces the container content without a back-stack
                // entry.
                executeTransaction(uiPage, TRANS_replace, false);
            }

            addUIKeys.add(uiPage.getPageId());
        } else {
            // When add is false the choice follows the current top: over an added page the new
            // page is also added with a back-stack entry, otherwise it replaces the top.
            if (mStack.peek() != null && addUIKeys.contains(mStack.peek().getPageId())) {
                executeTransaction(mStack.peek(), TRANS_hide, false);
                executeTransaction(uiPage, TRANS_add, true);
            } else {
                executeTransaction(uiPage, TRANS_replace, false);
            }
        }

        // A page reused from the stack that is still hidden becomes visible here.
        showUIPageIfHidden(uiPage);
    }

    /**
     * Transaction kinds for executeTransaction; only replace and add push onto mStack, and remove
     * pops it.
     */
    private final static int TRANS_replace = 1;
    private final static int TRANS_add = 2;
    private final static int TRANS_remove = 3;
    private final static int TRANS_show = 4;
    private final static int TRANS_hide = 5;

    private void executeTransaction(final PPage uiPage, final int transType, boolean addToBackStack) {
        // When the page is null or setContainer has not been called, nothing happens and mStack is
        // left unchanged.
        if (uiPage != null && null != mContainer) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            switch (transType) {
                case TRANS_replace: {
                    transaction.replace(mContainer.getId(), uiPage);
                    mStack.push(uiPage);
                    break;
                }
                case TRANS_add: {
                    transaction.add(mContainer.getId(), uiPage);
                    mStack.push(uiPage);
                    break;
                }
                case TRANS_remove: {
                    transaction.remove(uiPage);
                    mStack.pop();
                    break;
                }
                case TRANS_show: {
                    transaction.show(uiPage);
                    break;
                }
                case TRANS_hide: {
                    transaction.hide(uiPage);
                    break;
                }
                default:
                    break;
            }

            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            try {
                // commitAllowingStateLoss lets the commit go through after the activity has saved
                // its state, at the cost of that change possibly not being restored.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                PassportLog.d("uipage", "error:" + e.getMessage());
            }
        }
    }

    /**
     * 页面处于隐藏状态时将其显示
     */
    private void showUIPageIfHidden(PPage uiPage) {
        if (uiPage != null && true == uiPage.isHidden()) {
            // The show transaction gets no back-stack entry.
            executeTransaction(uiPage, TRANS_show, false);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Page ids are written in mStack.get index order, and restoreState pushes them back in the
        // order of the array.
        int[] states = new int[mStack.size()];
        for (int i = 0; i < mStack.size(); i++)
            states[i] = mStack.get(i).getPageId();
        outState.putIntArray(STATE_TAG, states);

        int[] uikeys = new int[addUIKeys.size()];
        int index = 0;
        // HashSet iteration order is unspecified, which does not matter here because the keys are
        // only tested for membership.
        for (int key : addUIKeys) {
            uikeys[index] = key;
            index++;
        }

        printState("saveState", states, uikeys);
        outState.putIntArray(ADD_KEYS_TAG, uikeys);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        int[] states = savedInstanceState.getIntArray(STATE_TAG);
        int[] uikeys = savedInstanceState.getIntArray(ADD_KEYS_TAG);
        printState("restoreState", states, uikeys);

        // A missing or empty id array leaves mStack and addUIKeys unchanged.
        if (states != null && states.length != 0) {
            mStack.clear();
            for (int state : states) {
                // Fragments the FragmentManager already recreated are reused by matching page id.
                // If several match, the last one in the list wins; with no match, the factory
                // builds a new page.
                List<Fragment> fragments = mFragmentManager.getFragments();
                PPage uiPage = null;
                if (fragments != null && fragments.size() > 0) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof PPage) {
                            PPage page = (PPage) fragment;
                            if (page.getPageId() == state) {
                                uiPage = page;
                            }
                        }
                    }
                }

                if (uiPage == null) {
                    uiPage = mUIPageFactory.generateUIPage(state);
                }
                // setPageId is called again so a reused fragment carries the saved id.
                uiPage.setPageId(state);
                mStack.push(uiPage);
            }

            // The FragmentManager back stack is then emptied with immediate pops, which leave the
            // restored mStack untouched.
            clearBackStack();
            // addUIKeys is replaced only when saved keys exist; otherwise the current set is kept.
            if (uikeys != null && uikeys.length != 0) {
                addUIKeys.clear();
                for (int uikey : uikeys) {
                    addUIKeys.add(uikey);
                }
            }
        }
    }

    @Override
    public boolean dispatchOnKeyDown(int keyCode, KeyEvent event) {
        PPage topUIPage = mStack.peek();
        if (topUIPage != null) {
            // The top page sees the key first, and a true result ends handling.
            boolean result = topUIPage.onKeyDown(keyCode, event);
            if (!result) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // With one page or none left, Back is not consumed, and false is returned to
                    // the caller.
                    if (mStack.size() > 1) {
                        try {
                            // The pop is forced, so even an added page is removed; the page under
                            // it is then shown and announced.
                            popBackStack(true);
                        } catch (Exception e) {
                            return false;
                        }
                        showUIPageIfHidden(mStack.peek());
                        notifyPageStateChanged(mStack.peek().getPageId());
                        return true;
                    }
                }
            }

            return result;
        }

        return false;
    }
}
