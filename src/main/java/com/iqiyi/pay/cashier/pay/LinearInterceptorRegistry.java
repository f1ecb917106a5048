/*
 * Keeps interceptors in one list and walks them in insertion order with a single cursor. next
 * returns the entry at the cursor and advances it, current returns the entry that next returned
 * last, and positions outside the list yield null. add ignores null interceptors.
 */
package com.iqiyi.pay.cashier.pay;

import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 垂直检查功能。
 */
public class LinearInterceptorRegistry implements IInterceptRegistry {

    private int mNextIndex = 0;

    private List<IPayInterceptor> mPayInterceptors;

    /**
     * 新增到列表后边。
     */
    @Override
    public void add(IPayInterceptor iPayInterceptor) {
        if (null == mPayInterceptors) {
            mPayInterceptors = new ArrayList<>();
        }
        if (null != iPayInterceptor) {
            mPayInterceptors.add(iPayInterceptor);
        }
    }

    /**
     * 获取下一检查。
     */
    @Override
    public IPayInterceptor next() {
        // The cursor keeps growing past the end and nothing resets it, so once the list runs out
        // both next and current return null.
        return getByPosition(mNextIndex++);
    }

    public IPayInterceptor getByPosition(int position) {
        if (null == mPayInterceptors || mPayInterceptors.isEmpty()) {
            return null;
        }
        // 已经执行完毕，则结束。
        if (position < 0 || position >= mPayInterceptors.size()) {
            return null;
        } else {
            return mPayInterceptors.get(position);
        }
    }

    @Override
    public IPayInterceptor current() {
        return getByPosition(mNextIndex - 1);
    }
}
