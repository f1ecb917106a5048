/* Stand-in for the ad SDK's request timer (not rebuilt): the ad request's timeout watch that CupidHttpRequest starts on its own thread and hands its result to; it answers the request's callback once, with the result if it came in time, else a timeout. */
package com.norvabex.ads.internal.net;

import java.util.HashMap;
import java.util.Map;

class HttpTimer implements Runnable {
    private final int timeout;
    private final int adType;
    private final long startTime;
    private final CupidHttpRequest.ResultCallback callback;
    private Map<String, Object> result;
    private int errType;
    private boolean hasResult;
    private boolean answered;

    HttpTimer(int timeout, int adType, long startTime, CupidHttpRequest.ResultCallback callback) {
        this.timeout = timeout;
        this.adType = adType;
        this.startTime = startTime;
        this.callback = callback;
    }

    /** The request's result; the caller holds this timer's monitor and then notifies it. */
    void notifyResult(Map<String, Object> result, int errType) {
        if (!answered) {
            this.result = result;
            this.errType = errType;
            hasResult = true;
        }
    }

    @Override
    public void run() {
        Map<String, Object> answer;
        int type;
        synchronized (this) {
            long left = startTime + timeout - System.currentTimeMillis();
            while (!hasResult && left > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
                left = startTime + timeout - System.currentTimeMillis();
            }
            if (hasResult) {
                answer = result;
                type = errType;
            } else {
                answer = new HashMap<>();
                answer.put(CupidHttpRequest.DURATION, (int) (System.currentTimeMillis() - startTime));
                answer.put(CupidHttpRequest.RESPONSE_DATA, "timeout: " + timeout);
                answer.put(CupidHttpRequest.AD_TYPE, adType);
                type = CupidHttpRequest.HTTP_SEND_TIMEOUT;
            }
            answered = true;
        }
        if (callback != null) {
            callback.onResult(answer, type);
        }
    }
}
