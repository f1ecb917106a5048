package qiyi.extension;

/**
 * A request tag telling the HTTP stack how to send the request: the most streams it may open
 * (the gateway policy) and the network to send it on (the multi-link policy).
 */
public class DeviceProperties {
    private int maxStream;
    private int netType;

    public int getMaxStream() {
        return maxStream;
    }

    public void setMaxStream(int maxStream) {
        this.maxStream = maxStream;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }
}
