/*
 * Immutable holder for a component's untyped result value and whether the call succeeded, failed
 * or was cancelled.
 */
package com.iqiyi.acg.march.bean;

public final class MarchResult {

    public enum ResultType {
        SUCCESS, FAIL, CANCEL
    }

    private final Object mResult;
    private final ResultType mResultType;

    public MarchResult(Object result, ResultType resultType) {
        mResult = result;
        mResultType = resultType;
    }

    /**
     * The cast is unchecked; T is fixed by the caller, and a wrong type fails where the caller
     * uses the value.
     */
    public <T> T getResult() {
        return (T) mResult;
    }

    public ResultType getResultType() {
        return mResultType;
    }

    @Override
    public String toString() {
        return "MarchResult{" +
                "mResult=" + mResult +
                '}';
    }
}
