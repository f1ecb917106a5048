/*
 * Keeps interceptors in named branches, each with its own list and its own cursor, and serves next
 * and current from the selected branch. add without a name appends to the selected branch, which
 * starts as default. Switching branches leaves the other cursors untouched, so a branch resumes
 * where it stopped. For example, with A and B in default, two next calls return A and B; after
 * switching to another branch and back, next returns null.
 */
package com.iqiyi.pay.cashier.pay;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持并列检测。数据结构类似于Tree。
 */
public class TreeInterceptorRegistry implements IInterceptRegistry {
    private Map<String, List<IPayInterceptor>> mInterceptorsMap = new HashMap<>();
    private Map<String, Integer> mNextIndexMap = new HashMap<>();
    public String mCurrentBranchName = "default";

    public void switchBranch(String branchName) {
        // Stored as given, with no check that the branch has interceptors; next on an unknown
        // branch returns null.
        mCurrentBranchName = branchName;
    }

    public void add(String branchName, IPayInterceptor payInterceptor) {
        if (null == payInterceptor) {
            return;
        }
        if (BaseCoreUtil.isEmpty(branchName)) {
            branchName = "default";
        }
        List<IPayInterceptor> payInterceptorList = mInterceptorsMap.get(branchName);
        if (null == payInterceptorList) {
            payInterceptorList = new ArrayList<>();
            mInterceptorsMap.put(branchName, payInterceptorList);
        }
        payInterceptorList.add(payInterceptor);
    }

    /**
     * 新增到列表后边。
     */
    @Override
    public void add(IPayInterceptor payInterceptor) {
        add(mCurrentBranchName, payInterceptor);
    }

    /**
     * 获取下一检查。
     */
    @Override
    public IPayInterceptor next() {
        int index = getNextIndex(mCurrentBranchName);
        // The cursor is stored before the lookup, so it advances even when the branch is exhausted
        // and next returns null.
        mNextIndexMap.put(mCurrentBranchName, index + 1);
        return getInterceptor(mCurrentBranchName, index);
    }

    public IPayInterceptor getInterceptor(String branchName, int index) {
        List<IPayInterceptor> payInterceptorList = mInterceptorsMap.get(branchName);
        if (null == payInterceptorList || payInterceptorList.isEmpty()) {
            return null;
        }
        // 已经执行完毕，则结束。
        if (index < 0 || index >= payInterceptorList.size()) {
            return null;
        } else {
            return payInterceptorList.get(index);
        }
    }

    private int getNextIndex(String branchName) {
        Integer integer = mNextIndexMap.get(branchName);
        int now = (null != integer) ? integer : 0;
        return (now < 0) ? 0 : now;
    }

    @Override
    public IPayInterceptor current() {
        int index = getNextIndex(mCurrentBranchName);
        // Before any next call on the branch the index is -1, so current returns null.
        return getInterceptor(mCurrentBranchName, index - 1);
    }
}
