/*
 * Pairs a finished request with its MarchResult and a success flag; the nested callback interface
 * lets callers implement onResult instead of onResponse.
 */
package com.iqiyi.acg.march.bean;

import androidx.annotation.Nullable;

public class MarchResponse {

    private final MarchRequest mMarchRequest;
    private final boolean mSuccess;
    private final MarchResult mMarchResult;

    public MarchResponse(MarchRequest marchRequest, MarchResult marchResult, boolean success) {
        // Copies the request with a null Context so the response keeps no reference to the
        // caller's Context; the params Bundle is the same object as the original's, not a copy.
        mMarchRequest = new MarchRequest(null, marchRequest.getCallerId(),
                marchRequest.getParams(), marchRequest.getComponentId(),
                marchRequest.getAction(), marchRequest.isPrintLog(), marchRequest.isDebug(),
                marchRequest.getExecuteMethod());
        mSuccess = success;
        mMarchResult = marchResult;
    }

    public MarchRequest getMarchRequest() {
        return mMarchRequest;
    }

    @Nullable
    public MarchResult getMarchResult() {
        return mMarchResult;
    }

    @Nullable
    public <T> T getResult() {
        // No result yields null; any exception thrown while reading it is printed and also becomes
        // null.
        if (mMarchResult == null) {
            return null;
        }

        try {
            return mMarchResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public MarchResult.ResultType getResultType() {
        if (mMarchResult == null) {
            return null;
        }

        return mMarchResult.getResultType();
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    /** A {@link com.iqiyi.acg.march.MarchCallback} whose method is onResult (the form the detail pages pass). */
    public interface MarchResultCallback extends com.iqiyi.acg.march.MarchCallback {
        void onResult(MarchResponse response);

        /**
         * Forwards to onResult, so an implementer writes only onResult and is still usable
         * wherever a MarchCallback is expected.
         */
        @Override
        default void onResponse(MarchResponse response) {
            onResult(response);
        }
    }
}
