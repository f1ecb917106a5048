/*
 * Mutable record of one part's download. It holds the video id and part index, state code, success
 * flag and retry count, timing fields and result code, plus flags set as the part is shown.
 * DanmakuFetchHandler creates it with retryTimes 1 and moves state from 1 to 2. It reads success,
 * state and retryable to decide whether to resend.
 */
package app.danmaku.fetch;

public class FetchPart {
    /**
     * Set when a list arrives; state 2 with success false means the part failed and may be
     * requested again.
     */
    public boolean success;
    public int part;
    public String url;
    public String tvId;
    /**
     * Number of requests sent for this part, starting at 1.
     */
    public int retryTimes;
    public int state = 0; // 0: new; 1: downloading; 2: done
    /**
     * Set by the fetch handler only for part 0.
     */
    public boolean userSent = false;
    private boolean retryable = true;
    public int resultCode = 0;
    public long timeEnd;
    public long timeStart;
    public long timeCost;
    /**
     * When the part's danmaku were parsed (after timeEnd, when the download ended).
     */
    public long parseTimeEnd;
    /**
     * The part's data is protobuf rather than XML.
     */
    public boolean protobuf;
    /**
     * Set once onPartShow has been reported for this part.
     */
    private boolean rendered;
    private boolean loaded;
    private boolean valid = true;
    public int cacheIndex = -1;

    public FetchPart() {
        this.rendered = false;
        this.loaded = false;
    }

    public boolean isProtobuf() {
        return protobuf;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isDone() {
        return state == 2;
    }

    public boolean isDownloading() {
        return state == 1;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    @Override // java.lang.Object
    public String toString() {
        return "part:" + this.part + ";tvId:" + this.tvId + ";isSuccess:" + this.success + ";mIsRetry:" + this.retryable + ";dataHandleResultCode:" + this.resultCode + ";url:" + this.url + ";retryTimes:" + this.retryTimes;
    }
}
