/*
 * A stack of pages that also indexes the most recently pushed page for each pageId in mIdMap. push
 * records the page under its id. pop moves that entry to the nearest lower page with the same id,
 * or drops it. peek returns null on an empty stack instead of throwing, but pop still throws.
 */
package com.iqiyi.pui.base;

import com.iqiyi.psdk.base.utils.ExceptionLogger;

import java.util.EmptyStackException;
import java.util.LinkedHashMap;
import java.util.Stack;

public class PPageStack extends Stack<PPage> {

    private static final String TAG= "PPageStack--> ";

    private LinkedHashMap<Integer, PPage> mIdMap = new LinkedHashMap<Integer, PPage>();

    public int hasOne(int pageId) {
        // search gives the 1-based distance from the top, and this converts it to a 0-based index
        // from the bottom. With 3 pages and the page on top, search returns 1 and the result is 2.
        // An unknown id, or a mapped page no longer in the stack, gives -1.
        int pageInStackId = -1;
        if (mIdMap.containsKey(pageId)) {
            pageInStackId = search(mIdMap.get(pageId));
            pageInStackId = pageInStackId >= 0 ? size() - pageInStackId: pageInStackId;
        }
        return pageInStackId;
    }

    @Override
    public synchronized PPage peek() {
        PPage uiPage = null;
        try {
            uiPage = super.peek();
        } catch (EmptyStackException e) {
            ExceptionLogger.printStackTrace(TAG, e);
        }
        return uiPage;
    }

    @Override
    public synchronized PPage pop() {
        PPage uiPage = super.pop();
        if (null != uiPage) {
            int pageId = uiPage.getPageId();
            // The map is adjusted only when the popped page is the one indexed for its id.
            if (mIdMap.get(pageId) == uiPage) {
                mIdMap.remove(pageId);
                // Scanning from the top down makes the nearest remaining page with the same id the
                // new entry.
                for (int i = size() - 1; i >= 0; i--) {
                    PPage below = get(i);
                    if (null != below && below.getPageId() == pageId) {
                        mIdMap.put(pageId, below);
                        break;
                    }
                }
            }
        }
        return uiPage;
    }

    @Override
    public PPage push(PPage addItem) {
        if (null != addItem) {
            mIdMap.put(addItem.getPageId(), addItem);
        }
        return super.push(addItem);
    }
}
